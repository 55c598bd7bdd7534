/*
 * Defines the system setting category table and creates it only if it is absent; no rows are read
 * or written here.
 */
package app.db

/**
 * 系统设置项分类表
 */
object ClientSystemSettingCategoryTable : BaseTable() {
    init {
        tableName = "clientsystemsettingcategory"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid) rejects a second row that has the same uid.
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName
                + " (uid INTEGER NOT NULL,"
                + "parentUid INTEGER NOT NULL,"
                + "categoryName VARCHAR(128),"
                + "settingTypeUid INTEGER NOT NULL,"
                + "industry VARCHAR(512) DEFAULT NULL,"
                + "categoryOrder INTEGER ,"
                + "secondIndustry VARCHAR(512) DEFAULT NULL,"
                + "UNIQUE(uid));")
        database.execSQL(sql)
        return true
    }

}
