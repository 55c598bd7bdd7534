/*
 * Defines the SQLite schema of the product order allocation task table, with one row per unique
 * uid, and offers no read or write methods of its own. createTable assigns the shared database
 * handle before running CREATE TABLE IF NOT EXISTS, so repeated calls leave an existing table
 * untouched.
 */
package app.db

object ProductOrderAllocationTaskTable : BaseTable() {

    init {
        tableName = "productorderallocationtask"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `userId` INT(10) NOT NULL,
                    `uid` BIGINT(19) NOT NULL,
                    `productOrderId` BIGINT(19) NOT NULL,
                    `productOrderNo` VARCHAR (32) DEFAULT NULL,
                    `status` SMALLINT (4) NOT NULL,
                    `belongCashierUid` BIGINT (19) NOT NULL,
	                `createdDatetime` TEXT NOT NULL,
	                `sysUpdateDatetime` TEXT,
	                `remarks` VARCHAR (256) DEFAULT NULL,   
                    UNIQUE(uid));
                """.trimIndent()
        )
        return true
    }
}
