/*
 * Stores SDK log entries in the logs table and tracks how often each entry's upload has been
 * tried. insertLog adds rows, queryLogs reads back at most ten matching rows, and
 * incrementUploadCount and resetUploadCount adjust the retry counter. deleteLog removes a row by
 * id, and deleteOldLogs prunes by time. Times are stored as text, so time comparisons are string
 * comparisons.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkLog
import log.Logger2

object LogDao : BaseTable() {
    @JvmField
    val instance = this


    init {
        tableName = "logs"
    }

    /**
     * id autoincrements, and uploadCount and level default to 0.
     */
    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "time VARCHAR NOT NULL," +
                    "logData TEXT," +
                    "uploadCount SMALLINT(2) DEFAULT 0," +
                    "level SMALLINT(2) DEFAULT 0);"
        )
        return true
    }

    fun deleteOldLogs() {
        // The cutoff is the date 30 days back, joined with midnight, and it is compared as text.
        // Rows are pruned correctly only if time uses the same date-then-time format.
        val datetimeBeforeWeek = DateUtil.getDateStringAfterDays(-30)
        Logger2.debug("datetimeBeforeWeek===", datetimeBeforeWeek)
        db.delete(tableName, "time<?", arrayOf("$datetimeBeforeWeek 00:00:00"))
    }

    fun deleteLog(data: SdkLog) {
        db.delete(tableName, "id=?", arrayOf(data.id.toString()))
    }

    @Synchronized
    fun incrementUploadCount(data: SdkLog) {
        val values = ContentValues()
        // Writes the object's count plus one, not the row's: an object holding 2 stores 3 whatever
        // the row held. The object itself is not changed.
        values.put("uploadCount", data.uploadCount + 1)
        db.update(tableName, values, "id=?", arrayOf(data.id.toString()))
    }

    fun insertLog(data: SdkLog) {
        val values = ContentValues()
        values.put("time", data.time)
        values.put("logData", data.logData)
        values.put("uploadCount", data.uploadCount)
        values.put("level", data.level)
        // id is left out so SQLite assigns it.
        db.insert(tableName, null, values)
    }

    fun resetUploadCount() {
        val values = ContentValues()
        values.put("uploadCount", 0)
        // Resets only rows that are not already 0.
        db.update(tableName, values, "uploadCount<>0", null)
    }

    fun queryLogs(
        searchKeywords: String?,
        values: Array<String>?
    ): List<SdkLog> {
        val cursor = db.query(
            tableName,
            null,
            searchKeywords,
            values,
            null,
            null,
            null,
            "10"
        )

        val lists: MutableList<SdkLog> = ArrayList()
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Column indexes follow createTable's order: id, time, logData, uploadCount,
                    // level.
                    val dbId = cursor.getLong(0)
                    val dbTime = cursor.getString(1)
                    val dbLogData = cursor.getString(2)
                    val dbUploadCount = cursor.getInt(3)
                    val dbLevel = cursor.getInt(4)
                    val log = SdkLog(dbLogData, dbLevel)
                    log.id = dbId
                    log.time = dbTime
                    log.uploadCount = dbUploadCount
                    lists.add(log)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return lists
    }

}
