/*
 * Declares the ProductAreaStock table, which holds a decimal stock quantity for each product and
 * area pair along with the owning userId and two timestamps, and creates it when it is absent.
 */
package app.db.table

import app.db.BaseTable

/**
 * 商品出品区域库存
 */
object ProductAreaStockTable : BaseTable() {

    init {
        tableName = "ProductAreaStock"
    }

    override fun createTable(): Boolean {
        // IF NOT EXISTS makes repeated calls harmless, and UNIQUE(productUid, areaUid) rejects a
        // plain second insert for the same pair, even when userId differs.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName" +
                    " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`userId` INT(10) NOT NULL," +
                    "`productUid` BIGINT(19) NOT NULL," +
                    "`areaUid` BIGINT(19) NOT NULL," +
                    "`stock` DECIMAL(11,3) NOT NULL," +
                    "`createDatetime` DATETIME NOT NULL," +
                    "`sysUpdateDatetime` DATETIME NOT NULL," +
                    "UNIQUE(productUid,areaUid)" +
                    ");"
        )
        // Returns true unconditionally, because nothing from execSQL is checked.
        return true
    }
}
