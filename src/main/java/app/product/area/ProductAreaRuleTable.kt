/*
 * Keeps product area rules in a local WCDB table, with uid unique per row. createTable defines the
 * schema, and queryEnabledRules returns only rows that are both enabled and marked
 * isClientSaleDeductStock. Each matching row is mapped to a SyncProductAreaRule, and missing
 * timestamps are filled in with the current time. tableName is set in init, before any query uses
 * it.
 */
package app.product.area

import app.db.BaseTable
import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FormatUtil
import com.tencent.wcdb.Cursor

object ProductAreaRuleTable : BaseTable() {
    /**
     * Exposes the object to Java callers as a static field.
     */
    @JvmField
    val instance = this


    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName ("
                    + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "`userId` INT(10) NOT NULL,"
                    + "`uid` BIGINT(19) NOT NULL,"
                    + "`areaName` VARCHAR(64) NOT NULL,"
                    + "`isSale` SMALLINT(4),"
                    + "`createDatetime` DATETIME,"
                    + "`sysUpdateDatetime` DATETIME,"
                    + "`enable` SMALLINT(4) NOT NULL ,"
                    + "`isClientSaleDeductStock` SMALLINT(4),"
                    + "UNIQUE(uid)"
                    + ");"
        )
        return true
    }

    fun queryEnabledRules(): MutableList<SyncProductAreaRule> {
        val result = ArrayList<SyncProductAreaRule>(16)
        // Both flags must equal 1, so rows whose isClientSaleDeductStock is NULL are left out. If
        // nothing matches, an empty list is returned.
        val cursor = db.query(tableName, arrayOf("*"), "enable=1 AND isClientSaleDeductStock=1", null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    result.add(readRule(cursor))
                    cursor.moveToNext()
                }
            }

            // Closed only after the loop has read every row, because readRule reads from the live
            // cursor.
            cursor.close()
        }

        return result
    }

    /**
     * Reads columns by position, which depends on the column order in createTable: index 0 (id) is
     * skipped and 1 through 7 map in order. Adding or reordering columns would shift this mapping.
     */
    private fun readRule(cursor: Cursor): SyncProductAreaRule {
        val userId = cursor.getInt(1)
        val uid = cursor.getLong(2)
        val areaName = cursor.getString(3)
        val isSale = cursor.getInt(4)
        var createDatetimeStr = cursor.getString(5)
        // A NULL timestamp becomes the current time instead of being passed to parseDateTime as
        // null.
        if (createDatetimeStr == null) {
            createDatetimeStr = DateUtil.getNowDateTime()
        }
        var sysUpdateDatetimeStr = cursor.getString(6)
        if (sysUpdateDatetimeStr == null) {
            sysUpdateDatetimeStr = DateUtil.getNowDateTime()
        }
        val enable = cursor.getInt(7)
        // Unlike the other columns, this one is looked up by name through CursorUtil, not by
        // index.
        val isClientSaleDeductStock = CursorUtil.getInteger(cursor, "isClientSaleDeductStock")

        return SyncProductAreaRule().apply {
            this.userId = userId
            this.uid = uid
            this.areaName = areaName
            this.isSale = isSale
            this.createDatetime = FormatUtil.parseDateTime(createDatetimeStr)
            this.sysUpdateDatetime = FormatUtil.parseDateTime(sysUpdateDatetimeStr)
            this.enable = enable
            this.isClientSaleDeductStock = isClientSaleDeductStock
        }
    }

    /**
     * Runs when the object is first used, so tableName is set before createTable or any query
     * reads it.
     */
    init {
        tableName = "ProductAreaRule"
    }
}
