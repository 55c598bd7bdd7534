/*
 * Creates the promotionproductselectionruleitem table, whose items include or exclude an entity,
 * given by type and key, in a product selection rule. It then builds a single-column index each on
 * rule uid, entity type, entity key and include type. createIndexes needs the table to exist, so
 * createTable calls it after the CREATE TABLE.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionProductSelectionRuleItemTable {
    private SQLiteDatabase database;

    private static PromotionProductSelectionRuleItemTable instance;

    private PromotionProductSelectionRuleItemTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static PromotionProductSelectionRuleItemTable getInstance() {
        if (instance == null) {
            instance = new PromotionProductSelectionRuleItemTable();
        }
        return instance;
    }

    /**
     * Each statement uses IF NOT EXISTS, so repeated calls skip indexes already present; it uses
     * the handle createTable has just refreshed.
     */
    public void createIndexes() {
        String sql = "CREATE INDEX IF NOT EXISTS promotionproductselectionruleitem_productSelectionRuleUid ON promotionproductselectionruleitem (productSelectionRuleUid);";
        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS promotionproductselectionruleitem_entityType ON promotionproductselectionruleitem (entityType);";
        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS promotionproductselectionruleitem_entityKey ON promotionproductselectionruleitem (entityKey);";
        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS promotionproductselectionruleitem_includeType ON promotionproductselectionruleitem (includeType);";
        database.execSQL(sql);
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // group is quoted with backticks because GROUP is an SQL keyword; it is the only column
        // that may be null.
        String sql = "CREATE TABLE IF NOT EXISTS promotionproductselectionruleitem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,"
                + "userId INT(10) NOT NULL,"
                + "productSelectionRuleUid BIGINT(19) NOT NULL,"
                + "entityType VARCHAR(32) NOT NULL,"
                + "entityKey BIGINT(19) NOT NULL,"
                + "includeType INT(2) NOT NULL,"
                + "`group` INT(4) NULL,"
                + "UNIQUE(uid));";

        database.execSQL(sql);

        createIndexes();
        return true;
    }

}
