/*
 * Creates the promotion sort rule table, where each row holds a uid, userId, priority,
 * promotionType text and an optional couponType.
 */
package app.db

object PromotionSortRuleTable : BaseTable() {
    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS ${tableName}" +
                """(
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` bigint(20) NOT NULL,
                `userId` int(11) NOT NULL,
                `priority` int(4) NOT NULL,
                `promotionType` varchar(64) NOT NULL,
                `couponType` int(10) DEFAULT NULL);
                """
        db.execSQL(sql)
        // The uid index is not UNIQUE, so repeated uids are allowed.
        db.execSQL("CREATE INDEX IF NOT EXISTS `promotionSortRuleUidIdx` ON `${tableName}` (`uid`);")
        return true
    }

    init {
        tableName = "promotionSortRule"
    }
}
