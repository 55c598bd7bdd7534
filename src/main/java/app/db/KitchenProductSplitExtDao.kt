/*
 * Stores split-order extension rows in kitchenProductSplitExt, grouped by sourceUid and keyed
 * uniquely by splitUid. Writes go through replaceForSourceUid, which swaps a source's whole group
 * in one transaction, and copyForSourceUid clones a group onto a new source with fresh split ids.
 * The AndNotify variants run the same write and then push the source's current group to
 * KdsRuntimeConfig.productSplitExtCallback, while the plain variants stay silent. All reads pass
 * through queryList and toSplitExtList.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductSplitExt
import cn.valririo.www.util.AmountUtils as DecimalUtil

import app.prefs.KdsRuntimeConfig

import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 产品拆单扩展数据库操作
 */
object KitchenProductSplitExtDao {
    @JvmField
    val instance = this


    /**
     * This is fetched once, when the object is first touched, so DatabaseHelper must be able to
     * supply the database before any method here is called.
     */
    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    fun createTables(): Boolean {
        // UNIQUE(splitUid) makes db.replace overwrite the row with the same splitUid instead of
        // adding a second one, and the sourceUid index serves the per-source deletes and lookups.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS kitchenProductSplitExt (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sourceUid INTEGER," +
                "splitUid INTEGER," +
                "qty TEXT," +
                "v2_state INTEGER," +
                "dateTime VARCHAR," +
                "UNIQUE(splitUid)" +
                ");"
        )
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `kitchenProductSplitExtSourceIdx` ON `kitchenProductSplitExt` (`sourceUid`);"
        )
        return true
    }

    fun deleteByExpired(days: Int): Int {
        // dateTime is text, so the comparison is a string comparison. With days = 7 the cutoff is
        // the date seven days back plus " 00:00:00", and it orders correctly only when stored
        // values use the same format.
        val dayStr = DateUtils.getDayOffsetDate(-days) + " 00:00:00"
        return database.delete(
            "kitchenProductSplitExt",
            "dateTime < ?",
            arrayOf(dayStr),
        )
    }

    fun findBySplitUid(splitUid: Long): KitchenProductSplitExt? {
        val result = queryList("splitUid=?", arrayOf(splitUid.toString()))
        return result.firstOrNull()
    }

    /**
     * 仅保存拆单扩展，不触发 UI 回调
     */
    fun replaceForSourceUid(sourceUid: Long, list: List<KitchenProductSplitExt>) {
        val db = database
        db.beginTransaction()
        try {
            // Every existing row of the source is removed first, so an empty list just clears the
            // group. If any insert throws, endTransaction runs without setTransactionSuccessful
            // and the delete is rolled back.
            db.delete(
                "kitchenProductSplitExt",
                "sourceUid=?",
                arrayOf(sourceUid.toString()),
            )
            for (kitchenProductSplitExt in list) {
                // Each row keeps the sourceUid held by its item, not the sourceUid argument, so an
                // item carrying another source is stored under that source.
                val cv = toContentValues(kitchenProductSplitExt)
                db.replace("kitchenProductSplitExt", null, cv)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * 保存后通知同源的拆单 UI
     */
    fun replaceAndNotify(sourceUid: Long, list: List<KitchenProductSplitExt>) {
        replaceForSourceUid(sourceUid, list)
        // With no callback registered, the method returns before re-reading, so only the write
        // happens.
        val callback = KdsRuntimeConfig.productSplitExtCallback ?: return
        val latest = findBySourceUid(sourceUid)
        callback.onNext(latest)
    }

    /**
     * 复制拆单扩展到新源单据；不触发 UI 回调。
     */
    fun copyForSourceUid(sourceUid: Long, newSourceUid: Long): ArrayList<KitchenProductSplitExt> {
        if (sourceUid <= 0L || newSourceUid <= 0L || sourceUid == newSourceUid) {
            return arrayListOf()
        }

        // A target that already has rows is returned as it is, so repeating the copy does not
        // duplicate the group.
        val current = findBySourceUid(newSourceUid)
        if (current.isNotEmpty()) {
            return current
        }

        val source = findBySourceUid(sourceUid)
        if (source.isEmpty()) {
            return arrayListOf()
        }

        val now = DateUtils.getCurrentDateStr()
        val copied = source.mapTo(ArrayList(source.size)) {
            KitchenProductSplitExt().apply {
                this.sourceUid = newSourceUid
                // Fresh split ids keep the copies from replacing the source's rows through
                // UNIQUE(splitUid).
                splitUid = DecimalUtil.generateLongId()
                qty = it.qty
                v2_state = it.v2_state
                dateTime = now
            }
        }

        replaceForSourceUid(newSourceUid, copied)
        return copied
    }

    /**
     * 复制拆单扩展，并在存在数据时通知拆单 UI。
     */
    fun copyAndNotify(sourceUid: Long, newSourceUid: Long): ArrayList<KitchenProductSplitExt> {
        val copied = copyForSourceUid(sourceUid, newSourceUid)
        // This also fires when copyForSourceUid returned the target's existing rows rather than
        // new copies.
        if (copied.isNotEmpty()) {
            KdsRuntimeConfig.productSplitExtCallback?.onNext(copied)
        }
        return copied
    }

    fun updateState(splitUid: Long, v2State: Int) {
        val cv = ContentValues().apply {
            put("v2_state", v2State)
            // Refreshing dateTime on every state change resets the row's age for deleteByExpired.
            put("dateTime", DateUtils.getCurrentDateStr())
        }
        database.update(
            "kitchenProductSplitExt",
            cv,
            "splitUid=?",
            arrayOf(splitUid.toString()),
        )
    }

    /**
     * 写入 v2_state 后通知同源的拆单 UI。
     */
    fun updateStateAndNotify(splitUid: Long, v2State: Int) {
        updateState(splitUid, v2State)
        // An unknown splitUid stops here with no callback. Otherwise the listener gets the whole
        // group of that row's source, not just the changed row.
        val row = findBySplitUid(splitUid) ?: return
        KdsRuntimeConfig.productSplitExtCallback?.onNext(findBySourceUid(row.sourceUid))
    }

    fun findBySourceUid(sourceUid: Long): ArrayList<KitchenProductSplitExt> {
        return queryList("sourceUid=?", arrayOf(sourceUid.toString()))
    }

    fun queryList(
        searchKeywords: String?,
        values: Array<String>?,
    ): ArrayList<KitchenProductSplitExt> {
        val cursor: Cursor = database.query(
            "kitchenProductSplitExt",
            null,
            searchKeywords,
            values,
            null,
            null,
            null,
        )
        return toSplitExtList(cursor)
    }

    private fun toContentValues(data: KitchenProductSplitExt): ContentValues {
        return ContentValues().apply {
            put("sourceUid", data.sourceUid)
            put("splitUid", data.splitUid)
            put("qty", data.qty)
            put("v2_state", data.v2_state)
            // A null or blank dateTime is stored as the current time, so every written row has a
            // value that deleteByExpired can compare.
            put(
                "dateTime",
                data.dateTime?.takeIf { it.isNotBlank() } ?: DateUtils.getCurrentDateStr(),
            )
        }
    }

    private fun toSplitExtList(cursor: Cursor?): ArrayList<KitchenProductSplitExt> {
        val result = ArrayList<KitchenProductSplitExt>()
        // Columns are found by name, so table column order does not matter here. The cursor is
        // closed after reading, and a null or empty cursor gives an empty list.
        cursor?.run {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val item = KitchenProductSplitExt().apply {
                        sourceUid = getLong(getColumnIndex("sourceUid"))
                        splitUid = getLong(getColumnIndex("splitUid"))
                        qty = getString(getColumnIndex("qty"))
                        v2_state = getInt(getColumnIndex("v2_state"))
                        dateTime = getString(getColumnIndex("dateTime"))
                    }
                    result.add(item)
                    moveToNext()
                }
            }
            close()
        }
        return result
    }
}
