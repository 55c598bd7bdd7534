/*
 * Holds the schema for value ranges belonging to product stock position rules. Each row links a
 * rule (ruleUserId, ruleUid) to a text value of up to 32 characters. Only id is unique, so the
 * same uid can be stored more than once.
 */
package app.db

object ProductStockPositionRuleValueRangeTable : BaseTable() {

    init {
        tableName = "productstockpositionrulevaluerange"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "uid BIGINT(19) NOT NULL," +
                    "ruleUserId INT(10) NOT NULL," +
                    "ruleUid BIGINT(19) NOT NULL," +
                    "value VARCHAR(32) NOT NULL," +
                    "createDatetime DATETIME," +
                    "sysUpdateDatetime DATETIME" +
                    ");"
        )
        return true
    }
}
