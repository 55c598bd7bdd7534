/*
 * Creates the table of promotion sort rule items. Each row ties a promotion rule
 * (promotionRuleUserId, promotionRuleUid) to a sort rule through promotionSortRuleUid, with an int
 * priority.
 */
package app.db

object PromotionSortRuleItemTable : BaseTable() {
    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS ${tableName}" +
                """(
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` bigint(20) NOT NULL,
                `userId` int(11) NOT NULL,
                `promotionSortRuleUid` bigint(19) NOT NULL,
                `priority` int(4) NOT NULL,
                `promotionRuleUserId` int(10) NOT NULL,
                `promotionRuleUid` bigint(19) NOT NULL);
                """
        db.execSQL(sql)
        // Two non-unique indexes let queries filter by promotionRuleUid or by promotionSortRuleUid
        // without scanning the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `promotionSortRuleItemRuleUidIdx` ON `${tableName}` (`promotionRuleUid`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `promotionSortRuleItemSortRuleUidIdx` ON `${tableName}` (`promotionSortRuleUid`);")
        return true
    }

    init {
        tableName = "promotionSortRuleItem"
    }
}
