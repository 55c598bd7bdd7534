/*
 * Creates the promotionShareRule table, which holds at most one row per uid and indexes
 * createdDatetime. The single shared instance takes its handle from DatabaseHelper, and
 * createTable fetches the handle again before running the SQL and always returns true.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionShareRuleDao {
    private SQLiteDatabase db;
    private static PromotionShareRuleDao instance;

    public static synchronized PromotionShareRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionShareRuleDao();
        }
        return instance;
    }

    private PromotionShareRuleDao() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS promotionShareRule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name VARCHAR(128),type INT(4),promotionType VARCHAR(128),promotionRuleUserId INTEGER,promotionRuleUid INTEGER,productStack INT(4),status INT(4),createdDatetime TEXT,UNIQUE(uid));");
        db.execSQL("CREATE INDEX IF NOT EXISTS `promotionShareRuleCreatedDatetimeIdx` ON `promotionShareRule` (`createdDatetime`);");
        return true;
    }
}
