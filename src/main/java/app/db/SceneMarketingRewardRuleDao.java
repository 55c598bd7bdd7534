/*
 * Creates the SceneMarketingRewardRule table through one lazily created instance. createTable
 * fetches the database from DatabaseHelper and runs CREATE TABLE IF NOT EXISTS, so calling it
 * again leaves an existing table as it is.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 营销活动奖励规则
 */
public class SceneMarketingRewardRuleDao {
    private static SceneMarketingRewardRuleDao instance;
    private SQLiteDatabase database;

    private SceneMarketingRewardRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SceneMarketingRewardRuleDao getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRewardRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // uid, ruleUserId, ruleUid, giftType and giftQuantity are NOT NULL, while the gift's user
        // id and uid may be NULL. UNIQUE(uid) allows only one row per uid.
        String sql = "CREATE TABLE IF NOT EXISTS SceneMarketingRewardRule ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`ruleUserId` INT(10) NOT NULL,"
                + "`ruleUid` BIGINT(19) NOT NULL,"
                + "`giftType` TINYINT(2) NOT NULL,"
                + "`giftUserId` INT(10) NULL DEFAULT NULL,"
                + "`giftUid` BIGINT(19) NULL DEFAULT NULL,"
                + "`giftQuantity` DECIMAL(10,2) NOT NULL,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);

        return true;
    }
}
