/*
 * Keeps a SQLite table that holds one product uid and an isGift flag for each user and cashier
 * pair, and uses it to decide whether the current cashier may give a product as a gift.
 */
package app.db

import app.config.RamStatic

object CashierGiftProductTable : BaseTable() {
    init {
        tableName = "cashierGiftProduct"
    }

    /**
     * true.apply runs the SQL and then yields true. UNIQUE(userId, cashierUid) allows only one row
     * for each cashier of a user.
     */
    override fun createTable() = true.apply {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(11),
                `cashierUid` BIGINT(19),
                `productUid` BIGINT(19),
                `isGift` INTEGER,
                 UNIQUE(userId, cashierUid));
            """.trimMargin()
        )
    }

    /**
     * With no row for the current user and cashier, every product is allowed. With a row, only
     * that row's productUid with isGift=1 passes. For example, a stored row (product 5, isGift 1)
     * allows 5 and refuses 6.
     */
    fun canGiveGift(productUid: Long): Boolean {
        val whereCondition = "userId=? AND cashierUid=?"
        return DatabaseHelper.countRows(
            tableName,
            "$whereCondition LIMIT 1",
            arrayOf(
                RamStatic.valririoAccount.userId.toString(),
                RamStatic.cashierUid().toString()
            )
        ).let { rows ->
            if (rows > 0) {
                DatabaseHelper.countRows(
                    tableName,
                    "$whereCondition AND productUid=? AND isGift=? LIMIT 1",
                    arrayOf(
                        RamStatic.valririoAccount.userId.toString(),
                        RamStatic.cashierUid().toString(),
                        productUid.toString(),
                        "1"
                    )
                ) > 0
            } else {
                true
            }
        }
    }
}
