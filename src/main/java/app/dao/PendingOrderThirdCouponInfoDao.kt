/*
 * Stores third-party coupon records linked to pending orders in their own SQLite table, with uid
 * unique and indexes on uid and pendingOrderUid. saveThirdCouponInfos is the batch entry point.
 * Inside one transaction it either replaces the whole table (full data) or applies deletions by
 * uid followed by upserts, and it commits only if every row succeeds. Single-row saves update by
 * uid first and insert when nothing matched. Reads rebuild objects from cursor columns by
 * position.
 */
package app.dao

import android.content.ContentValues
import app.db.BaseTable
import app.db.DatabaseHelper
import app.log.AppLogger
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo

object PendingOrderThirdCouponInfoDao : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "pendingOrderThirdCouponInfo"
    }

    private fun toContentValues(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): ContentValues {
        return ContentValues().apply {
            put("uid", pendingOrderThirdCouponInfo.uid)
            put("userId", pendingOrderThirdCouponInfo.userId)
            put("caption", pendingOrderThirdCouponInfo.caption)
            put("code", pendingOrderThirdCouponInfo.code)
            put("maxConsume", pendingOrderThirdCouponInfo.maxConsume )
            put("minConsume", pendingOrderThirdCouponInfo.minConsume)
            put("paymethodCode", pendingOrderThirdCouponInfo.paymethodCode)
            put("promotionGroupUid", pendingOrderThirdCouponInfo.promotionGroupUid)
            put("commonCouponItem", pendingOrderThirdCouponInfo.commonCouponItem)
            put("consumeDate", pendingOrderThirdCouponInfo.consumeDate)
            put("cashierUid", pendingOrderThirdCouponInfo.cashierUid)
            put("useScanAndConsumeMode", pendingOrderThirdCouponInfo.useScanAndConsumeMode)
            put("pendingOrderUid", pendingOrderThirdCouponInfo.pendingOrderUid)
            put("createdDateTime", pendingOrderThirdCouponInfo.createdDateTime)
            put("updatedDateTime", pendingOrderThirdCouponInfo.updatedDateTime)
        }
    }

    override fun createTable(): Boolean {
        // queryThirdCouponInfos relies on this column order, from id at index 0 and uid at 1
        // through updatedDateTime at 15. Because of UNIQUE(uid), inserting an existing uid fails,
        // which is why saves try an update first.
        db.execSQL("""CREATE TABLE IF NOT EXISTS $tableName(
            	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` bigint(20) NOT NULL,
                `userId` int(11) NOT NULL,
                `caption` varchar(300) DEFAULT NULL,
                `code` varchar(100) DEFAULT NULL,
                `maxConsume` int(10) DEFAULT NULL,
                `minConsume` int(10) DEFAULT NULL,
                `paymethodCode` int(10) DEFAULT NULL,
                `promotionGroupUid` bigint(20) DEFAULT NULL,
                `commonCouponItem` varchar(2000) DEFAULT NULL,
                `consumeDate` datetime DEFAULT NULL,
                `cashierUid` bigint(20) DEFAULT NULL,
                `useScanAndConsumeMode` int(10) DEFAULT NULL,
                `pendingOrderUid` bigint(20) DEFAULT NULL,
                `createdDateTime` datetime NOT NULL,
                `updatedDateTime` datetime NOT NULL,
                UNIQUE(uid));
           """.trimIndent()
        )
        db.execSQL("CREATE INDEX IF NOT EXISTS `uidIdx` ON `$tableName` (`uid`);")
        // This index backs the pendingOrderUid lookup in hasPendingOrderUid.
        db.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `$tableName` (`pendingOrderUid`);")
        return true
    }

    fun saveThirdCouponInfos(
        isFullData: Boolean,
        pendingOrderThirdCouponInfos: List<PendingOrderThirdCouponInfo>?,
        deleteThirdCouponInfoUids: List<Long>?
    ): Boolean {
        return try {
            db.beginTransaction()
            // Full data: the table is emptied and every given info is inserted, so a null or empty
            // list leaves the table empty once committed.
            if (isFullData) {
                deleteAllThirdCouponInfos()
                if (!pendingOrderThirdCouponInfos.isNullOrEmpty()) {
                    for (pendingOrderThirdCouponInfo in pendingOrderThirdCouponInfos) {
                        val result = insertThirdCouponInfo(pendingOrderThirdCouponInfo)
                        if (result <= -1L) {
                            // Returning here skips setTransactionSuccessful, so endTransaction in
                            // the finally block rolls back the delete and all earlier inserts.
                            return false
                        }
                    }
                }
            } else {
                // Incremental data: the listed uids are deleted first and each info is then
                // upserted, so an info whose uid is also in the delete list ends up stored.
                if (!deleteThirdCouponInfoUids.isNullOrEmpty()) {
                    deleteByUids(deleteThirdCouponInfoUids)
                }
                if (!pendingOrderThirdCouponInfos.isNullOrEmpty()) {
                    for (pendingOrderThirdCouponInfo in pendingOrderThirdCouponInfos) {
                        if (!saveThirdCouponInfo(pendingOrderThirdCouponInfo)) {
                            return false
                        }
                    }
                }
            }
            // Reached only when every row succeeded; marking the transaction successful is what
            // lets endTransaction commit it.
            db.setTransactionSuccessful()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.getInstance().logMessage("保存PendingOrderThirdCouponInfo列表失败!", e.message)
            // An exception rolls the transaction back, so this branch returns false.
            false
        } finally {
            // Also runs on the early returns inside the loops, so those paths close the
            // transaction as well.
            db.endTransaction()
        }
    }

    fun deleteByUids(uids: List<Long>): Boolean {
        // The IN list is built into the SQL text by DatabaseHelper.joinIds, so no selection
        // arguments are passed; returns true when at least one row was removed.
        return db.delete(tableName, "uid IN (${DatabaseHelper.joinIds(uids)})", null) > 0
    }

    fun updateThirdCouponInfo(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): Int {
        return db.update(
            tableName,
            toContentValues(pendingOrderThirdCouponInfo),
            "uid=?",
            arrayOf(pendingOrderThirdCouponInfo.uid.toString())
        )
    }

    fun insertThirdCouponInfo(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): Long {
        return db.insert(tableName, null, toContentValues(pendingOrderThirdCouponInfo))
    }

    fun saveThirdCouponInfo(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): Boolean {
        // Upsert on uid: 0 updated rows means the uid is new, so an insert follows, and that
        // insert returns -1 on failure.
        return updateThirdCouponInfo(pendingOrderThirdCouponInfo) > 0 || insertThirdCouponInfo(
            pendingOrderThirdCouponInfo
        ) > -1L
    }

    fun saveThirdCouponInfoList(pendingOrderThirdCouponInfos: List<PendingOrderThirdCouponInfo>): Boolean {
        for (pendingOrderThirdCouponInfo in pendingOrderThirdCouponInfos) {
            if (!saveThirdCouponInfo(pendingOrderThirdCouponInfo)) {
                return false
            }
        }
        return true
    }

    fun queryThirdCouponInfos(
        searchKeywords: String?,
        values: Array<String?>?
    ): List<PendingOrderThirdCouponInfo> {
        val list = mutableListOf<PendingOrderThirdCouponInfo>()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    list.add(PendingOrderThirdCouponInfo().apply {
                        uid = cursor.getLong(1)
                        userId = cursor.getInt(2)
                        caption = cursor.getString(3)
                        code = cursor.getString(4)
                        maxConsume = cursor.getInt(5)
                        minConsume = cursor.getInt(6)
                        paymethodCode = cursor.getInt(7)
                        promotionGroupUid = cursor.getLong(8)
                        commonCouponItem = cursor.getString(9)
                        consumeDate = cursor.getString(10)
                        cashierUid = cursor.getLong(11)
                        useScanAndConsumeMode = cursor.getInt(12)
                        pendingOrderUid = cursor.getLong(13)
                        // updatedDateTime and createdDateTime come from indexes 15 and 14, which
                        // matches their positions in the schema; the order of assignment does not
                        // matter.
                        updatedDateTime = cursor.getString(15)
                        createdDateTime = cursor.getString(14)
                    })
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    fun hasPendingOrderUid(pendingOrderUid: Long): Boolean {
        return DatabaseHelper.countRows(
            tableName,
            "pendingOrderUid=?",
            arrayOf(pendingOrderUid.toString())
        ) > 0L
    }

    fun deleteAllThirdCouponInfos() {
        // Empties the whole table whatever the pending order; saveThirdCouponInfos calls it inside
        // its transaction for full data.
        db.delete(tableName, null, null)
    }
}
