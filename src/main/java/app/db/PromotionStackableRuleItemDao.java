/*
 * Creates the promotionstackableruleitem table through one lazily created instance. Each row holds
 * a userId, a stackableRuleUid, a promotion rule's user id and uid, and an orderIndex that
 * defaults to NULL. createTable refreshes the database handle from DatabaseHelper before running
 * CREATE TABLE IF NOT EXISTS, so repeated calls leave an existing table unchanged.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 可与该优惠叠加的优惠规则
 */
public class PromotionStackableRuleItemDao {
    private static PromotionStackableRuleItemDao instance;
    private SQLiteDatabase database;

    private PromotionStackableRuleItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PromotionStackableRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionStackableRuleItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS promotionstackableruleitem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "stackableRuleUid INTEGER,"
                + "promotionRuleUserId INTEGER,"
                + "promotionRuleUid INTEGER,"
                + "orderIndex SMALLINT(4) DEFAULT NULL"
                + ");";
        database.execSQL(sql);

        return true;
    }
}
