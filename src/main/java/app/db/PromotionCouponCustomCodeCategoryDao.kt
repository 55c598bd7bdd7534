/*
 * Keeps coupon code categories, one row per uid, and returns them ordered by orderIndex as
 * SyncPromotionCouponCustomCodeCategory objects, with both date columns passed through parseDate.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory
import cn.valririo.www.util.DateUtil.parseDate
object PromotionCouponCustomCodeCategoryDao : BaseTable() {
    init {
        tableName = "promotionCouponCustomCodeCategory"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` BIGINT(19) NOT NULL,
                `userId` INT(10) NOT NULL,
                `name` VARCHAR(255) NOT NULL,
                `orderIndex` INT(10) DEFAULT NULL /*'排序'*/,
                `createDateTime` DATETIME DEFAULT NULL,
                `sysUpdateTime` DATETIME DEFAULT NULL,
                UNIQUE(`uid`)
            )""".trimIndent()
        )
        return true
    }

    fun queryList(
        searchKeywords: String?,
        values: Array<String>?
    ): MutableList<SyncPromotionCouponCustomCodeCategory> {
        val items = mutableListOf<SyncPromotionCouponCustomCodeCategory>()
        // Sorts by ascending orderIndex. SQLite places NULL before any number, so categories
        // without an index come first, for example NULL, 1, 3.
        val cursor = db.query(
            tableName,
            null,
            searchKeywords,
            values,
            null,
            null,
            "orderIndex ASC"
        )
        if (cursor != null) {
            // An empty result skips the loop; otherwise moveToFirst starts at row 0 and moveToNext
            // advances until isAfterLast.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val item = SyncPromotionCouponCustomCodeCategory()
                    // Positions follow CREATE order: id at 0 is skipped, and uid at 1 through
                    // sysUpdateTime at 6 are read.
                    item.uid = cursor.getLong(1)
                    item.userId = cursor.getLong(2)
                    item.name = cursor.getString(3)
                    item.orderIndex = cursor.getInt(4)
                    item.createDateTime = parseDate(cursor.getString(5))
                    item.sysUpdateTime = parseDate(cursor.getString(6))
                    items.add(item)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return items
    }
}
