/*
 * Persists third-party coupon records attached to pending orders in a SQLite table where uid is
 * unique. insertInfo and updateInfo both build their values through toContentValues, and saveInfo
 * combines them into an update-or-insert on uid. saveAll is the batch entry point: inside one
 * transaction it either replaces the whole table or deletes the listed uids and upserts the rest,
 * and a failure rolls the batch back. queryInfos reads rows back by column position, so the column
 * order in createTable must match its indexes.
 */
package app.pendingorder

import android.content.ContentValues

import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo

import app.db.BaseTable
import app.db.DatabaseHelper
import app.log.SdkLogger

object PendingOrderThirdCouponInfoDao : BaseTable() {
    /**
     * Static field through which Java callers reach this object.
     */
    @JvmField
    val instance = this

    init {
        tableName = "pendingOrderThirdCouponInfo"
    }

    /**
     * UNIQUE(uid) makes a second insert of the same uid fail, so insertInfo returns -1 for it. id
     * is column 0 and the other columns follow in the order queryInfos reads them.
     */
    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName(\n" +
                "            \t`id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "                `uid` bigint(20) NOT NULL,\n" +
                "                `userId` int(11) NOT NULL,\n" +
                "                `caption` varchar(300) DEFAULT NULL,\n" +
                "                `code` varchar(100) DEFAULT NULL,\n" +
                "                `maxConsume` int(10) DEFAULT NULL,\n" +
                "                `minConsume` int(10) DEFAULT NULL,\n" +
                "                `paymethodCode` int(10) DEFAULT NULL,\n" +
                "                `promotionGroupUid` bigint(20) DEFAULT NULL,\n" +
                "                `commonCouponItem` varchar(2000) DEFAULT NULL,\n" +
                "                `consumeDate` datetime DEFAULT NULL,\n" +
                "                `cashierUid` bigint(20) DEFAULT NULL,\n" +
                "                `useScanAndConsumeMode` int(10) DEFAULT NULL,\n" +
                "                `pendingOrderUid` bigint(20) DEFAULT NULL,\n" +
                "                `createdDateTime` datetime NOT NULL,\n" +
                "                `updatedDateTime` datetime NOT NULL,\n" +
                "                UNIQUE(uid));\n" +
                "           ").trimIndent()
        db.execSQL(sql)
        db.execSQL("CREATE INDEX IF NOT EXISTS `${tableName}_uidIdx` ON `$tableName` (`uid`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `${tableName}_pendingOrderUidIdx` ON `$tableName` (`pendingOrderUid`);")
        return true
    }

    /**
     * Applies a batch in one transaction: with isFullData the table is emptied and every info
     * inserted; otherwise the listed uids are deleted and each info goes through saveInfo.
     * Returning false inside try skips setTransactionSuccessful, so endTransaction rolls
     * everything back, clearAll included. For example, two infos sharing uid 5 in a full batch
     * make the second insert return -1 and leave the table as it was. An exception is logged and
     * ends the same way, while null lists are simply skipped.
     */
    fun saveAll(
        isFullData: Boolean,
        pendingOrderThirdCouponInfos: List<PendingOrderThirdCouponInfo>?,
        deleteThirdCouponInfoUids: List<Long>?,
    ): Boolean {
        try {
            db.beginTransaction()
            if (isFullData) {
                clearAll()
                pendingOrderThirdCouponInfos?.forEach {
                    val id = insertInfo(it)
                    if (id <= -1) return false
                }
            } else {
                // The result of deleteByUids is ignored, so uids that match no row do not fail the
                // batch.
                if (!deleteThirdCouponInfoUids.isNullOrEmpty()) {
                    deleteByUids(deleteThirdCouponInfoUids)
                }
                pendingOrderThirdCouponInfos?.forEach {
                    val result = saveInfo(it)
                    if (!result) return false
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            SdkLogger.getInstance().warn("保存PendingOrderThirdCouponInfo列表失败!", e.message)
            return false
        } finally {
            db.endTransaction()
        }
        return true
    }

    /**
     * The uids are written into the SQL text by DatabaseHelper.joinIds, not bound as arguments.
     * Returns false when none of the uids matched a row.
     */
    fun deleteByUids(uids: List<Long>): Boolean {
        val deleteCount = db.delete(
            tableName, "uid IN (${DatabaseHelper.joinIds(uids)})", null
        )
        return deleteCount > 0
    }

    /**
     * Overwrites the row with the same uid with every mapped column; because uid is unique, the
     * result is 0 or 1.
     */
    fun updateInfo(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): Int {
        val values: ContentValues = toContentValues(pendingOrderThirdCouponInfo)
        return db.update(tableName, values, "uid=?", arrayOf(pendingOrderThirdCouponInfo.uid.toString()))
    }

    fun insertInfo(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): Long {
        val values: ContentValues = toContentValues(pendingOrderThirdCouponInfo)
        return db.insert(tableName, null, values)
    }

    /**
     * Zero rows updated means the uid is new, so the info is inserted, and success then means the
     * returned id is above -1.
     */
    fun saveInfo(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): Boolean {
        var result = updateInfo(pendingOrderThirdCouponInfo)
        if (result > 0)
            return true
        else {
            val id = insertInfo(pendingOrderThirdCouponInfo)
            return id > -1
        }
    }

    /**
     * Opens no transaction of its own: it stops at the first failure with the earlier infos
     * already saved, and returns true for an empty list.
     */
    fun saveInfos(pendingOrderThirdCouponInfos: List<PendingOrderThirdCouponInfo>): Boolean {
        pendingOrderThirdCouponInfos.forEach {
            val result = saveInfo(it)
            if (!result) return false
        }
        return true
    }

    /**
     * Fills fields from column indexes 1 to 15 and skips id at 0; a null searchKeywords selects
     * every row.
     */
    fun queryInfos(searchKeywords: String?, values: Array<String>?): List<PendingOrderThirdCouponInfo> {
        val result = ArrayList<PendingOrderThirdCouponInfo>()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val pendingOrderThirdCouponInfo = PendingOrderThirdCouponInfo()
                    pendingOrderThirdCouponInfo.uid = cursor.getLong(1)
                    pendingOrderThirdCouponInfo.userId = cursor.getInt(2)
                    pendingOrderThirdCouponInfo.caption = cursor.getString(3)
                    pendingOrderThirdCouponInfo.code = cursor.getString(4)
                    pendingOrderThirdCouponInfo.maxConsume = cursor.getInt(5)
                    pendingOrderThirdCouponInfo.minConsume = cursor.getInt(6)
                    pendingOrderThirdCouponInfo.paymethodCode = cursor.getInt(7)
                    pendingOrderThirdCouponInfo.promotionGroupUid = cursor.getLong(8)
                    pendingOrderThirdCouponInfo.commonCouponItem = cursor.getString(9)
                    pendingOrderThirdCouponInfo.consumeDate = cursor.getString(10)
                    pendingOrderThirdCouponInfo.cashierUid = cursor.getLong(11)
                    pendingOrderThirdCouponInfo.useScanAndConsumeMode = cursor.getInt(12)
                    pendingOrderThirdCouponInfo.pendingOrderUid = cursor.getLong(13)
                    pendingOrderThirdCouponInfo.createdDateTime = cursor.getString(14)
                    pendingOrderThirdCouponInfo.updatedDateTime = cursor.getString(15)

                    result.add(pendingOrderThirdCouponInfo)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }

    /**
     * The order uid is bound as a ? argument, and any count above zero means at least one coupon
     * row references that pending order.
     */
    fun hasPendingOrderUid(pendingOrderUid: Long): Boolean {
        val count = DatabaseHelper.countRows(
            tableName, "pendingOrderUid=?", arrayOf("$pendingOrderUid")
        )
        return count > 0L
    }

    fun clearAll() {
        db.delete(tableName, null, null)
    }

    /**
     * Shared by insertInfo and updateInfo so that both write the same columns; id is left out, so
     * SQLite assigns it on insert and an update never changes it.
     */
    private fun toContentValues(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): ContentValues {
        val values = ContentValues()
        values.put("uid", pendingOrderThirdCouponInfo.uid)
        values.put("userId", pendingOrderThirdCouponInfo.userId)
        values.put("caption", pendingOrderThirdCouponInfo.caption)
        values.put("code", pendingOrderThirdCouponInfo.code)
        values.put("maxConsume", pendingOrderThirdCouponInfo.maxConsume)
        values.put("minConsume", pendingOrderThirdCouponInfo.minConsume)
        values.put("paymethodCode", pendingOrderThirdCouponInfo.paymethodCode)
        values.put("promotionGroupUid", pendingOrderThirdCouponInfo.promotionGroupUid)
        values.put("commonCouponItem", pendingOrderThirdCouponInfo.commonCouponItem)
        values.put("consumeDate", pendingOrderThirdCouponInfo.consumeDate)
        values.put("cashierUid", pendingOrderThirdCouponInfo.cashierUid)
        values.put("useScanAndConsumeMode", pendingOrderThirdCouponInfo.useScanAndConsumeMode)
        values.put("pendingOrderUid", pendingOrderThirdCouponInfo.pendingOrderUid)
        values.put("createdDateTime", pendingOrderThirdCouponInfo.createdDateTime)
        values.put("updatedDateTime", pendingOrderThirdCouponInfo.updatedDateTime)
        return values
    }
}
