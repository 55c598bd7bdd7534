/*
 * Stores extra takeout-order data keyed by orderNo. toContentValues flattens an SdkTakeoutOrderExt
 * and its optional SdkWaimaiTimes into the values used by both insert and update. save chooses
 * between them by counting existing rows with the same orderNo. query rebuilds objects by column
 * position and attaches an SdkWaimaiTimes to every result, even when those columns are null.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.vo.SdkTakeoutOrderExt
import cn.valririo.www.vo.SdkWaimaiTimes

import com.tencent.wcdb.Cursor

object TakeoutOrderExtTable : BaseTable() {

    init {
        tableName = "takeoutOrderExt"
    }

    /**
     * When waimaiTimes is null, its four columns are omitted. update then keeps their stored
     * values, and insert leaves them at the column defaults.
     */
    private fun toContentValues(data: SdkTakeoutOrderExt): ContentValues {
        return ContentValues().apply {
            put("state", data.state)
            put("orderNo", data.orderNo)
            put("isDirty", data.isDirty)
            put("waimaiOrderState", data.waimaiOrderState)
            data.waimaiTimes?.let {
                put("selfTakeAvgPrepareDate", it.selfTakeAvgPrepareDate)
                put("preparationDate", it.preparationDate)
                put("deviceNumber", it.deviceNumber)
                // The Boolean is stored as 1 or 0, and query maps only 1 back to true.
                put("isNew", if (it.isNew) 1 else 0)
            }
        }
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    state TINYINT(8) NOT NULL,
                    orderNo VARCHAR(64) NOT NULL,
                    isDirty SMALLINT(2) DEFAULT `0`,
                    waimaiOrderState VARCHAR(64) DEFAULT NULL,
                    selfTakeAvgPrepareDate VARCHAR(19) DEFAULT NULL, /* 制作时间，注意，这边单词意思反了，是个坑！！！ */
                    preparationDate VARCHAR(19) DEFAULT NULL, /* 配送时间，注意，这边单词意思反了，是个坑！！！ */
                    deviceNumber VARCHAR(256) DEFAULT NULL,
                    isNew SMALLINT(2) DEFAULT `1`,
                    UNIQUE(orderNo)
                );
            """.trimMargin()
        )
        return true
    }

    fun update(data: SdkTakeoutOrderExt) {
        // The match is on orderNo, which the UNIQUE constraint limits to at most one row.
        db.update(tableName, toContentValues(data), "orderNo=?", arrayOf(data.orderNo))
    }

    fun insert(data: SdkTakeoutOrderExt) {
        db.insert(tableName, null, toContentValues(data))
    }

    fun save(data: SdkTakeoutOrderExt) {
        // For example, if a row with the same orderNo exists, the count is 1 and update rewrites
        // it. A count of 0 sends the data to insert instead.
        if (DatabaseHelper.countRows(tableName, "orderNo=?", arrayOf(data.orderNo)) > 0) {
            update(data)
        } else {
            insert(data)
        }
    }

    fun query(searchKeywords: String?, values: Array<String>?): List<SdkTakeoutOrderExt> {
        var cursor: Cursor?
        val result: MutableList<SdkTakeoutOrderExt> = ArrayList()

        cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            // moveToFirst returns false for an empty result, so the loop is skipped and an empty
            // list is returned.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val times = SdkWaimaiTimes().apply {
                        // Column 0, the autoincrement id, is never read. Indices 1 to 8 follow the
                        // CREATE TABLE order because null columns in the query select all of them.
                        selfTakeAvgPrepareDate = cursor.getString(5)
                        preparationDate = cursor.getString(6)
                        deviceNumber = cursor.getString(7)
                        isNew = cursor.getInt(8) == 1
                    }

                    val data = SdkTakeoutOrderExt().apply {
                        state = cursor.getInt(1)
                        orderNo = cursor.getString(2)
                        isDirty = cursor.getInt(3)
                        waimaiOrderState = cursor.getString(4)
                        waimaiTimes = times
                    }
                    result.add(data)

                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return result
    }

}
