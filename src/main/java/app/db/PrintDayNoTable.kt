/*
 * Keeps rows that tie a dayNo value to a ticket uid, a hang receipt uid or a web order number.
 * insertOrUpdate probes with the OR filter from getSelect, then inserts a new row or rewrites
 * every row that filter matches. The getList overloads map rows back into PrintDayNo objects.
 * Every filter ends in dayNo=? bound to "-1", so rows whose dayNo is -1 match every lookup.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.vo.PrintDayNo

object PrintDayNoTable:BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "printDayNo"
    }

    override fun createTable():Boolean {

        val createTableSql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `dayNo` INT(10) NOT NULL,
                `ticketUid` BIGINT(19) DEFAULT NULL,
                `hangReceiptUid` BIGINT(19) DEFAULT NULL,
                `webOrderNo` TEXT DEFAULT NULL
                );
            """.trimMargin()
        db.execSQL(createTableSql)

        return true
    }

    fun update(printDayNo: PrintDayNo) {
        val cv = ContentValues()
        cv.put("dayNo", printDayNo.dayNo)
        cv.put("ticketUid", printDayNo.ticketUid)
        cv.put("hangReceiptUid", printDayNo.hangReceiptUid)
        cv.put("webOrderNo", printDayNo.webOrderNo)

        // The update touches every row matching any of the identifiers, so several rows can
        // receive the same values at once.
        db.update(tableName, cv, getSelect(printDayNo), arrayOf("-1"))
    }

    fun insert(printDayNo: PrintDayNo) {
        val cv = ContentValues()
        cv.put("dayNo", printDayNo.dayNo)
        cv.put("ticketUid", printDayNo.ticketUid)
        cv.put("hangReceiptUid", printDayNo.hangReceiptUid)
        cv.put("webOrderNo", printDayNo.webOrderNo)
        db.insert(tableName, null, cv)
    }


    fun insertOrUpdate(printDayNo: PrintDayNo){
        // The probe uses the same filter as update. Any existing row sharing one identifier, or
        // any row with dayNo -1, leads to an update rather than an insert.
        if (getList(printDayNo).isEmpty()) {
            insert(printDayNo)
        } else {
            update(printDayNo)
        }
    }

    fun getList(printDayNo: PrintDayNo):List<PrintDayNo> {
        return getList(getSelect(printDayNo), arrayOf("-1"))
    }

    fun getList(where: String?, selectArgs: Array<String>?): List<PrintDayNo> {
        val results = ArrayList<PrintDayNo>()
        val cursor = db.query(tableName, null, where, selectArgs, null, null, null)
        cursor?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val printDayNo = PrintDayNo()
                    // Column 0, the id, is skipped. The nullable uid columns are read with getLong
                    // even when they are NULL.
                    printDayNo.dayNo = getInt(1)
                    printDayNo.ticketUid = getLong(2)
                    printDayNo.hangReceiptUid = getLong(3)
                    printDayNo.webOrderNo = getString(4)
                    results.add(printDayNo)
                    moveToNext()
                }
            }
            close()
        }
        return results
    }

    /**
     * Example: ticketUid 12, hangReceiptUid 0 and webOrderNo "A'1" give "ticketUid IN (12) OR
     * webOrderNo IN ('A''1') OR dayNo=?".
     */
    fun getSelect(printDayNo: PrintDayNo):String {
        val selectSb = StringBuilder()
        // Only positive uids are added, so zero or a negative value leaves that identifier out of
        // the filter.
        if (printDayNo.ticketUid > 0) {
            selectSb.append("ticketUid IN (").append(printDayNo.ticketUid).append(")")
                .append(" OR ")
        }
        if (printDayNo.hangReceiptUid > 0) {
            selectSb.append("hangReceiptUid IN (").append(printDayNo.hangReceiptUid).append(")")
                .append(" OR ")
        }
        if (!printDayNo.webOrderNo.isNullOrEmpty()) {
            // 订单号作为字符串字面量写入，单引号转义
            selectSb.append("webOrderNo IN ('").append(printDayNo.webOrderNo.replace("'", "''")).append("')")
                .append(" OR ")
        }
        // This closing clause absorbs the last " OR " and supplies the single placeholder that
        // callers bind to "-1".
        selectSb.append("dayNo=?")
        return selectSb.toString()
    }

    /**
     * 根据挂账uid列表查询
     * @param hangReceipts 挂账单uid列表
     * @return List<PrintDayNo> 数据库所有符合要求的记录集合
     */
    fun getList(hangReceipts: List<Long>):List<PrintDayNo> {
        // An empty uid list returns at once without querying.
        if(hangReceipts.isEmpty()){
            return ArrayList()
        }
        val sb = StringBuilder(256)
        for (uid in hangReceipts) {
            // Each uid is written quoted, e.g. [5, 7] becomes "'5','7',". The trailing comma is
            // removed below, giving "hangReceiptUid IN('5','7') OR dayNo=?".
            sb.append("'").append(uid).append("',")
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        val where = "hangReceiptUid IN($sb) OR dayNo=?"

        return getList(where,arrayOf("-1"))
    }
}
