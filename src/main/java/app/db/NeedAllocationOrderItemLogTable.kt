/*
 * Logs allocation records for order items and reads them back as AllocationItem objects.
 * queryByOrderItem narrows the query to one order item by its order and item source keys and
 * passes it to queryItems. queryItems walks the cursor and maps columns by position. Quantities
 * are read as text and parsed into decimals. The uid column is unique, so each allocation uid can
 * be logged only once.
 */
package app.db

import android.text.TextUtils
import cn.valririo.www.mo.sorting.AllocationItem
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import com.tencent.wcdb.Cursor

object NeedAllocationOrderItemLogTable : BaseTable() {
    @JvmField
    val instance = this


    init {
        tableName = "needAllocationOrderItemLog"
    }

    override fun createTable(): Boolean {
        var sql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "orderSourceType VARCHAR," +
                "orderSourceKey VARCHAR," +
                "orderItemSourceKey VARCHAR," +
                "allocationAuxiliaryProductUnitUid INTEGER," +
                "allocationAuxiliaryQuantity DECIMAL(10,5)," +
                "allocationProductUnitUid INTEGER," +
                "allocationQuantity DECIMAL(10,5)," +
                "allocationNumber VARCHAR," +
                "createdDateTime VARCHAR," +
                "UNIQUE(uid)" +
                ");"
        db.execSQL(sql)
        return true
    }

    /**
     * Matches rows whose orderSourceKey and orderItemSourceKey both equal those of the given item.
     * Returns an empty list if none do.
     */
    fun queryByOrderItem(needAllocationOrderItem: NeedAllocationOrderItem): java.util.ArrayList<AllocationItem> {
        var orderSourceKey = needAllocationOrderItem.orderSourceKey;
        var orderItemSourceKey = needAllocationOrderItem.orderItemSourceKey;
        return queryItems("orderSourceKey=? AND orderItemSourceKey = ?", arrayOf(orderSourceKey, orderItemSourceKey))
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders bound from values, and null returns
     * every row.
     */
    fun queryItems(searchKeywords: String?, values: Array<String>?): ArrayList<AllocationItem> {
        val list = ArrayList<AllocationItem>()
        var cursor: Cursor?
        cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            // Rows are read only when the cursor holds at least one. An empty result skips
            // moveToFirst but still reaches close.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Index 0 is the local id; indexes 1 to 10 follow the column order of
                    // createTable.
                    val uid = cursor.getLong(1)
                    val orderSourceType = cursor.getString(2)
                    val orderSourceKey = cursor.getString(3)
                    val orderItemSourceKey = cursor.getString(4)
                    val allocationAuxiliaryProductUnitUid = cursor.getLong(5)
                    val allocationAuxiliaryQuantity = cursor.getString(6)
                    val allocationProductUnitUid = cursor.getLong(7)
                    val allocationQuantity = cursor.getString(8)
                    val allocationNumber = cursor.getString(9)
                    val createdDateTime = cursor.getString(10)
                    var item = AllocationItem()
                    item.uid = uid
                    item.orderSourceType = orderSourceType
                    item.orderSourceKey = orderSourceKey
                    item.orderItemSourceKey = orderItemSourceKey
                    item.allocationAuxiliaryProductUnitUid = allocationAuxiliaryProductUnitUid
                    // A null or empty auxiliary quantity leaves the item's own value as it was.
                    // allocationQuantity below goes to parseDecimalOrZero without this check.
                    if (!TextUtils.isEmpty(allocationAuxiliaryQuantity)) {
                        item.allocationAuxiliaryQuantity = DecimalUtil.parseDecimalOrZero(allocationAuxiliaryQuantity)
                    }
                    item.allocationProductUnitUid = allocationProductUnitUid
                    item.allocationQuantity = DecimalUtil.parseDecimalOrZero(allocationQuantity)
                    item.allocationNumber = allocationNumber
                    // createdDateTime is stored as text and parsed back into a date here.
                    item.createdDateTime = DateUtil2.parseDateTime(createdDateTime)
                    list.add(item)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

}
