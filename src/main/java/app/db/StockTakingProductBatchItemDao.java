/*
 * Defines the StockTakingProductBatchItem table, which records old, new and counted stock for each
 * product batch within a stock taking, through a lazily created singleton with no query methods of
 * its own.
 */
package app.db;

public class StockTakingProductBatchItemDao extends BaseTable {

    private static StockTakingProductBatchItemDao instance;

    public static synchronized StockTakingProductBatchItemDao getInstance() {
        if (null == instance) {
            instance = new StockTakingProductBatchItemDao();
        }

        return instance;
    }

    private StockTakingProductBatchItemDao() {
        tableName = "StockTakingProductBatchItem";
        // The handle is set here and again in createTable, so the instance has a database even
        // before createTable runs.
        db = DatabaseHelper.getDatabase();
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(productUid, productBatchNo, operateType) allows one row per batch of a product
        // for each operate type; batch number and both stock values may not be null.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INTEGER," +
                "`stockTakingId` BIGINT(19) NOT NULL," +
                "`stockTakingItemId` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`productBatchNo` varchar(32) NOT NULL," +
                "`oldStock` decimal(11,3) NOT NULL," +
                "`newStock` decimal(11,3) NOT NULL," +
                "`takingStock` decimal(11,3) DEFAULT NULL," +
                "`takingStockUnitUid` BIGINT(19) DEFAULT NULL," +
                "`operateType` int(5) DEFAULT NULL," +
                "UNIQUE(productUid, productBatchNo, operateType));";
        db.execSQL(sql);
        return true;
    }
}
