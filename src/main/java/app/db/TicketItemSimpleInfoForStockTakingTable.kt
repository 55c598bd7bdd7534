/*
 * Holds the schema for the ticket item quantities used in stock taking: one row per product line,
 * keyed by ticketUid and productUid, with no uniqueness beyond id. The db handle is refreshed from
 * DatabaseHelper before use.
 */
package app.db

object TicketItemSimpleInfoForStockTakingTable : BaseTable() {

    init {
        tableName = "TicketItemSimpleInfoForStockTaking"
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getDatabase()
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`productUid` BIGINT(19) NOT NULL," +
                    "`quantity` DECIMAL(10,5) NOT NULL," +
                    "`ticketUid` BIGINT(19) NOT NULL" +
                    ");"
        )
        return true
    }
}
