/*
 * Declares the SQLite table for allocation settings, with one row per uid enforced by UNIQUE(uid).
 * The object gets its database handle and the tableName field from BaseTable, and the init block
 * sets the name before createTable builds its SQL from it. Every setting is an INTEGER column,
 * while createDatetime and sysUpdateDatetime are stored as VARCHAR text.
 */
package app.db

/**
 * 调拨配置
 * */
object AllocationParameterTable : BaseTable() {
    init {
        tableName = "allocationParameter"
    }

    override fun createTable(): Boolean {
        // IF NOT EXISTS turns the call into a no-op when the table is already there, so it can run
        // on every start. It never changes an existing table, so a column added to this statement
        // will not appear in a table that already exists.
        database.execSQL(
            ("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "id INTEGER PRIMARY KEY," +
                    "userId INTEGER," +
                    "uid INTEGER," +
                    "changeAccount INTEGER," +
                    "printProductLabel INTEGER," +
                    "splitStoreSumPrint INTEGER," +
                    "pickFunc INTEGER," +
                    "finishedFront INTEGER," +
                    "showStockPosition INTEGER," +
                    "supportCategorySearch INTEGER," +
                    "supportLabelSearch INTEGER," +
                    "confirmAuxiliaryUnitQty INTEGER," +
                    "autoRemovePeel INTEGER," +
                    "weightSumPrintLabel INTEGER," +
                    "productSortType INTEGER," +
                    "lackRationAutoBuildAllocationPlan INTEGER," +
                    "allocationDeliveryMethod INTEGER," +
                    "splitSelfGroupAllocationPlan INTEGER," +
                    "datetimeQueryAllocationPlan INTEGER," +
                    "splitPrintAllocationPlan INTEGER," +
                    "onlySupportCashierAllocation INTEGER," +
                    "multiAllocationEqualQuantity INTEGER," +
                    "acrossAllocationDuration INTEGER," +
                    "allocationplanNeedAudit INTEGER," +
                    "createDatetime VARCHAR," +
                    "sysUpdateDatetime VARCHAR," +
                    "UNIQUE(uid));"
                    ))
        return true
    }

}
