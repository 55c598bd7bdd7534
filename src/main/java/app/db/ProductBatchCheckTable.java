/*
 * Builds, in productBatchForCheck, a check-time copy of the enabled rows of productBatch, merged
 * into one row per product and batch number. rebuildTable drops the table, recreates it with
 * createTable and fills it with fillSummary, in that order.
 */
package app.db;

/**
 * 商品出入库流水中间表：用于盘点场景
 *
 * <p>结构跟ProductBatch表一样，做好每场小结和重置功能</p>
 */
public class ProductBatchCheckTable extends BaseTable {

    /**
     * Guarded by the synchronized getInstance.
     */
    private static ProductBatchCheckTable instance;

    private ProductBatchCheckTable() {
        tableName = "productBatchForCheck";
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductBatchCheckTable getInstance() {
        if (instance == null) {
            instance = new ProductBatchCheckTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // fillSummary selects these same column names from productBatch, so a column added here
        // must also exist there. UNIQUE(uid) makes an insert fail when two summary rows carry the
        // same uid.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`userId` INT(10)," +
                "`productUid` BIGINT(19) NOT NULL," +
                //出入库流水ID
                "`melveRelItemId` INT(10) NULL DEFAULT '0'," +
                "`supplierUid` BIGINT(19) NULL DEFAULT NULL," +
                "`stock` DECIMAL(10,3)," +
                "`batchNo` VARCHAR(32) NOT NULL," +
                "`productionDate` CHAR(19) NULL DEFAULT NULL," +
                "`expiryDate` CHAR(19) NULL DEFAULT NULL," +
                "`remarks` TEXT NULL DEFAULT NULL," +
                "`datetime` CHAR(19) NOT NULL," +
                //当前库存量
                "`currentStock` DECIMAL(10,3) NULL DEFAULT NULL," +
                "`addType` INT(2) NOT NULL DEFAULT '1'," +
                "`enabled` INT(2) NOT NULL DEFAULT '1'," +
                //次品数量
                "`defectiveQuantity` DECIMAL(10,3) NULL DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        db = DatabaseHelper.getDatabase();
        db.execSQL(sql);
        return true;
    }

    /**
     * 汇总数据
     */
    public void fillSummary() {
        // The SELECT lists the target table's own columns in its own order, so the INSERT without
        // a column list lines up position by position.
        String[] columns = DatabaseHelper.getColumnNames("productBatchForCheck");
        StringBuilder sbQuery = new StringBuilder(512);
        sbQuery.append(" SELECT ");

        // stock and currentStock are summed per group; every other column is taken from whichever
        // row of the group SQLite picks. For example, two enabled rows with the same productUid
        // and batchNo and stock 2 and 3 give one row with stock 5.
        for (String column : columns) {
            if (column.equals("stock")) {
                sbQuery.append("SUM(stock)").append(',');
            } else if (column.equals("currentStock")) {
                sbQuery.append("SUM(currentStock)").append(',');
            } else {
                sbQuery.append(column).append(',');
            }
        }

        // Drops the trailing comma left after the last column.
        sbQuery.deleteCharAt(sbQuery.length() - 1);

        sbQuery.append(" FROM ").append("productBatch").append(" WHERE enabled=1").append(" GROUP BY productUid, batchNo");

        String sql = "INSERT INTO " + tableName + sbQuery;
        db.execSQL(sql);
    }

    /**
     * 重建盘点场景下的批次汇总表
     */
    public void rebuildTable() {
        // The drop comes first so that old summary rows cannot clash with new ones on UNIQUE(uid).
        DatabaseHelper.dropTable(tableName);
        createTable();
        fillSummary();
    }

}
