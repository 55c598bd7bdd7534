/*
 * Holds product limit-stock settings and reads them as SyncProductLimitStockSetting objects.
 * queryList runs a caller-supplied WHERE clause and maps each row by column position, and
 * findFirst uses it to pick one enabled setting. tableName, set in init, feeds both the CREATE
 * statement and the queries.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncProductLimitStockSetting

import java.util.ArrayList

object ProductLimitStockSettingTable : BaseTable() {

    override fun createTable(): Boolean {
        // No UNIQUE constraint is declared, so several rows may share a uid.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT(10) NOT NULL,
                    uid BIGINT(19) NOT NULL,
                    enable SMALLINT(4) NOT NULL,
                    categoryNum INT(10) NOT NULL,
                    isIncludeAll SMALLINT(4) NULL DEFAULT NULL,
                    createUserId INT(10) NULL DEFAULT NULL,
                    createCashierUid BIGINT(19) NULL DEFAULT NULL);
                """.trimIndent()
        db.execSQL(sql)
        return true
    }

    init {
        tableName = "productlimitstocksetting"
    }

    fun queryList(searchKeywords: String?, values: Array<String>?): ArrayList<SyncProductLimitStockSetting> {
        var list = ArrayList<SyncProductLimitStockSetting>()

        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)

        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Positions 1 to 7 follow the CREATE TABLE order, skipping id, so any schema
                    // change there must be mirrored here.
                    val userId = cursor.getInt(1)
                    val uid = cursor.getLong(2)
                    val enable = cursor.getInt(3)
                    val categoryNum = cursor.getInt(4)
                    val isIncludeAll = cursor.getInt(5)
                    val createUserId = cursor.getInt(6)
                    val createCashierUid = cursor.getLong(7)

                    val productLimitStockSetting = SyncProductLimitStockSetting()
                    productLimitStockSetting.userId = userId
                    productLimitStockSetting.uid = uid
                    productLimitStockSetting.enable = enable
                    productLimitStockSetting.categoryNum = categoryNum
                    productLimitStockSetting.isIncludeAll = isIncludeAll
                    productLimitStockSetting.createUserId = createUserId
                    productLimitStockSetting.createCashierUid = createCashierUid
                    list.add(productLimitStockSetting)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    fun findFirst(): SyncProductLimitStockSetting? {
        var list = ArrayList<SyncProductLimitStockSetting>()
        // Only rows with enable equal to 1 are considered. The string "1" is compared numerically
        // because the column has integer affinity.
        list.addAll(queryList("enable=?", arrayOf("1")))

        // If several rows are enabled, whichever one SQLite returns first is used, since the query
        // has no ORDER BY. If none are, the result is null.
        if (list.size > 0) {
            return list[0]
        }
        return null
    }
}
