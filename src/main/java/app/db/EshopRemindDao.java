/*
 * Creates the eshopRemind table through a lazily created single instance whose handle createTable
 * refreshes; nothing here reads or writes its rows.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class EshopRemindDao {
    private static EshopRemindDao instance;

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private EshopRemindDao() {
    }

    public static synchronized EshopRemindDao getInstance() {
        if (instance == null) {
            instance = new EshopRemindDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Only id is unique, so several rows may hold identical values; forEshop defaults to 1 and
        // forRshop to 0 when an insert omits them.
        database.execSQL("CREATE TABLE IF NOT EXISTS eshopRemind (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10),"
                + "`beginTime` CHAR(8) DEFAULT NULL,"
                + "`endTime` CHAR(8) DEFAULT NULL,"
                + "`enable` TINYINT(4) DEFAULT NULL,"
                + "`message` varchar(255) NOT NULL,"
                + "`forEshop` TINYINT(1) DEFAULT '1',"
                + "`forRshop` TINYINT(1) DEFAULT '0');");
        return true;
    }
}
