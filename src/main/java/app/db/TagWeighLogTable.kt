/*
 * Caches tag-scale weighing logs locally and serves filtered listings and totals over them.
 * buildWhereClause turns an optional state and keyword into one WHERE string that both queryLogs
 * and countAndSumAmount embed, so the list and its totals always use the same filter. insertLogs
 * and updateState are synchronized on the object, which makes writes through them take turns.
 * createTable must have run first, since it also sets db.
 */
package app.db

import android.content.ContentValues
import android.database.Cursor

import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.toDecimal
import cn.valririo.www.vo.TagWeightLogHistoryResult

import java.math.BigDecimal

import kotlin.Pair

object TagWeighLogTable : BaseTable() {
    /**
     * Exposes the object as a static field so Java callers can reach it.
     */
    @JvmField
    val instance = this

    init {
        tableName = "tagweighlogTemp"
    }

    /**
     * Returns "" when neither filter is given; otherwise it returns a clause that begins with
     * WHERE. For example, state 52 and keyword "a'b" give WHERE (state=52 OR state=51) AND
     * (productName LIKE '%a''b%' OR productBarcode LIKE '%a''b%' OR weightSn LIKE '%a''b%').
     */
    private fun buildWhereClause(state: Int?, keyword: String?): String {
        var sql = ""
        if (state != null) {
            sql = if (state == 52) {
                // 状态为52时一并查询状态51的记录
                "WHERE (state=$state OR state=51)"
            } else {
                "WHERE state=$state"
            }
        }

        if (!keyword.isNullOrEmpty()) {
            // Doubling each single quote keeps the keyword inside its SQL string literal.
            val escapedKeyword = keyword.replace("'", "''")
            sql = if (sql.isNotEmpty()) {
                "$sql AND (productName LIKE '%$escapedKeyword%' OR productBarcode LIKE '%$escapedKeyword%' OR weightSn LIKE '%$escapedKeyword%')"
            } else {
                "WHERE (productName LIKE '%$escapedKeyword%' OR productBarcode LIKE '%$escapedKeyword%' OR weightSn LIKE '%$escapedKeyword%')"
            }
        }
        return sql
    }

    override fun createTable(): Boolean {
        // Takes the database handle from DatabaseHelper before running the DDL, so this table and
        // its indexes are created on that handle.
        db = DatabaseHelper.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "operateType INT(2)," +
                "deviceName VARCHAR(255)," +
                "cashierUid BIGINT(19)," +
                "cashierName VARCHAR(128)," +
                "productUid BIGINT(19)," +
                "productName VARCHAR(255)," +
                "productBarcode VARCHAR(32)," +
                "categoryUid BIGINT(19)," +
                "categoryName VARCHAR(255)," +
                "unitUid BIGINT(19)," +
                "unitName VARCHAR(32)," +
                "quantity decimal(15,6)," +
                "totalAmount decimal(10,2)," +
                "remark VARCHAR(255)," +
                "operateDateTime datetime," +
                "updateDateTime datetime," +
                "sentState INT(2)," +
                "uploadCount INT DEFAULT 0," +
                "weightSn VARCHAR(32) NULL DEFAULT NULL," +
                "state INT(2) DEFAULT 1," +
                "UNIQUE(uid));"
        db.execSQL(sql)
        // The three indexes cover the columns that the keyword filter searches with LIKE.
        db.execSQL("CREATE INDEX IF NOT EXISTS `${tableName}ProductNameIds` ON `$tableName` (`productName`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `${tableName}ProductBarcodeIds` ON `$tableName` (`productBarcode`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `${tableName}WeightSnIds` ON `$tableName` (`weightSn`);")
        return true
    }

    fun queryLogs(keyword: String?, state: Int?): Cursor {
        val whereSb = buildWhereClause(state, keyword)
        // For each row, the subquery counts the rows in the same filtered set that have a later
        // operateDateTime, exposed as ROWNUMBER. For times t1<t2<t3, the rows come back newest
        // first with ROWNUMBER 0, 1 and 2. The connector is WHERE when there is no filter,
        // otherwise the filter plus AND.
        val query = "SELECT *, (SELECT COUNT(1) FROM `$tableName` b ${if (whereSb.isEmpty()) {
            "WHERE"
        } else {
            "$whereSb AND"
        }} a.`operateDateTime` < b.`operateDateTime` ) AS `ROWNUMBER`, uid AS _id FROM $tableName a $whereSb ORDER BY a.operateDateTime DESC"
        return db.rawQuery(query, null)
    }

    /**
     * 查询统计条数、总数
     */
    fun countAndSumAmount(keyword: String?, state: Int?): Pair<Int, BigDecimal> {
        // This default is returned when the cursor is null or has no first row.
        var result = Pair(0, BigDecimal.ZERO)
        val whereSb = buildWhereClause(state, keyword)
        // An aggregate without GROUP BY always yields exactly one row, so the count is 0 when
        // nothing matches.
        val query = "SELECT COUNT(1), SUM(totalAmount) FROM $tableName $whereSb ORDER BY operateDateTime DESC"
        val cursor = db.rawQuery(query, null)
        cursor?.apply {
            if (cursor.moveToFirst()) {
                result = Pair(cursor.getInt(0), cursor.getString(1).toDecimal())
            }
            cursor.close()
        }
        return result
    }

    @Synchronized
    fun insertLogs(result: TagWeightLogHistoryResult) {
        // All logs in the batch are inserted inside one transaction. Inserting a uid that already
        // exists fails the UNIQUE(uid) constraint; db.insert then returns -1 and leaves the
        // existing row unchanged.
        db.beginTransaction()
        for (item in result.tagWeighLogs) {
            val cv = ContentValues()
            cv.put("uid", item.uid)
            cv.put("operateType", item.operateType)
            cv.put("deviceName", item.deviceName)
            cv.put("cashierUid", item.cashierUid)
            cv.put("cashierName", item.cashierName)
            cv.put("productUid", item.productUid)
            cv.put("productName", item.productName)
            cv.put("productBarcode", item.productBarcode)
            cv.put("categoryUid", item.categoryUid)
            cv.put("categoryName", item.categoryName)
            cv.put("unitUid", item.unitUid)
            cv.put("unitName", item.unitName)
            cv.put("quantity", AmountUtils.formatDefault(item.quantity))
            cv.put("totalAmount", AmountUtils.formatDefault(item.totalAmount))
            cv.put("remark", item.remark)
            cv.put("operateDateTime", item.operateDateTime)
            cv.put("updateDateTime", item.updateDateTime)
            // Every inserted log starts with sentState 1 and an upload count of 0, whatever the
            // incoming item carries.
            cv.put("sentState", 1)
            cv.put("uploadCount", 0)
            cv.put("weightSn", item.weightSn)
            cv.put("state", item.state)
            db.insert(tableName, null, cv)
        }
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    /**
     * 更新标签秤称重日志单据状态
     */
    @Synchronized
    fun updateState(uid: Long, state: Int) {
        val cv = ContentValues()
        cv.put("state", state)
        // The table name is written out literally here and matches tableName. Only rows with this
        // uid change, and no other column is touched.
        db.update("tagweighlogTemp", cv, "uid=?", arrayOf("$uid"))
    }
}
