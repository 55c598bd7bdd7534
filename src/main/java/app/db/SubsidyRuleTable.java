/*
 * Creates the subsidyrule table and answers whether any enabled subsidy rule is stored. The single
 * instance takes its handle from DatabaseHelper when built and again in createTable, while the
 * counting goes through DatabaseHelper.countRows rather than through that handle.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SubsidyRuleTable {

    private SQLiteDatabase db;

    private static SubsidyRuleTable instance;

    public static synchronized SubsidyRuleTable getInstance() {
        if (instance == null) {
            instance = new SubsidyRuleTable();
        }

        return instance;
    }

    private SubsidyRuleTable() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS subsidyrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "uid BIGINT(19)," +
                "ruleName VARCHAR(50)," +
                "ruleType INT," +
                "subsidyAmount decimal(10,2)," +
                "subsidyDay INT(10)," +
                "resetSubsidies INT," +
                "isWhole INT," +
                "enable INT," +
                "createdDateTime TEXT," +
                "sysUpdateDatetime TEXT," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }

    /**
     * Counts the rows whose enable column equals 1; rows with enable NULL or any other value are
     * not counted.
     */
    public long countEnabled() {
        return DatabaseHelper.countRows("subsidyrule", "enable=1", null);
    }
    /**
     * Goes through getInstance, which returns this same single instance, and is true once at least
     * one enabled rule exists.
     */
    public boolean hasEnabled() {
        return getInstance().countEnabled() > 0;
    }

}
