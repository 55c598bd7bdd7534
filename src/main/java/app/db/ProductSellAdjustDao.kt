/*
 * Keeps per-product sell adjustments in productSellAdjust, one row per product and batch number as
 * UNIQUE(productUid, batchNo) enforces. deleteByProductAndBatch removes one such row and treats a
 * missing batch as the empty batchNo that the column defaults to. queryAdjusts maps matching rows
 * to ProductSellAdjust values.
 */
package app.db

import android.database.Cursor

import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.util.DateUtil as DateUtil2

import java.math.BigDecimal

import kotlin.jvm.JvmOverloads

object ProductSellAdjustDao : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "productSellAdjust"
    }

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS " + this.tableName
                + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`productUid` INT(19) NOT NULL,"
                + "`subQty` DECIMAL(9,5) DEFAULT '0',"
                + "`adjustQty` DECIMAL(9,5) DEFAULT '0',"
                + "`hasSub` TINYINT(2) DEFAULT '0',"
                + "`productUnitUid` BIGINT(19),"
                + "`productUnitName` VARCHAR(32),"
                + "`updateDatetime` DATETIME DEFAULT '" + DateUtil2.getCurrentDateTime() + "',"
                + "`isAuto` TINYINT(2) DEFAULT NULL,"
                + "`batchNo` VARCHAR(32) DEFAULT '',"
                + "UNIQUE(productUid, batchNo)"
                + ");")

        database.execSQL(sql)
        return true
    }

    @JvmOverloads
    fun deleteByProductAndBatch(productUid: Long, batchNo: String? = null) {
        // For example, deleteByProductAndBatch(42) builds "productUid=? AND batchNo=''" with args
        // ["42"], while deleteByProductAndBatch(42, "B1") builds "productUid=? AND batchNo=?" with
        // ["42", "B1"]. @JvmOverloads gives Java callers the one-argument form too.
        val optBatchNo = if (batchNo == null) "batchNo=''" else "batchNo=?"
        val where = "productUid=? AND $optBatchNo"
        // batchNo is bound as an argument rather than concatenated into the clause
        val args = if (batchNo == null) arrayOf<String?>(productUid.toString())
        else arrayOf<String?>(productUid.toString(), batchNo)
        database.delete(this.tableName, where, args)
    }

    fun queryAdjusts(search: String?, keywords: Array<String?>?): ArrayList<ProductSellAdjust> {
        val result = ArrayList<ProductSellAdjust>()
        // Results are grouped by batchNo, so at most one row per distinct batchNo comes back for
        // the given selection.
        val cursor: Cursor = database.query(
            this.tableName,
            null,
            search,
            keywords,
            "batchNo",
            null,
            null
        )
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val productUid = cursor.getLong(1)
                // The text of subQty and adjustQty goes straight into BigDecimal, and the column
                // default '0' supplies a parseable value when an insert omits them.
                val subQty = BigDecimal(cursor.getString(2))
                val adjustQty = BigDecimal(cursor.getString(3))
                // hasSub and isAuto count as true only when stored as exactly 1, and any other
                // integer, including 0, maps to false.
                val hasSub = cursor.getInt(4) == 1
                val productUnitUid = cursor.getLong(5)
                val productUnitName = cursor.getString(6)
                val updateDatetime = cursor.getString(7)
                val isAuto = cursor.getInt(8) == 1

                result.add(
                    ProductSellAdjust(
                        productUid,
                        subQty,
                        adjustQty,
                        hasSub,
                        productUnitUid,
                        productUnitName,
                        updateDatetime,
                        isAuto
                    )
                )
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }
}
