/*
 * Stores refund-reversal reasons for user tickets and reads them as
 * SyncUserTicketRefundReversedReason objects. queryList accepts any WHERE clause with ? arguments.
 * tableName from init is used by both createTable and queryList.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncUserTicketRefundReversedReason

import java.util.ArrayList

object UserTicketRefundReversedReasonTable : BaseTable(){
    /**
     * Lets Java code reach the singleton as a static field.
     */
    @JvmField
    val instance = this


    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT(10) NOT NULL,
                    uid BIGINT(19) NOT NULL,
                    enable SMALLINT(4) DEFAULT NULL,
                    content VARCHAR(256) DEFAULT NULL,
                    sysUpdateTime DATE);
                """.trimIndent()
        db.execSQL(sql)
        return true
    }

    init {
        tableName = "userticketrefundreversedreason"
    }

    /**
     * 查询
     */
    fun queryList(searchKeywords: String?, values: Array<String>?): ArrayList<SyncUserTicketRefundReversedReason> {
        var list = ArrayList<SyncUserTicketRefundReversedReason>()

        // Null selection and arguments return every row, in no defined order.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)

        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    //id
                    val userId = cursor.getInt(1)
                    val uid = cursor.getLong(2)
                    val enable = cursor.getInt(3)
                    val content = cursor.getString(4)

                    val ticketRefundReversed = SyncUserTicketRefundReversedReason()
                    ticketRefundReversed.userId = userId
                    ticketRefundReversed.uid = uid
                    ticketRefundReversed.enable = enable
                    ticketRefundReversed.content = content
                    list.add(ticketRefundReversed)

                    cursor.moveToNext()
                }
            }
            // Runs after the loop whether or not any rows were found.
            cursor.close()
        }

        return list
    }
}
