/*
 * Defines the pospalh5pay payment table with one row per sn, which UNIQUE(sn) enforces. The amount
 * is stored as TEXT, and createTable always returns true.
 */
package app.db

/**
 * H5支付表
 **/
object H5PayTable : BaseTable() {
    init {
        tableName = "pospalh5pay"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`sn` TEXT," +
                    "`payMethodCode` INTEGER," +
                    "`payMethodName` TEXT," +
                    "`payAmount` TEXT," +
                    "`comment` TEXT,UNIQUE(sn));"
        )
        return true
    }
}
