/*
 * Creates the stock-taking table, which records a batch number and batch stock cost for a product
 * on a ticket.
 */
package app.db

object TicketItemBatchStockTakingTable : BaseTable() {
    init {
        tableName = "TicketItemBatchForStockTaking"
    }

    override fun createTable():Boolean {
        // db is reassigned from DatabaseHelper.getDatabase() right before the CREATE statement
        // runs.
        db = DatabaseHelper.getDatabase()
        // Every column except id is NOT NULL, so each insert must supply all four values.
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`batchStockCost` DECIMAL(10,5) NOT NULL," +
                "`batchNo` VARCHAR(32) NOT NULL," +
                "`ticketUid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL);")
        return true
    }
}
