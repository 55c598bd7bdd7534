/*
 * Singleton wrapper that creates the tableForCashier table, linking a uid to cashier, table and
 * region uids, in the database returned by DatabaseHelper.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CashierTable {
    private SQLiteDatabase database;

    private static CashierTable instance;

    private CashierTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static CashierTable getInstance() {
        if (instance == null) {
            instance = new CashierTable();
        }

        return instance;
    }

    public boolean createTable() {
        // The handle is fetched again, so the CREATE runs on the database DatabaseHelper returns
        // now. IF NOT EXISTS turns repeat calls into a no-op, and UNIQUE(uid) allows one row per
        // uid.
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS tableForCashier ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "cashierUid INTEGER,"
                + "tableUid INTEGER,"
                + "regionUid INTEGER,"
                + "UNIQUE(uid));";

        database.execSQL(sql);
        return true;
    }
}
