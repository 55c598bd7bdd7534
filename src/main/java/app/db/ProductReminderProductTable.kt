/*
 * Creates the link table between product reminders and products. Its UNIQUE constraint over
 * reminder user id, reminder uid and product uid rejects inserting the same reminder-product pair
 * twice.
 */
package app.db

object ProductReminderProductTable : BaseTable() {
    init {
        tableName = "productreminderproduct"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `productReminderUserId` INT(10) NOT NULL,
                `productReminderUid` BIGINT(19) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                 UNIQUE(`productReminderUserId`, `productReminderUid`, `productUid`));
            """.trimMargin()
        )
        return true
    }
}
