/*
 * Keeps sell adjustments per product and batch, with at most one row for each (productUid,
 * batchNo) pair. The delete methods match batchNo exactly, and queryAdjusts maps rows to
 * ProductSellAdjust by column position. Quantities are DECIMAL columns read back as text into
 * BigDecimal.
 */
package app.db

import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.util.DateUtil

import java.math.BigDecimal

object ProductSellAdjustTable : BaseTable() {
    init {
        tableName = "productSellAdjust"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`productUid` INT(19) NOT NULL," +
                "`subQty` DECIMAL(9,5) DEFAULT '0'," +
                "`adjustQty` DECIMAL(9,5) DEFAULT '0'," +
                "`hasSub` TINYINT(2) DEFAULT '0'," +
                "`productUnitUid` BIGINT(19)," +
                "`productUnitName` VARCHAR(32)," +
                "`updateDatetime` DATETIME DEFAULT '${DateUtil.getNowDateTime()}'," +
                "`isAuto` TINYINT(2) DEFAULT NULL," +
                "`batchNo` VARCHAR(32) DEFAULT ''," +
                "UNIQUE(productUid, batchNo));"
        db.execSQL(sql)
        return true
    }

    /**
     * A null batchNo is replaced by "", which is the column default. So a call without a batch
     * removes the row stored with no batch number and leaves rows with other batch numbers alone.
     */
    @JvmOverloads
    fun deleteByProductUidAndBatchNo(productUid: Long, batchNo: String? = null) {
        db.delete(tableName, "productUid=? AND batchNo=?", arrayOf(productUid.toString(), batchNo ?: ""))
    }

    fun queryAdjusts(search: String?, keywords: Array<String>?): ArrayList<ProductSellAdjust> {
        val adjusts = ArrayList<ProductSellAdjust>()
        // Results are grouped by productUid and batchNo. The UNIQUE(productUid, batchNo) constraint already keeps
        // one row per batch for each product.
        val cursor = db.query(tableName, null, search, keywords, "productUid, batchNo", null, null)
        // Column 0 is id and is skipped. The other indices follow the order declared in
        // createTable.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val productUid = cursor.getLong(1)
                // Quantities are read as strings so that BigDecimal keeps the stored digits
                // exactly.
                val subQty = BigDecimal(cursor.getString(2))
                val adjustQty = BigDecimal(cursor.getString(3))
                // Only a stored value of exactly 1 counts as true, so 0 or 2 both give false.
                val hasSub = cursor.getInt(4) == 1
                val productUnitUid = cursor.getLong(5)
                val unitName = cursor.getString(6)
                val batchNo = cursor.getString(7)
                val isAuto = cursor.getInt(8) == 1
                adjusts.add(ProductSellAdjust(productUid, subQty, adjustQty, hasSub, productUnitUid, unitName, batchNo, isAuto))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return adjusts
    }

    /**
     * Delegates with a null batch, so it removes only the product's row whose batchNo is "". Rows
     * for that product with a real batch number remain.
     */
    @JvmOverloads
    fun deleteByProductUid(productUid: Long) {
        deleteByProductUidAndBatchNo(productUid, null)
    }
}
