/*
 * Keeps Bluetooth device records in a local table, one row per owner uid and MAC address, and maps
 * them to and from BleDeviceExt objects. createTable fetches the database handle and builds the
 * table, so it must run before the other methods use db. insertDevice and deleteDevice each write
 * one row under the object's lock. queryDevices reads the rows that match a caller-supplied WHERE
 * clause into new BleDeviceExt objects.
 */
package app.db

import android.content.ContentValues
import android.database.Cursor

import cn.valririo.www.mo.BleDeviceExt

import log.Logger2

object BleDeviceTable : BaseTable() {
    /**
     * Exposes the singleton to Java callers as a static field, so they can write
     * BleDeviceTable.instance.
     */
    @JvmField
    val instance = this


    init {
        tableName = "bleDeviceExt"
    }

    override fun createTable(): Boolean {
        var sql: String

        // Only this table fetches the handle itself, which sets db before the statement below
        // runs.
        db = DatabaseHelper.getDatabase()

        // UNIQUE(targetUid, macAddress) lets one MAC appear under different targetUid values but
        // allows only one row per pair.
        sql = "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "targetUid INTEGER," +
                "name VARCHAR(64)," +
                "macAddress VARCHAR(17) NOT NULL," +
                "deviceType INT(2)," +
                "isVersion3 INT(2),UNIQUE(targetUid, macAddress));"
        db.execSQL(sql)
        return true
    }

    private fun toContentValues(data: BleDeviceExt): ContentValues {
        val v = ContentValues()
        v.put("targetUid", data.targetUid)
        v.put("name", data.name)
        v.put("macAddress", data.macAddress)
        v.put("deviceType", data.deviceType)
        // The boolean is stored as 1 for true and 0 for false, and queryDevices turns it back by
        // comparing with 1.
        v.put("isVersion3", if (data.isVersion3) 1 else 0)
        return v
    }

    @Synchronized
    fun deleteDevice(data: BleDeviceExt) {
        db.delete(
            tableName,
            "targetUid=? AND macAddress=?",
            arrayOf("${data.targetUid}", data.macAddress)
        )
    }

    @Synchronized
    fun insertDevice(data: BleDeviceExt) {
        // No conflict clause is given, so a row whose targetUid and macAddress pair already exists
        // is not replaced.
        db.insert(
            tableName,
            null,
            toContentValues(data)
        )
    }

    fun queryDevices(searchKeywords: String?, values: Array<out String>?): ArrayList<BleDeviceExt> {
        val bleDevices = ArrayList<BleDeviceExt>()
        Logger2.debug("GGG database = ${db}, tbname = ${tableName}, searchKeywords = ${searchKeywords}, values = ${values}")
        // A null column list returns every column in declaration order, so the indexes below
        // follow the DDL: 0 is id and is skipped, then 1 targetUid through 5 isVersion3.
        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)

        if (cursor != null) {
            // moveToFirst is false on an empty result, so the list stays empty, and the cursor is
            // still closed below.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val targetUid = cursor.getLong(1)
                    val name = cursor.getString(2)
                    val macAddress = cursor.getString(3)
                    val deviceType = cursor.getInt(4)
                    val isVersion3 = cursor.getInt(5) == 1
                    Logger2.debug("deviceType = $deviceType")
                    bleDevices.add(BleDeviceExt(name, macAddress, deviceType, targetUid, isVersion3))

                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return bleDevices
    }
}
