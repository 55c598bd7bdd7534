/*
 * Singleton that defines the promotionproductselectionrule table, one row per rule uid with an
 * isIncludeAll flag, and indexes that flag.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionSelectionRuleDao {
    private SQLiteDatabase db;
    private static PromotionSelectionRuleDao instance;

    private PromotionSelectionRuleDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized PromotionSelectionRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionSelectionRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS promotionproductselectionrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "userId INT(10) NOT NULL," +
                "isIncludeAll INT(2) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);
        // The index is built right after the table, so every createTable call leaves both in
        // place. IF NOT EXISTS in each statement lets repeated calls pass without error.
        createIndex();
        return true;
    }

    /**
     * Uses the db field as last set, so it expects the constructor or createTable to have fetched
     * the handle already.
     */
    public void createIndex() {
        db.execSQL("CREATE INDEX IF NOT EXISTS "
                + "promotionProductSelectionRuleIsIncludeAllIdx"
                + " ON "
                + "promotionproductselectionrule"
                + " (isIncludeAll);");
    }
}
