/*
 * Creates the promotionproductredemptiongroup table and an index on its promotionRuleUid.
 * createTable assigns the db handle from BaseTable before createIndex uses it, so createIndex
 * depends on createTable having run first.
 */
package app.db;

public class PromotionProductRedemptionGroupTable extends BaseTable {

    private static PromotionProductRedemptionGroupTable instance;

    public static synchronized PromotionProductRedemptionGroupTable getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionGroupTable();
        }

        return instance;
    }

    /**
     * tableName is set here and then used in both the CREATE TABLE and the index statements.
     */
    private PromotionProductRedemptionGroupTable() {
        tableName = "promotionproductredemptiongroup";
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "uid BIGINT(19) NOT NULL," +
                "promotionRuleUid BIGINT(19)," +
                "requireTotalAmount DECIMAL(10,2) NOT NULL," +
                "redemptionPrice DECIMAL(10,2) NOT NULL," +
                "promotionCouponUid BIGINT(19)," +
                "enjoyCustomerDiscount TINYINT(2) DEFAULT 0," +
                "promotionProductSelectionRuleUid BIGINT(19)," +
                "limitTimes INT(10)," +
                "isWholeMulti TINYINT(2) DEFAULT 0," +
                "limitSameProduct TINYINT(2) DEFAULT 0,"+
                "requireType INT(4) DEFAULT 0," +
                "UNIQUE(uid)" +
                ");");

        createIndex();

        return false;
    }

    public void createIndex() {
        // The index name is built from tableName, giving
        // promotionproductredemptiongroup_promotionRuleUid; IF NOT EXISTS lets this run again
        // without failing.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_promotionRuleUid ON " + tableName + " (promotionRuleUid);");
    }

}
