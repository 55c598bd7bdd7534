/*
 * Stores Bluetooth devices saved for each targetUid, one row per targetUid and MAC address pair.
 * Objects are turned into ContentValues by toContentValues before insert. query reads rows back by
 * column position into new BleDeviceExt instances. createTable fetches database from
 * DatabaseHelper and stores it before running its SQL. delete and insert are synchronized on the
 * object; query is not.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.mo.BleDeviceExt
import log.Logger2 as Logger

import java.util.ArrayList

/**
 * 保存的蓝牙设备列表
 */
object BleDeviceExtTable : BaseTable() {

    init {
        tableName = "bleDeviceExt"
    }

    private fun toContentValues(data: BleDeviceExt): ContentValues {
        val values = ContentValues()
        values.put("targetUid", data.targetUid)
        values.put("name", data.name)
        values.put("macAddress", data.macAddress)
        values.put("deviceType", data.deviceType)
        // The boolean is stored as 1 or 0 in an integer column; query maps only 1 back to true, so
        // any other stored value reads as false.
        values.put("isVersion3", if (data.isVersion3) 1 else 0)
        return values
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()
        // UNIQUE(targetUid, macAddress) makes an insert of an already saved pair fail on the
        // constraint instead of adding a second row. macAddress is required; the other columns may
        // be null.
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,targetUid INTEGER,name VARCHAR(64),macAddress VARCHAR(17) NOT NULL,deviceType INT(2),isVersion3 INT(2),UNIQUE(targetUid, macAddress));"
        database.execSQL(sql)
        return true
    }

    @Synchronized
    fun delete(data: BleDeviceExt) {
        // Matches on the same two columns as the UNIQUE constraint, so at most one row is removed.
        database.delete(tableName, "targetUid=? AND macAddress=?", arrayOf(data.targetUid.toString() + "", data.macAddress))
    }

    @Synchronized
    fun insert(data: BleDeviceExt) {
        val values = toContentValues(data)
        database.insert(tableName, null, values)
    }

    fun query(searchKeywords: String?, values: Array<String>?): ArrayList<BleDeviceExt> {
        val bleDeviceExtList = ArrayList<BleDeviceExt>()
        Logger.info("GGG database = $database, tbname = $tableName, searchKeywords = $searchKeywords, values = $values")
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        var name: String
        var mac: String
        var type: Int
        var targetUid: Long
        var isVersion3: Boolean
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Reads by position and relies on the column order in createTable, with id at
                    // 0. Index 1 is targetUid and index 5 is isVersion3, so reordering the columns
                    // breaks these reads.
                    targetUid = cursor.getLong(1)
                    name = cursor.getString(2)
                    mac = cursor.getString(3)
                    type = cursor.getInt(4)
                    isVersion3 = cursor.getInt(5) == 1
                    Logger.info("deviceType = $type")
                    bleDeviceExtList.add(BleDeviceExt(name, mac, type, targetUid, isVersion3))
                    cursor.moveToNext()
                }
            }
            // Closed whether or not any row was read; an empty result returns an empty list.
            cursor.close()
        }
        return bleDeviceExtList
    }
}
