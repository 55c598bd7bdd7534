/*
 * Stores per-plan setting items in a local table and reads them back as
 * SyncClientSystemSettingPlanItem objects. createTable must run before any query. Its composite
 * index on planUid and sysUpdateTime serves the newest-row lookup in getLastUpdateTime and the
 * time filter in hasNewerItems. hasNewerItems joins this table to two values from AppSettings, the
 * current plan uid and the last recorded plan time, to decide whether any row changed after that
 * time.
 */
package app.db

import android.text.TextUtils

import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlanItem
import cn.valririo.www.util.DateUtil.parseDate
import settings.AppSettings
import log.Logger2

import com.tencent.wcdb.Cursor

object ClientSystemSettingPlanItemDao : BaseTable() {
    init {
        tableName = "clientsystemsettingplanitem"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "planUserId INTEGER NOT NULL," +
                    "planUid INTEGER NOT NULL," +
                    "optionValueJson TEXT," +
                    "sysCreateTime TEXT NOT NULL," +
                    "sysUpdateTime TEXT NOT NULL" +
                    ");"
        )

        // sysUpdateTime is TEXT, so ordering and > comparisons on it compare strings; these follow
        // time order only while every value uses one fixed-width format.
        db.execSQL("CREATE INDEX IF NOT EXISTS `clientsystemsettingplanitemUpdateTime` ON `clientsystemsettingplanitem` (`planUid`,`sysUpdateTime`);")

        return true
    }

    fun getLastUpdateTime(planUid: Long): String {
        var lastUpdateTime: String? = null
        val dataStr: String = planUid.toString()
        // Selects all columns of the plan's rows, newest sysUpdateTime first, limited to one row;
        // with no projection, index 5 is sysUpdateTime by the CREATE order.
        val cursor: Cursor? = db.query(
            tableName,
            null,
            "planUid=?",
            arrayOf(dataStr),
            null,
            null,
            "sysUpdateTime DESC",
            "1"
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastUpdateTime = cursor.getString(5)
                Logger2.debug("dev--->lastUpdateTime = $lastUpdateTime")
            }
            cursor.close()
        }
        // A plan with no rows gives an empty string rather than null.
        return lastUpdateTime ?: ""
    }

    /** The row ids of the plan's items. */
    fun getItemIds(planUid: Long): List<Long> {
        val ids = ArrayList<Long>()
        // There is no ORDER BY, so ids come back in whatever order SQLite returns; a plan with no
        // rows yields an empty list.
        val cursor: Cursor? = db.query(tableName, arrayOf("id"), "planUid=?", arrayOf(planUid.toString()), null, null, null)
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0))
            }
            cursor.close()
        }
        return ids
    }

    fun hasNewerItems(): Boolean {
        val planUid = AppSettings.getCurrentClientSystemSettingPlanUid()
        // A zero uid means there is no current plan, and an empty stored time leaves nothing to
        // compare against; both cases report no newer items.
        if (planUid == 0L) {
            return false
        }
        val lastTime = AppSettings.getLastSystemSettingPlanTime()
        if (TextUtils.isEmpty(lastTime)) {
            return false
        }
        return hasRows("planUid=? AND sysUpdateTime>?", arrayOf(planUid.toString(), lastTime))
    }


    fun queryList(
        searchKeywords: String?,
        values: Array<String>?
    ): MutableList<SyncClientSystemSettingPlanItem> {
        val clientSystemSettingPlanItems = mutableListOf<SyncClientSystemSettingPlanItem>()
        // searchKeywords is the WHERE clause, with its ? placeholders bound in order from values;
        // null returns every row. Fields are read by position, and id at 0 is skipped.
        val cursor: Cursor? = db.query(
            tableName,
            null,
            searchKeywords,
            values,
            null,
            null,
            null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val planItem = SyncClientSystemSettingPlanItem()
                    planItem.planUserId = cursor.getInt(1)
                    planItem.planUid = cursor.getLong(2)
                    planItem.optionValueJson = cursor.getString(3)
                    planItem.sysCreateTime = parseDate(cursor.getString(4))
                    planItem.sysUpdateTime = parseDate(cursor.getString(5))
                    clientSystemSettingPlanItems.add(planItem)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return clientSystemSettingPlanItems
    }
}
