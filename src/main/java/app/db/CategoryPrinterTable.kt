/*
 * Creates the category-to-printer table and reads its rows into SyncCategoryPrinter objects.
 * UNIQUE(categoryUid) keeps one row per category, with printerUids and printerSetting stored as
 * text.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncCategoryPrinter

object CategoryPrinterTable : BaseTable() {
    @JvmField
    val instance = this


    init {
        tableName = "categoryPrinter"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `userId` INTEGER,
            `categoryUid` INTEGER,
            `printerUids` VARCHAR(255),
            `printerSetting` TEXT,
            UNIQUE(`categoryUid`));
            """.trimMargin()
        )
        return true
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are bound in order from values;
     * passing null selects every row. The result is an empty list when the cursor is null or
     * nothing matches.
     */
    fun queryPrinters(searchKeywords: String?, values: Array<String>?): List<SyncCategoryPrinter> {
        // A null column list returns every column in declared order, so the indices 0 to 4 below
        // must match id, userId, categoryUid, printerUids, printerSetting.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        val result = mutableListOf<SyncCategoryPrinter>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    result.add(SyncCategoryPrinter().apply {
                        id = cursor.getLong(0)
                        userId = cursor.getInt(1)
                        categoryUid = cursor.getLong(2)
                        printerUids = cursor.getString(3)
                        printerSetting = cursor.getString(4)
                    })
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }
}
