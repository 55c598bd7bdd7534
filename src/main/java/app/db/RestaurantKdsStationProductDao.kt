/*
 * Maps KDS stations to the products they handle. createTable builds the table with indexes on
 * stationUid and productUid. queryProducts runs a caller's WHERE clause over all columns and
 * passes the cursor to readProducts, which builds one object per row and closes the cursor.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncRestaurantKdsStationProduct
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase

object RestaurantKdsStationProductDao {

    /**
     * Fetched once, when the object is first used, so DatabaseHelper must already be able to
     * return the database before any member here is touched.
     */
    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    /** 读取表数据  */
    private fun readProducts(cursor: Cursor): ArrayList<SyncRestaurantKdsStationProduct> {
        val products: ArrayList<SyncRestaurantKdsStationProduct> = ArrayList<SyncRestaurantKdsStationProduct>()
        if (cursor != null) {
            // moveToFirst runs only after a non-zero count; an empty result returns an empty list.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast()) {
                    // Positions 1 to 3 follow the CREATE TABLE order (id, userId, stationUid,
                    // productUid); id at position 0 is not read.
                    val userId = cursor.getInt(1)
                    val stationUid = cursor.getLong(2)
                    val productUid = cursor.getLong(3)

                    val product = SyncRestaurantKdsStationProduct()
                    product.userId = userId
                    product.stationUid = stationUid
                    product.productUid = productUid

                    products.add(product)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return products
    }

    /** 创建表  */
    fun createTable(): Boolean {
        val tableName = "restaurantkdsstationproduct"
        var sql = "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,stationUid INTEGER,productUid INTEGER);"
        database.execSQL(sql)
        // The table-name prefix keeps these index names distinct from the same-suffixed indexes of
        // restaurantkdsstationtable, since SQLite index names are database-wide.
        sql = "CREATE INDEX IF NOT EXISTS `${tableName}_stationUidIdx` ON `$tableName` (`stationUid`);"
        database.execSQL(sql)
        sql = "CREATE INDEX IF NOT EXISTS `${tableName}_productUidIdx` ON `$tableName` (`productUid`);"
        database.execSQL(sql)
        return true
    }

    /**
     * 根据条件查询拥有指定产品KDS打印站点信息
     *
     * @param searchKeywords
     * 匹配关键字，例如"userId = ? AND name LIKE ? "
     * @param values
     * 关键字对应的值
     */
    fun queryProducts(searchKeywords: String?, values: Array<String>?): ArrayList<SyncRestaurantKdsStationProduct> {
        val cursor = database.query("restaurantkdsstationproduct", null, searchKeywords, values, null, null, null)
        return readProducts(cursor)
    }

}
