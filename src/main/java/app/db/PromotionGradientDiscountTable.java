/*
 * Creates the promotiongradientdiscount table of tiered discount rules, one row per uid, together
 * with an index on promotionRuleUid. createTable always builds the index right after creating the
 * table.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 阶价折扣信息
 */
public class PromotionGradientDiscountTable {
    private SQLiteDatabase database;
    private static PromotionGradientDiscountTable instance;

    private PromotionGradientDiscountTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static PromotionGradientDiscountTable getInstance() {
        if (instance == null) {
            instance = new PromotionGradientDiscountTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Only uid, promotionRuleUid, discountType and preferentialType are NOT NULL. The other
        // flags default to 0, so an insert that leaves them out stores 0.
        String createCategoryTable = "CREATE TABLE IF NOT EXISTS promotiongradientdiscount (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "userId INT(10)," +
                "promotionRuleUid INTEGER NOT NULL," +
                "promotionProductSelectionRuleUid INTEGER DEFAULT NULL," +
                "discountType TINYINT(2) NOT NULL," +
                "preferentialType TINYINT(2) NOT NULL DEFAULT 0," +
                "limitSameProduct TINYINT(2) DEFAULT 0," +
                "openCountScope TINYINT(2) DEFAULT 0," +
                "countScopeSelectionRuleUid INTEGER DEFAULT 0," +
                "UNIQUE(uid));";
        database.execSQL(createCategoryTable);

        // Runs after the table statement because the index needs the table to exist; IF NOT EXISTS
        // makes a repeat call harmless.
        createIndex();
        return true;
    }

    public void createIndex() {
        // Indexes promotionRuleUid so that looking up the discounts of one promotion rule does not
        // scan the whole table.
        String createCategoryTableIndex = "CREATE INDEX IF NOT EXISTS promotiongradientdiscount_promotionRuleUid ON promotiongradientdiscount (promotionRuleUid);";
        database.execSQL(createCategoryTableIndex);
    }
}
