/*
 * Creates the local table for pad ordering rules and reads its rows back into
 * SyncClientPadOrdeRule objects by column position; nothing here writes rows.
 */
package app.dao

import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRule
import app.db.BaseTable

object PadOrderRuleDao : BaseTable() {
    init {
        tableName = "clientPadOrderRule"
    }

    override fun createTable(): Boolean {
        // The -- notes stay inside the SQL string and work as SQLite comments only because
        // trimIndent keeps each line break. The COLLATE text sits inside such a comment, so SQLite
        // never applies it.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName" +
                """(
                 	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
	                `userId` INT(10) NOT NULL,
	                `uid` BIGINT(19) NOT NULL,
	                `orderType` SMALLINT(4) NOT NULL,            -- '下单方式，0-服务员授权下单，1-无需服务员授权下单'
	                `templateId` INT(10) NOT NULL,               -- '界面模板ID， 1-模板1,2-模板2,3-模板3,4-模板4'
	                `logPath` VARCHAR(512) NULL DEFAULT NULL,    -- 'logo图片地址' COLLATE 'utf8_general_ci' 
	                `createDatetime` DATETIME,                   -- '创建时间'
	                `sysUpdateDatetime` DATETIME                 -- '修改时间'
                    );
                """.trimIndent()
        )

        // The index name is built from the table name, giving clientPadOrderRuleUidIdx.
        db.execSQL("CREATE INDEX IF NOT EXISTS ${tableName + "UidIdx"} ON `$tableName` (`uid`);")

        return true
    }

    fun queryRules(search: String?, keywords: Array<String>?) = mutableListOf<SyncClientPadOrdeRule>().also {
        // Index 0 is id and is skipped. No ordering is requested, so rows come back in whatever
        // order SQLite returns, and a null cursor leaves the list empty.
        db.query(tableName, null, search, keywords, null, null, null, null)?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    it.add(SyncClientPadOrdeRule().apply {
                        userId = getInt(1)
                        uid = getLong(2)
                        orderType = getInt(3)
                        templateId = getLong(4)
                        logPath = getString(5)
                        createDatetime = getString(6)
                        sysUpdateDatetime = getString(7)
                    })
                    moveToNext()
                }
            }
            close()
        }
    }
}
