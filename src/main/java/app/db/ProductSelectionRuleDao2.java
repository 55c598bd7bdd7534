/*
 * Creates the productselectionruleitem table and four single-column indexes on it, through a WCDB
 * SQLiteDatabase taken from DatabaseHelper. The constructor fetches the database once. createTable
 * fetches it again before creating the table and then calls createIndexes.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSelectionRuleDao2 {
    private static ProductSelectionRuleDao2 instance;
    private SQLiteDatabase database;

    private ProductSelectionRuleDao2() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductSelectionRuleDao2 getInstance() {
        if (instance == null) {
            instance = new ProductSelectionRuleDao2();
        }

        return instance;
    }

    /**
     * Every statement uses IF NOT EXISTS, so repeated calls are harmless, but the table must
     * already exist.
     */
    public void createIndexes() {
        String sql = "CREATE INDEX IF NOT EXISTS productSelectionRuleUid ON productselectionruleitem (productSelectionRuleUid);";
        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS productSelectionRuleItemEntityTypeIdx ON productselectionruleitem (entityType);";
        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS productSelectionRuleItemEntityKeyIdx ON productselectionruleitem (entityKey);";
        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS productSelectionRuleIncludeTypeIdx ON productselectionruleitem (includeType);";
        database.execSQL(sql);
    }

    public boolean createTable() {
        // Re-fetched so the table and its indexes use the database DatabaseHelper returns now, not
        // the one held since construction.
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS productselectionruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,"
                + "userId INT(10) NOT NULL,"
                + "productSelectionRuleUid BIGINT(19) NOT NULL,"
                + "entityType VARCHAR(32) NOT NULL,"
                + "entityKey BIGINT(19) NOT NULL,"
                + "includeType INT(2) NOT NULL,"
                + "UNIQUE(uid));";

        database.execSQL(sql);

        createIndexes();

        return true;
    }
}
