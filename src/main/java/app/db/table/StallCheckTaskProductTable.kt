/*
 * Declares the StallCheckTaskProduct table and creates it when it is absent. Each row stores a
 * product's barcode, name and required stock, plus nullable categoryName, attribute6, unitName and
 * unitNewStock columns that may be left empty at insert.
 */
package app.db.table

import app.db.BaseTable

object StallCheckTaskProductTable : BaseTable() {

    init {
        tableName = "StallCheckTaskProduct"
    }

    override fun createTable(): Boolean {
        // taskId and productUid are unique together, so a product can appear once per
        // task.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName" +
                    " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`taskId` INT(19) NOT NULL," +
                    "`productUid` BIGINT(19) NOT NULL," +
                    "`barcode` VARCHAR(32) NOT NULL," +
                    "`categoryName` VARCHAR(128) NULL DEFAULT NULL," +
                    "`name` VARCHAR(128) NOT NULL," +
                    "`attribute6` VARCHAR(128) NULL DEFAULT NULL," +
                    "`unitName` VARCHAR(32) NULL DEFAULT NULL," +
                    "`stock` DECIMAL(11,3) NOT NULL," +
                    "`unitNewStock` DECIMAL(11,3) NULL DEFAULT NULL," +
                    "UNIQUE(`taskId`, `productUid`)" +
                    ");"
        )
        // Returns true unconditionally, because nothing from execSQL is checked.
        return true
    }
}
