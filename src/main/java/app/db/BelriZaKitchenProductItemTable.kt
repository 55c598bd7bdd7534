/*
 * Declares the SQLite table of kitchen product items, each row tied to an order by orderUid and to
 * a product by productUid and productUnitUid; the init block sets tableName before createTable
 * uses it.
 */
package app.db

object BelriZaKitchenProductItemTable : BaseTable() {
    init {
        tableName = "belriZaKitchenProductItem"
    }

    override fun createTable(): Boolean {
        // No column here is UNIQUE, unlike the uid-keyed tables nearby, so inserting the same uid
        // twice produces two rows with separate autoincrement ids.
        database.execSQL(
            ("CREATE TABLE IF NOT EXISTS " + tableName
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "userId INT(10) NOT NULL,"
                    + "uid BIGINT NOT NULL,"
                    + "orderUid BIGINT NOT NULL,"
                    + "productUid BIGINT NOT NULL,"
                    + "productBarcode VARCHAR(50) NOT NULL,"
                    + "productName VARCHAR(50) NOT NULL,"
                    + "quantity DECIMAL(10,3) NOT NULL,"
                    + "productUnitUid BIGINT NOT NULL,"
                    + "produceDatetime TEXT,"
                    + "imageUrl TEXT,"
                    + "state SMALLINT(2) DEFAULT `0`);")
        )
        return true
    }
}
