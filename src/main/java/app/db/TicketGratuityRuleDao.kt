/*
 * Creates and reads the ticket gratuity rule table, where each row holds a user's enable flag and
 * its create and update times. isGratuityEnabled loads all rules through queryRules and looks only
 * at the first one.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncTicketGratuityRule
import cn.valririo.www.util.DateUtil
import com.tencent.wcdb.Cursor

object TicketGratuityRuleDao : BaseTable() {
    /**
     * Static field for Java callers, who reach the object as TicketGratuityRuleDao.instance.
     */
    @JvmField
    val instance = this


    init {
        tableName = "ticketgratuityrule"
    }

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS "
                + tableName
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "enable SMALLINT(4),"
                + "sysCreateTime TEXT,"
                + "sysUpdateTime TEXT"
                + ");")
        db.execSQL(sql)
        return true
    }

    fun isGratuityEnabled(): Boolean {
        val gratuityRuleList = queryRules(null, null)
        // Only enable == 1 turns gratuity on: enable 0 or 2 gives false, and an empty table also
        // gives false. The table has no unique key and the query has no ORDER BY, so with several
        // rows only the first one returned counts.
        if (!gratuityRuleList.isEmpty()) {
            val gratuityRule = gratuityRuleList[0]
            return if (gratuityRule.enable != 1) {
                //不开启
                false
            } else {
                //开启
                true
            }
        }
        return false
    }

    fun queryRules(searchKeywords: String?, values: Array<String>?): ArrayList<SyncTicketGratuityRule> {
        val rules = ArrayList<SyncTicketGratuityRule>()
        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Reads id without keeping it. The fields come from indexes 1 to 4 in creation
                    // order, and DateUtil.parseDate parses both times from their text form.
                    cursor.getLong(0) //id
                    val userId = cursor.getInt(1) // userId
                    val enable = cursor.getInt(2) // enable
                    val createTime = cursor.getString(3) // createTime
                    val updateTime = cursor.getString(4) // updateTime

                    val rule = SyncTicketGratuityRule()
                    rule.userId = userId
                    rule.enable = enable
                    rule.sysCreateTime = DateUtil.parseDate(createTime)
                    rule.sysUpdateTime = DateUtil.parseDate(updateTime)

                    rules.add(rule)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return rules
    }
}
