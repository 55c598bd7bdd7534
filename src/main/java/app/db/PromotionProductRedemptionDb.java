/*
 * Creates the promotionproductredemption table, with one row per uid, along with an index on its
 * promotion rule uid.
 */
package app.db;

public class PromotionProductRedemptionDb extends BaseTable {
    private static PromotionProductRedemptionDb instance;

    public static synchronized PromotionProductRedemptionDb getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionDb();
        }
        return instance;
    }

    private PromotionProductRedemptionDb() {
        tableName = "promotionproductredemption";
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // Amounts are DECIMAL(10,5) columns, and UNIQUE(uid) lets each redemption uid appear only
        // once.
        db.execSQL("CREATE TABLE IF NOT EXISTS promotionproductredemption (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "promotionRuleUid INTEGER," +
                "requireTotalAmount DECIMAL(10,5)," +
                "redemptionPrice DECIMAL(10,5)," +
                "redemptionProductsAndCount TEXT," +
                "userId TEXT," +
                "UNIQUE(uid)" +
                ");");

        // The index is built right after the table because createIndex uses the db handle assigned
        // in the line above.
        createIndex();

        return false;
    }

    public void createIndex() {
        // Indexing promotionRuleUid serves lookups of all redemptions that belong to one rule; IF
        // NOT EXISTS makes repeated calls harmless.
        db.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemption_promotionRuleUid ON promotionproductredemption (promotionRuleUid);");
    }
}
