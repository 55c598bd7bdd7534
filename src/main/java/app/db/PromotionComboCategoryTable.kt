/*
 * Defines the promotionComboCategory table, unique by uid, and loads its rows as
 * SyncPromotionComboCategory objects. getPromotionComboCategorys applies the caller's filter and
 * orders by display order. It fills each object by column position, turning NULL display order and
 * hide flag into defaults and parsing the two datetime strings through DateUtil.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory
import cn.valririo.www.util.DateUtil

object PromotionComboCategoryTable : BaseTable() {
    init {
        tableName = "promotionComboCategory"
    }

    override fun createTable(): Boolean {
        val createTableSql = """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `name` VARCHAR(255) NOT NULL,
                `enable` SMALLINT(4) NOT NULL /*'1有效，-1删除'*/,
                `displayOrder` INT(10) DEFAULT NULL /*'排序'*/,
                `hideFromClient` SMALLINT(4) DEFAULT NULL /*'是否在客户端销售隐藏 0/NULL-否，1-是'*/,
                `createdDatetime` DATETIME,
                `updatedDatetime` DATETIME,
                UNIQUE(`uid`)
            )""".trimIndent()
        db.execSQL(createTableSql)
        return true
    }

    fun getPromotionComboCategorys(
        where: String?,
        selectArgs: Array<String>?
    ): List<SyncPromotionComboCategory> {
        val results = ArrayList<SyncPromotionComboCategory>()
        // A NULL displayOrder sorts as 9999, so unordered categories follow those with smaller
        // orders. Ties fall back to id, which is insertion order.
        val cursor = db.query(
            tableName, null, where, selectArgs, null, null, "IFNULL(displayOrder, 9999),id"
        )
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val category = SyncPromotionComboCategory()
                    category.userId = it.getLong(1)
                    category.uid = it.getLong(2)
                    category.name = it.getString(3)
                    category.enable = it.getInt(4)
                    // The object receives 9999999 for a NULL displayOrder, which is a different
                    // value from the 9999 used in the ORDER BY above.
                    category.displayOrder = if (it.isNull(5)) 9999999 else it.getInt(5)

                    // When the column is NULL, hideFromClient keeps the entity's own default
                    // value.
                    if (!it.isNull(6)) {
                        category.hideFromClient = it.getInt(6)
                    }

                    // Columns 7 and 8 hold the created and updated datetimes as text, converted by
                    // DateUtil.parseDate.
                    category.createdDatetime = DateUtil.parseDate(it.getString(7))
                    category.updatedDatetime = DateUtil.parseDate(it.getString(8))
                    results.add(category)
                    it.moveToNext()
                }
            }
            it.close()
        }

        return results
    }
}
