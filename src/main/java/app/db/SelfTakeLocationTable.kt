/*
 * Stores self-pickup locations and reads them back for selection lists. createTable defines a
 * table that is unique on uid. queryLocations runs the caller's WHERE clause and returns the
 * matching rows behind a synthetic first entry that stands for all locations, so its result always
 * has at least one element.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncSelfTakeLocation
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

object SelfTakeLocationTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "selftakelocation"
    }

    override fun createTable(): Boolean {
        // enable defaults to 1 when an insert omits it, and UNIQUE(`uid`) rejects a second row
        // with the same uid.
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName
                + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10) NOT NULL,"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`locationName` VARCHAR(128) NULL DEFAULT NULL,"
                + "`locationTel` VARCHAR(128) NULL DEFAULT NULL,"
                + "`locationAddress` VARCHAR(512) NULL DEFAULT NULL,"
                + "`enable` INT(10) NOT NULL DEFAULT 1,"
                + "`createdDateTime` DATETIME NULL DEFAULT NULL,"
                + "`locationLatitude` DOUBLE NULL DEFAULT NULL,"
                + "`locationLongitude` DOUBLE NULL DEFAULT NULL,"
                + "UNIQUE(`uid`));")

        database.execSQL(sql)
        return true
    }

    fun queryLocations(searchKeywords: String?, values: Array<String>?): MutableList<SyncSelfTakeLocation> {
        // 首项为“全部自提点”
        val allADTakeOutSelfTakeLocation = SyncSelfTakeLocation().apply {
            uid = 0L
            locationName = ManagerApp.getInstance().getString(R.string.all_self_take_location)
            locationTel = ""
            locationAddress = ""
            enable = 1
            createdDateTime = ""
            locationLatitude = 0.0
            locationLongitude = 0.0
        }

        // The synthetic entry sits at index 0 before any database row, so two matching rows give a
        // list of size 3.
        val locations = ArrayList<SyncSelfTakeLocation>().apply {
            add(allADTakeOutSelfTakeLocation)
        }
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            // An empty cursor leaves only the synthetic entry in the list.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Indices follow the CREATE TABLE order from uid at 2 to locationLongitude at
                    // 9; id and userId at positions 0 and 1 are not read.
                    val uid = cursor.getLong(2)
                    val locationName = cursor.getString(3)
                    val locationTel = cursor.getString(4)
                    val locationAddress = cursor.getString(5)
                    val enable = cursor.getInt(6)
                    val createdDateTime = cursor.getString(7)
                    val locationLatitude = cursor.getDouble(8)
                    val locationLongitude = cursor.getDouble(9)
                    val selfTakeLocation = SyncSelfTakeLocation().apply {
                        this.uid = uid
                        this.locationName = locationName
                        this.locationTel = locationTel
                        this.locationAddress = locationAddress
                        this.enable = enable
                        this.createdDateTime = createdDateTime
                        this.locationLatitude = locationLatitude
                        this.locationLongitude = locationLongitude
                    }
                    locations.add(selfTakeLocation)
                    cursor.moveToNext()
                }

            }
            cursor.close()
        }
        return locations
    }
}
