/*
 * Creates and reads the kitchen print custom category table. Unlike the BaseTable DAOs, it keeps
 * its own database handle from DatabaseHelper. It also writes the table name out in both the query
 * and the CREATE statement, so the two must stay identical. queryCategories turns each matching
 * row into a SyncKdsProcessCustomCategory.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncKdsProcessCustomCategory
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 商品厨打自定义分类表
 *
 */
object KdsProcessCustomCategoryDao {


    /**
     * getDatabase runs when the object is initialized, so the first access to this object fixes
     * the handle that every later call reuses.
     */
    private val db: SQLiteDatabase = DatabaseHelper.getDatabase()

    fun queryCategories(searchKeywords: String?, param: Array<String>?): ArrayList<SyncKdsProcessCustomCategory> {
        val list = ArrayList<SyncKdsProcessCustomCategory>()
        // A null projection returns every column in creation order, so indexes 1 to 7 map userId
        // through showProductColumns. Index 0, id, is not read, and UNIQUE(uid) means each uid
        // appears in one row at most.
        val c: Cursor? = db.query("kdsprocesscustomcategory", null, searchKeywords, param, null, null, null)
        if (c != null) {
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    val userId = c.getInt(1)
                    val uid = c.getLong(2)
                    val categoryName = c.getString(3)
                    val proccessType = c.getInt(4)
                    val orderIndex = c.getInt(5)
                    val enable = c.getInt(6)
                    val showProductColumns = c.getInt(7)

                    val category = SyncKdsProcessCustomCategory()
                    category.userId = userId
                    category.uid = uid
                    category.categoryName = categoryName
                    category.processType = proccessType
                    category.orderIndex = orderIndex
                    category.enable = enable
                    category.showProductColumns = showProductColumns
                    list.add(category)

                    c.moveToNext()
                }
            }
            c.close()
        }
        return list
    }

    fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS kdsprocesscustomcategory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "categoryName VARCHAR," +
                "processType INTEGER," +
                "orderIndex INTEGER," +
                "enable INTEGER," +
                "showProductColumns INTEGER," +
                "UNIQUE(uid)" +
                ");")
        return true
    }
}
