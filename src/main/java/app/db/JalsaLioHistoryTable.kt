/*
 * Keeps a per-ticket history of the jalsaLio codes used on a ticket in the jalsaLioHistory table.
 * Writers build rows from UseJalsaLio objects through buildValues, or from raw code fields through
 * insertCouponCode. queryHistory rebuilds UseJalsaLio objects from matching rows. The three
 * writers share the object's monitor, while reads go to the shared db without that lock.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.jalsaLio.UseJalsaLio

object JalsaLioHistoryTable : BaseTable() {
    @JvmField
    val instance = this

    /**
     * Flattens the ticket id and the nested jalsaLio fields into one row. updateHistory and
     * insertHistory both use it, so they always write the same set of columns.
     */
    private fun buildValues(ticketUid: Long, data: UseJalsaLio): ContentValues {
        val values = ContentValues()
        values.put("ticketUid", ticketUid)
        values.put("code", data.jalsaLio.code)
        values.put("type", data.jalsaLio.type)
        values.put("consumeNum", data.consumeNum)
        values.put("state", data.state)
        values.put("sourceType", data.jalsaLio.sourceType)
        values.put("originalCouponNo", data.jalsaLio.originalCouponNo)
        return values
    }

    override fun createTable(): Boolean {
        val sql = StringBuilder()
        sql.append("CREATE TABLE IF NOT EXISTS ")
            .append(tableName)
            .append(" (")
            .append("`id` INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("`ticketUid` BIGINT(19) NOT NULL,")
            .append("`code` VARCHAR(64) NOT NULL,")
            .append("`type` INT NOT NULL,")
            .append("`consumeNum` INT NOT NULL,")
            .append("`state` TINYINT(4) NOT NULL,")
            .append("`sourceType` INT DEFAULT NULL,")
            .append("originalCouponNo VARCHAR(64) DEFAULT NULL")
            .append(");")
        db.execSQL(sql.toString())

        // The index name comes from the table name, here jalsaLioHistory_index, and covers the
        // (ticketUid, code, type) lookups.
        db.execSQL("CREATE INDEX IF NOT EXISTS `$tableName" + "_index` on `$tableName" + "` (`ticketUid`, `code`, `type`);")
        return true
    }

    @Synchronized
    fun updateHistory(ticketUid: Long, data: UseJalsaLio) {
        val values = buildValues(ticketUid, data)
        // Rows match on ticketUid and code only, so every type stored under that code on the
        // ticket is overwritten. If nothing matches, nothing is written, and no insert follows.
        db.update(tableName, values, "ticketUid=? AND code=?", arrayOf(ticketUid.toString(), data.jalsaLio.code))
    }

    @Synchronized
    fun insertHistory(ticketUid: Long, data: UseJalsaLio) {
        val values = buildValues(ticketUid, data)
        db.insert(tableName, null, values)
    }

    @Synchronized
    fun insertCouponCode(ticketUid: Long, code: String, type: Int, sourceType: Int) {
        val values = ContentValues()
        values.put("ticketUid", ticketUid)
        values.put("code", code)
        values.put("type", type)
        values.put("consumeNum", 1)
        values.put("state", 1)
        values.put("sourceType", sourceType)
        db.insert(tableName, null, values)
    }

    fun queryHistory(searchKeywords: String?, values: Array<String>?): List<UseJalsaLio> {
        val result: MutableList<UseJalsaLio> = ArrayList()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // The fixed positions 2 to 7 follow the column order in createTable; 0 (id)
                    // and 1 (ticketUid) are skipped.
                    val code = cursor.getString(2)
                    val type = cursor.getInt(3)
                    val consumeNum = cursor.getInt(4)
                    val state = cursor.getInt(5)
                    val sourceType = cursor.getInt(6)
                    val originalCouponNo = cursor.getString(7)
                    // Only code, type, sourceType and originalCouponNo are restored onto a fresh
                    // CustomerCoupon; no other coupon field is read from this table.
                    val coupon = CustomerCoupon()
                    coupon.code = code
                    coupon.type = type
                    coupon.sourceType = sourceType
                    coupon.originalCouponNo = originalCouponNo
                    val useCoupon = UseJalsaLio(coupon, consumeNum, state)
                    result.add(useCoupon)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }

    init {
        tableName = "jalsaLioHistory"
    }
}
