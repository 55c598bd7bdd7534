/*
 * Stores restaurant floor maps in a SQLite table keyed by a unique uid and reads them back as
 * SdkRestaurantMap objects. toRestaurantMap first copies each row into a SyncRestauranMap. Its
 * mapJson text is then parsed with Gson into a TableMapEntityGroup, whose objects become the map's
 * table entities.
 */
package app.dao

import android.database.Cursor
import app.db.BaseTable
import cn.garravan.valririo.sync.entity.SyncRestauranMap
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import cn.valririo.www.vo.evvovel.TableMapEntity
import cn.valririo.www.vo.evvovel.TableMapEntityGroup

object RestaurantMapDao : BaseTable() {
    init {
        tableName = "restaurantMap"
    }

    override fun createTable(): Boolean {
        // toRestaurantMap reads this column order by index, from 0 to 8.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
            	id INTEGER PRIMARY KEY AUTOINCREMENT,
            	userId INT(10) NOT NULL,
            	uid BIGINT(19) NOT NULL,
            	mapName VARCHAR(100) NOT NULL,
            	areaType SMALLINT(4) DEFAULT NULL,              
            	mapJson TEXT DEFAULT NULL,                     
            	mapThumbnail VARCHAR(255) DEFAULT NULL ,        
            	sysCreateTime DATETIME,
            	sysUpdateTime DATETIME,
                UNIQUE(uid));
           """.trimIndent()
        )
        return true
    }

    private fun toRestaurantMap(cursor: Cursor?): SyncRestauranMap {
        val syncRestauranMap = SyncRestauranMap()
        // The cursor must already be positioned on a row; a null cursor throws at this line.
        syncRestauranMap.id = cursor!!.getInt(0)
        syncRestauranMap.userId = cursor.getInt(1)
        syncRestauranMap.uid = cursor.getLong(2)
        syncRestauranMap.mapName = cursor.getString(3)
        syncRestauranMap.areaType = cursor.getInt(4)
        syncRestauranMap.mapJson = cursor.getString(5)
        syncRestauranMap.mapThumbnail = cursor.getString(6)
        syncRestauranMap.sysCreateTime = cursor.getString(7)
        syncRestauranMap.sysUpdateTime = cursor.getString(8)
        return syncRestauranMap
    }

    fun queryRestaurantMaps(
        search: String?,
        keywords: Array<String?>?
    ): List<SdkRestaurantMap> {
        val maps = mutableListOf<SdkRestaurantMap>()
        val cursor = db.query(tableName, null, search, keywords, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val restauranMap = toRestaurantMap(cursor)
                    var tableMapEntities: List<TableMapEntity>? = null
                    // A null or empty mapJson skips parsing and leaves the entity list null. If
                    // the JSON is malformed, Gson throws and the exception leaves this method.
                    if (!restauranMap.mapJson.isNullOrEmpty()) {
                        val tableMapEntityGroup = JsonUtil.getGson()
                            .fromJson(restauranMap.mapJson, TableMapEntityGroup::class.java)
                        // Gson's fromJson returns null for input such as the JSON literal null, so
                        // this check keeps tableMapEntities null in that case.
                        if (tableMapEntityGroup != null) {
                            tableMapEntities = tableMapEntityGroup.objects
                        }
                    }
                    // Only the uid, name, area type, entities, thumbnail and the two timestamps
                    // are passed on; the row id and userId that toRestaurantMap read are dropped.
                    val map = SdkRestaurantMap(
                        restauranMap.uid,
                        restauranMap.mapName,
                        restauranMap.areaType,
                        tableMapEntities,
                        restauranMap.mapThumbnail,
                        restauranMap.sysCreateTime,
                        restauranMap.sysUpdateTime
                    )
                    maps.add(map)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return maps
    }
}
