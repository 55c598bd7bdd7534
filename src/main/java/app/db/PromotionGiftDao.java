/*
 * Singleton that names the promotiongift table, one row per uid with a promotionRuleUid column and
 * text columns for basket and gift entries. createTable builds the table and then its
 * promotionRuleUid index; createRuleIndex uses the db handle assigned in createTable, so calling
 * it on its own needs that handle already set.
 */
package app.db;

/**
 * 促销赠送
 *
 */
public class PromotionGiftDao extends BaseTable {

    private static PromotionGiftDao instance;


    private PromotionGiftDao() {
        tableName = "promotiongift";
    }


    public static synchronized PromotionGiftDao getInstance() {
        if (instance == null) {
            instance = new PromotionGiftDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS promotiongift (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,basketProductsAndCount TEXT,giftProductsAndCount TEXT,basketProductOptionQuantity INT(10) DEFAULT NULL,giftProductOptionQuantity INT(10) DEFAULT NULL,basketSelectionAndCount TEXT,giftSelectionAndCount TEXT,limitTimes INT(10) DEFAULT NULL,promotionType INT(4) DEFAULT 0,UNIQUE(uid));");
        createRuleIndex();
        return false;
    }

    public void createRuleIndex() {
        // IF NOT EXISTS leaves an existing index as it is on repeat calls.
        db.execSQL("CREATE INDEX IF NOT EXISTS promotiongift_promotionRuleUid ON promotiongift (promotionRuleUid);");
    }
}
