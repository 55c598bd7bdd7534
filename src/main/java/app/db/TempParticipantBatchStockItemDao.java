/*
 * Creates the tempParticipantBatchStockItem table, using the tableName and db fields inherited
 * from BaseTable.
 */
package app.db;

public class TempParticipantBatchStockItemDao extends BaseTable {
    private static TempParticipantBatchStockItemDao instance;

    private TempParticipantBatchStockItemDao() {
        tableName = "tempParticipantBatchStockItem";
        // Unlike AuthDao, this class sets the handle at construction as well as in createTable.
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized TempParticipantBatchStockItemDao getInstance() {
        if (instance == null) {
            instance = new TempParticipantBatchStockItemDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // The four-column unique key means the same plan, participant, product and batch number
        // cannot appear on two rows. Columns from takingStock onward default to NULL, so a row can
        // exist before those values are filled.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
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
                "`adjustType` INT(10) DEFAULT NULL," +
                "`oldStock` decimal(11,3) DEFAULT NULL," +
                "`newStock` decimal(11,3) DEFAULT NULL," +
                "`preNewStock` decimal(11,3) DEFAULT NULL," +
                "UNIQUE(stockTakingPlanUid, participantUid, productUid, productBatchNo)" +
                ");";

        db.execSQL(sql);

        return true;
    }
}
