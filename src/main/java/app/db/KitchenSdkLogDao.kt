/*
 * Writes kitchen SDK log rows to the kitchenSdkLog table and prunes them by age. It uses a
 * database handle taken from DatabaseHelper when the object is first touched.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.mo.kdsV2Valririo.SdkKitchenLog

import com.tencent.wcdb.database.SQLiteDatabase

import log.Logger2

object KitchenSdkLogDao {
    @JvmField
    val instance = this


    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    //	只保留30天的日志
    fun deleteOldLogs() {
        // date('now', '-30 days') gives a YYYY-MM-DD string that is compared as text with
        // dateTime. A value on the cutoff day that carries a time sorts after it and survives.
        database.execSQL("DELETE FROM kitchenSdkLog WHERE dateTime <= date('now', '-30 days');")

        Logger2.debug("delThreeDaysAgoData")
    }

    fun insertLog(sdkKitchenLog: SdkKitchenLog) {
        val values = ContentValues()
        with(sdkKitchenLog) {
            values.put("uid", uid)
            values.put("handleResult", handleResult)
            values.put("dateTime", dateTime)
            values.put("msg", msg)
            values.put("response", response)
        }
        database.insert("kitchenSdkLog", null, values)
    }

    fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS kitchenSdkLog (" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "uid INTEGER," + "handleResult INTEGER," + "dateTime VARCHAR," + "msg TEXT," + "response TEXT" + ");")
        return true
    }
}
