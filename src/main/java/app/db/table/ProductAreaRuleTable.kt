package app.db.table

import app.db.BaseTable

/**
 * 商品出品区域
 */
object ProductAreaRuleTable : BaseTable() {

    init {
        tableName = "ProductAreaRule"
    }

    override fun createTable(): Boolean {
        // uid is unique, so inserting a rule with an existing uid fails instead of duplicating it.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName" +
                    " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`userId` INT(10) NOT NULL," +
                    "`uid` BIGINT(19) NOT NULL," +
                    "`areaName` VARCHAR(64) NOT NULL," +
                    "`isSale` SMALLINT(4) NOT NULL," +
                    "`createDatetime` DATETIME NOT NULL," +
                    "`sysUpdateDatetime` DATETIME NOT NULL," +
                    "`enable` SMALLINT(4) NOT NULL" +
                    " ,UNIQUE(uid));"
        )
        return true
    }
}
