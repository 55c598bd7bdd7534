/*
 * Defines the product check extension table, which holds a unit stock for each product, plan,
 * participant, unit and batch. createTable takes the database from DatabaseHelper, creates the
 * table and adds an index on productUid.
 */
package app.db

object ProductCheckExtTable : BaseTable() {

    init {
        tableName = "product_check_ext"
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getDatabase()
        // The unique key spans all five of productUid, planUid, participantUid, unitUid and
        // batchUid, and unitStock defaults to 0. SQLite treats NULLs as distinct in UNIQUE, so two
        // rows that differ only by null unitUid or batchUid can both be stored.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "planUid BIGINT(19) NOT NULL," +
                "participantUid BIGINT(19) NOT NULL," +
                "productUid INTEGER," +
                "unitStock DECIMAL NOT NULL DEFAULT '0'," +
                "unitUid BIGINT(19) NULL DEFAULT NULL," +
                "batchUid BIGINT(19) NULL DEFAULT NULL," +
                "UNIQUE(productUid, planUid, participantUid, unitUid, batchUid));"
        db.execSQL(sql)
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `$tableName` (`productUid`);")

        return false
    }
}
