/*
 * Persists bindings between UHF RFID cards and products in the uhfrfidproductbinding table, where
 * each EPC code can appear once per userId. saveBinding is the entry point for writes: it looks up
 * the EPC and userId pair through queryBindings, then calls insertBinding for a new pair or
 * updateBinding for an existing one. Reads map each cursor row to a SyncUhfRfidProductBinding by
 * column position, so the CREATE TABLE order and parseBindings must change together.
 */
package app.db

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import java.math.BigDecimal

/**
 * userId:用户UId
 * productUid：对应产品UId
 * rfidCardEpc：RFID卡EPC码
 * rfidCardStatus：绑定状态：(0:未绑定;1:已绑定;)
 * createDatetime：创建时间
 * updateDateTime：更新时间
 * productionPlanItemUid 生产计划明细UId
 * weight 重量
 * periodDate 到期日期
 * **/
object SyncUhfRfidProductBindingTable: BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "uhfrfidproductbinding"
    }
    override fun createTable(): Boolean {
        // The UNIQUE pair (rfidCardEpc, userId) is the same pair saveBinding matches on, so the
        // constraint rejects a second row for that pair instead of storing a duplicate.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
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
        )
        return true
    }

    /**
     * 更新RFID产品绑定信息
     *
     * @param bindings RFID产品绑定对象，包含需要更新的用户ID、产品UId、RFID卡EPC码、RFID卡状态等信息
     */
    fun updateBinding(bindings: SyncUhfRfidProductBinding) {
        val values = ContentValues()
        values.put("userId", bindings.userId)
        values.put("productUid", bindings.productUid)
        values.put("rfidCardEpc", bindings.rfidCardEpc)
        values.put("rfidCardStatus", bindings.rfidCardStatus)
        // createDatetime is left out of the update, so an existing row keeps its original creation
        // time. An empty updateDateTime is replaced with the current time.
        values.put("updateDateTime", if (TextUtils.isEmpty(bindings.updateDateTime)) DateUtil.getNowDateTime() else bindings.updateDateTime)
        values.put("productionPlanItemUid", bindings.productionPlanItemUid)
        // weight is written through FormatUtil.formatDecimal. parseBindings reads it back as a
        // string and converts it to BigDecimal.
        values.put("weight", FormatUtil.formatDecimal(bindings.weight))
        values.put("periodDate", bindings.periodDate)

        // The match uses the same pair as the UNIQUE constraint, so at most one row changes. If
        // the pair is absent nothing is written, which is why saveBinding checks first.
        database.update(tableName, values,
            "rfidCardEpc=? AND userId=?", arrayOf(bindings.rfidCardEpc.toString(), bindings.userId.toString()))
    }

    /**
     * 插入 RFID 产品绑定信息
     *
     * @param bindings RFID 产品绑定对象，包含用户ID、产品UId、RFID卡EPC码、RFID卡状态等信息
     */
    fun insertBinding(bindings: SyncUhfRfidProductBinding) {
        val values = ContentValues()
        values.put("userId", bindings.userId)
        values.put("productUid", bindings.productUid)
        values.put("rfidCardEpc", bindings.rfidCardEpc)
        values.put("rfidCardStatus", bindings.rfidCardStatus)
        // Empty or null timestamps are filled with DateUtil.getNowDateTime(), since both columns
        // are NOT NULL.
        values.put("createDatetime", if (TextUtils.isEmpty(bindings.createDatetime)) DateUtil.getNowDateTime() else bindings.createDatetime)
        values.put("updateDateTime", if (TextUtils.isEmpty(bindings.updateDateTime)) DateUtil.getNowDateTime() else bindings.updateDateTime)
        values.put("productionPlanItemUid", bindings.productionPlanItemUid)
        values.put("weight", FormatUtil.formatDecimal(bindings.weight))
        values.put("periodDate", bindings.periodDate)
        database.insert(tableName, null, values)
    }

    /**
     * 保存RFID产品绑定信息
     *
     * @param bindings 包含RFID卡EPC码的SyncUhfRfidProductBinding对象，用于指定要保存的绑定信息。
     */
    fun saveBinding(bindings: SyncUhfRfidProductBinding) {
        val rfidCardEpc: String = bindings.rfidCardEpc
        val bindingArgs = arrayOf<String?>(rfidCardEpc, bindings.userId.toString())
        // Existence is checked by EPC and userId together, the same match updateBinding uses.
        val queryList = queryBindings("rfidCardEpc=? AND userId=?", bindingArgs)
        // An empty result means no row holds this EPC for this user, even if the same EPC is bound
        // under another userId.
        if (queryList.isEmpty()) {
            insertBinding(bindings)
        } else {
            updateBinding(bindings)
        }
    }

    /**
     * 查询RFID产品绑定信息
     *
     * @param searchKeywords 搜索关键字
     * @param values 参数值
     * @return 符合条件的SyncUhfRfidProductBinding对象列表
     */
    fun queryBindings(searchKeywords: String, values: Array<String?>?): List<SyncUhfRfidProductBinding> {
        // searchKeywords is a WHERE clause whose ? placeholders are bound from values in order;
        // the cursor is closed inside parseBindings.
        return parseBindings(database.query(tableName, null, searchKeywords, values, null, null, null))
    }


    /**
     * 解析游标中的数据，转换为SyncUhfRfidProductBinding对象列表
     *
     * @param cursor 游标，包含查询结果
     * @return 解析后的SyncUhfRfidProductBinding对象列表
     */
    private fun parseBindings(cursor: Cursor?): List<SyncUhfRfidProductBinding> {
        val list: MutableList<SyncUhfRfidProductBinding> = ArrayList()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val bindings = SyncUhfRfidProductBinding()
                    // Column positions follow the CREATE TABLE order, from 0 for id through 9 for
                    // periodDate.
                    bindings.id = cursor.getLong(0)
                    bindings.userId = cursor.getInt(1)
                    bindings.productUid = cursor.getLong(2)
                    bindings.rfidCardEpc = cursor.getString(3)
                    bindings.rfidCardStatus = cursor.getInt(4)
                    bindings.createDatetime = cursor.getString(5)
                    bindings.updateDateTime = cursor.getString(6)
                    bindings.productionPlanItemUid = cursor.getLong(7)
                    // A NULL weight column becomes BigDecimal.ZERO here; a non-null string goes
                    // through DecimalUtil.parseDecimalOrZero.
                    bindings.weight = cursor.getString(8)?.let { DecimalUtil.parseDecimalOrZero(it) } ?: BigDecimal.ZERO
                    bindings.periodDate = cursor.getString(9)

                    list.add(bindings)
                    cursor.moveToNext()
                }
            }
            // The cursor is closed even when it has no rows, so callers of queryBindings need not
            // close anything.
            cursor.close()
        }
        return list
    }
}
