/*
 * Creates and reads the kitchen print custom product table, which ties a product and a category to
 * a processType with two overtime values. Both query helpers build a WHERE clause and pass it to
 * queryProducts, which maps every matching row to a SyncKdsProcessCustomProduct. Like the category
 * DAO, it keeps its own handle from DatabaseHelper and writes the table name out in full.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncKdsProcessCustomProduct
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 商品厨打自定义商品表
 *
 */
object KdsProcessCustomProductDao {


    private val db: SQLiteDatabase = DatabaseHelper.getDatabase()

    /**
     * Turns the uids into a quoted, comma-separated list for an IN clause. For example, [3, 7]
     * becomes '3','7' once the trailing comma is deleted, and an empty list gives an empty
     * builder.
     */
    private fun joinUids(uidList: List<Long>): StringBuilder {
        val builder = StringBuilder()
        for (uid in uidList) {
            builder.append("'").append(uid).append("',")
        }
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder
    }

    fun queryByProductUid(productUid: Long): ArrayList<SyncKdsProcessCustomProduct> {
        return queryProducts("productUid = ?", arrayOf(productUid.toString()))
    }

    fun queryByProcessTypeAndCategories(processType: Int, categoryUidList: List<Long>): ArrayList<SyncKdsProcessCustomProduct> {
        val builder = joinUids(categoryUidList)
        // Only processType is bound as an argument. The category uids are written into the SQL
        // text, and an empty list produces "categoryUid in ()".
        val where = "processType = ? and categoryUid in ($builder)"
        return queryProducts(where, arrayOf(processType.toString()))
    }

    fun queryProducts(searchKeywords: String?, param: Array<String>?): ArrayList<SyncKdsProcessCustomProduct> {
        val list = ArrayList<SyncKdsProcessCustomProduct>()
        // Reads by position over the full column set: 1 userId, 2 uid, 3 processType, 4
        // categoryUid, 5 productUid, 6 plateDishOverTime, 7 cookDishOverTime. Adding a column
        // before any of these would shift the indexes.
        val c: Cursor? = db.query("kdsprocesscustomproduct", null, searchKeywords, param, null, null, null)
        if (c != null) {
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    val userId = c.getInt(1)
                    val uid = c.getLong(2)
                    val processType = c.getInt(3)
                    val categoryUid = c.getLong(4)
                    val productUid = c.getLong(5)
                    val plateDishOverTime = c.getLong(6)
                    val cookDishOverTime = c.getLong(7)

                    val product = SyncKdsProcessCustomProduct()
                    product.userId = userId
                    product.uid = uid
                    product.processType = processType
                    product.categoryUid = categoryUid
                    product.productUid = productUid
                    product.plateDishOverTime = plateDishOverTime
                    product.cookDishOverTime = cookDishOverTime
                    list.add(product)

                    c.moveToNext()
                }
            }
            c.close()
        }
        return list
    }

    fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS kdsprocesscustomproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "processType INTEGER," +
                "categoryUid INTEGER," +
                "productUid INTEGER," +
                "plateDishOverTime INTEGER," +
                "cookDishOverTime INTEGER," +
                "UNIQUE(uid)" +
                ");")
        return true
    }
}
