/*
 * Creates the cipher limit rule table with an index on uid and a composite index on cipherType
 * followed by productAttributePackageUid.
 */
package app.db

object ProductProduceCipherLimitRuleTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "productProduceCipherLimitRule"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `cipherType` SMALLINT(4) NOT NULL, /* 类型：1-菜品暗码，2-口味暗码，3-菜品口味特殊暗码 */
                `productAttributePackageUid` BIGINT(20) NULL DEFAULT NULL /* 关联productattributepackag.uid */
                );
            """.trimMargin()

        database.execSQL(sql)
        database.execSQL("CREATE INDEX IF NOT EXISTS `idx_${tableName}_uid` ON `$tableName` (`uid`);")
        // Column order matters here: this index serves filters on cipherType alone, or on
        // cipherType together with productAttributePackageUid, but not on
        // productAttributePackageUid alone.
        database.execSQL("CREATE INDEX IF NOT EXISTS `idx_${tableName}_type_productattribute` ON `$tableName` (`cipherType`, `productAttributePackageUid`);")

        return true
    }

}
