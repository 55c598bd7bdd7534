/*
 * Creates the link table that pairs service fee configurations with restaurant tables, with each
 * row naming a config by configUserId and configUid and a table by tableUserId and tableUid. There
 * is no unique constraint, so the same pair can be stored more than once.
 */
package app.dao

import app.db.BaseTable

object UserServiceFeeForTableDao : BaseTable() {

    init {
        this.tableName = "userservicefeefortable"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS """ + tableName + """(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    configUserId INT(10) NOT NULL,            --关联 userservicefeeconfig.userId
                    configUid INTEGER NOT NULL,               --关联 userservicefeeconfig.uid
                    tableUserId INT(10) NOT NULL,             --关联 restauranttable.userId
                    tableUid INTEGER NOT NULL                 --关联 restauranttable.uid
                    );
                """
        db.execSQL(sql.trimIndent())
        return true
    }

}
