/*
 * Holds the schema for allocation cashier item rows; each row ties an allocation (by
 * allocationCashierUserId and allocationCashierUid) to a category or product, with integer
 * entityType and includeType codes. The statement uses IF NOT EXISTS, so calling createTable again
 * leaves an existing table and its data unchanged.
 */
package app.db

object AllocationCashierItemTable : BaseTable() {

    init {
        tableName = "allocationcashieritem"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "id INTEGER PRIMARY KEY," +
                    "allocationCashierUserId INTEGER," +
                    "allocationCashierUid INTEGER," +
                    "categoryUid INTEGER," +
                    "entityType INTEGER," +
                    "includeType INTEGER," +
                    "productUid INTEGER," +
                    "createDatetime VARCHAR," +
                    "sysUpdateDatetime VARCHAR);"
        )
        return true
    }
}
