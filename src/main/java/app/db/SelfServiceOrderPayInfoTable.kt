/*
 * Records payment lines for self-service orders and reads or deletes them. insertOrder writes one
 * row per SyncSelfServiceOrderPayInfo, queryList maps rows back by column position, and
 * deleteByOrderNos removes all lines of the given orders in one statement. An index on orderNo,
 * created with the table, serves lookups and deletes by order number.
 */
package app.db

import android.content.ContentValues

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo

import java.util.ArrayList

import cn.valririo.www.util.AmountUtils

/**
 *@description 自助点餐支付信息表
 */
object SelfServiceOrderPayInfoTable : BaseTable() {
    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            productOrderId INTEGER, 
            orderNo VARCHAR NOT NULL,
            datetime DATETIME DEFAULT NULL,
            payMethodCode INTEGER,
            payMethodName VARCHAR,
            payAmount DECIMAL(10,5),
            extendOrderNo VARCHAR,
            state SMALLINT(2)
            );
        """.trimMargin()
        db.execSQL(sql)
        db.execSQL("CREATE INDEX IF NOT EXISTS `orderNoIdx` ON `$tableName` (`orderNo`);")
        return true
    }

    fun deleteByOrderNos(orderNos: List<String>): Int {
        if (orderNos.isEmpty()) return 0
        // Builds one ? per order number, so three numbers give "orderNo IN (?,?,?)". Returns how
        // many rows were deleted.
        return db.delete(tableName, "orderNo IN (${orderNos.joinToString(",") { "?" }})", orderNos.toTypedArray())
    }

    init {
        tableName = "selfServiceOrderPayInfo"
    }

    //插入支付方式
    fun insertOrder(orderPayInfo: SyncSelfServiceOrderPayInfo): Long {
        // Column id is left out so that SQLite assigns it.
        val values = ContentValues()
        with(orderPayInfo) {
            values.put("userId", userId)
            values.put("productOrderId", productOrderId)
            values.put("orderNo", orderNo)
            values.put("datetime", datetime)
            values.put("payMethodCode", payMethodCode)
            values.put("payMethodName", payMethodName)
            // toPlainString avoids exponent notation, so an amount such as 1E+2 is stored as
            // "100".
            values.put("payAmount", payAmount.toPlainString())
            values.put("extendOrderNo", extendOrderNo)
            values.put("state", state)
        }
        return db.insert(tableName, null, values)
    }

    fun queryList(searchKeywords: String?, values: Array<String>?): List<SyncSelfServiceOrderPayInfo> {
        var list = ArrayList<SyncSelfServiceOrderPayInfo>()

        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val payInfo = SyncSelfServiceOrderPayInfo()
                    with(payInfo) {
                        // Positions 1 to 9 follow the CREATE TABLE order after id.
                        userId = cursor.getInt(1)
                        productOrderId = cursor.getLong(2)
                        orderNo = cursor.getString(3)
                        datetime = cursor.getString(4)
                        payMethodCode = cursor.getInt(5)
                        payMethodName = cursor.getString(6)
                        // The DECIMAL column has numeric affinity, so SQLite may hold the amount
                        // as a number and return it in a different textual form;
                        // AmountUtils.parseDecimalOrZero converts that text back.
                        payAmount = AmountUtils.parseDecimalOrZero(cursor.getString(7))
                        extendOrderNo = cursor.getString(8)
                        state = cursor.getInt(9)
                    }
                    list.add(payInfo)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }
}
