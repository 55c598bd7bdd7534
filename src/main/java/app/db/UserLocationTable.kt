/*
 * Creates the table of location fixes per user, holding latitude, longitude, precise and
 * confidence values and an update date. Nothing here writes or reads the table.
 */
package app.db

object UserLocationTable : BaseTable() {

    init {
        tableName = "userLocation"
    }

    override fun createTable(): Boolean {
        // The table has no unique constraint, so several rows can exist for the same userId.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName(" +
                "\n                    id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\n                    userId INT(10) NOT NULL," +
                "\n                    latitude DOUBLE NOT NULL," +
                "\n                    longitude DOUBLE NOT NULL," +
                "\n                    precise INTEGER NOT NULL," +
                "\n                    confidence INTEGER NOT NULL," +
                "\n                    sysUpdateTime DATE" +
                ");" +
                "\n                ".trimIndent()

        database.execSQL(sql)
        return true
    }
}
