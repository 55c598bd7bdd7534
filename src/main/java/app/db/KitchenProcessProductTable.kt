/*
 * Stores kitchen processing records for products: plate-dish and cook-dish values with their
 * overtime strings. It reads and writes the database from DatabaseHelper directly rather than
 * through BaseTable. findByProductUid goes through queryByKeywords and keeps only the first match,
 * and dropTable recreates the table so it is empty but usable.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.mo.kdsV2Valririo.KdsProcessProduct
import cn.valririo.www.util.ListUtil
import com.tencent.wcdb.database.SQLiteDatabase

object KitchenProcessProductTable {
    @JvmField
    val instance = this


    /**
     * Taken once, when the object is first used, so DatabaseHelper must be able to supply the
     * database by then.
     */
    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    fun findByProductUid(productUid: Long): KdsProcessProduct? {
        // If several rows share a productUid, the first row in query order wins. With no match the
        // result is null.
        val list = queryByKeywords("productUid=?", arrayOf(productUid.toString()))
        if (ListUtil.hasItems(list)) {
            return list[0]
        }

        return null
    }

    fun insertItem(data: KdsProcessProduct) {
        val cv = ContentValues()
        cv.put("uid", data.uid)
        cv.put("productUid", data.productUid)
        cv.put("plateDish", data.plateDish)
        cv.put("plateDishOverTime", data.plateDishOverTime)
        cv.put("cookDish", data.cookDish)
        cv.put("cookDishOverTime", data.cookDishOverTime)

        database.insert("kitchenProcessProduct", null, cv)
    }

    fun queryByKeywords(searchKeywords: String?, values: Array<String>?): ArrayList<KdsProcessProduct> {
        val list = ArrayList<KdsProcessProduct>()
        // A null column list selects every column in declared order, which fixes the indexes read
        // below.
        val cursor = database.query("kitchenProcessProduct", null, searchKeywords, values, null, null, null)

        cursor?.apply {
            if (this.count > 0) {
                this.moveToFirst()

                while (!this.isAfterLast) {
                    // Index 0 is the autoincrement id and is not mapped, so the entity fields
                    // start at index 1.
                    val uid = this.getLong(1)
                    val productUid = this.getLong(2)
                    val plateDish = this.getInt(3)
                    val plateDishOverTime = this.getString(4)
                    val cookDish = this.getInt(5)
                    val cookDishOverTime = this.getString(6)

                    val item = KdsProcessProduct(uid, productUid, plateDish, plateDishOverTime, cookDish, cookDishOverTime)
                    list.add(item)

                    this.moveToNext()
                }
            }

            // The cursor is closed whether or not any rows were read.
            this.close()
        }


        return list
    }

    fun dropTable() {
        database.execSQL("DROP TABLE IF EXISTS kitchenProcessProduct")
        // Recreating the table right after the drop keeps later inserts and queries from failing
        // on a missing table.
        createTable()
    }

    fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS kitchenProcessProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,productUid INTEGER,plateDish INTEGER,plateDishOverTime VARCHAR,cookDish INTEGER,cookDishOverTime VARCHAR);")

        return true
    }
}
