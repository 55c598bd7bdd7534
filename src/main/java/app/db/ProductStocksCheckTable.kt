/*
 * Creates the stock-check table, which holds a counted stock for each product and plan.
 */
package app.db

/**
 * 盘点商品
 *
 */
object ProductStocksCheckTable : BaseTable() {

    init {
        tableName = "productStocksCheck"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "stock DECIMAL(10,5)," +
                "planUid BIGINT(19) DEFAULT NULL);"

        database.execSQL(sql)
        // Allows one row per productUid and planUid pair. SQLite treats null planUid values as
        // distinct, so rows without a plan are not limited by this index.
        val indexSql = "CREATE UNIQUE INDEX IF NOT EXISTS idx_" + tableName + "_unique ON " + tableName + " (productUid, planUid);"
        database.execSQL(indexSql)
        return true
    }
}
