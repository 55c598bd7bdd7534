/*
 * Defines the promotionsecondproducthalfprice table, which links promotion rule, product and group
 * uids, along with its two lookup indexes. It builds on BaseTable through a lazily created single
 * instance.
 */
package app.db;

public class PromotionSecondProductHalfPriceDao extends BaseTable{
    private static PromotionSecondProductHalfPriceDao instance;

    private PromotionSecondProductHalfPriceDao() {
        // tableName is an inherited field, set here to the same name the DDL below uses.
        this.tableName = "promotionsecondproducthalfprice";
    }

    public static synchronized PromotionSecondProductHalfPriceDao getInstance() {
        if (instance == null) {
            instance = new PromotionSecondProductHalfPriceDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS promotionsecondproducthalfprice (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "promotionRuleUid INTEGER,"
                + "productUid INTEGER,"
                + "promotionSecondProductHalfPriceGroupUid INTEGER,"
                + "UNIQUE(uid));");
        // Runs after db was assigned above, since both index statements use it.
        createIndexes();
        return true;
    }

    public void createIndexes() {
        // One index serves lookups by rule and product together, and the other serves lookups by
        // group uid.
        db.execSQL("CREATE INDEX IF NOT EXISTS promotionsecondproducthalfprice_promotionRuleUid_productUid ON promotionsecondproducthalfprice (promotionRuleUid, productUid);");
        db.execSQL("CREATE INDEX IF NOT EXISTS promotionsecondproducthalfprice_groupUid ON promotionsecondproducthalfprice (promotionSecondProductHalfPriceGroupUid);");
    }
}
