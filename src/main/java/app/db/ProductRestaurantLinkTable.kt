/*
 * Stores links between products and restaurant tables, with an index on tableUid for the lookups
 * below. Both queries LEFT JOIN the product table to these links. A product with no link row
 * therefore counts for every table, while a linked product counts only for the tableUid it is
 * linked to. Only products with enable=1 are considered, and the product table must already exist.
 */
package app.db

import cn.valririo.www.vo.SdkCategory
import java.util.ArrayList

object ProductRestaurantLinkTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "productRestaurantTable"
    }

    override fun createTable(): Boolean {
        val createTableSql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                `tableUid` BIGINT(19) NOT NULL /*'关联restauranttable.uid'*/, 
                `createDatetime` DATETIME DEFAULT NULL, 
                `sysUpdateDatetime` DATETIME DEFAULT NULL);
            """.trimMargin()
        db.execSQL(createTableSql)

        val indexSql = "CREATE INDEX IF NOT EXISTS `tableUidIdx` ON `$tableName` (`tableUid`);"
        db.execSQL(indexSql)

        return true
    }

    /**
     * Returns the distinct category uids, among those given, that own at least one product
     * available at tableUid. An empty input returns an empty list without querying.
     */
    fun queryCategoryUids(categorys: List<SdkCategory>, tableUid: Long): List<Long> {
        val result = ArrayList<Long>()
        if (categorys.isEmpty()) {
            return result
        }
        val sb = StringBuilder()
        val len = categorys.size
        // Builds the inlined IN list, e.g. categories with uids 3 and 8 give "3,8".
        for (i in 0 until len) {
            sb.append(categorys[i].uid)
            if (i != categorys.size - 1) {
                sb.append(",")
            }
        }

        // The category uids are written into the SQL text, while tableUid is bound as the only
        // argument. DISTINCT collapses categories that match through several products or links.
        val cursor = db.query(
            "product LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid",
            arrayOf("DISTINCT product.categoryUid as ctgUid"),
            "product.categoryUid IN (" + sb + ") AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid=?)"
            ,arrayOf(tableUid.toString()), null, null, null
        )

        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    result.add(it.getLong(0))
                    it.moveToNext()
                }
            }

            it.close()
        }


        return result
    }

    /**
     * Same join and availability rule as queryCategoryUids, but for one category. It only checks
     * whether any row comes back.
     */
    fun queryIfExists(categoryUid : Long, tableUid : Long): Boolean {
        val cursor = db.query(
            "product LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid",
            arrayOf("product.uid"), "product.categoryUid=? AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid=?)",
            arrayOf(categoryUid.toString(),tableUid.toString()), null, null, null
        )

        var exists = false

        cursor?.let {
            // Only the row count is used. No row is read.
            exists =  it.count > 0
            it.close()
        }

        return exists
    }
}
