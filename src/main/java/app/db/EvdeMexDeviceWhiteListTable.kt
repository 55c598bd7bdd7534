/*
 * Stores device serial numbers (sn), each tied to a user, so callers can check whether a serial is
 * listed and add rows built from a sync entity. The init block sets the table name that
 * createTable, existsBySn and insertItem all use. UNIQUE(sn) makes the database reject a second
 * row for a serial that is already stored.
 */
package app.db

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncEvdeMexDeviceWhiteList

/**
 * Alipay触屏设备的白名单表
 */
object EvdeMexDeviceWhiteListTable : BaseTable() {
    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "userId INT(10) NOT NULL,sn VARCHAR(127) NOT NULL," +
                    "createTime DATETIME NOT NULL,bindTime DATETIME DEFAULT NULL," +
                    "sysCreateTime DATETIME NOT NULL,sysUpdateTime DATETIME DEFAULT NULL," +
                    "UNIQUE(sn));"
        )
        return true
    }

    init {
        tableName = "alipaytouchdevicewhitelist"
    }

    fun existsBySn(sn: String): Boolean {
        // The serial is passed as a bound argument, and any count above zero counts as present.
        return DatabaseHelper.countRows(tableName, "sn=?", arrayOf(sn)) > 0
    }

    fun insertItem(data: SyncEvdeMexDeviceWhiteList) {
        val cv = ContentValues().apply {
            put("userId", data.userId)
            put("sn", data.sn)
            // Date fields are stored as the text their toString produces.
            put("createTime", data.createTime.toString())
            put("bindTime", data.bindTime.toString())
            put("sysCreateTime", data.sysCreateTime.toString())
            put("sysUpdateTime", data.sysUpdateTime.toString())
        }
        db.insert(tableName, null, cv)
    }
}
