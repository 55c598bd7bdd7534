/*
 * Stores coupon costs attached to pending orders in a SQLite table with a unique uid, and maps
 * objects to and from rows. replaceAll is the batch path: inside one transaction it either wipes
 * the table and inserts the full set, or deletes the listed uids and then upserts the rest through
 * save. save updates by uid and inserts only when no row matched. query reads columns by position,
 * so its indices must follow the createTable column order.
 */
package app.dao

import android.content.ContentValues
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.util.AmountUtils
import app.db.BaseTable
import app.db.DatabaseHelper
import app.log.AppLogger

object PendingOrderCouponCostDao : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "pendingOrderCouponCost"
    }

    /**
     * Amounts are written as text from AmountUtils.formatAmount and read back with
     * parseDecimalOrZero. id is left out so SQLite assigns it.
     */
    private fun toContentValues(pendingOrderCouponCost: PendingOrderCouponCost): ContentValues {
        val cv = ContentValues()
        cv.put("uid", pendingOrderCouponCost.uid)
        cv.put("userId", pendingOrderCouponCost.userId)
        cv.put("promotionCoupon", pendingOrderCouponCost.promotionCouponStr)
        cv.put("pendingOrderUid", pendingOrderCouponCost.pendingOrderUid)
        cv.put("tableUid", pendingOrderCouponCost.tableUid)
        cv.put("consumeDate", pendingOrderCouponCost.consumeDate)
        cv.put("cashierUid", pendingOrderCouponCost.cashierUid)
        cv.put("updatedDateTime", pendingOrderCouponCost.updatedDateTime)
        cv.put("createdDateTime", pendingOrderCouponCost.createdDateTime)
        cv.put("consumeBatchId", pendingOrderCouponCost.consumeBatchId)
        cv.put("unpaidAmount", AmountUtils.formatAmount(pendingOrderCouponCost.unpaidAmount))
        cv.put("paidAmount", AmountUtils.formatAmount(pendingOrderCouponCost.paidAmount))
        cv.put("sourceType", pendingOrderCouponCost.sourceType)

        return cv
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid) makes a second insert with the same uid fail, and insert reports that
        // failure as -1.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName" +
                """(
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` bigint(20) NOT NULL,
                `userId` int(11) NOT NULL,
                `promotionCoupon` text DEFAULT NULL,
                `pendingOrderUid` bigint(20) DEFAULT NULL,
                `tableUid` bigint(20) DEFAULT NULL,
                `consumeDate` datetime DEFAULT NULL,
                `cashierUid` bigint(20) DEFAULT NULL,
                `createdDateTime` datetime NOT NULL,
                `updatedDateTime` datetime NOT NULL,
                `consumeBatchId` bigint(20) NULL,
                `unpaidAmount` decimal(10, 3) NULL,
                `paidAmount` decimal(10, 3) NULL,
                `sourceType` smallint(2) DEFAULT NULL,
                UNIQUE(uid));
                """
        )

        db.execSQL("CREATE INDEX IF NOT EXISTS `uidIdx` ON `$tableName` (`uid`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `$tableName` (`pendingOrderUid`);")
        return true
    }

    /**
     * Returns true only after the transaction is marked successful. An early return false from a
     * failed insert or save skips setTransactionSuccessful, so endTransaction rolls back every
     * change, including the clear.
     */
    fun replaceAll(
        isFullData: Boolean,
        pendingOrderCouponCosts: List<PendingOrderCouponCost>?,
        deleteCouponCostUids: List<Long>?
    ): Boolean {
        try {
            db.beginTransaction()
            // 如果是全量数据，清空表，然后保存
            if (isFullData) {
                // On the full path, a duplicate uid in the list fails its insert against
                // UNIQUE(uid), which returns false and restores the cleared rows.
                clear()
                if (!pendingOrderCouponCosts.isNullOrEmpty()) {
                    pendingOrderCouponCosts.forEach {
                        if (insert(it) == -1L) {
                            return false
                        }
                    }
                }
            } else {
                // 如果在不是全量数据和删除数据列表为空的情况下，不需要执行删除操作
                if (!deleteCouponCostUids.isNullOrEmpty())
                    // Deletes run before saves, so a uid in both lists ends up stored again. The
                    // result of deleteByUids is ignored, so deleting nothing is not treated as a
                    // failure.
                    deleteByUids(deleteCouponCostUids)

                // 如果不需要保存订单消费券信息，无需执行保存操作
                if (!pendingOrderCouponCosts.isNullOrEmpty()) {
                    pendingOrderCouponCosts.forEach {
                        if (!save(it)) {
                            return false
                        }
                    }
                }
            }
            // Marking success must be the last step, because endTransaction in finally commits
            // only if this line ran.
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            // An exception also leaves the transaction unmarked, so endTransaction rolls it back,
            // and the method returns false.
            e.printStackTrace()
            AppLogger.getInstance().logError("保存PendingOrderCouponCost列表失败!", e.message)
            return false
        } finally {
            db.endTransaction()
        }
    }

    /**
     * True only when at least one row was removed. The uid list goes into the clause through
     * DatabaseHelper.joinIds rather than as bound arguments.
     */
    fun deleteByUids(uids: List<Long>): Boolean {
        return db.delete(
            tableName,
            "uid IN (" + DatabaseHelper.joinIds(uids) + ")",
            null
        ) > 0
    }

    fun update(pendingOrderCouponCost: PendingOrderCouponCost): Int {
        return db.update(
            tableName,
            toContentValues(pendingOrderCouponCost),
            "uid=?",
            arrayOf(pendingOrderCouponCost.uid.toString())
        )
    }

    fun insert(pendingOrderCouponCost: PendingOrderCouponCost): Long {
        return db.insert(tableName, null, toContentValues(pendingOrderCouponCost))
    }

    fun save(pendingOrderCouponCost: PendingOrderCouponCost): Boolean {
        // Updates by uid first. A result above 0 skips the insert; otherwise the insert must
        // return a row id other than -1.
        return update(pendingOrderCouponCost) > 0 || insert(
            pendingOrderCouponCost
        ) > -1
    }

    /**
     * Stops at the first failure and opens no transaction of its own, unlike replaceAll.
     */
    fun saveAll(pendingOrderCouponCosts: List<PendingOrderCouponCost>): Boolean {
        pendingOrderCouponCosts.forEach {
            if (!save(it)) {
                return false
            }
        }
        return true
    }

    fun query(
        searchKeywords: String?,
        values: Array<String>?
    ): MutableList<PendingOrderCouponCost> {
        val listItems = mutableListOf<PendingOrderCouponCost>()
        // A null projection returns every column in createTable order, so index 1 is uid and 13 is
        // sourceType. A null cursor yields an empty list.
        db.query(tableName, null, searchKeywords, values, null, null, null)?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    listItems.add(
                        PendingOrderCouponCost().apply {
                            uid = getLong(1)
                            userId = getInt(2)
                            promotionCouponStr = getString(3)
                            pendingOrderUid = getLong(4)
                            tableUid = getLong(5)
                            consumeDate = getString(6)
                            cashierUid = getLong(7)
                            createdDateTime = getString(8)
                            updatedDateTime = getString(9)
                            consumeBatchId = getLong(10)
                            unpaidAmount = AmountUtils.parseDecimalOrZero(getString(11))
                            paidAmount = AmountUtils.parseDecimalOrZero(getString(12))
                            // Assigned only for a non-NULL column, so a NULL leaves the default
                            // that PendingOrderCouponCost sets.
                            if (!isNull(13)) sourceType = getInt(13)
                        }
                    )
                    moveToNext()
                }
            }
            close()
        }
        return listItems
    }

    /**
     * True when DatabaseHelper.countRows finds at least one row for the pending order.
     */
    fun existsByPendingOrderUid(pendingOrderUid: Long): Boolean {
        return DatabaseHelper.countRows(
            tableName,
            "pendingOrderUid=?",
            arrayOf(pendingOrderUid.toString())
        ) > 0
    }

    /**
     * Removes all rows. replaceAll calls it inside its transaction, so a later failure there
     * restores them.
     */
    fun clear() {
        db.delete(tableName, null, null)
    }

    fun delete(searchKeywords: String?, values: Array<String>?) {
        db.delete(tableName, searchKeywords, values)
    }
}
