/*
 * Creates the productAttributePackagePaticipateRuleItem table, linking a rule to a promotion rule
 * by user id and uid, and then indexes it on ruleUid. createTable must run before createIndex,
 * since the index needs the table to exist.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductAttributeRuleTable {
    private SQLiteDatabase database;

    private static ProductAttributeRuleTable instance;

    private ProductAttributeRuleTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ProductAttributeRuleTable getInstance() {
        if (instance == null) {
            instance = new ProductAttributeRuleTable();
        }
        return instance;
    }

    public boolean createTable() {
        // Refreshes the handle so both the table and the index below use the current database from
        // DatabaseHelper.
        database = DatabaseHelper.getDatabase();
        String attributePackagePaticipateRuleItemSql = "CREATE TABLE IF NOT EXISTS productAttributePackagePaticipateRuleItem ("
                + "id INTEGER PRIMARY KEY,"
                + "ruleUserId INT(10),"
                + "ruleUid BIGINT(19),"
                + "promotionRuleUserId INT(10),"
                + "promotionRuleUid BIGINT(19),"
                + "UNIQUE(id));";

        database.execSQL(attributePackagePaticipateRuleItemSql);
        createIndex();
        return true;
    }

    public void createIndex() {
        // IF NOT EXISTS lets this run on every start without error; the index serves lookups by
        // ruleUid.
        String attributePackagePaticipateRuleItemIndexSql = "CREATE INDEX IF NOT EXISTS ruleUid ON productAttributePackagePaticipateRuleItem (ruleUid);";
        database.execSQL(attributePackagePaticipateRuleItemIndexSql);
    }
}
