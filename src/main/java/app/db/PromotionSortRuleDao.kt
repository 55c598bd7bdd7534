package app.db

object PromotionSortRuleDao : BaseTable() {

    init {
        tableName = "promotionSortRule"
    }

    override fun createTable(): Boolean {
        // One row per promotion type with its priority for a given user.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName" +
                    "(\n" +
                    "                `id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "                `uid` bigint(20) NOT NULL,\n" +
                    "                `userId` int(11) NOT NULL,\n" +
                    "                `priority` int(4) NOT NULL,\n" +
                    "                `promotionType` varchar(64) NOT NULL);\n" +
                    "                "
        )
        // Index on uid for lookups by rule uid.
        db.execSQL("CREATE INDEX IF NOT EXISTS `promotionSortRuleUidIdx` ON `$tableName` (`uid`);")
        return true
    }

}
