/*
 * Stores analytics tracking records in the dataTrack SQLite table so they can be read back for
 * upload, counted per attempt and removed. A caller creates the table, adds records with
 * insertTrack, and reads batches of at most 10 with queryTracks. After each batch the caller
 * either deletes the records by traceId or bumps their uploadCount. resetUploadCount clears every
 * counter at once, and all writes go through the shared db handle inherited from BaseTable.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.vo.SdkDataTrack

import log.Logger2

object DataTrackTable : BaseTable() {
    /**
     * Exposes the singleton as a static field, so Java callers can reach it as
     * DataTrackTable.instance.
     */
    @JvmField
    val instance = this

    /**
     * traceId has no unique constraint, so every row that shares the record's traceId is deleted.
     */
    fun deleteByTraceId(data: SdkDataTrack) {
        db.delete(tableName, "traceId=?", arrayOf(data.traceId))
    }

    /**
     * The new count comes from the in-memory object, not the stored row: an object holding 2
     * writes 3 even if the row already holds 5.
     */
    fun incrementUploadCount(data: SdkDataTrack) {
        val values = ContentValues()
        values.put("uploadCount", data.uploadCount + 1)
        db.update(tableName, values, "traceId=?", arrayOf(data.traceId))
    }

    fun insertTrack(data: SdkDataTrack) {
        val values = ContentValues()
        values.put("reportKey", data.reportKey)
        values.put("value", data.value)
        values.put("userId", data.userId)
        values.put("visitorUid", data.visitorUid)
        values.put("traceId", data.traceId)
        values.put("deviceUid", data.deviceUid)
        values.put("deviceType", data.deviceType)
        values.put("version", data.version)
        values.put("channel", data.channel)
        values.put("customerUid", data.customerUid)
        values.put("valueType", data.valueType)
        values.put("uploadCount", data.uploadCount)
        // insert returns the new row id, or -1 on failure; the result is only logged and never
        // reported to the caller.
        val id = db.insert(tableName, null, values)
        Logger2.debug("devuser data track insert res = ", id)
    }

    fun resetUploadCount() {
        val values = ContentValues()
        values.put("uploadCount", 0)
        // Only rows whose counter is not 0 are touched, so the returned row count equals the
        // number of rows actually reset.
        db.update(tableName, values, "uploadCount<>0", null)
    }

    fun queryTracks(searchKeywords: String?, values: Array<String>?): List<SdkDataTrack> {
        val result = ArrayList<SdkDataTrack>()
        // The selection and its arguments pass straight through to SQLite. A null selection
        // matches all rows, and the result is capped at 10 with no ORDER BY, so row order is not
        // defined.
        val cursor = db.query("dataTrack", null, searchKeywords, values, null, null, null, "10")
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Starts at 1 to skip the id column; the positions that follow must match the
                    // column order in createTable.
                    var index = 1
                    val reportKey = cursor.getLong(index++)
                    val v = cursor.getString(index++)
                    val userId = cursor.getInt(index++)
                    val visitorUid = cursor.getString(index++)
                    val traceId = cursor.getString(index++)
                    val deviceUid = cursor.getString(index++)
                    val deviceType = cursor.getInt(index++)
                    val version = cursor.getString(index++)
                    val channel = cursor.getString(index++)
                    val customerUid = cursor.getLong(index++)
                    val valueType = cursor.getString(index++)
                    val uploadCount = cursor.getInt(index++)
                    val track = SdkDataTrack(reportKey, v, userId, visitorUid, traceId, deviceUid, deviceType, version, channel, customerUid, valueType, uploadCount)
                    result.add(track)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }

    init {
        tableName = "dataTrack"
    }

    /**
     * The defaults cover rows written without a value: userId and customerUid default to 0,
     * deviceType to 2 and uploadCount to 0.
     */
    override fun createTable(): Boolean {
        val sql = StringBuilder()
        sql.append("CREATE TABLE IF NOT EXISTS ")
            .append(tableName)
            .append(" (")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("reportKey INTEGER NOT NULL,")
            .append("value VARCHAR(4096) NOT NULL,")
            .append("userId INT(10) NOT NULL DEFAULT '0',")
            .append("visitorUid VARCHAR(100) NOT NULL DEFAULT '0',")
            .append("traceId VARCHAR DEFAULT NULL,")
            .append("deviceUid VARCHAR(64) DEFAULT NULL,")
            .append("deviceType TINYINT(4) NOT NULL DEFAULT '2',")
            .append("version VARCHAR DEFAULT NULL, ")
            .append("channel VARCHAR DEFAULT NULL, ")
            .append("customerUid INTEGER DEFAULT '0', ")
            .append("valueType VARCHAR(64) DEFAULT NULL, ")
            .append("uploadCount TINYINT(2) DEFAULT '0'")
            .append(");")
        db.execSQL(sql.toString())
        return true
    }
}
