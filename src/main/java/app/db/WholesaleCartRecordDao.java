/*
 * Singleton that creates the wholesaleShoppingCartRecord table. Each row holds a product uid, a
 * shown sell price, a manual discount and its type, a quantity, remarks, a batch id and a mode.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

import log.Logger2;

public class WholesaleCartRecordDao {
    private SQLiteDatabase db;
    private static WholesaleCartRecordDao instance;

    private WholesaleCartRecordDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized WholesaleCartRecordDao getInstance() {
        if (instance == null) {
            instance = new WholesaleCartRecordDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS wholesaleShoppingCartRecord (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "showSellPrice decimal(10,5)," +
                "manualDiscount decimal(10,5)," +
                "manualDiacountType INTEGER," +
                "qty decimal(10,5)," +
                "remarks TEXT," +
                "batchId INTEGER," +
                "mode INTEGER," +
                "UNIQUE(id));";
        // The full CREATE statement is logged at debug level before it runs, so a statement that
        // fails already appears in the log.
        Logger2.debug("xxx--->sql====" + sql);
        db.execSQL(sql);
        return true;
    }

}
