/*
 * Creates the table of batch-level stock adjustments for stock-taking plans. The constructor sets
 * both the table name and the database handle, and createTable fetches the handle again before
 * running its CREATE statement.
 */
package app.db;

/**
 * 盘点计划货品批次调整的库存项
 */
public class StockTakingPlanProductBatchAdjustStockItemTable extends BaseTable {
    private static StockTakingPlanProductBatchAdjustStockItemTable instance;

    private StockTakingPlanProductBatchAdjustStockItemTable() {
        tableName = "StockTakingPlanProductBatchAdjustStockItem";
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized StockTakingPlanProductBatchAdjustStockItemTable getInstance() {
        if (instance == null) {
            instance = new StockTakingPlanProductBatchAdjustStockItemTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The table name is concatenated into the SQL, so the constructor must set it before this
        // runs.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INTEGER," +
                "`stockTakingPlanUid` BIGINT(19) NOT NULL," +
                "`participantUid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`productBatchNo` varchar(32) NOT NULL," +
                "`baseUnitStock` decimal(11,3) NOT NULL," +
                "`takingStock` decimal(11,3) DEFAULT NULL," +
                "`takingStockUnitUid` BIGINT(19) DEFAULT NULL," +
                "`submitTime` DATETIME DEFAULT NULL," +
                "UNIQUE(productUid, productBatchNo)" +
                ");");
        return true;
    }
}
