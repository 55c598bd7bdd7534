/*
 * Creates the table that links traceability codes to products, plus three indexes on it; no rows
 * are read or written here.
 */
package app.db

object ProductTraceAbilityCodeTable : BaseTable() {
    init {
        tableName = "productTraceAbilityCode"
    }

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName (\n" +
                "            id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "            userId INT(10) NOT NULL,\n" +
                "            productUid INTEGER, \n" +
                "            code VARCHAR NOT NULL,\n" +
                "            state SMALLINT(2),\n" +
                "            createDateTime DATETIME DEFAULT NULL,\n" +
                "            sysUpdateTime DATETIME DEFAULT NULL\n" +
                "            );\n" +
                "        ").trimMargin()
        database.execSQL(sql);
        // Each index name is the table name plus a suffix, for example
        // productTraceAbilityCodeProductUidIdx. SQLite index names must be unique across the whole
        // database.
        database.execSQL("CREATE INDEX IF NOT EXISTS `$tableName" + "ProductUidIdx" + "` ON `$tableName` (`productUid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `$tableName" + "CodeIdx" + "` ON `$tableName` (`code`);");
        // This composite index serves lookups on productUid and code together, and its leading
        // productUid column also covers lookups on productUid alone.
        database.execSQL("CREATE INDEX IF NOT EXISTS `$tableName" + "ProductUidCodeIdx" + "` ON `$tableName` (`productUid`,`code`);");
        return true
    }

}
