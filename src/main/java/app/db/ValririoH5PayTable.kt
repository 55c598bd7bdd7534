/*
 * Defines the H5 pay table, with one row per unique sn that holds a pay method code and name, the
 * amount as text and a comment; createTable only creates it.
 */
package app.db

object ValririoH5PayTable : BaseTable() {

    init {
        tableName = "pospalh5pay"
    }

    override fun createTable(): Boolean {
        val sql =
            "CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`sn` TEXT,`payMethodCode` INTEGER,`payMethodName` TEXT,`payAmount` TEXT,`comment` TEXT,UNIQUE(sn));";
        db.execSQL(sql)
        return true
    }
}
