/*
 * Holds the schema for custom group rules, each with an owner userId, a name and an enable flag.
 * UNIQUE(uid) limits the table to one row per rule uid.
 */
package app.db

object AllocationCustomGroupRuleTable : BaseTable() {

    init {
        tableName = "allocationCustomGroupRule"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "id INTEGER PRIMARY KEY," +
                    "userId INTEGER," +
                    "uid INTEGER," +
                    "name VARCHAR," +
                    "enable INTEGER," +
                    "UNIQUE(uid));"
        )
        return true
    }
}
