/*
 * Creates the purchaseOrderItemHold table, where each row holds a barcode, a quantity and a gift
 * quantity under a purchase order id; nothing here reads or writes rows.
 */
package app.db

object PurchaseOrderItemHoldTable : BaseTable() {

    init {
        tableName = "purchaseOrderItemHold"
    }

    override fun createTable(): Boolean {
        val sql: String

        sql = "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "purchaseOrderId INTEGER," +
                "barcode VARCHAR," +
                "quantity DECIMAL(10,5)," +
                "giftQuantity DECIMAL(10,5));"
        db.execSQL(sql)
        return true
    }
}
