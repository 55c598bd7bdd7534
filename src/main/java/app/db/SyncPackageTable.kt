/*
 * Persists sync packages and reads them back grouped by packageUid. insert adds one row per
 * package. The update methods then change retry count, state or last message by uid, and each
 * stamps updatedDatetime with the current time. getPendingGroupedByPackage loads the rows whose
 * state is 0 through fromCursor, which builds a SyncPackage from each row and decodes its JSON
 * condition list, and then buckets the results by packageUid.
 */
package app.db

import android.content.ContentValues
import android.database.Cursor
import cn.garravan.valririo.sync.query.MultipleValuesCondition
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.sync.SyncPackage
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.LinkedHashMap

object SyncPackageTable : BaseTable() {
    /**
     * These names are shared by createTable, toContentValues and the update methods, while
     * fromCursor reads by position, so a column change must be made in both places.
     */
    private const val COL_ID = "id"
    private const val COL_UID = "uid"
    private const val COL_PACKAGE_UID = "packageUid"
    private const val COL_TABLE_NAME = "tableName"
    private const val COL_SYNC_VERSION = "syncVersion"
    private const val COL_BUSINESS_TYPE = "businessType"
    private const val COL_CONDITION = "condition"
    private const val COL_RETRY_COUNT = "retryCount"
    private const val COL_STATE = "state"
    private const val COL_CREATED_DATETIME = "createdDatetime"
    private const val COL_UPDATED_DATETIME = "updatedDatetime"
    private const val COL_LAST_MESSAGE = "lastMessage"

    init {
        tableName = "syncPackage"
    }

    /**
     * The UNIQUE constraint on uid makes it the key that every update method matches on.
     * packageUid is not unique, so many rows can share one package.
     */
    override fun createTable(): Boolean {
        val sql = """
            CREATE TABLE IF NOT EXISTS $tableName (
            `$COL_ID` INTEGER PRIMARY KEY AUTOINCREMENT,
            `$COL_UID` BIGINT(19) NOT NULL,
            `$COL_PACKAGE_UID` BIGINT(19) NOT NULL,
            `$COL_TABLE_NAME` VARCHAR,
            `$COL_SYNC_VERSION` VARCHAR,
            `$COL_BUSINESS_TYPE` INT,
            `$COL_CONDITION` VARCHAR,
            `$COL_RETRY_COUNT` INT DEFAULT 0,
            `$COL_STATE` INT DEFAULT 0,
            `$COL_CREATED_DATETIME` DATETIME NULL DEFAULT NULL,
            `$COL_UPDATED_DATETIME` DATETIME NULL DEFAULT NULL,
            `$COL_LAST_MESSAGE` VARCHAR,
            UNIQUE($COL_UID)
            );
        """.trimIndent()
        db.execSQL(sql)
        return true
    }

    /**
     * id is left out so SQLite assigns it. condition is serialised to JSON text with the shared
     * Gson instance, which writes a null condition as the text null.
     */
    private fun toContentValues(syncPackage: SyncPackage) = ContentValues().apply {
        put(COL_UID, syncPackage.uid)
        put(COL_PACKAGE_UID, syncPackage.packageUid)
        put(COL_TABLE_NAME, syncPackage.tableName)
        put(COL_SYNC_VERSION, syncPackage.syncVersion)
        put(COL_BUSINESS_TYPE, syncPackage.businessType)
        put(COL_CONDITION, JsonUtil.getGson().toJson(syncPackage.condition))
        put(COL_RETRY_COUNT, syncPackage.retryCount)
        put(COL_STATE, syncPackage.state)
        put(COL_CREATED_DATETIME, syncPackage.createdDatetime)
        put(COL_UPDATED_DATETIME, syncPackage.updatedDatetime)
        put(COL_LAST_MESSAGE, syncPackage.lastMessage)
    }

    /**
     * Reads columns by index in CREATE order, skipping id at 0. A null cursor yields an empty
     * list, and a non-null cursor is closed after its rows are read.
     */
    private fun fromCursor(cursor: Cursor?): ArrayList<SyncPackage> {
        val packages = ArrayList<SyncPackage>()
        // Groups the still empty list by packageUid; the result is not used
        val packageGroup = LinkedHashMap<Long, ArrayList<SyncPackage>>()
        for (syncPackage in packages) {
            val packageUid = syncPackage.packageUid
            var list = packageGroup[packageUid]
            if (list == null) {
                list = ArrayList()
                packageGroup[packageUid] = list
            }
            list.add(syncPackage)
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val uid = cursor.getLong(1)
                    val packageUid = cursor.getLong(2)
                    val tableName = cursor.getString(3)
                    val syncVersion = cursor.getString(4)
                    val businessType = cursor.getInt(5)
                    val condition = cursor.getString(6)
                    val retryCount = cursor.getInt(7)
                    val state = cursor.getInt(8)
                    val createdDatetime = cursor.getString(9)
                    val updatedDatetime = cursor.getString(10)
                    val lastMessage = cursor.getString(11)
                    val syncPackage = SyncPackage()
                    syncPackage.uid = uid
                    syncPackage.packageUid = packageUid
                    syncPackage.tableName = tableName
                    syncPackage.syncVersion = syncVersion
                    syncPackage.businessType = businessType
                    // A null or empty column leaves condition at its default. The TypeToken
                    // carries the generic List type, which Gson needs in order to build
                    // MultipleValuesCondition elements.
                    if (!condition.isNullOrEmpty()) {
                        val listType = object : TypeToken<List<MultipleValuesCondition>>() {}.type
                        syncPackage.condition = JsonUtil.getGson().fromJson(condition, listType)
                    }
                    syncPackage.retryCount = retryCount
                    syncPackage.state = state
                    syncPackage.createdDatetime = createdDatetime
                    syncPackage.updatedDatetime = updatedDatetime
                    syncPackage.lastMessage = lastMessage
                    packages.add(syncPackage)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return packages
    }

    /**
     * The caller supplies the new retry count, which is stored as given and is not incremented
     * here.
     */
    fun updateRetry(uid: Long, errorMessage: String?, retryCount: Int) {
        val contentValues = ContentValues().apply {
            put(COL_RETRY_COUNT, retryCount)
            put(COL_LAST_MESSAGE, errorMessage)
            put(COL_UPDATED_DATETIME, DateUtil.getNowDateTime())
        }
        db.update(tableName, contentValues, "$COL_UID=?", arrayOf(uid.toString()))
    }

    /**
     * Because uid is unique this touches at most one row, and an unknown uid updates nothing.
     */
    fun updateState(uid: Long, state: Int) {
        val contentValues = ContentValues().apply {
            put(COL_STATE, state)
            put(COL_UPDATED_DATETIME, DateUtil.getNowDateTime())
        }
        db.update(tableName, contentValues, "$COL_UID=?", arrayOf(uid.toString()))
    }

    /**
     * State and message change in a single update, so the two values are written together.
     */
    fun updateStateAndMessage(uid: Long, state: Int, errorMessage: String?) {
        val contentValues = ContentValues().apply {
            put(COL_STATE, state)
            put(COL_LAST_MESSAGE, errorMessage)
            put(COL_UPDATED_DATETIME, DateUtil.getNowDateTime())
        }
        db.update(tableName, contentValues, "$COL_UID=?", arrayOf(uid.toString()))
    }

    @Synchronized
    fun insert(syncPackage: SyncPackage) {
        db.insert(tableName, null, toContentValues(syncPackage))
    }

    /**
     * Returns pending rows, those with state 0, grouped by packageUid. Rows come sorted by
     * retryCount ascending, and the LinkedHashMap keeps the order in which keys were first
     * inserted. Example: A (package 1, retry 2), B (package 2, retry 0) and C (package 1, retry 1)
     * sort as B, C, A, which gives {2: [B], 1: [C, A]}.
     */
    fun getPendingGroupedByPackage(): Map<Long, List<SyncPackage>> {
        val list = db.rawQuery("""
            SELECT syncPackage.* FROM syncPackage WHERE packageUid IN (select packageUid FROM syncPackage GROUP BY packageUid HAVING COUNT(packageUid) >= 1) AND state = 0 ORDER BY retryCount ASC
        """.trimIndent(), null)
        // fromCursor closes this cursor, so it must not be read again after this call.
        val syncPackages = fromCursor(list)
        val syncPackageGroup = LinkedHashMap<Long, ArrayList<SyncPackage>>()
        syncPackages.forEach {
            val packageUid = it.packageUid
            var list2 = syncPackageGroup[packageUid]
            if (list2 == null) {
                list2 = ArrayList()
                syncPackageGroup[packageUid] = list2
            }
            list2.add(it)
        }
        return syncPackageGroup
    }
}
