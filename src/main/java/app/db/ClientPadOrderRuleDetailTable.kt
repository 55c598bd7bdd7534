/*
 * Creates and reads the table of detail rows for a rule. Each row names an entity by type, user id
 * and key, and holds a hideFromClientPad flag. createTable builds the table plus an index on
 * ruleUid. query turns matching rows into SyncClientPadOrdeRuleDetail objects by reading the
 * columns in their declared order. Rows are only read here; nothing in this object writes them.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleDetail

import java.util.ArrayList

/**
 * APP点单控制明细数据
 */
object ClientPadOrderRuleDetailTable : BaseTable() {
    /**
     * Exposes the object itself as a static field, so Java code can write
     * ClientPadOrderRuleDetailTable.instance.
     */
    @JvmField
    val instance = this

    init {
        tableName = "clientpadorderuledetail"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName(" +
                "\n                 \t`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\n\t                `ruleUserId` INT(10) NOT NULL," +
                "\n\t                `ruleUid` BIGINT(19) NOT NULL," +
                "\n\t                `entityType` SMALLINT(4) NOT NULL," +
                "\n\t                `entityUserId` INT(10) NOT NULL," +
                "\n\t                `entityKey` BIGINT(19) NOT NULL," +
                "\n\t                `hideFromClientPad` SMALLINT(4) NOT NULL," +
                "\n\t                `entityDescription` VARCHAR(512) DEFAULT NULL" +
                "\n                    );" +
                "\n                ".trimIndent()
        database.execSQL(sql)

        // Indexes ruleUid so that fetching all details of one rule does not scan the whole table.
        val index = "CREATE INDEX IF NOT EXISTS `ruleUidIdx` ON `$tableName` (`ruleUid`);"
        database.execSQL(index)
        return true
    }

    fun query(searchKeywords: String?, values: Array<String>?): ArrayList<SyncClientPadOrdeRuleDetail> {
        val detailEntities = ArrayList<SyncClientPadOrdeRuleDetail>()
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        var entity: SyncClientPadOrdeRuleDetail?
        cursor?.let {
            // An empty cursor skips the loop but still reaches the close call below.
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    // Indexes 0 to 7 follow the column order of createTable. The two user id
                    // columns, declared INT(10), are read as longs.
                    val id = it.getInt(0)
                    val ruleUserId = it.getLong(1)
                    val ruleUid = it.getLong(2)
                    val entityType = it.getInt(3)
                    val entityUserId = it.getLong(4)
                    val entityKey = it.getLong(5)
                    val hideFromClientPad = it.getInt(6)
                    val entityDescription = it.getString(7)

                    entity = SyncClientPadOrdeRuleDetail().apply {
                        this.id = id
                        this.ruleUserId = ruleUserId
                        this.ruleUid = ruleUid
                        this.entityType = entityType
                        this.entityUserId = entityUserId
                        this.entityKey = entityKey
                        this.hideFromClientPad = hideFromClientPad
                        this.entityDescription = entityDescription
                    }

                    // entity was assigned just above, so the non-null assertion cannot fail here.
                    detailEntities.add(entity!!)
                    it.moveToNext()
                }
            }
            it.close()
        }

        return detailEntities
    }
}
