/*
 * Defines the table of second-item-half-price groups, each tied to a promotion rule through
 * promotionRuleUid and unique by uid.
 */
package app.db;

/**
 * Singleton DAO for the second-item-half-price group table. The constructor sets BaseTable's
 * tableName so that inherited helpers act on this table.
 */
public class PromotionSecondHalfPriceGroupTable extends BaseTable {
    private final static String TABLE_NAME = "promotionsecondproducthalfpricegroup";

    private static PromotionSecondHalfPriceGroupTable instance;

    private PromotionSecondHalfPriceGroupTable() {
        this.tableName = TABLE_NAME;
    }

    public static synchronized PromotionSecondHalfPriceGroupTable getInstance() {
        if (instance == null) {
            instance = new PromotionSecondHalfPriceGroupTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                //所属的规则
                + "promotionRuleUid INTEGER,"
                + "uid INTEGER,"
                //第二件降价率
                + "secondProductDiscount DECIMAL(10,5),"
                //第二件同品限购数
                + "limitSameProduct SMALLINT(4),"
                //选品规则
                + "promotionProductSelectionRuleUid INTEGER,"
                + "UNIQUE(uid));");

        // Runs after the table exists; both statements use IF NOT EXISTS, so calling createTable
        // again changes nothing.
        createIndex();

        return true;
    }

    /**
     * Indexes promotionRuleUid for lookups by rule. It uses db, which createTable assigns before
     * calling it.
     */
    public void createIndex() {
        db.execSQL("CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_promotionRuleUid ON " + TABLE_NAME + " (promotionRuleUid);");
    }
}
