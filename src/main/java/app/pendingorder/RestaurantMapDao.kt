/*
 * Reads restaurant table maps from a SQLite table and converts them into SdkRestaurantMap objects.
 * Each row is first copied by column position into a SyncRestauranMap. Its mapJson is then parsed
 * into a TableMapEntityGroup, whose objects are carried into the result.
 */
package app.pendingorder

import android.database.Cursor

import cn.garravan.valririo.sync.entity.SyncRestauranMap
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import cn.valririo.www.vo.evvovel.TableMapEntityGroup

import app.db.BaseTable

object RestaurantMapDao : BaseTable() {

    init {
        tableName = "restaurantMap"
    }

    /**
     * Reads all nine columns by position in createTable order, from id at 0 through sysUpdateTime
     * at 8.
     */
    private fun toRestaurantMap(cursor: Cursor): SyncRestauranMap {
        val map = SyncRestauranMap()
        map.id = cursor.getInt(0)
        map.userId = cursor.getInt(1)
        map.uid = cursor.getLong(2)
        map.mapName = cursor.getString(3)
        map.areaType = cursor.getInt(4)
        map.mapJson = cursor.getString(5)
        map.mapThumbnail = cursor.getString(6)
        map.sysCreateTime = cursor.getString(7)
        map.sysUpdateTime = cursor.getString(8)
        return map
    }

    /**
     * UNIQUE(uid) allows one row per map uid, and toRestaurantMap relies on the column order
     * defined here.
     */
    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName(\n" +
                "            \tid INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "            \tuserId INT(10) NOT NULL,\n" +
                "            \tuid BIGINT(19) NOT NULL,\n" +
                "            \tmapName VARCHAR(100) NOT NULL,\n" +
                "            \tareaType SMALLINT(4) DEFAULT NULL,              \n" +
                "            \tmapJson TEXT DEFAULT NULL,                     \n" +
                "            \tmapThumbnail VARCHAR(255) DEFAULT NULL ,        \n" +
                "            \tsysCreateTime DATETIME,\n" +
                "            \tsysUpdateTime DATETIME,\n" +
                "                UNIQUE(uid));\n" +
                "           ").trimIndent()
        db.execSQL(sql)
        return true
    }

    /**
     * search and keywords are the WHERE clause and its ? arguments, and a null search returns
     * every row. id and userId are read but not passed into SdkRestaurantMap. A row whose mapJson
     * is null or empty is not parsed and gets null objects.
     */
    fun queryMaps(search: String?, keywords: Array<String>?): List<SdkRestaurantMap> {
        val result = ArrayList<SdkRestaurantMap>()
        val cursor = db.query(tableName, null, search, keywords, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val map = toRestaurantMap(cursor)
                    val tableMapEntityGroup = if (map.mapJson.isNullOrEmpty())
                        null
                    else
                        JsonUtil.gson().fromJson(map.mapJson, TableMapEntityGroup::class.java)

                    result.add(
                        SdkRestaurantMap(
                            map.uid,
                            map.mapName,
                            map.areaType,
                            tableMapEntityGroup?.objects,
                            map.mapThumbnail,
                            map.sysCreateTime,
                            map.sysUpdateTime
                        )
                    )
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }
}
