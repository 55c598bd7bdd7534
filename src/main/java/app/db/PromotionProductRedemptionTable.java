/*
 * Lazily created singleton that creates the promotionproductredemptionnew table, unique on uid,
 * and indexes two of its lookup columns. createTable refreshes the database handle, creates the
 * table, and then calls createIndexes.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * This class does not extend BaseTable and keeps its own handle.
 */
public class PromotionProductRedemptionTable {
    private SQLiteDatabase database;

    private static PromotionProductRedemptionTable instance;

    public static synchronized PromotionProductRedemptionTable getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionTable();
        }
        return instance;
    }

    private PromotionProductRedemptionTable() {
        database = DatabaseHelper.getDatabase();
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductredemptionnew (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),uid BIGINT(19),promotionRuleUid BIGINT(19),promotionProductRedemptionGroupUid BIGINT(19),productUid BIGINT(19),promotionOptionPackageUid BIGINT(19),UNIQUE(uid));");

        // The indexes need the table to exist, so they are created after the CREATE TABLE
        // statement.
        createIndexes();
        return true;
    }

    /**
     * Public so the indexes can be created again by themselves. IF NOT EXISTS makes repeat calls
     * harmless, but the table must already exist.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemptionnew_promotionProductRedemptionGroupUid ON promotionproductredemptionnew (promotionProductRedemptionGroupUid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemptionnew_promotionRuleUid ON promotionproductredemptionnew (promotionRuleUid);");
    }
}
