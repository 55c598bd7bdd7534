/*
 * Creates the sales tally table for each product, holding sold, refunded and reversed quantities
 * that each start at 0. One row per productUid is enforced by both the UNIQUE clause and the
 * unique index.
 */
package app.db

/**
 * 商品销售信息
 */
object ProductSellInfoTable : BaseTable() {

    init {
        tableName = "productSellInfo"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`productUid` INT(19) NOT NULL," +
                "`sellQty` DECIMAL(9,5) DEFAULT '0'," +
                "`refundQty` DECIMAL(9,5) DEFAULT '0'," +
                "`reverseQty` DECIMAL(9,5) DEFAULT '0'," +
                "UNIQUE(productUid));"

        database.execSQL(sql)

        val indexSql1 = "CREATE UNIQUE INDEX IF NOT EXISTS idx_" + tableName + "_unique ON " + tableName + " (productUid);"
        database.execSQL(indexSql1)
        return true
    }

}
