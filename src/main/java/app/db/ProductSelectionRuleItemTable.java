/*
 * Creates the productselectionruleitem table and its single-column indexes through a synchronized,
 * lazily created singleton that holds the database handle from DatabaseHelper. createTable fetches
 * that handle again, runs CREATE TABLE IF NOT EXISTS and then calls createIndexes. Every statement
 * uses IF NOT EXISTS, so the whole sequence can run again on an existing database without error.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSelectionRuleItemTable {
    private static ProductSelectionRuleItemTable productSelectionRuleItemTable;
    private SQLiteDatabase database;

    /**
     * Synchronized, so two threads asking at the same moment share one instance instead of each
     * building its own.
     */
    public static synchronized ProductSelectionRuleItemTable getInstance() {
        if (productSelectionRuleItemTable == null) {
            productSelectionRuleItemTable = new ProductSelectionRuleItemTable();
        }

        return productSelectionRuleItemTable;
    }

    /**
     * The handle fetched here is replaced in createTable, so createIndexes can use this one only
     * if it is called before createTable.
     */
    private ProductSelectionRuleItemTable() {
        database = DatabaseHelper.getDatabase();
    }
    //新增表后，需要增加一个表的索引创建方法，并在建表请求中调用此方法
    public void createIndexes() {
        // Each index covers one column, so queries filtering on several columns can use at most
        // one of them per lookup; IF NOT EXISTS leaves an index that is already there untouched.
        database.execSQL("CREATE INDEX IF NOT EXISTS productSelectionRuleUid ON productselectionruleitem (productSelectionRuleUid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS productSelectionRuleItemEntityTypeIdx ON productselectionruleitem (entityType);");
        database.execSQL("CREATE INDEX IF NOT EXISTS productSelectionRuleItemEntityKeyIdx ON productselectionruleitem (entityKey);");
        database.execSQL("CREATE INDEX IF NOT EXISTS productSelectionRuleIncludeTypeIdx ON productselectionruleitem (includeType);");
    }

    public boolean createTable() {
        // Fetches the handle again so the statement runs on the database DatabaseHelper returns
        // now, not the one captured when the singleton was built.
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS productselectionruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增sqLiteId
                + "uid BIGINT(19) NOT NULL,"//uid
                + "userId INT(10) NOT NULL,"
                + "productSelectionRuleUid BIGINT(19) NOT NULL,"//rule 的uid
                + "entityType VARCHAR(32) NOT NULL,"//product category brand
                + "entityKey BIGINT(19) NOT NULL,"//product的id category uid brand的id
                + "includeType INT(2) NOT NULL,"//0为排除1为包含
                + "UNIQUE(uid));";
        database.execSQL(sql);
        // Runs after the CREATE TABLE because the indexes need the table to exist.
        createIndexes();
        // Returns true whenever execSQL did not throw.
        return true;
    }
}
