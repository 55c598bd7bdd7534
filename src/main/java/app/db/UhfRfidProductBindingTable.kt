/*
 * Stores UHF RFID tag bindings to products, keyed by the EPC and userId pair, and reads them back
 * as SyncUhfRfidProductBinding objects. save queries for a row with the same pair and then calls
 * insert or update. Both writers replace empty timestamps with the current time and pass weight
 * through AmountUtils.formatQuantity before storing it. query maps columns by position and turns a
 * missing weight into zero.
 */
package app.db

import android.content.ContentValues
import android.text.TextUtils
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil as DatetimeUtil
import cn.valririo.www.util.toDecimal
import java.math.BigDecimal
import java.util.ArrayList

object UhfRfidProductBindingTable : BaseTable() {
    init {
        tableName = "uhfrfidproductbinding"
    }
    /**
     * The unique EPC and userId pair is the key that save and update match on, so it can match at
     * most one row.
     */
    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                `rfidCardEpc` VARCHAR DEFAULT NULL, 
                `rfidCardStatus` INT(10) NOT NULL, 
                `createDatetime` DATETIME NOT NULL, 
                `updateDateTime` DATETIME NOT NULL,
                `productionPlanItemUid` BIGINT(19) DEFAULT NULL,
                `weight` DECIMAL(16,2),
                `periodDate` DATETIME NULL DEFAULT NULL,
                UNIQUE(`rfidCardEpc`, `userId`));
            """.trimMargin()
        db.execSQL(sql)
        return true
    }

    /**
     * Overwrites every column except id and createDatetime, so a row keeps its original creation
     * time, and an empty updateDateTime becomes the current time. If no row matches the EPC and
     * userId, nothing is written.
     */
    fun update(syncUhfRfidProductBinding: SyncUhfRfidProductBinding) {
        val contentValues = ContentValues().apply {
            put("userId", syncUhfRfidProductBinding.userId)
            put("productUid", syncUhfRfidProductBinding.productUid)
            put("rfidCardEpc", syncUhfRfidProductBinding.rfidCardEpc)
            put("rfidCardStatus", syncUhfRfidProductBinding.rfidCardStatus)
            put("updateDateTime", if (TextUtils.isEmpty(syncUhfRfidProductBinding.updateDateTime)) {
                DatetimeUtil.getNowDateTime()
            } else {
                syncUhfRfidProductBinding.updateDateTime
            }
            )
            put("productionPlanItemUid", syncUhfRfidProductBinding.productionPlanItemUid)
            put("weight", AmountUtils.formatQuantity(syncUhfRfidProductBinding.weight))
            put("periodDate", syncUhfRfidProductBinding.periodDate)
            // Inside apply, this is the ContentValues being built, so the update sees every value
            // put above it.
            db.update(
                tableName, this,
                "rfidCardEpc=? AND userId=?", arrayOf(
                    syncUhfRfidProductBinding.rfidCardEpc.toString(),
                    syncUhfRfidProductBinding.userId.toString()
                )
            )
        }
    }

    /**
     * This is a plain insert with no conflict handling, so a second row with the same EPC and
     * userId breaks the unique constraint and is not stored.
     */
    fun insert(syncUhfRfidProductBinding: SyncUhfRfidProductBinding) {
        val contentValues = ContentValues().apply {
            put("userId", syncUhfRfidProductBinding.userId)
            put("productUid", syncUhfRfidProductBinding.productUid)
            put("rfidCardEpc", syncUhfRfidProductBinding.rfidCardEpc)
            put("rfidCardStatus", syncUhfRfidProductBinding.rfidCardStatus)
            // TextUtils.isEmpty covers both null and empty strings, so either one is replaced by
            // the current time for this NOT NULL column.
            put(
                "createDatetime", if (TextUtils.isEmpty(syncUhfRfidProductBinding.createDatetime)) {
                    DatetimeUtil.getNowDateTime()
                } else {
                    syncUhfRfidProductBinding.createDatetime
                }
            )
            put("updateDateTime", if (TextUtils.isEmpty(syncUhfRfidProductBinding.updateDateTime)) {
                DatetimeUtil.getNowDateTime()
            } else {
                syncUhfRfidProductBinding.updateDateTime
            }
            )
            put("productionPlanItemUid", syncUhfRfidProductBinding.productionPlanItemUid)
            put("weight", AmountUtils.formatQuantity(syncUhfRfidProductBinding.weight))
            put("periodDate", syncUhfRfidProductBinding.periodDate)
        }
        db.insert(tableName, null, contentValues)
    }

    /**
     * Inserts the binding when no row has this EPC, and updates it otherwise. The existence check
     * matches on both EPC and userId, the same as update().
     */
    fun save(syncUhfRfidProductBinding: SyncUhfRfidProductBinding) {
        // The count only chooses the branch; under the unique pair it is either 0 or 1.
        val modelSize = query(
            "rfidCardEpc=? AND userId=?",
            arrayOf(syncUhfRfidProductBinding.rfidCardEpc, syncUhfRfidProductBinding.userId.toString())
        ).size
        if (modelSize == 0) {
            insert(syncUhfRfidProductBinding)
        } else {
            update(syncUhfRfidProductBinding)
        }
    }

    /**
     * A null selection returns all rows. Columns are read by their position in CREATE order, so
     * adding a column means updating these indices.
     */
    fun query(searchKeywords: String?, values: Array<String>?): List<SyncUhfRfidProductBinding> {
        val bindingList = ArrayList<SyncUhfRfidProductBinding>()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val binding = SyncUhfRfidProductBinding().apply {
                        id = cursor.getLong(0)
                        userId = cursor.getInt(1)
                        productUid = cursor.getLong(2)
                        rfidCardEpc = cursor.getString(3)
                        rfidCardStatus = cursor.getInt(4)
                        createDatetime = cursor.getString(5)
                        updateDateTime = cursor.getString(6)
                        productionPlanItemUid = cursor.getLong(7)
                        val string = cursor.getString(8)
                        // A NULL weight column gives null here and BigDecimal.ZERO below, so
                        // weight on the result is never null.
                        val decimal = if (string == null) {
                            null
                        } else {
                            string.toDecimal()
                        }
                        weight = decimal ?: BigDecimal.ZERO
                        periodDate = cursor.getString(9)
                    }
                    bindingList.add(binding)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return bindingList
    }
}
