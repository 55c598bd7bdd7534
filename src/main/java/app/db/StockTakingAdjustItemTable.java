/*
 * Defines the schema for stock-taking batch adjustment items, one row per product and batch
 * number. The table is reached through one lazily created shared instance, whose table name and
 * database handle live in BaseTable fields. Only table creation is defined here.
 */
package app.db;

public class StockTakingAdjustItemTable extends BaseTable {
    private static StockTakingAdjustItemTable instance;

    private StockTakingAdjustItemTable() {
        this.tableName = "StockTakingPlanProductBatchAdjustStockItem";
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized StockTakingAdjustItemTable getInstance() {
        if (instance == null) {
            instance = new StockTakingAdjustItemTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // SQLite treats BIGINT(19), varchar(32) and decimal(11,3) as type affinities, so these
        // sizes are not enforced, while the NOT NULL rules and the UNIQUE(productUid,
        // productBatchNo) pair are.
        String sql = "CREATE TABLE IF NOT EXISTS "
                + tableName + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INTEGER,"
                + "`stockTakingPlanUid` BIGINT(19) NOT NULL,"
                + "`participantUid` BIGINT(19) NOT NULL,"
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`productBatchNo` varchar(32) NOT NULL,"
                + "`baseUnitStock` decimal(11,3) NOT NULL,"
                + "`takingStock` decimal(11,3) DEFAULT NULL,"
                + "`takingStockUnitUid` BIGINT(19) DEFAULT NULL,"
                + "`submitTime` DATETIME DEFAULT NULL,"
                + "UNIQUE(productUid, productBatchNo)"
                + ");";

        // IF NOT EXISTS makes repeated calls harmless, but a table already created with other
        // columns is left unchanged.
        db.execSQL(sql);
        return true;
    }
}
