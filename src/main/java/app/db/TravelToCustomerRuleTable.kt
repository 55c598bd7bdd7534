/*
 * Creates the travel-to-customer rule table and reads its rows into SyncTravelToCustomerRule
 * objects. Every column except id and the two text parameters is NOT NULL, so both timestamps
 * always have a value to parse. queryRules takes a WHERE clause with bound values and converts
 * each row in declared column order.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule
import java.sql.Timestamp

object TravelToCustomerRuleTable : BaseTable() {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance = this


    init {
        tableName = "travelToCustomerRule"
    }

    override fun createTable(): Boolean {

        UserOperationReasonTable.db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            enabled SMALLINT(2) NOT NULL, 
            pointTransferRule SMALLINT(4) NOT NULL,
            pointTransferRuleParam VARCHAR(1000) DEFAULT NULL,
            ticketInviteInfo VARCHAR(1000) DEFAULT NULL,
            createDatetime DATETIME NOT NULL, 
            sysUpdatedDatetime DATETIME NOT NULL
            );
        """.trimIndent()
        )


        return true
    }

    /**
     * A null searchKeywords returns every row. A null cursor or no matching rows gives an empty
     * list.
     */
    fun queryRules(searchKeywords: String?, values: Array<String>?): List<SyncTravelToCustomerRule> {
        // With a null column list, the cursor returns the columns in table order, so indices 0 to
        // 7 must match the CREATE TABLE column order.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        val result = mutableListOf<SyncTravelToCustomerRule>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val rule = SyncTravelToCustomerRule().apply {
                        id = cursor.getLong(0)
                        userId = cursor.getInt(1)
                        enabled = cursor.getInt(2)
                        pointTransferRule = cursor.getInt(3)
                        pointTransferRuleParam = cursor.getString(4)
                        ticketInviteInfo = cursor.getString(5)
                        // Timestamp.valueOf accepts only text in the form yyyy-[m]m-[d]d
                        // hh:mm:ss[.f...]. Any other stored format throws
                        // IllegalArgumentException, and that exception escapes queryRules.
                        createDatetime = Timestamp.valueOf(cursor.getString(6))
                        sysUpdatedDatetime = Timestamp.valueOf(cursor.getString(7))
                    }
                    result.add(rule)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }

}
