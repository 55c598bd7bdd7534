/*
 * Singleton that creates the open-table-area table, which links dining tables to rules. instance
 * builds the object on the first call under a lock. The database handle is fetched lazily, only
 * when createTables first runs.
 */
package app.db

import com.tencent.wcdb.database.SQLiteDatabase

class RestaurantOpenTableAreaDb private constructor() { // 私有构造函数

    private val database: SQLiteDatabase by lazy {
        DatabaseHelper.getDatabase()
    }

    private val tableName: String by lazy {
        "restaurantOpenTableArea"
    }

    /** 创建表  */
    fun createTables(): Boolean {
        // UNIQUE(tableUid, ruleUid) lets one table belong to several rules, but only once for each
        // rule.
        var sql = "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, ruleUserId INTEGER, ruleUid INTEGER, tableUid INTEGER, UNIQUE(tableUid, ruleUid));"
        database.execSQL(sql)
        sql = "CREATE INDEX IF NOT EXISTS `ruleUidIdx` ON `$tableName` (`ruleUid`);"
        database.execSQL(sql)
        sql = "CREATE INDEX IF NOT EXISTS `tableUidIdx` ON `$tableName` (`tableUid`);"
        database.execSQL(sql)
        return true
    }

    companion object {
        private var mInstance: RestaurantOpenTableAreaDb? = null

        /**
         * 获取RestaurantOpenTableAreaDb的实例，不为空（线程安全）
         * @return RestaurantOpenTableAreaDb的实例
         */
        @get:Synchronized
        val instance: RestaurantOpenTableAreaDb
            get() {
                // Because the getter is synchronized, two threads calling it at the same time
                // cannot create two instances.
                if (mInstance == null) {
                    mInstance = RestaurantOpenTableAreaDb()
                }

                return mInstance!!
            }

    }

}
