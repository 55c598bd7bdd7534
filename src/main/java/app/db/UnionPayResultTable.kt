/*
 * Keeps one UnionPay payment result per ticketUid in the unionPayResult table, storing type, data,
 * payRes, paymentConfig and datetime as text. savePayResult looks up the userId and ticketUid pair
 * with queryByTicket, then calls updatePayResult or insertPayResult. queryPayResults maps cursor
 * rows back to UnionPayResult objects by column position.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.vo.UnionPayResult

object UnionPayResultTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "unionPayResult"
    }

    override fun createTable(): Boolean {
        // The UNIQUE constraint covers ticketUid alone, while every lookup and update below also
        // filters by userId.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` BIGINT(19) NOT NULL,
                `ticketUid` BIGINT(19) NOT NULL,
                `type` TEXT DEFAULT NULL,
                `data` TEXT DEFAULT NULL,
                `payRes` TEXT DEFAULT NULL,
                `paymentConfig` TEXT DEFAULT NULL,
                `datetime` TEXT DEFAULT NULL,
                 UNIQUE(ticketUid));
            """.trimMargin()
        database.execSQL(sql)
        return true
    }

    /**
     * 更新
     */
    fun updatePayResult(unionPayResult: UnionPayResult) {
        val values = ContentValues()
        values.put("userId", unionPayResult.userId)
        values.put("ticketUid", unionPayResult.ticketUid)
        values.put("type",unionPayResult.type)
        values.put("data", unionPayResult.data)
        values.put("payRes", unionPayResult.payRes)
        values.put("paymentConfig", unionPayResult.paymentConfig)
        values.put("datetime", unionPayResult.datetime)
        // Only a row matching both userId and ticketUid is changed; if none matches, the call
        // writes nothing.
        database.update(tableName, values, "userId=? AND ticketUid=?", arrayOf(unionPayResult.userId.toString(), unionPayResult.ticketUid.toString()))
    }

    /**
     * 插入
     */
    fun insertPayResult(unionPayResult: UnionPayResult) {
        val values = ContentValues()
        values.put("userId", unionPayResult.userId)
        values.put("ticketUid", unionPayResult.ticketUid)
        values.put("type",unionPayResult.type)
        values.put("data", unionPayResult.data)
        values.put("payRes", unionPayResult.payRes)
        values.put("paymentConfig", unionPayResult.paymentConfig)
        values.put("datetime", unionPayResult.datetime)
        database.insert(tableName, null, values)
    }

    /**
     * 保存
     */
    fun savePayResult(unionPayResult: UnionPayResult) {
        val list = queryByTicket(unionPayResult)
        if (list.isEmpty()) {
            // No row matched the pair, but a row with the same ticketUid under a different userId
            // may still exist. Deleting it first keeps the insert from breaking UNIQUE(ticketUid).
            // Example: ticket 5 stored under user 1 and now saved for user 2 is removed, then the
            // new row is inserted.
            database.delete(tableName, "ticketUid=?", arrayOf(unionPayResult.ticketUid.toString()))
            insertPayResult(unionPayResult)
        } else {
            updatePayResult(unionPayResult)
        }
    }

    fun queryByTicket(unionPayResult: UnionPayResult): List<UnionPayResult> {
        return queryPayResults("userId=? AND ticketUid=?", arrayOf(unionPayResult.userId.toString(), unionPayResult.ticketUid.toString()))
    }

    /**
     * 查询
     */
    fun queryPayResults(searchKeywords: String, values: Array<String?>?): List<UnionPayResult> {
        // searchKeywords is a WHERE clause with ? placeholders bound from values in order.
        val c = database.query(tableName, null, searchKeywords, values, null, null, null)
        val list = ArrayList<UnionPayResult>()
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    val op = UnionPayResult()
                    // Reading starts at index 1, so the id column is not copied into the result;
                    // the indexes follow the CREATE TABLE order.
                    op.userId = c.getInt(1)
                    op.ticketUid = c.getLong(2)
                    op.type = c.getString(3)
                    op.data = c.getString(4)
                    op.payRes = c.getString(5)
                    op.paymentConfig = c.getString(6)
                    op.datetime = c.getString(7)
                    list.add(op)
                    c.moveToNext()
                }
            }
            c.close()
        }

        return list
    }
}
