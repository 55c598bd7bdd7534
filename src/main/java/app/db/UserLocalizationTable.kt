/*
 * Creates the table of user-defined extra language texts and reads a single text back. Each row is
 * keyed by an entity, a property code and a language code. queryLocalizationText asks only for the
 * localizationText column and limits the result to one row.
 */
package app.db

/**
 * 用户自定义扩展语言字段。
 */
object UserLocalizationTable : BaseTable() {
    init {
        tableName = "userLocalization" //用户自定义扩展语言
    }

    override fun createTable(): Boolean {
        val sql = """ CREATE TABLE IF NOT EXISTS `$tableName` (
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `uid` BIGINT(19) NOT NULL,
                    `userId` INT(10) NOT NULL,
                    `entityUid` BIGINT(19) NOT NULL, /* '实体uid，比如对应product.uid' */
                    `entityPropertyCode` INT(10) NOT NULL, /* '关联entitypropertycode.code' */
                    `localizationCode` SMALLINT(4) NOT NULL DEFAULT '10000', /* '扩展语言的code，默认第二语言为10000' */
                    `localizationText` VARCHAR(255) NOT NULL, /* '语言文本' */
                    `dateTime` DATETIME NOT NULL,
                    `sysUpdateTime` DATETIME DEFAULT NULL
                )
            """.trimMargin()
        database.execSQL(sql)
        // This is a non-unique index over entityUid, entityPropertyCode and localizationCode, so
        // several rows may share the same triple.
        val aardvarkSql = "CREATE INDEX IF NOT EXISTS `uk_entityUid_entityPropertyCode_localizationCode` ON $tableName (`entityUid`, `entityPropertyCode`, `localizationCode`)"
        database.execSQL(aardvarkSql)
        return true
    }

    fun queryLocalizationText(searchKeywords: String?, values: Array<String>?): String? {
        // No sort order is given, so when several rows match, SQLite decides which one comes back.
        // No match leaves the result null.
        val cursor = database.query(tableName, arrayOf("localizationText"), searchKeywords, values, null, null, null, "1")
        var localizationText: String? = null
        cursor?.let {
            if (it.moveToFirst()) {
                localizationText = it.getString(0)
            }
            it.close()
        }
        return localizationText
    }
}
