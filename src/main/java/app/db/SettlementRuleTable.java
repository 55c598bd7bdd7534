/*
 * Singleton that creates the settlementrule table, which stores a discount name and type for each
 * rule uid and target user id.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SettlementRuleTable {
    private SQLiteDatabase database;

    private static SettlementRuleTable instance;

    private SettlementRuleTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static SettlementRuleTable getInstance() {
        if (instance == null) {
            instance = new SettlementRuleTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid) allows one row per uid; IF NOT EXISTS lets repeated calls pass, and the
        // method always returns true.
        String sql = "CREATE TABLE IF NOT EXISTS settlementrule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "discountName VARCHAR(255),"
                + "discountType VARCHAR(255),"
                + "forUserId INTEGER,"
                + "UNIQUE(uid));";

        database.execSQL(sql);

        return true;
    }
}
