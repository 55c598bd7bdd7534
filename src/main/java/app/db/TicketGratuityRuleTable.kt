/*
 * Keeps ticket gratuity rules and answers whether one is enabled. hasEnabledRule reads every row
 * through queryRules and looks only at the first one, so its answer depends on the order in which
 * the table returns rows.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncTicketGratuityRule
import cn.valririo.www.util.FormatUtil
import com.tencent.wcdb.Cursor

object TicketGratuityRuleTable : BaseTable() {
    @JvmField
    val instance = this


    init {
        tableName = "ticketgratuityrule"
    }

    override fun createTable(): Boolean {
        var sql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10),enable SMALLINT(4),sysCreateTime TEXT,sysUpdateTime TEXT);"
        db.execSQL(sql)
        return true
    }

    /**
     * Returns false when the table is empty. Otherwise it returns true only if the first rule's
     * enable is 1, so rows with enable 0 then 1 give false.
     */
    fun hasEnabledRule(): Boolean {
        val rules = queryRules(null, null)
        return if (rules.isEmpty()) { false } else { rules[0].enable == 1 }
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders bound from values, and null returns all
     * rows.
     */
    fun queryRules(searchKeywords: String?, values: Array<String>?): ArrayList<SyncTicketGratuityRule> {
        val list = ArrayList<SyncTicketGratuityRule>()
        var cursor: Cursor?
        cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // The id is read and dropped; indexes 1 to 4 follow the column order of
                    // createTable.
                    cursor.getLong(0)
                    val userId = cursor.getInt(1)
                    val enable = cursor.getInt(2)
                    val sysCreateTime = cursor.getString(3)
                    val sysUpdateTime = cursor.getString(4)
                    var rule = SyncTicketGratuityRule()
                    rule.userId = userId
                    rule.enable = enable
                    // Both times are stored as text and parsed back into dates here.
                    rule.sysCreateTime = FormatUtil.parseDateTime(sysCreateTime)
                    rule.sysUpdateTime = FormatUtil.parseDateTime(sysUpdateTime)
                    list.add(rule)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }
}
