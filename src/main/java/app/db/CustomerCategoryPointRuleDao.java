/*
 * Creates the customercategorypointrule table, with one unique row per uid, plus an index on
 * categoryUid. It works through a lazily created single instance whose database handle createTable
 * refreshes from DatabaseHelper.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerCategoryPointRuleDao {
    private static CustomerCategoryPointRuleDao instance;

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private CustomerCategoryPointRuleDao() {
    }

    public static synchronized CustomerCategoryPointRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryPointRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS customercategorypointrule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER NOT NULL,"
                + "userId INT(10),"
                + "categoryUid INTEGER NOT NULL,"
                + "nomalMultiple DECIMAL(10,2) DEFAULT NULL,"
                + "birthdayMultiple DECIMAL(10,2) DEFAULT NULL,"
                + "dayRange TINYINT(2) DEFAULT 0,"
                + "UNIQUE(uid));");
        // Runs after the table exists and after database was reassigned above, since the index
        // statement uses that field.
        createIndex();
        return true;
    }

    public void createIndex() {
        // Supports lookups filtered by categoryUid; IF NOT EXISTS lets it rerun each time
        // createTable does.
        database.execSQL("CREATE INDEX IF NOT EXISTS customercategorypointrule_categoryUid ON customercategorypointrule (categoryUid);");
    }
}
