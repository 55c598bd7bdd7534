/*
 * Keeps a detail text per table status in the pendingOrderTemporary table. Saves overwrite the
 * detail for a tableStatusUid, or insert a new row when none exists. A cleanup removes rows whose
 * table status no longer appears in the tablestatus table.
 */
package app.dao

import android.content.ContentValues
import app.db.BaseTable
import cn.valririo.www.vo.evvovel.PendingOrderTemporary

object ReceiptSettlement : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "pendingOrderTemporary"
    }

    override fun createTable(): Boolean {
        // queryTemporaries reads these column positions: id 0, uid 1, userId 2, tableStatusUid 3,
        // detail 4, createdDatetime 5, updatedDatetime 6.
        db.execSQL(
            ("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`uid` INTEGER NOT NULL,`userId` INT NOT NULL," +
                    "`tableStatusUid` INTEGER DEFAULT '0',`detail` TEXT DEFAULT NULL,`createdDatetime` TEXT,`updatedDatetime` TEXT);")
        )
        return true
    }

    fun deleteByTableStatusUid(tableStatusUid: Long): Boolean {
        return db.delete(tableName, "tableStatusUid=?", arrayOf(tableStatusUid.toString())) > 0
    }

    fun updateByTableStatusUid(data: PendingOrderTemporary): Boolean {
        // Only detail and updatedDatetime change, so uid, userId and createdDatetime of an
        // existing row are kept. tableStatusUid is not unique, so every row with that value is
        // updated.
        val values = ContentValues().apply {
            put("detail", data.detail)
            put("updatedDatetime", data.updatedDateTime)
        }
        return db.update(tableName, values, "tableStatusUid=?", arrayOf(data.tableStatusUid.toString())) > 0
    }

    fun insertTemporary(data: PendingOrderTemporary): Boolean {
        val values = ContentValues().apply {
            put("uid", data.uid)
            put("userId", data.userId)
            put("tableStatusUid", data.tableStatusUid)
            put("detail", data.detail)
            put("createdDatetime", data.createdDateTime)
            put("updatedDatetime", data.updatedDateTime)
        }
        return db.insert(tableName, null, values) > -1L
    }

    fun saveTemporary(data: PendingOrderTemporary): Boolean {
        // Update first, and insert only when no row had that tableStatusUid. Example: the first
        // save for table status 12 updates 0 rows and inserts one, and a second save updates that
        // row.
        return updateByTableStatusUid(data) || insertTemporary(data)
    }

    fun queryTemporaries(search: String?, keywords: Array<String?>?): List<PendingOrderTemporary> {
        val list = mutableListOf<PendingOrderTemporary>()
        val cursor = db.query(tableName, null, search, keywords, null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    list.add(
                        PendingOrderTemporary(
                            cursor.getLong(0),
                            cursor.getLong(1),
                            cursor.getInt(2),
                            cursor.getLong(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6)
                        )
                    )
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    fun deleteOrphans() {
        // Removes the rows whose tableStatusUid matches no uid in the tablestatus table.
        db.execSQL("DELETE FROM $tableName WHERE tableStatusUid NOT IN (SELECT uid FROM tablestatus)")
    }
}
