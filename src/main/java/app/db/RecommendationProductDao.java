/*
 * Creates the recommendationproduct table, which links a rule uid to a product uid with one row
 * per uid; the class offers only table creation through its shared instance.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 推荐商品关联
 */
public class RecommendationProductDao {
    private SQLiteDatabase database;

    private static RecommendationProductDao instance;

    private RecommendationProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized RecommendationProductDao getInstance() {
        if (instance == null) {
            instance = new RecommendationProductDao();
        }
        return instance;
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // Under SQLite's affinity rules, a declared type of LONG gets NUMERIC affinity, so integer
        // uids are still stored as integers.
        String sql1 = "CREATE TABLE IF NOT EXISTS recommendationproduct (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid LONG,"
                + "userId INTEGER,"
                + "ruleUid LONG,"
                + "productUid LONG,"
                + "UNIQUE(uid));";

        database.execSQL(sql1);

        return true;
    }

}
