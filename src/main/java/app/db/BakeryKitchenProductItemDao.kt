/*
 * Defines the bakeryKitchenProductItem table for the shared BaseTable setup. Init stores the name
 * in the inherited tableName, and createTable builds a CREATE TABLE IF NOT EXISTS statement from
 * it and runs it on the inherited database.
 */
package app.db

object BakeryKitchenProductItemDao : BaseTable() {
    init {
        tableName = "bakeryKitchenProductItem"
    }

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "uid BIGINT NOT NULL," +
                "productUid BIGINT NOT NULL," +
                "semiFinishedProductUid BIGINT NOT NULL," +
                "productBarcode VARCHAR(50) NOT NULL," +
                "productName VARCHAR(50) NOT NULL," +
                "productUnitName VARCHAR(50) DEFAULT NULL," +
                "qty DECIMAL(10,2) NOT NULL," +
                "productionDuration INT(10) DEFAULT NULL," +
                "createDatetimeStamp BIGINT DEFAULT 0," +
                "finishDatetimeStamp BIGINT DEFAULT 0," +
                "remark DATETIME VARCHAR(128) DEFAULT NULL," +
                "batchUid BIGINT NOT NULL," +
                "state SMALLINT(2) DEFAULT `0`" +
                ");")
        // IF NOT EXISTS means repeat calls leave an existing table and its rows untouched, and
        // true is returned whenever execSQL does not throw.
        database.execSQL(sql)
        return true
    }
}
