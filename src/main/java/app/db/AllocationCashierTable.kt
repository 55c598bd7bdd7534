/*
 * Holds the schema for allocation cashier rows: owner and creator ids, a cashier uid, a category
 * count, an enable flag, an isIncludeAll flag and two text timestamps. createTable can be called
 * repeatedly, because IF NOT EXISTS leaves an existing table alone.
 */
package app.db

object AllocationCashierTable : BaseTable() {

    init {
        tableName = "allocationcashier"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid) lets the table hold at most one row per allocation uid, so a second insert
        // with the same uid is rejected by SQLite.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "id INTEGER PRIMARY KEY," +
                    "userId INTEGER," +
                    "uid INTEGER," +
                    "cashierUid INTEGER," +
                    "categoryNum INTEGER," +
                    "enable INTEGER," +
                    "createUserId INTEGER," +
                    "createCashierUid INTEGER," +
                    "createDatetime VARCHAR," +
                    "sysUpdateDatetime VARCHAR," +
                    "isIncludeAll INTEGER," +
                    "UNIQUE(uid));"
        )
        return true
    }
}
