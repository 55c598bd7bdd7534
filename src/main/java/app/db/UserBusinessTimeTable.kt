/*
 * Keeps user business time periods, each with a name and a begin and end time of day, in a table
 * unique by uid. queryBusinessTimes maps rows by column position into SyncUserBusinessTime
 * objects, then sorts them by start time with BeginTimeComparator.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncUserBusinessTime
import java.text.SimpleDateFormat

object UserBusinessTimeTable : BaseTable() {
    init {
        tableName = "userBusinessTime"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` BIGINT(19) NOT NULL,
                `userId` BIGINT(19) DEFAULT NULL,
                `name` TEXT DEFAULT NULL,
                `beginTime` TEXT NOT NULL,
                `endTime` TEXT NOT NULL, 
                `createDatetime` DATETIME DEFAULT NULL,
                `sysUpdateDatetime` DATETIME DEFAULT NULL,
                 UNIQUE(uid));
            """.trimMargin()
        )
        return true
    }

    fun queryBusinessTimes(searchKeywords: String?, values: Array<String?>?): MutableList<SyncUserBusinessTime> {
        val syncUserBusinessTimes = mutableListOf<SyncUserBusinessTime>()

        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val syncUserBusinessTime = SyncUserBusinessTime().apply {
                        // Index 0 is the autoincrement id, so the mapped fields start at column 1
                        // in schema order.
                        uid = it.getLong(1)
                        userId = it.getLong(2)
                        name = it.getString(3)
                        beginTime = it.getString(4)
                        endTime = it.getString(5)
                        createDatetime = it.getString(6)
                        sysUpdateDatetime = it.getString(7)
                    }
                    syncUserBusinessTimes.add(syncUserBusinessTime)
                    it.moveToNext()
                }
            }
            it.close()
        }

        // Only lists of two or more entries are sorted; empty and single-entry lists are returned
        // in the order they were read.
        if (syncUserBusinessTimes.isNotEmpty() && syncUserBusinessTimes.size > 1) {
            syncUserBusinessTimes.sortWith(BeginTimeComparator())
        }

        return syncUserBusinessTimes
    }

    /**
     * Orders by beginTime parsed as HH:mm:ss, so 08:00:00 sorts before 13:30:00. A value that
     * cannot be parsed in that form makes parse throw during the sort.
     */
    class BeginTimeComparator : Comparator<SyncUserBusinessTime> {

        override fun compare(o1: SyncUserBusinessTime, o2: SyncUserBusinessTime): Int {
            val time1 = SimpleDateFormat("HH:mm:ss").parse(o1.beginTime)?.time
            val time2 = SimpleDateFormat("HH:mm:ss").parse(o2.beginTime)?.time

            return compareValues(time1, time2)
        }
    }
}
