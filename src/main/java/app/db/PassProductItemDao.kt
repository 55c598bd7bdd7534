/*
 * Creates the passProductItem table and maps its rows to SyncPassProductItem. uid is an INTEGER
 * PRIMARY KEY, so it also serves as SQLite's rowid. queryItems reads columns by position 0 to 6 in
 * CREATE TABLE order and turns both datetime strings into the entity's date fields through
 * DateUtil2.parseDateTime.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncPassProductItem
import cn.valririo.www.util.DateUtil as DateUtil2

import java.util.ArrayList

object PassProductItemDao : BaseTable() {
    /**
     * Exposes the object to Java callers as a static PassProductItemDao.instance field.
     */
    @JvmField
    val instance = this

    init {
        tableName = "passProductItem"
    }

    override fun createTable(): Boolean {
        val table = """CREATE TABLE IF NOT EXISTS $tableName(
            `uid` INTEGER PRIMARY KEY,
            `userId` INTEGER ,
            `times` SMALLINT(4) NOT NULL,
            `passProductUid` INTEGER NOT NULL,
            `productUid` INTEGER NOT NULL,
            `createdDatetime` DATETIME NOT NULL,
            `updatedDatetime` DATETIME,
            UNIQUE(`uid`));
            """.trimMargin()
        database.execSQL(table)
        return true
    }

    fun queryItems(searchKeywords: String?, values: Array<String>?): List<SyncPassProductItem?> {
        val cursor =
            database.query(tableName, null, searchKeywords, values, null, null, null)
        val data: MutableList<SyncPassProductItem?> = ArrayList<SyncPassProductItem?>()
        // A null cursor or an empty result gives an empty list, and the cursor is closed after the
        // loop.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val uid: Long = cursor.getLong(0)
                    val userId: Int = cursor.getInt(1)
                    val times: Int = cursor.getInt(2)
                    val passProductUid: Long = cursor.getLong(3)
                    val productUid: Long = cursor.getLong(4)
                    // updatedDatetime has no NOT NULL constraint, so the string read here can be
                    // null and is still passed to parseDateTime.
                    val createdDatetime: String? = cursor.getString(5)
                    val updatedDatetime: String? = cursor.getString(6)

                    data.add(
                        SyncPassProductItem().apply {
                            this.uid = uid
                            this.userId = userId
                            this.times = times
                            this.passProductUid = passProductUid
                            this.productUid = productUid
                            this.createdDatetime = DateUtil2.parseDateTime(createdDatetime)
                            this.updatedDatetime = DateUtil2.parseDateTime(updatedDatetime)
                        }
                    )
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return data
    }
}
