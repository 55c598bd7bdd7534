/*
 * Creates the promotiongradientdiscountitem table of per-step rules for a gradient discount, plus
 * an index on the parent promotion uid. createTable runs createIndex itself, so one call sets up
 * both.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 阶梯折扣详细规则
 */
public class PromotionGradientDiscountItemDao {
    private SQLiteDatabase database;

    private static PromotionGradientDiscountItemDao instance;

    private PromotionGradientDiscountItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PromotionGradientDiscountItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionGradientDiscountItemDao();
        }
        return instance;
    }

    /**
     * 创建表及索引
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // requireQuantity and both uid columns are NOT NULL, while discount, deductAmount and
        // specialAmount default to NULL, so a row can carry any subset of those three values.
        String sql1 = "CREATE TABLE IF NOT EXISTS promotiongradientdiscountitem (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER NOT NULL,"
                + "userId INT(10),"
                + "promotiongradientdiscountUid INTEGER NOT NULL,"
                + "requireQuantity DECIMAL(10,2) NOT NULL,"
                + "discount DECIMAL(10,5) DEFAULT NULL,"
                + "deductAmount DECIMAL(10,2) DEFAULT NULL,"
                + "specialAmount DECIMAL(10,2) DEFAULT NULL,"
                + "overRequireQuantity TINYINT(2) DEFAULT 0,"
                + "UNIQUE(uid));";
        database.execSQL(sql1);

        createIndex();

        return true;
    }

    /**
     * IF NOT EXISTS lets this run on every createTable call. The index speeds lookups of all items
     * belonging to one promotiongradientdiscountUid.
     */
    public void createIndex() {
        //索引
        String sql = "CREATE INDEX IF NOT EXISTS promotiongradientdiscountitem_promotiongradientdiscountUid ON promotiongradientdiscountitem (promotiongradientdiscountUid);";
        database.execSQL(sql);
    }
}
