/*
 * Creates the promotionproductdiscount table, one row per uid, and its index on promotionRuleUid.
 */
package app.db;

public class PromotionProductDiscountDao extends BaseTable {
    private static PromotionProductDiscountDao instance = null;

    private PromotionProductDiscountDao() {
        tableName = "promotionproductdiscount";
    }

    public static synchronized PromotionProductDiscountDao getInstance() {
        if (instance == null)
            instance = new PromotionProductDiscountDao();

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS promotionproductdiscount ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "discount DECIMAL(10,5),"
                + "promotionRuleUid INTEGER,"
                + "promotionProductSelectionRuleUid BIGINT(19),"
                + "discountPrice DECIMAL(10,2),"
                + "discountType TINYINT(4),"
                + "requireAmount DECIMAL(10,2),"
                + "requireAmountCalcType TINYINT(4),"
                + "requireAmountSelectionRuleUid BIGINT(19),"
                + "categoryUid INTEGER,"
                + "UNIQUE(uid)"
                + ");");

        // Runs after db is assigned above, because createPromotionRuleIndex uses that field.
        createPromotionRuleIndex();

        return false;
    }

    /**
     * IF NOT EXISTS lets this run on every createTable call; the index serves lookups of discount
     * rows by promotionRuleUid.
     */
    public void createPromotionRuleIndex() {
        db.execSQL("CREATE INDEX IF NOT EXISTS promotionproductdiscount_promotionRuleUid ON promotionproductdiscount (promotionRuleUid);");
    }
}
