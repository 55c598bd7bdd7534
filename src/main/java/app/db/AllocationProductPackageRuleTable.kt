/*
 * Defines the allocation product package rule table, which holds a packing quantity per user and
 * product, and only creates its schema.
 */
package app.db

object AllocationProductPackageRuleTable : BaseTable() {

    private const val COL_ID = "id"
    private const val COL_USER_ID = "userId"
    private const val COL_PRODUCT_UID = "productUid"
    private const val COL_PRODUCT_PACKING_QUANTITY = "packingQuantity"

    init {
        tableName = "allocationProductPackageRule"
    }

    override fun createTable(): Boolean {
        // IF NOT EXISTS makes this statement idempotent, so running it on an existing database
        // leaves that table unchanged.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
                + COL_USER_ID + " INTEGER" + ","
                + COL_PRODUCT_UID + " INTEGER" + ","
                + COL_PRODUCT_PACKING_QUANTITY + " DECIMAL(10,5)"
                + ");")
        return true
    }
}
