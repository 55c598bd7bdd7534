/*
 * Keeps one lazily created DAO that defines the customercategoryfestivalpointrule table on the
 * database handle supplied by DatabaseHelper.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 客户分类节日积分规则表
 */
public class CustomerCategoryFestivalPointRuleDao {
    private static CustomerCategoryFestivalPointRuleDao instance;

    public static synchronized CustomerCategoryFestivalPointRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryFestivalPointRuleDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private CustomerCategoryFestivalPointRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        // The handle is fetched again rather than reusing the one from the constructor, so the DDL
        // runs on whatever database DatabaseHelper currently returns.
        database = DatabaseHelper.getDatabase();

        // IF NOT EXISTS makes repeat calls harmless, and UNIQUE(uid) rejects a second row with the
        // same uid.
        String sql = "CREATE TABLE IF NOT EXISTS customercategoryfestivalpointrule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER NOT NULL,"
                + "userId INT(10),"
                + "categoryUid INTEGER NOT NULL,"
                + "multiple DECIMAL(10,2) NOT NULL,"
                + "beginDate TEXT NOT NULL,"
                + "endDate TEXT NOT NULL,"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }
}
