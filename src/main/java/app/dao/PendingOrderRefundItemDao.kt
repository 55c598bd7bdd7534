/*
 * Persists refund lines of pending orders in a SQLite table through the inherited db handle. Each
 * PendingOrderRefundItem is turned into ContentValues on write and rebuilt from cursor columns on
 * read. Rows are written as plain inserts, as update-then-insert upserts keyed on uid, or by
 * deleting and reinserting every row of one pending order. Batch methods stop at the first failing
 * row and return false without undoing earlier rows.
 */
package app.dao

import android.content.ContentValues
import app.db.BaseTable
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.util.AmountUtils

object PendingOrderRefundItemDao : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "pendingOrderRefundItem"
    }

    private fun toContentValues(pendingOrderRefundItem: PendingOrderRefundItem): ContentValues {
        return ContentValues().apply {
            put("userId", pendingOrderRefundItem.userId)
            put("uid", pendingOrderRefundItem.uid)
            put("pendingOrderUid", pendingOrderRefundItem.pendingOrderUid)
            put("pendingOrderItemUid", pendingOrderRefundItem.pendingOrderItemUid)
            put("productUid", pendingOrderRefundItem.productUid)
            put("productName", pendingOrderRefundItem.productName)
            // The quantity is stored as text from AmountUtils.formatDefault and read back in
            // queryItems with AmountUtils.parseDecimalOrZero, so both must agree on the format.
            put("refundQuantity", AmountUtils.formatDefault(pendingOrderRefundItem.refundQuantity))
            put("refundTime", pendingOrderRefundItem.refundTime)
            put("createdDateTime", pendingOrderRefundItem.getCreatedDateTime())
            put("updatedDateTime", pendingOrderRefundItem.getUpdatedDateTime())
            put("cashierUid", pendingOrderRefundItem.getCashierUid())
            put("updatedBy", pendingOrderRefundItem.getUpdatedBy())
        }
    }

    override fun createTable(): Boolean {
        // The schema comes from the same-named class in app.pendingorder; the full package path is
        // needed because the simple name would resolve to this object.
        return app.pendingorder.PendingOrderRefundItemDao.createTable()
    }

    fun replaceByPendingOrderUid(
        pendingOrderUid: Long,
        pendingOrderRefundItems: List<PendingOrderRefundItem>
    ): Boolean {
        // Removes every row of that order before inserting the new list. No transaction is opened
        // here, so if an insert fails, the old rows stay deleted and the rows inserted before the
        // failure stay.
        db.delete(tableName, "pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))
        return insertItems(pendingOrderRefundItems)
    }

    fun updateItem(pendingOrderRefundItem: PendingOrderRefundItem): Int {
        return db.update(
            tableName,
            toContentValues(pendingOrderRefundItem),
            "uid=?",
            arrayOf(pendingOrderRefundItem.uid.toString())
        )
    }

    fun insertItem(pendingOrderRefundItem: PendingOrderRefundItem): Long {
        return db.insert(tableName, null, toContentValues(pendingOrderRefundItem))
    }

    fun insertItems(pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        for (pendingOrderRefundItem in pendingOrderRefundItems) {
            val result = insertItem(pendingOrderRefundItem)
            if (result <= -1L) {
                return false
            }
        }
        return true
    }

    fun saveItem(pendingOrderRefundItem: PendingOrderRefundItem): Boolean {
        // Upsert on uid: update returns the number of affected rows, so 0 means no row has that
        // uid and an insert follows, and SQLiteDatabase.insert returns -1 on error. Example: a new
        // uid updates 0 rows, the insert returns a row id such as 5, and the result is true.
        return updateItem(pendingOrderRefundItem) > 0 || insertItem(pendingOrderRefundItem) > -1L
    }

    fun saveItems(pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        for (pendingOrderRefundItem in pendingOrderRefundItems) {
            if (!saveItem(pendingOrderRefundItem)) {
                return false
            }
        }
        return true
    }

    fun queryItems(searchKeywords: String?, values: Array<String?>?): List<PendingOrderRefundItem> {
        val list = mutableListOf<PendingOrderRefundItem>()
        // A null selection with null values returns every row of the table.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val pendingOrderRefundItem = PendingOrderRefundItem()
                    // Columns are read by position starting at index 1, so the table's column
                    // order must match these indexes; cashierUid and updatedBy, written by
                    // toContentValues, are not read back here.
                    pendingOrderRefundItem.uid = cursor.getLong(1)
                    pendingOrderRefundItem.userId = cursor.getInt(2)
                    pendingOrderRefundItem.pendingOrderUid = cursor.getLong(3)
                    pendingOrderRefundItem.pendingOrderItemUid = cursor.getLong(4)
                    pendingOrderRefundItem.productUid = cursor.getLong(5)
                    pendingOrderRefundItem.productName = cursor.getString(6)
                    pendingOrderRefundItem.refundQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(7))
                    pendingOrderRefundItem.refundTime = cursor.getString(8)
                    pendingOrderRefundItem.setCreatedDateTime(cursor.getString(9))
                    pendingOrderRefundItem.setUpdatedDateTime(cursor.getString(10))
                    list.add(pendingOrderRefundItem)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    fun deleteAll() {
        db.delete(tableName, null, null)
    }

    fun deleteWhere(searchKeywords: String?, values: Array<String?>?) {
        db.delete(tableName, searchKeywords, values)
    }
}
