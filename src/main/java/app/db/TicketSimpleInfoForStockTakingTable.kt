/*
 * Holds the schema for the ticket summaries used in stock taking: cashier, sn, datetime, reversal
 * and refund flags, and a reverseTime. createTable then adds a unique index, and running it again
 * is harmless because both statements use IF NOT EXISTS.
 */
package app.db

object TicketSimpleInfoForStockTakingTable : BaseTable() {

    init {
        tableName = "TicketSimpleInfoForStockTaking"
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getDatabase()
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`uid` BIGINT(19) NOT NULL," +
                    "`cashierUid` BIGINT(19) NOT NULL," +
                    "`sn` VARCHAR(19) NOT NULL," +
                    "`datetime` DATETIME NOT NULL," +
                    "`reversed` TINYINT(2) DEFAULT 0," +
                    "`refund` TINYINT(2) DEFAULT 0," +
                    "`reverseTime` BIGINT(19) DEFAULT NULL" +
                    ");"
        )

        // Because the unique index covers uid, reversed and refund, one ticket uid can have one
        // row per flag combination. For example, rows (uid, 0, 0) and (uid, 1, 0) can both exist,
        // but inserting (uid, 0, 0) a second time fails.
        db.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS idx_" + tableName + "_unique " +
                    "ON " + tableName + " (`uid`,`reversed`,`refund`);"
        )

        return true
    }
}
