/*
 * Defines the SQLite schema for one singleton table. The init block sets the inherited tableName
 * before createTable can use it. createTable issues a single CREATE TABLE IF NOT EXISTS on the
 * inherited db and returns true whenever execSQL does not throw.
 */
package app.db

object BakeryKitchenProductItemTable : BaseTable() {
    init {
        tableName = "bakeryKitchenProductItem"
    }

    override fun createTable(): Boolean {
        // db must already hold an open database here, because, unlike
        // BarcodeDataFormatTable.createTable, this method does not fetch one. A table that already
        // exists keeps its old columns.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName +
                    " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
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
                    "state SMALLINT(2) DEFAULT `0`);"
        )
        return true
    }
}
