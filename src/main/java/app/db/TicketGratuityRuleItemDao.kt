/*
 * Creates and reads the ticket gratuity rule items, each a rate with create and update times.
 * queryItems passes the caller's selection and arguments straight to the query and maps each row
 * into a SyncTicketGratuityRuleItem.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncTicketGratuityRuleItem
import cn.valririo.www.util.DateUtil
import com.tencent.wcdb.Cursor
import java.math.BigDecimal

object TicketGratuityRuleItemDao : BaseTable() {

    init {
        tableName = "ticketgratuityruleitem"
    }

    override fun createTable(): Boolean {
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, and UNIQUE(uid) lets each uid appear in
        // one row only.
        val sql = ("CREATE TABLE IF NOT EXISTS "
                + tableName
                + " (id INTEGER PRIMARY KEY,"
                + "ruleUserId INT(10),"
                + "uid INTEGER,"
                + "rate DECIMAL(15,8),"
                + "sysCreateTime TEXT,"
                + "sysUpdateTime TEXT,"
                + "UNIQUE(uid)"
                + ");")
        db.execSQL(sql)
        return true
    }

    fun queryItems(searchKeywords: String?, values: Array<String>?): ArrayList<SyncTicketGratuityRuleItem> {
        val gratuityRuleItemList = ArrayList<SyncTicketGratuityRuleItem>()

        // With a null projection all six columns come back in creation order. Index 0, id, is read
        // and thrown away, and ruleUserId through updateTime follow at indexes 1 to 5.
        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {

                    cursor.getLong(0) //id
                    val ruleUserId = cursor.getInt(1) // ruleUserId
                    val uid = cursor.getLong(2) // uid
                    val rateStr = cursor.getString(3) // rate
                    val createTime = cursor.getString(4) // createTime
                    val updateTime = cursor.getString(5) // updateTime

                    val ticketGratuityRuleItem = SyncTicketGratuityRuleItem()

                    ticketGratuityRuleItem.ruleUserId = ruleUserId
                    ticketGratuityRuleItem.uid = uid
                    // The rate is read as text and parsed by BigDecimal's string constructor, so
                    // the stored digits set both value and scale: text 0.15 becomes 0.15 with
                    // scale 2.
                    ticketGratuityRuleItem.rate = BigDecimal(rateStr)
                    ticketGratuityRuleItem.sysCreateTime = DateUtil.parseDate(createTime)
                    ticketGratuityRuleItem.sysUpdateTime = DateUtil.parseDate(updateTime)

                    gratuityRuleItemList.add(ticketGratuityRuleItem)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return gratuityRuleItemList
    }
}
