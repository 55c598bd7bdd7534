/*
 * Creates the promotionCashBack table, keyed uniquely by uid. After creating it, this adds one
 * index for each of four columns. The singleton's db handle and tableName come from BaseTable.
 */
package app.db;

public class PromotionCashBackTable extends BaseTable {
    private static PromotionCashBackTable instance = null;

    private PromotionCashBackTable() {
        tableName = "promotionCashBack";
    }

    public static synchronized PromotionCashBackTable getInstance() {
        if (instance == null) {
            instance = new PromotionCashBackTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS promotionCashBack (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,requireAmount DECIMAL(10,5),backAmount DECIMAL(10,5),promotionProductSelectionRuleUid INTEGER DEFAULT NULL,promotionCouponUid INTEGER DEFAULT NULL,stackableQuantity INT(10) DEFAULT NULL," +
                "UNIQUE(uid));");
        // createIndexes uses the db assigned just above. Each statement is IF NOT EXISTS, so
        // repeated createTable calls are harmless.
        createIndexes();
        return true;
    }

    /**
     * Indexes promotionRuleUid, requireAmount, promotionProductSelectionRuleUid and
     * promotionCouponUid, one column per index.
     */
    public void createIndexes() {
        db.execSQL("CREATE INDEX IF NOT EXISTS promotionCashBack_promotionRuleUid ON " +
                "promotionCashBack (promotionRuleUid);");

        db.execSQL("CREATE INDEX IF NOT EXISTS promotionCashBack_requireAmount ON " +
                "promotionCashBack (requireAmount);");

        db.execSQL("CREATE INDEX IF NOT EXISTS promotionCashBack_promotionProductSelectionRuleUid ON " +
                "promotionCashBack (promotionProductSelectionRuleUid);");

        db.execSQL("CREATE INDEX IF NOT EXISTS promotionCashBack_promotionCouponUid ON " +
                "promotionCashBack (promotionCouponUid);");
    }
}
