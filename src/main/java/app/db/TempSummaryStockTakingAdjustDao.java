/*
 * Creates the tempSummaryStockTakingAdjust table, a per-product summary of stock-taking results
 * with buy, sell and lose prices and a base-unit stock total. A lazily created singleton holds its
 * own WCDB database handle and does not extend BaseTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class TempSummaryStockTakingAdjustDao {

    private SQLiteDatabase db;
    private static TempSummaryStockTakingAdjustDao instance;

    public static synchronized TempSummaryStockTakingAdjustDao getInstance() {
        if (null == instance) {
            instance = new TempSummaryStockTakingAdjustDao();
        }

        return instance;
    }

    private TempSummaryStockTakingAdjustDao() {
        // The handle is set here and refreshed in createTable, so a later call picks up whatever
        // DatabaseHelper returns at that time.
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // _id is the row key and id is an ordinary column beside it; UNIQUE(productUid) allows
        // only one summary row per product.
        String sql = "CREATE TABLE IF NOT EXISTS tempSummaryStockTakingAdjust (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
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
                "adjustType TINYINT(8)," +
                "baseUnitStockSummary decimal(10,5)," +
                "UNIQUE(productUid));";
        db.execSQL(sql);
        return true;
    }
}
