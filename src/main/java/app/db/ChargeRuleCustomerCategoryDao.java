/*
 * Creates the chargerulecustomercategory table, which links a rule, given by user id and uid, to a
 * customer category uid. getInstance lazily builds the single instance. createTable re-reads the
 * database handle from DatabaseHelper before its CREATE TABLE IF NOT EXISTS, so calling it again
 * does nothing.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ChargeRuleCustomerCategoryDao {

    private static ChargeRuleCustomerCategoryDao instance;

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private ChargeRuleCustomerCategoryDao() {

    }

    /**
     * Synchronized, so two threads making the first call together still build only one instance.
     */
    public static synchronized ChargeRuleCustomerCategoryDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleCustomerCategoryDao();
        }

        return instance;
    }

    public boolean createTable() {

        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS chargerulecustomercategory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ruleUserId INTEGER," +
                "ruleUid INTEGER," +
                "customerCategoryUid INTEGER" +
                ");");

        return true;
    }
}
