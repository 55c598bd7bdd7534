/*
 * Creates the table that links restaurant tables to rules, with an index on each side for lookups.
 * The class is a lazily built singleton reached through the synchronized getInstance, and it
 * fetches its database handle only on first use.
 */
package app.db

import com.tencent.wcdb.database.SQLiteDatabase

class RestaurantOpenTableAreaDao private constructor() {
    private val database: SQLiteDatabase by lazy {
        DatabaseHelper.getDatabase()
    }
    private val tableName: String by lazy {
        "restaurantOpenTableArea"
    }

    fun createTable(): Boolean {

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, ruleUserId INTEGER, ruleUid INTEGER, tableUid INTEGER, UNIQUE(tableUid, ruleUid));"
        )
        // The index statements name restaurantOpenTableArea directly rather than using tableName,
        // so the two must change together. UNIQUE(tableUid, ruleUid) allows each table–rule pair
        // only once.
        database.execSQL("CREATE INDEX IF NOT EXISTS `ruleUidIdx` ON `restaurantOpenTableArea` (`ruleUid`);")
        database.execSQL("CREATE INDEX IF NOT EXISTS `tableUidIdx` ON `restaurantOpenTableArea` (`tableUid`);")
        return true
    }

    companion object {
        private var sInstance: RestaurantOpenTableAreaDao? = null

        @Synchronized
        fun getInstance(): RestaurantOpenTableAreaDao {
            if (sInstance == null) {
                sInstance = RestaurantOpenTableAreaDao()
            }

            return sInstance!!
        }
    }
}
