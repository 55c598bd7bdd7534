/*
 * Kotlin object on BaseTable for the traceLog table, used as an upload queue. insert appends
 * events; queryLimit reads the oldest first; delete and deleteByIds remove rows;
 * increaseUploadCountByIds adds one to retryCount; and deleteOlderThan prunes by createTime.
 * createTable assigns db from DatabaseHelper, and every other method uses that handle.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkTraceLog

/**
 * Collected trace events waiting for upload (DataUploader.commitTraceLog).
 */
object TraceLogDao : BaseTable() {

    /**
     * Runs when the object is first used, so tableName is set before createTable builds the SQL.
     */
    init {
        tableName = "traceLog"
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getDatabase()
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "traceEvent VARCHAR," +
                    "productName VARCHAR," +
                    "createTime VARCHAR," +
                    "operation VARCHAR," +
                    "bizFields TEXT," +
                    "traceId VARCHAR," +
                    "uploadState SMALLINT(2) DEFAULT 0," +
                    "retryCount SMALLINT(2) DEFAULT 0," +
                    "eventTime VARCHAR);"
        )
        return true
    }

    fun insert(log: SdkTraceLog) {
        val values = ContentValues()
        values.put("traceEvent", log.traceEvent)
        values.put("productName", log.productName)
        values.put("createTime", log.createTime)
        values.put("operation", log.operation)
        values.put("bizFields", log.bizFields)
        values.put("traceId", log.traceId)
        // Both values come from the log, so the column defaults of 0 do not apply to this insert.
        values.put("uploadState", log.uploadState)
        values.put("retryCount", log.retryCount)
        values.put("eventTime", log.eventTime)
        db.insert(tableName, null, values)
    }

    /** The oldest rows first, at most limit of them. */
    fun queryLimit(limit: String): List<SdkTraceLog> {
        val logs = ArrayList<SdkTraceLog>()
        // limit is passed straight to SQL LIMIT; with AUTOINCREMENT ids, "id ASC" returns rows in
        // insertion order.
        val cursor = db.query(tableName, null, null, null, null, null, "id ASC", limit)
        while (cursor.moveToNext()) {
            logs.add(
                SdkTraceLog(
                    cursor.getLong(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("traceEvent")),
                    cursor.getString(cursor.getColumnIndex("productName")),
                    cursor.getString(cursor.getColumnIndex("createTime")),
                    cursor.getString(cursor.getColumnIndex("operation")),
                    cursor.getString(cursor.getColumnIndex("bizFields")),
                    cursor.getString(cursor.getColumnIndex("traceId")),
                    cursor.getInt(cursor.getColumnIndex("uploadState")),
                    cursor.getInt(cursor.getColumnIndex("retryCount")),
                    cursor.getString(cursor.getColumnIndex("eventTime"))
                )
            )
        }
        cursor.close()
        return logs
    }

    fun delete(log: SdkTraceLog) {
        db.delete(tableName, "id=?", arrayOf(log.id.toString()))
    }

    fun deleteByIds(ids: List<Long>) {
        // An empty list returns before any statement is built.
        if (ids.isEmpty()) return
        // One "?" per id, e.g. ids [4, 7, 9] give "id IN (?,?,?)" with the arguments "4", "7" and
        // "9".
        db.delete(tableName, "id IN (${ids.joinToString(",") { "?" }})", ids.map { it.toString() }.toTypedArray())
    }

    fun increaseUploadCountByIds(ids: List<Long>) {
        if (ids.isEmpty()) return
        // The increment is done in SQL, so no read is needed and each listed row gains exactly
        // one.
        db.execSQL(
            "UPDATE $tableName SET retryCount=retryCount+1 WHERE id IN (${ids.joinToString(",") { "?" }})",
            ids.map { it.toString() }.toTypedArray()
        )
    }

    /** Removes rows created before midnight days days ago (createTime is "yyyy-MM-dd HH:mm:ss"). */
    fun deleteOlderThan(days: Int) {
        // The text comparison against "<date> 00:00:00" orders correctly only because createTime
        // and the cutoff share that fixed-width layout.
        db.delete(tableName, "createTime<?", arrayOf(DateUtil.getDateStringAfterDays(-days) + " 00:00:00"))
    }
}
