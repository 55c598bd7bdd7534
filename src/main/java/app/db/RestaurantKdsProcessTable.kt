/*
 * Creates, fills and reads the table of processing steps, each with a sort order and a default
 * timeout. Like the product link table, it holds its own database from DatabaseHelper and names
 * the table literally. seedDefaultProcess combines query and insert so that an empty table
 * receives one default row. toContentValues and toProcessList convert between
 * SyncRestaurantKdsProcess and table rows.
 */
package app.db

import android.content.ContentValues

import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import app.config.RamStatic

import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase

import java.util.ArrayList

object RestaurantKdsProcessTable {
    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS restaurantkdsprocess (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR," +
                "sortOrder INTEGER," +
                "defaultTimeoutMin INTEGER," +
                "isDeleted INTEGER," +
                "UNIQUE(uid)" +
                ");"
        )
        return true
    }

    /**
     * Returns the new row id; a repeated uid conflicts with UNIQUE(uid) and is not stored.
     */
    fun insert(process: SyncRestaurantKdsProcess): Long {
        return database.insert("restaurantkdsprocess", null, toContentValues(process))
    }

    // 表为空时写入默认流程
    fun seedDefaultProcess() {
        // Any existing row stops the seed, including rows marked isDeleted, because query(null,
        // null) applies no filter.
        if (query(null, null).isNotEmpty()) return

        // Falls back to 0 when RamStatic.sdkUser or its id is null.
        val userId = RamStatic.sdkUser?.id?.toInt()
            ?: 0

        // Inserts a single seed row with the fixed uid 1001, sortOrder 1, a 20 minute default
        // timeout and isDeleted 0.
        listOf(
            SyncRestaurantKdsProcess().apply {
                this.userId = userId
                uid = 1001L
                name = "出餐"
                sortOrder = 1
                defaultTimeoutMin = 20
                isDeleted = 0
            },
        ).forEach { insert(it) }
    }

    fun query(searchKeywords: String?, values: Array<String>?): ArrayList<SyncRestaurantKdsProcess> {
        val cursor = database.query("restaurantkdsprocess", null, searchKeywords, values, null, null, null)
        return toProcessList(cursor)
    }

    private fun toProcessList(cursor: Cursor?): ArrayList<SyncRestaurantKdsProcess> {
        val list = ArrayList<SyncRestaurantKdsProcess>()
        cursor?.let {
            // Reads by position: column 0 (id) is skipped and columns 1 to 6 follow createTable,
            // so name is at 3 and isDeleted at 6. An empty cursor gives an empty list, and the
            // cursor is closed either way.
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    val userId = it.getInt(1)
                    val uid = it.getLong(2)
                    val name = it.getString(3)
                    val sortOrder = it.getInt(4)
                    val defaultTimeoutMin = it.getInt(5)
                    val isDeleted = it.getInt(6)

                    list.add(
                        SyncRestaurantKdsProcess().also { lt ->
                            lt.userId = userId
                            lt.uid = uid
                            lt.name = name
                            lt.sortOrder = sortOrder
                            lt.defaultTimeoutMin = defaultTimeoutMin
                            lt.isDeleted = isDeleted
                        }
                    )

                    it.moveToNext()
                }
            }
            it.close()
        }
        return list
    }

    private fun toContentValues(process: SyncRestaurantKdsProcess): ContentValues {
        // id is left to SQLite; the six other columns are copied under their table names.
        return ContentValues().apply {
            put("userId", process.userId)
            put("uid", process.uid)
            put("name", process.name)
            put("sortOrder", process.sortOrder)
            put("defaultTimeoutMin", process.defaultTimeoutMin)
            put("isDeleted", process.isDeleted)
        }
    }
}
