/*
 * Defines the pass product item table, keyed by uid, and turns query rows into SyncPassProductItem
 * objects. The init block sets the table name used by createTable and queryByKeywords. The
 * datetime columns are read as text and converted with DateUtil.parseDateTime.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncPassProductItem
import cn.valririo.www.util.DateUtil

object PassProductItemTable : BaseTable() {
    @JvmField
    val instance = this

    
    init {
        tableName = "passProductItem"
    }
    
    override fun createTable(): Boolean {
        db.execSQL("""CREATE TABLE IF NOT EXISTS $tableName(
            `uid` INTEGER PRIMARY KEY,
            `userId` INTEGER ,
            `times` SMALLINT(4) NOT NULL,
            `passProductUid` INTEGER NOT NULL,
            `productUid` INTEGER NOT NULL,
            `createdDatetime` DATETIME NOT NULL,
            `updatedDatetime` DATETIME,
            UNIQUE(`uid`));
            """.trimMargin())
        return true
    }

    fun queryByKeywords(searchKeywords: String?, values: Array<String>?): List<SyncPassProductItem> {
        // A null column list returns every column in declared order. uid is the first column,
        // since this table has no separate id, which is why reading starts at index 0.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)

        val result = mutableListOf<SyncPassProductItem>()

        cursor?.apply {
            // moveToFirst is false for an empty result, so the loop is skipped and an empty list
            // is returned.
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val uid = getLong(0)
                    val userId = getInt(1)
                    val times = getInt(2)
                    val passProductUid = getLong(3)
                    val productUid = getLong(4)
                    val createdDatetime = getString(5)
                    val updatedDatetime = getString(6)

                    val passProductItem = SyncPassProductItem()
                    passProductItem.uid = uid
                    passProductItem.userId = userId
                    passProductItem.times = times
                    passProductItem.passProductUid = passProductUid
                    passProductItem.productUid = productUid
                    passProductItem.createdDatetime = DateUtil.parseDateTime(createdDatetime)
                    // updatedDatetime is nullable in the schema, so the text handed to the parser
                    // here may be null.
                    passProductItem.updatedDatetime = DateUtil.parseDateTime(updatedDatetime)

                    result.add(passProductItem)
                    moveToNext()
                }
            }

            // The cursor is closed even when no rows matched.
            close()
        }

        return result
    }
}
