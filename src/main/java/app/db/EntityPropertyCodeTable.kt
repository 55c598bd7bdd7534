/*
 * Creates the entityPropertyCode table, which links a numeric code to an entity name and a
 * property name, plus an index on code.
 */
package app.db

object EntityPropertyCodeTable : BaseTable() {
    init {
        tableName = "entityPropertyCode"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """ CREATE TABLE IF NOT EXISTS `$tableName` (
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `code` INT(10) NOT NULL,
                    `entityName` VARCHAR(32) NOT NULL, /* '表名' */
                    `propertyName` VARCHAR(32) NOT NULL, /* '列名' */
                    `dateTime` DATETIME NOT NULL,
                    `sysUpdateTime` DATETIME DEFAULT NULL
                )
            """.trimMargin()
        )

        // This is not a UNIQUE index, so several rows may share one code; IF NOT EXISTS lets
        // repeat calls pass.
        database.execSQL("CREATE INDEX IF NOT EXISTS `uk_${tableName}_code` ON $tableName (`code`)")

        return true
    }
}
