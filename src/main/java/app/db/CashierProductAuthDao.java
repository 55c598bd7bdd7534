/*
 * Lazily builds one shared DAO whose createTable makes the cashierproductauth table, where the
 * UNIQUE constraint allows each cashierUid and categoryUid pair at most once.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CashierProductAuthDao {

    //create database or open database
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    public static synchronized CashierProductAuthDao getInstance() {
        if (_instance == null) {
            _instance = new CashierProductAuthDao();
        }

        return _instance;
    }

    private CashierProductAuthDao() {
    }

    public boolean createTable() {
        // Fetches the handle from DatabaseHelper again at call time instead of relying only on the
        // one read when the field was initialized.
        db = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS cashierproductauth (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "cashierUid INTEGER,"
                + "categoryUid INTEGER,"
                + "UNIQUE(cashierUid,categoryUid)"
                + ");";
        db.execSQL(sql);

        return true;
    }

    private static CashierProductAuthDao _instance = null;
}
