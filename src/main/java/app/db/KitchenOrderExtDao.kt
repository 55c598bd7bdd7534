/*
 * Stores one extension row per kitchen order in kitchenOrderExt: the order uid, its v2_state and a
 * dateTime stamp kept as text. saveOrder reads the stored row through resolveDateTime to pick a
 * stamp, writes with REPLACE, then notifies KdsRuntimeConfig.orderExtCallback if one is set.
 * saveAll writes a batch in one transaction and does neither the stamp lookup nor the
 * notification. createTables must run before the other calls.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMoExt
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase
import app.prefs.KdsRuntimeConfig
import log.Logger2 as Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object KitchenOrderExtDao {
    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    /**
     * 将 KitchenOrderMoExt 对象转换为 ContentValues
     * 
     * 自动处理 dateTime 字段：如果为空则设置为当前时间
     */
    private fun toContentValues(kitchenOrderMo: KitchenOrderMoExt): ContentValues {
        val values = ContentValues()
        values.put("uid", kitchenOrderMo.uid)
        values.put("v2_state", kitchenOrderMo.v2_state)
        
        // dateTime 为空则设置为当前时间，否则使用原值
        val dt = kitchenOrderMo.dateTime?.takeIf { it.isNotBlank() }
            ?: DateUtils.getCurrentDateStr()
        values.put("dateTime", dt)
        
        return values
    }

    /**
     * 创建数据库表和索引
     */
    fun createTables(): Boolean {
        // 创建表
        val createTableSql = "CREATE TABLE IF NOT EXISTS kitchenOrderExt (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,v2_state INTEGER,dateTime VARCHAR,UNIQUE(uid));"
        // UNIQUE(uid) lets every replace call below overwrite an order's row. REPLACE deletes the
        // old row and inserts a new one, which gets a fresh id.
        database.execSQL(createTableSql)
        
        // 创建索引（使用 IF NOT EXISTS，重复创建不会出错）
        database.execSQL("CREATE INDEX IF NOT EXISTS `kitchenOrderExtIdx` ON `kitchenOrderExt` (`uid`);")
        
        return true
    }

    /**
     * 删除N天前的数据
     * @param days 删除几天前的数据（例如：7 表示删除7天前的数据）
     * @return 删除的记录数
     */
    fun deleteExpired(days: Int): Int {
        // With days = 7, getDayOffsetDate(-7) gives the cutoff day, joined with 00:00:00. Rows
        // whose dateTime sorts before that string are deleted, so rows stamped on the cutoff day
        // itself stay.
        val date = DateUtils.getDayOffsetDate(-days)
        val dateWithTime = "$date 00:00:00"
        val deletedCount = database.delete("kitchenOrderExt", "dateTime < ?", arrayOf(dateWithTime))
        Logger.info("TableKdsOrderExt: 删除了 $deletedCount 条 $days 天前的数据")
        return deletedCount
    }

    /**
     * 更新订单状态
     */
    fun updateState(productOrderId: Long, v2State: Int) {
        val kmo = KitchenOrderMo().apply {
            uid = productOrderId
            this.v2_state = v2State
        }
        saveOrder(kmo)
    }

    /**
     * 保存订单（插入或替换）
     * 
     * 注意：uid 是唯一键（UNIQUE），同一个订单只能有一条记录
     * - 首次添加订单：插入新记录，dateTime 设置为当前时间
     * - 更新订单状态：替换旧记录，dateTime 更新为当前时间；若旧记录时间不早于当前时间，则取旧记录时间加一秒
     */
    fun saveOrder(kitchenOrderMo: KitchenOrderMo) {
        // Only uid and v2_state come from the argument; dateTime is always computed from the
        // stored row and the clock.
        val kitchenOrderMoExt = KitchenOrderMoExt().apply {
            uid = kitchenOrderMo.uid
            v2_state = kitchenOrderMo.v2_state
            dateTime = resolveDateTime(kitchenOrderMo.uid)
        }
        val values = toContentValues(kitchenOrderMoExt)
        database.replace("kitchenOrderExt", null, values)
        
        // 通知回调
        val list = arrayListOf(kitchenOrderMoExt)
        // The listener receives the object just written, with its resolved dateTime, and is
        // skipped when no callback is set.
        KdsRuntimeConfig.orderExtCallback?.onNext(list)
    }

    /**
     * 保存到数据库（批量插入或替换）
     *
     * 注意：uid 是唯一键（UNIQUE），同一个订单只会有一条记录
     * 如果传入的数据中有重复的 uid，后面的会覆盖前面的
     */
    fun saveAll(list: List<KitchenOrderMoExt>) {
        // If any replace throws, endTransaction runs without setTransactionSuccessful and the
        // whole batch rolls back. Blank stamps in the batch get the current time from
        // toContentValues.
        database.beginTransaction()
        try {
            list.forEach { item ->
                val values = toContentValues(item)
                // 使用 REPLACE，自动处理重复 uid 的情况
                database.replace("kitchenOrderExt", null, values)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * 根据条件查询订单
     */
    fun queryExts(searchKeywords: String?, values: Array<String?>?): ArrayList<KitchenOrderMoExt> {
        // searchKeywords is a WHERE clause with ? placeholders filled from values in order;
        // passing null for both selects every row.
        val data: Cursor = database.query("kitchenOrderExt", null, searchKeywords, values, null, null ,null)
        return parseExts(data);
    }
    private fun parseExts(cursor: Cursor?): ArrayList<KitchenOrderMoExt> {
        val list = ArrayList<KitchenOrderMoExt>()
        if (cursor != null) {
            if (cursor.count > 0) {
                // Indexes follow the column order of createTables with all columns selected: 0 is
                // id (not read), 1 is uid, 2 is v2_state and 3 is dateTime.
                val uid = 1
                val v2State = 2
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val uidInt = cursor.getLong(uid)
                    val v2StateInt = cursor.getInt(v2State)
                    val dateTime = cursor.getString(3)

                    list.add(KitchenOrderMoExt().apply {
                        this.uid = uidInt
                        this.v2_state = v2StateInt
                        this.dateTime = dateTime
                    })
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    /**
     * 根据 uid 已有记录的日期时间计算新的日期时间
     *
     * @param uid 订单 uid
     * @return 当前时间；若已有记录时间不早于当前时间，则返回该时间加一秒
     */
    private fun resolveDateTime(uid: Long): String {
        val currentDate = DateUtils.getCurrentDateStr()
        // UNIQUE(uid) leaves at most one matching row; a missing row or a blank stamp returns the
        // current time.
        val idx = queryExts("uid=?", arrayOf(uid.toString()))
            .firstOrNull()
            ?.dateTime?.takeIf { it.isNotBlank() } ?: return currentDate

        // This is a string comparison, which orders stamps by time only when both use the same
        // fixed-width pattern, like the one parsed below.
        if (currentDate > idx) return currentDate

        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            // Example: a stored 10:00:05 when now is 10:00:03 on the same day gives 10:00:06, so
            // the new stamp lands after the stored one. A value that fails to parse falls back to
            // the current time.
            val parsedDate = format.parse(idx) ?: return currentDate
            val calendar = Calendar.getInstance().apply {
                time = parsedDate
                add(Calendar.SECOND, 1)
            }
            return format.format(calendar.time)
        } catch (e: Exception) {
            return currentDate
        }
    }

    fun deleteByUid(uid: Long) {
        database.delete("kitchenOrderExt", "uid=?", arrayOf(uid.toString()))
    }
}
