package app.db

object VallaDorOnlineTable : BaseTable() {
    init {
        tableName = "vallaDorOnline"
    }

    override fun createTable(): Boolean {
        // vallaDorUids and selfserviceOrderInfo are NOT NULL, so an insert missing either fails.
        // uid and status may be null.
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName (\n" +
                "            id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "            userId INT(10) NOT NULL,\n" +
                "            uid INTEGER, \n" +
                "            vallaDorUids VARCHAR NOT NULL,\n" +
                "            selfserviceOrderInfo VARCHAR NOT NULL,\n" +
                "            status SMALLINT(2)\n" +
                "            );\n" +
                "        ").trimMargin()
        database.execSQL(sql);
        return true
    }

}
