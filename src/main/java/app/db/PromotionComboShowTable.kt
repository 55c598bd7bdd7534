/*
 * Creates the table recording which promotion combo groups are shown for which restaurant table,
 * indexed on tableUid. Its existence check asks PromotionComboGroupDao rather than reading this
 * table directly.
 */
package app.db

import kotlin.collections.arrayListOf

object PromotionComboShowTable:BaseTable() {
    init {
        tableName = "PromotionComboShowTable"
    }

    override fun createTable(): Boolean {
        val createTableSql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `promotionComboGroupUserId` INT(10) NOT NULL,
                `promotionComboGroupUid` BIGINT(19) NOT NULL,
                `tableUid` BIGINT(19) NOT NULL
                );
            """.trimMargin()
        db.execSQL(createTableSql)

        val indexSql =
            "CREATE INDEX IF NOT EXISTS `PromotionComboShowTabletUidIdx` ON `$tableName` (`tableUid`);"
        db.execSQL(indexSql)

        return true
    }

    /**
     * Passes true, the category uid and a one-element list holding tableUid to queryCombos, and
     * reports whether any group comes back.
     */
    fun queryIfExists(categoryUid: Long, tableUid: Long): Boolean {
        val groups = PromotionComboGroupDao.getInstance().queryCombos(true, categoryUid, arrayListOf(tableUid))
        return groups.isNotEmpty()
    }
}
