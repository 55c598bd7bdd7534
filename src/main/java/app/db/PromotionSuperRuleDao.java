/*
 * Defines the promotionsuperrule table, holding promotion and super-promotion type and rule
 * columns, through a lazily created instance; no rows are read or written here.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionSuperRuleDao {
    private static PromotionSuperRuleDao instance;
    private SQLiteDatabase db;

    private PromotionSuperRuleDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; its constructor
     * fetches db from DatabaseHelper, and createTable fetches it again.
     */
    public static PromotionSuperRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionSuperRuleDao();
        }

        return instance;
    }

    /**
     * Refreshes db from DatabaseHelper. uid is unique; the other columns accept NULL.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS promotionsuperrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "promotionType VARCHAR(200)," +
                "promotionRuleUserId INTEGER," +
                "promotionRuleUid INTEGER," +
                "superPromotionType VARCHAR(200)," +
                "levelType INTEGER," +
                "superType INTEGER," +
                "includeAll INTEGER," +
                "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);

        return true;
    }

}
