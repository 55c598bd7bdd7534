/*
 * Creates the wholesaleShoppingCartRecord table through a lazily built single instance that holds
 * the database handle.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

import log.Logger2;

public class WholesaleShoppingCartRecordDb {

    private SQLiteDatabase database;
    private static WholesaleShoppingCartRecordDb instance;
    private WholesaleShoppingCartRecordDb() {
        this.database = DatabaseHelper.getDatabase();
    }

    public synchronized static WholesaleShoppingCartRecordDb getInstance() {
        if (instance == null) {
            instance = new WholesaleShoppingCartRecordDb();
        }
        return instance;
    }

    public boolean createTable() {
        // Takes the current DatabaseHelper handle before creating the table.
        database = DatabaseHelper.getDatabase();

        // IF NOT EXISTS leaves an existing table untouched, so column edits here do not reach a
        // table already created.
        String sql = "CREATE TABLE IF NOT EXISTS " + "wholesaleShoppingCartRecord" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "showSellPrice decimal(10,5)," +
                "manualDiscount decimal(10,5)," +
                "manualDiacountType INTEGER," +

                "qty decimal(10,5)," +
                "remarks TEXT," +
                "batchId INTEGER," +
                "mode INTEGER," +
                "UNIQUE(id));";
        // Logs the full statement before it runs.
        Logger2.info("xxx--->sql====" + sql);

        database.execSQL(sql);

        return true;
    }
}
