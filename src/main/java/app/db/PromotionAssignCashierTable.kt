/*
 * Creates the table linking cashiers to promotion rules, with uid unique, then adds a composite
 * index on cashierUid and promotionRuleUid. Both statements use IF NOT EXISTS, so repeated calls
 * leave existing objects untouched.
 */
package app.db

object PromotionAssignCashierTable : BaseTable() {

    init {
        tableName = "promotionAssignCashier"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `cashierUid` BIGINT(19) NOT NULL,
                `promotionRuleUserId` INT(10) NOT NULL,
                `promotionRuleUid` BIGINT(19) NOT NULL,
                `datetime` DATETIME,
                UNIQUE(`uid`)
            )""".trimIndent()
        )

        // Because cashierUid comes first in the index, lookups by cashierUid alone or by both
        // columns can use it.
        db.execSQL("CREATE INDEX IF NOT EXISTS `cashierUid_promotionRuleUid_Idx` ON `$tableName` (`cashierUid`, `promotionRuleUid`);")

        return true
    }
}
