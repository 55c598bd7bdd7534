/*
 * Stores one extra-state row per kitchen product item uid, holding its v2_state and a dateTime
 * stamp. Writes go through database.replace, so the UNIQUE(uid) constraint makes each save
 * overwrite the earlier row for that uid. saveFromItem and moveUidAndNotify also push the written
 * record to KdsRuntimeConfig.productItemExtCallback when one is set, so in-memory copies can
 * follow the table. Reads funnel through queryExts and readCursor. findByUid feeds both the
 * timestamp logic and uid moves.
 */
package app.db

import android.content.ContentValues
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItemExt
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase
import log.Logger2 as Logger

/**
 * kds当前额外信息表
 */
object KitchenProductItemExtTable {
    /**
     * Fetched once, when the object is first used, so the database must already be available at
     * that point.
     */
    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    private fun toContentValues(data: KitchenProductItemExt): ContentValues {
        val cv = ContentValues()
        cv.put("uid", data.uid)
        cv.put("v2_state", data.v2_state)
        // A null or blank dateTime is replaced with the current time, so every written row carries
        // a stamp.
        cv.put("dateTime", data.dateTime?.takeIf { it.isNotBlank() } ?: DateUtils.getCurrentDateStr())
        return cv
    }

    /**
     * Returns a stamp that moves forward on each save: the current time if it sorts after the
     * stored one, otherwise the stored time plus one second. For example, a stored stamp ending
     * 12:00:00 and a current time ending 12:00:00 give one ending 12:00:01. A missing or
     * unparsable stored value falls back to now. The check is a text comparison, which follows
     * time order for zero-padded yyyy-MM-dd HH:mm:ss strings.
     */
    private fun resolveDateTime(uid: Long): String {
        val now = DateUtils.getCurrentDateStr()
        val oldObj = findByUid(uid)
        val old = oldObj?.dateTime?.takeIf { it.isNotBlank() } ?: return now
        if (now > old) return now
        return try {
            val fmt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
            val dt = fmt.parse(old) ?: return now
            val cal = java.util.Calendar.getInstance().apply { time = dt }
            cal.add(java.util.Calendar.SECOND, 1)
            fmt.format(cal.time)
        } catch (_: Exception) {
            now
        }
    }

    private fun readCursor(cursor: Cursor): ArrayList<KitchenProductItemExt> {
        val res = ArrayList<KitchenProductItemExt>()
        cursor.let {
            if (it.count > 0) {
                it.moveToFirst()
                do {
                    // Index 0 is the autoincrement id, so uid, v2_state and dateTime start at
                    // column 1.
                    val uid = it.getLong(1)
                    val v2State = it.getInt(2)
                    val dateTime = it.getString(3)
                    val itemExt = KitchenProductItemExt()
                    itemExt.uid = uid
                    itemExt.v2_state = v2State
                    itemExt.dateTime = dateTime
                    res.add(itemExt)
                } while (it.moveToNext())
            }
            it.close()
        }
        return res
    }

    fun createTables(): Boolean {
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS kitchenProductItemExt (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,v2_state INTEGER,dateTime VARCHAR,UNIQUE(uid));
        """.trimIndent()
        )
        database.execSQL("""CREATE INDEX IF NOT EXISTS `kitchenProductItemExtIdx` ON `kitchenProductItemExt` (`uid`);""".trimIndent())
        return true
    }

    /**
     * 删除dateTime小于指定天数的数据
     */
    fun deleteBefore(days: Int): Int {
        // With days = 7 the cutoff is midnight at the start of the day seven days back. Stored
        // dateTime values are compared with it as text.
        val minTime = DateUtils.getDayOffsetDate(-days) + " 00:00:00"
        val rows = database.delete("kitchenProductItemExt", "dateTime < ?", arrayOf(minTime))
        Logger.debug("TableKdsProductExt: 删除了 $rows 条 $days 天前的数据")
        return rows
    }

    /**
     * 保存或者更新 kitchenProductItemExt 数据
     */
    fun saveFromItem(sdkKitchenProductItem: KitchenProductItem) {
        val data = KitchenProductItemExt().let {
            it.uid = sdkKitchenProductItem.uid
            it.v2_state = sdkKitchenProductItem.v2_state
            it.dateTime = resolveDateTime(sdkKitchenProductItem.uid)
            it
        }
        val cv = data.let {
            toContentValues(it)
        }

        // REPLACE removes any row with the same uid before inserting, so the row gets a new
        // autoincrement id.
        database.replace("kitchenProductItemExt", null, cv)

        KdsRuntimeConfig.productItemExtCallback?.onNext(arrayListOf(data))
    }

    fun saveAll(list: List<KitchenProductItemExt>) {
        database.beginTransaction()
        try {
            for (data in list) {
                val cv = toContentValues(data)
                database.replace("kitchenProductItemExt", null, cv)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * 以newUid写入一条新数据：v2_state取oldUid与newUid中较大者，dateTime为当前时间
     */
    fun moveUid(oldUid: Long, newUid: Long): KitchenProductItemExt? {
        // Non-positive or identical uids, and an oldUid with no row, yield null without writing.
        // When newUid has no row, Int.MIN_VALUE lets the source state win. For example, source 2
        // and target 5 give 5, while source 2 and no target give 2. The oldUid row is left in
        // place.
        if (oldUid <= 0 || newUid <= 0 || oldUid == newUid) return null
        val source = findByUid(oldUid) ?: return null
        val target = findByUid(newUid)
        val merged = KitchenProductItemExt().apply {
            uid = newUid
            v2_state = maxOf(source.v2_state, target?.v2_state ?: Int.MIN_VALUE)
            dateTime = DateUtils.getCurrentDateStr()
        }
        database.beginTransaction()
        try {
            database.replace("kitchenProductItemExt", null, toContentValues(merged))
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        return merged
    }

    /**
     * 迁移oldUid到newUid，并通知上层更新内存数据
     */
    fun moveUidAndNotify(oldUid: Long, newUid: Long): KitchenProductItemExt? {
        return moveUid(oldUid, newUid)?.also {
            KdsRuntimeConfig.productItemExtCallback?.onNext(arrayListOf(it))
        }
    }

    /**
     * 根据  uid 查找对象
     */
    fun findByUid(uid: Long): KitchenProductItemExt? {
        if (uid <= 0) return null
        return queryExts("uid=?", arrayOf(uid.toString())).firstOrNull()
    }

    /**
     * 根据查询条件查找对象
     */
    fun queryExts(searchKeywords: String?, values: Array<String?>?): ArrayList<KitchenProductItemExt> {
        val cursor = database.query("kitchenProductItemExt", null, searchKeywords, values, null, null, null)
        return readCursor(cursor)
    }
}
