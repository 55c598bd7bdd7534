/*
 * Kotlin object that owns the restaurantkdsstation table and maps its rows to
 * SyncRestaurantKdsStation. query passes the caller's selection through unchanged, so rows with
 * isDeleted=1 come back unless the selection filters on that column; queryStations gives the same
 * result as query.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncRestaurantKdsStation
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * The kitchen stations (档口) of the restaurant KDS; a station that was removed keeps its row with
 * isDeleted=1.
 */
object KdsStationDao {

    /**
     * A getter rather than a stored value: each access calls DatabaseHelper.getDatabase() and uses
     * whatever database it returns at that moment.
     */
    private val database: SQLiteDatabase
        get() = DatabaseHelper.getDatabase()

    fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS restaurantkdsstation (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER," +
                    "uid INTEGER,name VARCHAR,channelCode VARCHAR,productScopeType INTEGER,tableScopeType INTEGER," +
                    "isDeleted INTEGER DEFAULT 0,UNIQUE(uid));"
        )
        return true
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncRestaurantKdsStation> {
        val stations = ArrayList<SyncRestaurantKdsStation>()
        // Passing null as the column list selects every column, so the getColumnIndex lookups
        // below find each field by name; userId and isDeleted are read but not copied to the
        // station.
        val cursor = database.query("restaurantkdsstation", null, selection, selectionArgs, null, null, null)
        while (cursor.moveToNext()) {
            val station = SyncRestaurantKdsStation()
            station.uid = cursor.getLong(cursor.getColumnIndex("uid"))
            station.name = cursor.getString(cursor.getColumnIndex("name"))
            station.channelCode = cursor.getString(cursor.getColumnIndex("channelCode"))
            station.productScopeType = cursor.getInt(cursor.getColumnIndex("productScopeType"))
            station.tableScopeType = cursor.getInt(cursor.getColumnIndex("tableScopeType"))
            stations.add(station)
        }
        cursor.close()
        return stations
    }

    fun queryStations(selection: String?, selectionArgs: Array<String>?): List<SyncRestaurantKdsStation> =
        query(selection, selectionArgs)
}
