/*
 * Creates and reads the table that links products to processing steps, each link carrying its own
 * timeoutMin. Unlike the BaseTable objects, it takes its database from DatabaseHelper once, when
 * the object is first used. It also writes the table name as a literal in every statement. query
 * hands the cursor to toProcessProductList, which builds one SyncRestaurantKdsProcessProduct per
 * row and closes the cursor.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcessProduct

import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase

import java.util.ArrayList

object RestaurantKdsProcessProductTable {
    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS restaurantkdsprocessproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "processUid INTEGER," +
                "productUid INTEGER," +
                "timeoutMin INTEGER," +
                "UNIQUE(uid)" +
                ");"
        )
        // These two indexes serve lookups by process and by product; UNIQUE(uid) already gives uid
        // its own index.
        database.execSQL("CREATE INDEX IF NOT EXISTS `restaurantkdsprocessproduct_processUidIdx` ON `restaurantkdsprocessproduct` (`processUid`);")
        database.execSQL("CREATE INDEX IF NOT EXISTS `restaurantkdsprocessproduct_productUidIdx` ON `restaurantkdsprocessproduct` (`productUid`);")
        return true
    }

    fun query(searchKeywords: String?, values: Array<String>?): ArrayList<SyncRestaurantKdsProcessProduct> {
        val cursor = database.query("restaurantkdsprocessproduct", null, searchKeywords, values, null, null, null)
        return toProcessProductList(cursor)
    }

    private fun toProcessProductList(cursor: Cursor?): ArrayList<SyncRestaurantKdsProcessProduct> {
        val list = ArrayList<SyncRestaurantKdsProcessProduct>()
        cursor?.let {
            // A null or empty cursor yields an empty list; a non-null cursor is always closed.
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    // Column 0 (id) is skipped; indexes 1 to 5 match the column order in
                    // createTable.
                    val userId = it.getInt(1)
                    val uid = it.getLong(2)
                    val processUid = it.getLong(3)
                    val productUid = it.getLong(4)
                    val timeoutMin = it.getInt(5)

                    list.add(
                        SyncRestaurantKdsProcessProduct().also { lt ->
                            lt.userId = userId
                            lt.uid = uid
                            lt.processUid = processUid
                            lt.productUid = productUid
                            lt.timeoutMin = timeoutMin
                        }
                    )

                    it.moveToNext()
                }
            }
            it.close()
        }
        return list
    }
}
