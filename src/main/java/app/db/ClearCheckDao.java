/*
 * Creates the clearCheck table through a single lazily built instance that holds the database
 * handle from DatabaseHelper. Because productUid is UNIQUE, the table can hold at most one row per
 * product.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ClearCheckDao {

    private static ClearCheckDao instance;
    private SQLiteDatabase database;

    private ClearCheckDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ClearCheckDao getInstance() {
        if (instance == null) {
            instance = new ClearCheckDao();
        }

        return instance;
    }

    public boolean createTable() {
        // The handle is fetched again before the DDL runs, so the statement uses whatever
        // DatabaseHelper returns now. The true result only means execSQL did not throw.
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS clearCheck (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "datetime VARCHAR(19)," +
                "cashierUid INT(10)," +
                "productUid INTEGER," +
                "stock DECIMAL(6)," +
                "isReset INT(2)," +
                "UNIQUE(productUid));";
        database.execSQL(sql);
        return true;
    }
}
