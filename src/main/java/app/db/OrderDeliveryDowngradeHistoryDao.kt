/*
 * Keeps a history of order delivery downgrades, one row per uid and upstream order number, with a
 * status and created and updated timestamps stored as strings. toContentValues and fromCursor
 * convert between the SDK value object and a row. insert, update and updateStatus write rows, and
 * findByOrderNo and query read them. The three writers are @Synchronized on the object, so they
 * never run concurrently with one another; the readers take no lock.
 */
package app.db

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils

import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory

import cn.valririo.www.util.DateUtil

import java.util.ArrayList

object OrderDeliveryDowngradeHistoryDao : BaseTable() {
    init {
        tableName = "orderDeliveryDowngradeHistory"
    }

    /**
     * UNIQUE(uid,orderNo) lets one uid appear with several order numbers, but the same pair only
     * once.
     */
    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName
                + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`orderNo` VARCHAR," // 上游订单号
                + "`status` INT(2),"
                + "`createdDatetime` DATETIME NULL DEFAULT NULL,"
                + "`updatedDatetime` DATETIME NULL DEFAULT NULL,"
                + "UNIQUE(uid,orderNo)" + ");")
        db.execSQL(sql)
        return true
    }

    /**
     * id is omitted so AUTOINCREMENT supplies it; both datetimes are stored exactly as the strings
     * the entity holds.
     */
    private fun toContentValues(deliveryDowngradeHistory: SdkOrderDeliveryDowngradeHistory): ContentValues {
        val values = ContentValues()
        values.put("uid", deliveryDowngradeHistory.uid)
        values.put("orderNo", deliveryDowngradeHistory.orderNo)
        values.put("status", deliveryDowngradeHistory.status)
        values.put("createdDatetime", deliveryDowngradeHistory.createdDatetime)
        values.put("updatedDatetime", deliveryDowngradeHistory.updatedDatetime)
        return values
    }

    /**
     * Reads from index 1, skipping id, so the returned entity never has id set here; indexes
     * follow the CREATE TABLE order.
     */
    private fun fromCursor(cursor: Cursor): SdkOrderDeliveryDowngradeHistory {
        val uid = cursor.getLong(1)
        val orderNo = cursor.getString(2)
        val status = cursor.getInt(3)
        val createdDatetime = cursor.getString(4)
        val updatedDatetime = cursor.getString(5)
        return SdkOrderDeliveryDowngradeHistory().apply {
            this.uid = uid
            this.orderNo = orderNo
            this.status = status
            this.createdDatetime = createdDatetime
            this.updatedDatetime = updatedDatetime
        }
    }

    /**
     * Matches rows on uid and rewrites all five columns from data.
     */
    @Synchronized
    fun update(data: SdkOrderDeliveryDowngradeHistory) {
        val contentValues = toContentValues(data)
        db.update(tableName, contentValues, "uid=?", arrayOf(data.uid.toString()))
    }

    /**
     * Touches only status and updatedDatetime, stamped with DateUtil.getNowDateTime();
     * createdDatetime keeps its stored value, and every row with this orderNo is updated.
     */
    @Synchronized
    fun updateStatus(orderNo: String, status: Int) {
        val contentValues = ContentValues().apply {
            put("status", status)
            put("updatedDatetime", DateUtil.getNowDateTime())
        }
        db.update(tableName, contentValues, "orderNo=?", arrayOf(orderNo))
    }

    /**
     * A row whose uid and orderNo pair already exists collides with the unique constraint.
     */
    @Synchronized
    fun insert(sdkOrderDeliveryDowngradeHistory: SdkOrderDeliveryDowngradeHistory) {
        val values = toContentValues(sdkOrderDeliveryDowngradeHistory)
        db.insert(tableName, null, values)
    }

    /**
     * A null or empty order number returns null without querying; otherwise the limit of "1"
     * returns only the first matching row, or null when none matches.
     */
    fun findByOrderNo(webOrderNo: String?): SdkOrderDeliveryDowngradeHistory? {
        var history: SdkOrderDeliveryDowngradeHistory? = null
        if (!TextUtils.isEmpty(webOrderNo)) {
            val cursor = db.query(tableName, null, "orderNo=?", arrayOf(webOrderNo),
                null, null, null, "1")
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    history = fromCursor(cursor)
                }
                cursor.close()
            }
        }
        return history
    }

    /**
     * List elements are typed nullable, but every element comes from fromCursor and so holds a
     * value.
     */
    fun query(searchKeywords: String?, values: Array<String?>?): List<SdkOrderDeliveryDowngradeHistory?> {
        var deliveryDowngradeHistory: SdkOrderDeliveryDowngradeHistory?
        val historyList: MutableList<SdkOrderDeliveryDowngradeHistory?> = ArrayList()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    deliveryDowngradeHistory = fromCursor(cursor)
                    historyList.add(deliveryDowngradeHistory)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return historyList
    }
}
