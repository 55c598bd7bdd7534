/*
 * Stores separable product records and reads them back. Each row links a record uid to a
 * productUid with a decimal quantity and an isBase flag. All finders go through queryRecords,
 * which turns each cursor row into an object with readRecord. insertRecord writes the quantity as
 * formatted text, and readRecord parses that text back into a decimal.
 */
package app.db

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SdkSeparableProductRecord
import cn.valririo.www.util.AmountUtils
import com.tencent.wcdb.Cursor
import java.util.ArrayList

object SeparableProductRecordTable : BaseTable() {

    init {
        tableName = "separableProductRecord"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`uid` BIGINT(19) NOT NULL," +
                    "`productUid` BIGINT(19) NOT NULL," +
                    "`quantity` decimal(10,5)," +
                    "`isBase` INT(2) DEFAULT 0," +
                    "UNIQUE(uid,productUid)" +
                    ");"
        )
        return true
    }

    /**
     * The indices begin at 1 and skip id. They depend on the "*" projection returning the columns
     * in declared order: id, uid, productUid, quantity, isBase.
     */
    private fun readRecord(cursor: Cursor): SdkSeparableProductRecord {
        return SdkSeparableProductRecord().apply {
            uid = cursor.getLong(1)
            productUid = cursor.getLong(2)
            quantity = AmountUtils.parseDecimalOrZero(cursor.getString(3))
            isBase = cursor.getInt(4)
        }
    }

    /**
     * values cannot be null here, unlike the other query helpers. Its placeholders bind in order
     * into searchKeywords.
     */
    fun queryRecords(searchKeywords: String?, values: Array<String>): ArrayList<SdkSeparableProductRecord> {
        val result = ArrayList<SdkSeparableProductRecord>(16)
        val cursor = db.query(tableName, arrayOf("*"), searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    result.add(readRecord(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }

    fun findRecordByProductUid(productUid: Long): SdkSeparableProductRecord? {
        // UNIQUE(uid,productUid) still allows one productUid under several uids, so the record
        // returned is simply the first non-base row in query order.
        val records = queryRecords("isBase=? AND productUid=?", arrayOf("0", productUid.toString()))
        return if (records.isNotEmpty()) records[0] else null
    }

    fun findBaseRecord(): SdkSeparableProductRecord? {
        // Returns the first row with isBase=1, or null when no base record exists.
        val records = queryRecords("isBase=?", arrayOf("1"))
        return if (records.isNotEmpty()) records[0] else null
    }

    fun insertRecord(data: SdkSeparableProductRecord) {
        ContentValues().apply {
            put("uid", data.uid)
            put("productUid", data.productUid)
            // quantity is passed as a formatted string rather than a number, which is why
            // readRecord reads it with getString and parses it.
            put("quantity", AmountUtils.formatDefault(data.quantity))
            put("isBase", data.isBase)
            db.insert(tableName, null, this)
        }
    }
}
