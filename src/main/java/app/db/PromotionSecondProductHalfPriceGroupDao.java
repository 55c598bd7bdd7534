/*
 * Creates the table of second-product-discount groups, each tied to a promotion rule uid and
 * unique by uid. It also adds an index on promotionRuleUid so lookups by rule need not scan the
 * table. getInstance lazily builds one instance whose constructor sets only the inherited table
 * name. createTable fetches the database handle first, and createIndex then relies on it.
 */
package app.db;

public class PromotionSecondProductHalfPriceGroupDao extends BaseTable {
    private static PromotionSecondProductHalfPriceGroupDao instance;

    private PromotionSecondProductHalfPriceGroupDao() {
        tableName = "promotionsecondproducthalfpricegroup";
    }

    public static synchronized PromotionSecondProductHalfPriceGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionSecondProductHalfPriceGroupDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS promotionsecondproducthalfpricegroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," +
                "uid INTEGER," +
                "secondProductDiscount DECIMAL(10,5)," +
                "limitSameProduct SMALLINT(4)," +
                "promotionProductSelectionRuleUid INTEGER," +
                "UNIQUE(uid)" +
                ");");

        // This runs after the table exists, because the index needs the table; IF NOT EXISTS lets
        // repeated calls pass without error.
        createIndex();

        return true;
    }

    public void createIndex() {
        db.execSQL("CREATE INDEX IF NOT EXISTS promotionsecondproducthalfpricegroup_promotionRuleUid ON promotionsecondproducthalfpricegroup (promotionRuleUid);");
    }
}
