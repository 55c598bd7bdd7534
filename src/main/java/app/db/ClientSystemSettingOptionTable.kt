/*
 * Defines the setting option table, whose rows point at a category through settingCategoryUid, and
 * creates it only if it is absent.
 */
package app.db

/**
 * 系统设置项选项表
 */
object ClientSystemSettingOptionTable : BaseTable() {
    init {
        tableName = "clientsystemsettingoption"
    }

    override fun createTable(): Boolean {
        // optionName is NOT NULL and uid is UNIQUE, so a row with no name or with a repeated uid
        // is rejected.
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName
                + " (uid INTEGER NOT NULL,"
                + "settingCategoryUid INTEGER NOT NULL,"
                + "optionName VARCHAR(128) NOT NULL,"
                + "optionJson text,"
                + "dynamicSelectionJson text,"
                + "industry VARCHAR(512) DEFAULT NULL,"
                + "secondIndustry VARCHAR(512) DEFAULT NULL,"
                + "UNIQUE(uid));")
        database.execSQL(sql)
        return true
    }

}
