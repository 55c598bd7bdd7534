/*
 * Declares only the schema of a table holding a millisecond time, column and row text, a path and
 * an integer type; no reads or writes.
 */
package app.db

object OrcAnalyzeTicketDao: BaseTable() {
    init {
        tableName = "OrcAnalyzeTicket"
    }

    override fun createTable():Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `timeMills` BIGINT(19),
                `columns` TEXT,
                `rows` TEXT,
                `path` TEXT,
                `type` INT
                 );
            """.trimMargin()
        )
        return true
    }
}
