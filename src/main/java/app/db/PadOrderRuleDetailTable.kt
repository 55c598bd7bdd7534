/*
 * Defines a local table of pad order rule detail rows and reads them back as
 * SyncClientPadOrdeRuleDetail objects. createTable builds the table and then an index on ruleUid.
 * queryRuleDetails runs a caller-supplied WHERE clause with its bind values and copies the seven
 * columns by position into a new entity for each row. Nothing here writes rows.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleDetail

import com.tencent.wcdb.Cursor

object PadOrderRuleDetailTable : BaseTable() {

    init {
        tableName = "clientpadorderuledetail"
    }

    override fun createTable(): Boolean {
        var sql = "" +
                "CREATE TABLE IF NOT EXISTS " + tableName + "(\n" +
                "                 \t`id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t                `ruleUserId` INT(10) NOT NULL,\n" +
                "\t                `ruleUid` BIGINT(19) NOT NULL,\n" +
                "\t                `entityType` SMALLINT(4) NOT NULL,\n" +
                "\t                `entityUserId` INT(10) NOT NULL,\n" +
                "\t                `entityKey` BIGINT(19) NOT NULL,\n" +
                "\t                `hideFromClientPad` SMALLINT(4) NOT NULL\n" +
                "                    );\n" +
                "                "
        // The string's first line has no indent, so trimIndent strips no common indentation and
        // only drops the final whitespace-only line. The tabs and spaces left inside the statement
        // do not affect it.
        sql = sql.trimIndent()
        db.execSQL(sql)

        // The index must come after the table it refers to, and IF NOT EXISTS on both statements
        // keeps repeated calls from failing.
        sql = "CREATE INDEX IF NOT EXISTS `ruleUidIdx` ON `${tableName}` (`ruleUid`);"
        db.execSQL(sql)
        return true
    }

    fun queryRuleDetails(searchKeywords: String?, values: Array<out String>?): ArrayList<SyncClientPadOrdeRuleDetail> {
        val ruleDetails = ArrayList<SyncClientPadOrdeRuleDetail>()
        // A null column list returns columns in declaration order, which the positional reads rely
        // on: 0 id, 2 ruleUid, through 6 hideFromClientPad.
        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)

        if (cursor != null) {
            // Checking count before moveToFirst makes an empty result skip the loop and return an
            // empty list.
            if (cursor.count > 0) {
                cursor.moveToFirst()

                while (!cursor.isAfterLast) {
                    val id = cursor.getInt(0)
                    // ruleUserId and entityUserId are declared INT(10) but read with getLong;
                    // SQLite stores both as integers, so the value is unchanged.
                    val ruleUserId = cursor.getLong(1)
                    val ruleUid = cursor.getLong(2)
                    val entityType = cursor.getInt(3)
                    val entityUserId = cursor.getLong(4)
                    val entityKey = cursor.getLong(5)
                    val hideFromClientPad = cursor.getInt(6)

                    val ruleDetail = SyncClientPadOrdeRuleDetail()
                    ruleDetail.id = id
                    ruleDetail.ruleUserId = ruleUserId
                    ruleDetail.ruleUid = ruleUid
                    ruleDetail.entityType = entityType
                    ruleDetail.entityUserId = entityUserId
                    ruleDetail.entityKey = entityKey
                    ruleDetail.hideFromClientPad = hideFromClientPad

                    ruleDetails.add(ruleDetail)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return ruleDetails
    }
}
