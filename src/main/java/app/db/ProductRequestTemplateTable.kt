/*
 * Creates the productRequestTemplate table if it is absent. uid carries a UNIQUE constraint, so
 * each uid can occupy at most one row, while id is the integer primary key.
 */
package app.db

object ProductRequestTemplateTable:BaseTable() {
    init {
        tableName = "productRequestTemplate"
    }

    override fun createTable():Boolean {

        val createTableSql =
            "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY,userId INTEGER,uid INTEGER,name VARCHAR,expectDeliveryDay INTEGER,expectArriveDay INTEGER,referParameters VARCHAR,remindCycleType INTEGER,remindCycleValue VARCHAR,remindTime VARCHAR,enable INTEGER,targetUserId INTEGER,orderLimit VARCHAR,createDatetime VARCHAR,updateDatetime VARCHAR,UNIQUE(uid));"

        db.execSQL(createTableSql)

        return true
    }
}
