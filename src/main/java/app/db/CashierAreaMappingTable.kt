/*
 * Defines the cashierAreaMapping table, which links a cashier uid to an area uid for a userId.
 * createTable takes the database from DatabaseHelper and then creates the table and its composite
 * index.
 */
package app.db

object CashierAreaMappingTable : BaseTable() {

    init {
        tableName = "cashierAreaMapping"
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getDatabase()
        val sosTable = ("CREATE TABLE IF NOT EXISTS `${tableName}` (\n" +
                "                `id` INTEGER PRIMARY KEY,\n" +
                "                `userId` INT(10) NOT NULL,\n" +
                "                `cashierUid` BIGINT(19) NOT NULL,\n" +
                "                `areaUid` BIGINT(19) NOT NULL);\n                ").trimIndent()
        db.execSQL(sosTable)

        // The index on (cashierUid, areaUid) is a plain index, not a unique one, so the table can
        // hold duplicate pairs.
        db.execSQL("CREATE INDEX IF NOT EXISTS `uk_cashierUid_areaUid` ON `$tableName` (`cashierUid`, `areaUid`);")
        return true
    }
}
