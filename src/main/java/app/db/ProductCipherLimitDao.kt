/*
 * Creates the productProduceCipherLimitRule table and its indexes; the object adds no query
 * methods of its own.
 */
package app.db

/**
 * 菜品暗码可选信息
 */
object ProductCipherLimitDao : BaseTable() {
    @JvmField
    val instance = this


    init {
        tableName = "productProduceCipherLimitRule"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `cipherType` SMALLINT(4) NOT NULL, /* 类型：1-菜品暗码，2-口味暗码，3-菜品口味特殊暗码 */
                `productAttributePackageUid` BIGINT(20) NULL DEFAULT NULL /* 关联productattributepackag.uid */
                );
            """.trimMargin()
        )

        // Speeds up lookups by uid.
        db.execSQL("CREATE INDEX IF NOT EXISTS `idx_${tableName}_uid` ON `$tableName` (`uid`);")

        // Column order lets this index serve filters on cipherType alone or on cipherType together
        // with productAttributePackageUid.
        db.execSQL("CREATE INDEX IF NOT EXISTS `idx_${tableName}_type_productattribute` ON `$tableName` (`cipherType`, `productAttributePackageUid`);")

        return true
    }
}
