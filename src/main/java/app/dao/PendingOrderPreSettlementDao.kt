/*
 * Only creates the pendingOrderPreSettlement table, where payInfos defaults to the text '[]' and
 * pendingOrderUid to '0'; nothing here reads or writes its rows.
 */
package app.dao

import app.db.BaseTable

object PendingOrderPreSettlementDao : BaseTable() {
    init {
        tableName = "pendingOrderPreSettlement"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`uid` INTEGER NOT NULL," +
                    "`pendingOrderUid` INTEGER DEFAULT '0'," +
                    "`payInfos` VARCHAR DEFAULT '[]'," +
                    "`createdDateTime` DATETIME," +  // 预结账信息创建时间
                    "`updatedDateTime` DATETIME" +  // 预结账信息修改时间
                    ");"
        )
        return true
    }
}
