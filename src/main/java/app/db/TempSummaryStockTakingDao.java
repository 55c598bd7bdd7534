/*
 * Creates the tempSummaryStockTaking table, with one row allowed per productUid. The table is made
 * through a lazily created, synchronized singleton that refreshes its DatabaseHelper handle inside
 * createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class TempSummaryStockTakingDao {
    private static TempSummaryStockTakingDao instance;
    private SQLiteDatabase database;

    private TempSummaryStockTakingDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static TempSummaryStockTakingDao getInstance() {
        if (instance == null) {
            instance = new TempSummaryStockTakingDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // _id is the autoincrement key, while id is a plain column. UNIQUE(productUid) rejects a
        // second row for the same product.
        database.execSQL("CREATE TABLE IF NOT EXISTS tempSummaryStockTaking (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER," +
                "userId INTEGER," +
                "stockTakingId INTEGER," +
                "productUid BIGINT(19)," +
                "oldStock decimal(10,5)," +
                "newStock decimal(10,5)," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "losePrice decimal(10,5)," +
                "takingStock decimal(10,5)," +
                "takingStockUnitUid BIGINT(19)," +
                "UNIQUE(productUid));");
        return true;
    }
}
