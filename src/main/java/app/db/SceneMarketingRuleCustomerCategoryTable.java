/*
 * Holds a singleton database handle and creates the SceneMarketingRuleCustomerCategory table,
 * which links a rule (user id and uid) to a customer category (user id and uid).
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SceneMarketingRuleCustomerCategoryTable {
    private static SceneMarketingRuleCustomerCategoryTable instance = null;
    private SQLiteDatabase database;

    private SceneMarketingRuleCustomerCategoryTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SceneMarketingRuleCustomerCategoryTable getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRuleCustomerCategoryTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // All four link columns and uid are NOT NULL, so a row missing any of them is rejected.
        // UNIQUE(uid) allows one row per uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS SceneMarketingRuleCustomerCategory (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +

                "`ruleUserId` INT(10) NOT NULL," +
                "`ruleUid` BIGINT(19) NOT NULL," +

                "`customerUserId` INT(10) NOT NULL," +
                "`customerCategoryUid` BIGINT(19) NOT NULL," +

                "UNIQUE(uid));");

        return true;
    }
}
