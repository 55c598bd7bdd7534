/*
 * Creates the product order allocation task table, with one row per task uid holding its product
 * order, status, owning cashier, timestamps and remarks.
 */
package app.db

/**
 * 商品分单任务对象
 */
object ProductOrderAllocationTaskDao : BaseTable() {
    init {
        tableName = "productorderallocationtask"
    }

    override fun createTable(): Boolean {
        // Fetches db from DatabaseHelper again before executing, so the CREATE statement runs on
        // the handle that DatabaseHelper returns now.
        db = DatabaseHelper.getDatabase()
        val sqlCommand = """CREATE TABLE IF NOT EXISTS $tableName(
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
        db!!.execSQL(sqlCommand)
        return true
    }
}
