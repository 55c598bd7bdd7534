/*
 * Maps KDS stations to dining tables. createTable builds the table with indexes on stationUid and
 * tableUid. queryTables runs a caller's WHERE clause over all columns, and readTables turns each
 * row into a SyncRestaurantKdsStationTable and closes the cursor. The database handle is taken
 * once, when the object first initializes.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncRestaurantKdsStationTable
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase

object RestaurantKdsStationTableDao {

    /**
     * Read eagerly when the object initializes, so any first access needs DatabaseHelper ready to
     * return the database.
     */
    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    /** 读取表数据  */
    private fun readTables(cursor: Cursor): ArrayList<SyncRestaurantKdsStationTable> {
        val tables: ArrayList<SyncRestaurantKdsStationTable> = ArrayList<SyncRestaurantKdsStationTable>()
        if (cursor != null) {
            // The count check guards moveToFirst; zero rows give an empty list, though the cursor
            // is still closed.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast()) {
                    // Indices follow the CREATE TABLE order id, userId, stationUid, tableUid, so
                    // position 0 (id) is skipped.
                    val userId = cursor.getInt(1)
                    val stationUid = cursor.getLong(2)
                    val tableUid = cursor.getLong(3)

                    val table = SyncRestaurantKdsStationTable()
                    table.userId = userId
                    table.stationUid = stationUid
                    table.tableUid = tableUid

                    tables.add(table)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return tables
    }

    /** 创建表  */
    fun createTable(): Boolean {
        val tableName = "restaurantkdsstationtable"
        var sql = "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,stationUid INTEGER,tableUid INTEGER);"
        database.execSQL(sql)
        // Prefixed with the table name so the index name does not clash with
        // restaurantkdsstationproduct_stationUidIdx.
        sql = "CREATE INDEX IF NOT EXISTS `${tableName}_stationUidIdx` ON `$tableName` (`stationUid`);"
        database.execSQL(sql)
        sql = "CREATE INDEX IF NOT EXISTS `${tableName}_tableUidIdx` ON `$tableName` (`tableUid`);"
        database.execSQL(sql)
        return true
    }

    /**
     * 根据条件查询拥有指定餐桌KDS打印站点信息
     *
     * @param searchKeywords
     * 匹配关键字，例如"userId = ? AND name LIKE ? "
     * @param values
     * 关键字对应的值
     */
    fun queryTables(searchKeywords: String?, values: Array<String>?): ArrayList<SyncRestaurantKdsStationTable> {
        // A null searchKeywords selects every row; values bind to the ? placeholders in order.
        val cursor = database.query("restaurantkdsstationtable", null, searchKeywords, values, null, null, null)
        return readTables(cursor)
    }

}
