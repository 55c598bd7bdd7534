/*
 * Stores the items of a product limit-stock setting, each pointing at a product or a category, and
 * looks them up by uid. Each find method passes a WHERE clause to queryList, which maps every
 * column by position, and returns the first match or null.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncProductLimitStockSettingItem

import java.util.ArrayList

object ProductLimitStockSettingItemTable : BaseTable(){

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    settingUserId INT(10) NOT NULL,
                    settingUid BIGINT(19) NOT NULL,
                    entityType SMALLINT(4) NULL DEFAULT NULL,
                    categoryUid BIGINT(19) NULL DEFAULT NULLL,
                    productUid BIGINT(19) NULL DEFAULT NULL,
                    includeType SMALLINT(4) NULL DEFAULT NULL);
                """.trimIndent()
        db.execSQL(sql)
        return true
    }

    init {
        tableName = "productlimitstocksettingitem"
    }

    /**
     * Matches only rows with entityType 1 for this product. When several rows match, the first one
     * SQLite returns wins, since no ORDER BY is given.
     */
    fun findByProductUid(productUid: String): SyncProductLimitStockSettingItem?{
        var list = ArrayList<SyncProductLimitStockSettingItem>()
        // productUid is bound as text, but the column's integer affinity makes SQLite compare it
        // as a number, so "42" matches 42.
        list.addAll(queryList("productUid=? AND entityType=1", arrayOf("" + productUid)))

        if (list.size > 0){
            return list[0]
        }
        return null
    }

    fun findByCategoryUid(categoryUid: String): SyncProductLimitStockSettingItem?{
        var list = ArrayList<SyncProductLimitStockSettingItem>()
        // Unlike the product lookup, this one does not restrict entityType.
        list.addAll(queryList("categoryUid=?", arrayOf("" + categoryUid)))

        if (list.size > 0){
            return list[0]
        }
        return null
    }

    fun queryList(searchKeywords: String?, values: Array<String>?): ArrayList<SyncProductLimitStockSettingItem> {
        var list = ArrayList<SyncProductLimitStockSettingItem>()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)

        if (cursor != null) {
            // Empty results skip the loop, but the cursor is still closed below.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Indexes 1 to 6 match the CREATE TABLE order after id; the row id itself is
                    // not mapped.
                    val settingUserId = cursor.getInt(1)
                    val settingUid = cursor.getLong(2)
                    val entityType = cursor.getInt(3)
                    val categoryUid = cursor.getLong(4)
                    val productUid = cursor.getLong(5)
                    val includeType = cursor.getInt(6)

                    val productLimitStockSettingItem = SyncProductLimitStockSettingItem()
                    productLimitStockSettingItem.settingUserId = settingUserId
                    productLimitStockSettingItem.settingUid = settingUid
                    productLimitStockSettingItem.entityType = entityType
                    productLimitStockSettingItem.categoryUid = categoryUid
                    productLimitStockSettingItem.productUid = productUid
                    productLimitStockSettingItem.includeType = includeType
                    list.add(productLimitStockSettingItem)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    fun findByIncludedProductUid(productUid: String): SyncProductLimitStockSettingItem? {
        var list = ArrayList<SyncProductLimitStockSettingItem>()
        // Filters on includeType 1 rather than entityType 1; otherwise it works like
        // findByProductUid.
        list.addAll(queryList("productUid=? AND includeType=1", arrayOf("" + productUid)))

        if (list.size > 0) {
            return list[0]
        }
        return null
    }
}
