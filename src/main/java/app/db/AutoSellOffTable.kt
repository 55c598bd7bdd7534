/*
 * Persists per-product auto sell-off quantities in one SQLite table keyed by productUid.
 * createTable must run first, because it assigns the shared database handle that every other
 * method uses. Rows go in through saveAll, which tries an update and falls back to an insert
 * inside one transaction. They come back out through queryAutoSellOffs, which rebuilds
 * SdkProductAutoSellOff objects by column position. Quantities are stored as plain decimal strings
 * and parsed back when read.
 */
package app.db

import android.content.ContentValues
import app.log.SdkLogger
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.SdkProductAutoSellOff
import log.Logger2 as Logger

object AutoSellOffTable : BaseTable() {
    /**
     * Exposes the singleton as a static field, so Java callers can reach it as
     * AutoSellOffTable.instance.
     */
    @JvmField
    val instance = this

    init {
        tableName = "autoSellOff"
    }

    private fun toContentValues(data: SdkProductAutoSellOff): ContentValues {
        val cv = ContentValues()
        cv.put("productUid", data.productUid)
        cv.put("quantity", DecimalUtil.toPlainStringOrZero(data.quantity))
        cv.put("updateDateTime", data.updateDateTime)
        return cv
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
                    productUid INTEGER PRIMARY KEY,
                    quantity DECIMAL(9,5) DEFAULT '0',
                    updateDateTime VARCHAR(64),
                    UNIQUE(productUid));
                """.trimIndent()
        )
        return true
    }

    fun deleteByUids(uids: List<Long>): Int {
        val inIds = StringBuilder()
        for (id in uids) {
            // Each id is quoted and followed by a comma, so uids [3, 7] become '3','7', and the
            // clause reads productUid IN ('3','7') once the trailing comma is dropped below.
            inIds.append("'").append(id).append("',")
        }
        if (inIds.isNotEmpty()) {
            inIds.deleteCharAt(inIds.length - 1)
        }

        val res = database.delete(tableName, "productUid IN ($inIds)", null)
        Logger.debug("trace autoSellOff delete res =", res)
        return res
    }

    fun updateAutoSellOff(data: SdkProductAutoSellOff): Int {
        val cv = toContentValues(data)

        val wh = "productUid=?"
        val wa = arrayOf("${data.productUid}")

        return database.update(tableName, cv, wh, wa)
    }

    fun insertAutoSellOff(data: SdkProductAutoSellOff): Long {
        val cv = toContentValues(data)
        return database.insert(tableName, null, cv)
    }

    /**
     * Upserts each item: an update that touches no row means the product is new, so it is inserted
     * instead. On any exception the error is logged and not rethrown. Because
     * setTransactionSuccessful was not reached, endTransaction then rolls back every write from
     * this call.
     */
    fun saveAll(datas: List<SdkProductAutoSellOff>) {
        try {
            database.beginTransaction()
            for (productAutoSellOff in datas) {
                val cnt = updateAutoSellOff(productAutoSellOff)
                if (cnt <= 0) {
                    insertAutoSellOff(productAutoSellOff)
                }
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            SdkLogger.getInstance().debug("每日沽清数据保存失败！！", e.message)
        } finally {
            database.endTransaction()
        }
    }

    fun existsByProductUid(productUid: Long): Boolean {
        val columns = arrayOf("productUid")

        val wh = "productUid=?"
        val wa = arrayOf("$productUid")

        // The limit of 1 stops the scan at the first match, so count is 0 or 1.
        val cursor = database.query(tableName, columns, wh, wa, null, null, null, "1")
        cursor?.let {
            val ret = it.count > 0
            it.close()
            return ret
        }

        return false
    }

    fun queryAutoSellOffs(search: String, keywords: Array<String>): MutableList<SdkProductAutoSellOff> {
        val res = mutableListOf<SdkProductAutoSellOff>()

        val cursor = database.query(tableName, null, search, keywords, null, null, null)
        cursor?.let {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Columns are read by position, which depends on the CREATE TABLE order:
                    // productUid, quantity, updateDateTime.
                    val productUid = it.getLong(0)
                    val quantity = DecimalUtil.parseDecimalOrZero(it.getString(1))
                    val updateDateTime = it.getString(2)

                    res.add(SdkProductAutoSellOff(productUid, quantity, updateDateTime))

                    it.moveToNext()
                }
            }
            cursor.close()
        }

        return res
    }
}
