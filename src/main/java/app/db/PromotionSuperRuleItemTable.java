/*
 * Creates the promotionsuperruleitem table through a lazily created singleton holding a
 * DatabaseHelper handle. createTable fetches the handle again and runs CREATE TABLE IF NOT EXISTS,
 * so repeating it on an existing database changes nothing.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionSuperRuleItemTable {
    private static PromotionSuperRuleItemTable promotionSuperRuleItemTable;
    private SQLiteDatabase database;

    public static PromotionSuperRuleItemTable getInstance() {
        if (promotionSuperRuleItemTable == null) {
            promotionSuperRuleItemTable = new PromotionSuperRuleItemTable();
        }

        return promotionSuperRuleItemTable;
    }

    private PromotionSuperRuleItemTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        // Fetches the handle again so the table is created in the database DatabaseHelper returns
        // now.
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS promotionsuperruleitem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "superRuleUid INTEGER,"
                + "promotionRuleUserId INTEGER,"
                + "promotionRuleUid INTEGER,"
                + "levelType INTEGER,"
                + "superType INTEGER,"
                + "includeType INTEGER,"
                + "UNIQUE(uid));";
        database.execSQL(sql);
        // Returns true whenever execSQL did not throw.
        return true;
    }
}
