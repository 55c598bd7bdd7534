/*
 * Holds the schema for per-ticket item batch cost rows used in stock taking. Each row ties a
 * ticketUid and productUid to a batch number and its batch stock cost. No uniqueness is enforced
 * beyond id.
 */
package app.db

object TicketItemBatchForStockTakingTable : BaseTable() {

    init {
        tableName = "TicketItemBatchForStockTaking"
    }

    override fun createTable(): Boolean {
        // Fetches the inherited db handle again from DatabaseHelper before running the statement,
        // so the table is created on the current database.
        db = DatabaseHelper.getDatabase()
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`batchStockCost` DECIMAL(10,5) NOT NULL," +
                    "`batchNo` VARCHAR(32) NOT NULL," +
                    "`ticketUid` BIGINT(19) NOT NULL," +
                    "`productUid` BIGINT(19) NOT NULL" +
                    ");"
        )
        return true
    }
}
