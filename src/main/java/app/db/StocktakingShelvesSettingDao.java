/*
 * Creates the stocktakingShelvesSetting table of shelf settings, one row per pair of uid and
 * userId, through a shared instance whose database handle createTable refreshes.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 盘点货位设置
 */
public class StocktakingShelvesSettingDao {
    private SQLiteDatabase database;

    private static StocktakingShelvesSettingDao instance;

    private StocktakingShelvesSettingDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized StocktakingShelvesSettingDao getInstance() {
        if (instance == null) {
            instance = new StocktakingShelvesSettingDao();
        }
        return instance;
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        //唯一键uid、用户id
        String sql = "CREATE TABLE IF NOT EXISTS stocktakingShelvesSetting ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10) NOT NULL,"
                + "uid BIGINT(19) NOT NULL,"
                + "number VARCHAR(32) NOT NULL,"
                + "name VARCHAR(32) NOT NULL,"
                + "enable SMALLINT(4) NOT NULL,"
                + "createDatetime TEXT,"
                + "sysUpdateDatetime TEXT,"
                + "UNIQUE(uid,userId));";
        // The statement makes userId, uid, number, name and enable NOT NULL, so an insert that
        // omits any of them is rejected; createDatetime and sysUpdateDatetime are optional text.
        database.execSQL(sql);
        return true;
    }

}
