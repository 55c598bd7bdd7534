/*
 * Stores refund lines of pending orders in a SQLite table and turns rows back into
 * PendingOrderRefundItem objects. On the write path, ContentValues are built field by field,
 * decimals are formatted through DecimalUtil and productAttributes is serialised to JSON. saveItem
 * tries an update keyed on uid and falls back to an insert, and the list methods repeat this until
 * the first failure. searchItems reads rows, joins cate for the weighing flag and fills attributes
 * from ProductAttributeDao, while queryItems fills only the first ten fields. Both read methods
 * map columns by position, so the column order in createTable must stay in step with their cursor
 * indexes.
 */
package app.pendingorder

import android.content.ContentValues

import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkProductAttribute

import com.google.gson.reflect.TypeToken

import app.db.BaseTable
import app.db.ProductAttributeDao

object PendingOrderRefundItemDao : BaseTable() {
    @JvmField
    val instance = this

    init {
        // Statements built from tableName use this value, but the index statement in createTable
        // spells the name out literally, so both must change together.
        tableName = "pendingOrderRefundItem"
    }

    /**
     * The column positions fixed here are the cursor indexes used by searchItems and queryItems:
     * id is column 0, uid is 1, and so on up to promotionComboGroupQuantity at 26. uid has no
     * UNIQUE constraint, so inserting the same uid twice leaves two rows, and updateItem would
     * then change both of them.
     */
    override fun createTable() : Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName(\n" +
                "                    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "                    uid INTEGER NOT NULL,\n" +
                "                    userId INT NOT NULL,\n" +
                "                    pendingOrderUid INTEGER NOT NULL,\n" +
                "                    pendingOrderItemUid INTEGER NOT NULL,\n" +
                "                    productUid INTEGER NOT NULL,\n" +
                "                    productName VARCHAR(50),\n" +
                "                    refundQuantity DECIMAL(10,4),\n" +
                "                    refundTime TEXT,\n" +
                "                    createdDateTime TEXT,\n" +
                "                    updatedDateTime TEXT,\n" +
                "                    cashierUid INTEGER,\n" +
                "                    updatedBy VARCHAR(255),\n" +
                "                    buyPrice DECIMAL,\n" +
                "                    systemPrice DECIMAL,\n" +
                "                    sellPrice DECIMAL,\n" +
                "                    customerPrice DECIMAL,\n" +
                "                    barcode VARCHAR(50),\n" +
                "                    remark VARCHAR(500),\n" +
                "                    productAttributes TEXT,\n" +
                "                    promotionComboGroupBatchNo VARCHAR(50),\n" +
                "                    promotionComboGroupUid INTEGER,\n" +
                "                    promotionComboGroupRuleUid INTEGER,\n" +
                "                    promotionComboGroupName VARCHAR(50),\n" +
                "                    promotionComboGroupSystemPrice DECIMAL,\n" +
                "                    promotionComboGroupSellPrice DECIMAL,\n" +
                "                    promotionComboGroupQuantity DECIMAL(10,4)\n" +
                "                    );\n" +
                "                ").trimIndent()
        db.execSQL(sql)
        // IF NOT EXISTS lets createTable run again without error, and the index serves the
        // per-order delete in deleteByOrderUid and any query filtering on pendingOrderUid.
        db.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrderRefundItem_OrderUidIdx` ON `pendingOrderRefundItem` (`pendingOrderUid`);")
        return true
    }

    /**
     * Replaces the stored refund lines of one order: every row with that pendingOrderUid is
     * removed, then the given list is inserted. No transaction is opened here, so if an insert
     * fails, the delete and any earlier inserts stay applied. With an empty list the order ends up
     * with no rows and true is returned.
     */
    fun deleteByOrderUid(pendingOrderUid: Long, pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        db.delete(tableName, "pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))
        return insertItems(pendingOrderRefundItems)
    }

    /**
     * Writes every column except id onto the rows whose uid matches and returns how many rows
     * changed, which is 0 when none matches. buyPrice goes through formatMoney while the other
     * decimals use formatDefault. insertItem repeats this mapping, so a column added here must
     * also be added there and to the read methods.
     */
    fun updateItem(pendingOrderRefundItem: PendingOrderRefundItem): Int {
        val values = ContentValues()
        values.put("userId", pendingOrderRefundItem.userId)
        values.put("uid", pendingOrderRefundItem.uid)
        values.put("pendingOrderUid", pendingOrderRefundItem.pendingOrderUid)
        values.put("pendingOrderItemUid", pendingOrderRefundItem.pendingOrderItemUid)
        values.put("productUid", pendingOrderRefundItem.productUid)
        values.put("productName", pendingOrderRefundItem.productName)
        values.put("refundQuantity", DecimalUtil.formatDefault(pendingOrderRefundItem.refundQuantity))
        values.put("refundTime", pendingOrderRefundItem.refundTime)
        values.put("createdDateTime", pendingOrderRefundItem.createdDateTime)
        values.put("updatedDateTime", pendingOrderRefundItem.updatedDateTime)
        values.put("cashierUid", pendingOrderRefundItem.cashierUid)
        values.put("updatedBy", pendingOrderRefundItem.updatedBy)
        values.put("buyPrice", DecimalUtil.formatMoney(pendingOrderRefundItem.buyPrice))
        values.put("systemPrice", DecimalUtil.formatDefault(pendingOrderRefundItem.systemPrice))
        values.put("sellPrice", DecimalUtil.formatDefault(pendingOrderRefundItem.sellPrice))
        values.put("customerPrice", DecimalUtil.formatDefault(pendingOrderRefundItem.customerPrice))
        values.put("barcode", pendingOrderRefundItem.barcode)
        values.put("remark", pendingOrderRefundItem.remark)
        // productAttributes is kept as a JSON string, which searchItems parses back with a
        // TypeToken for List<SdkProductAttribute>.
        values.put("productAttributes", JsonUtil.gson().toJson(pendingOrderRefundItem.productAttributes))
        values.put("promotionComboGroupBatchNo", pendingOrderRefundItem.promotionComboGroupBatchNo)
        values.put("promotionComboGroupUid", pendingOrderRefundItem.promotionComboGroupUid)
        values.put("promotionComboGroupRuleUid", pendingOrderRefundItem.promotionComboGroupRuleUid)
        values.put("promotionComboGroupName", pendingOrderRefundItem.promotionComboGroupName)
        values.put("promotionComboGroupSystemPrice", DecimalUtil.formatDefault(pendingOrderRefundItem.promotionComboGroupSystemPrice))
        values.put("promotionComboGroupSellPrice", DecimalUtil.formatDefault(pendingOrderRefundItem.promotionComboGroupSellPrice))
        values.put("promotionComboGroupQuantity", DecimalUtil.formatDefault(pendingOrderRefundItem.promotionComboGroupQuantity))
        return db.update(tableName, values,
            "uid=?", arrayOf(pendingOrderRefundItem.uid.toString()))
    }

    /**
     * Returns the SQLite row id, or -1 when the insert fails; id is left out of the values so that
     * SQLite assigns it.
     */
    fun insertItem(pendingOrderRefundItem: PendingOrderRefundItem): Long {
        val values = ContentValues()
        values.put("userId", pendingOrderRefundItem.userId)
        values.put("uid", pendingOrderRefundItem.uid)
        values.put("pendingOrderUid", pendingOrderRefundItem.pendingOrderUid)
        values.put("pendingOrderItemUid", pendingOrderRefundItem.pendingOrderItemUid)
        values.put("productUid", pendingOrderRefundItem.productUid)
        values.put("productName", pendingOrderRefundItem.productName)
        values.put("refundQuantity", DecimalUtil.formatDefault(pendingOrderRefundItem.refundQuantity))
        values.put("refundTime", pendingOrderRefundItem.refundTime)
        values.put("createdDateTime", pendingOrderRefundItem.createdDateTime)
        values.put("updatedDateTime", pendingOrderRefundItem.updatedDateTime)
        values.put("cashierUid", pendingOrderRefundItem.cashierUid)
        values.put("updatedBy", pendingOrderRefundItem.updatedBy)
        values.put("buyPrice", DecimalUtil.formatMoney(pendingOrderRefundItem.buyPrice))
        values.put("systemPrice", DecimalUtil.formatDefault(pendingOrderRefundItem.systemPrice))
        values.put("sellPrice", DecimalUtil.formatDefault(pendingOrderRefundItem.sellPrice))
        values.put("customerPrice", DecimalUtil.formatDefault(pendingOrderRefundItem.customerPrice))
        values.put("barcode", pendingOrderRefundItem.barcode)
        values.put("remark", pendingOrderRefundItem.remark)
        values.put("productAttributes", JsonUtil.gson().toJson(pendingOrderRefundItem.productAttributes))
        values.put("promotionComboGroupBatchNo", pendingOrderRefundItem.promotionComboGroupBatchNo)
        values.put("promotionComboGroupUid", pendingOrderRefundItem.promotionComboGroupUid)
        values.put("promotionComboGroupRuleUid", pendingOrderRefundItem.promotionComboGroupRuleUid)
        values.put("promotionComboGroupName", pendingOrderRefundItem.promotionComboGroupName)
        values.put("promotionComboGroupSystemPrice", DecimalUtil.formatDefault(pendingOrderRefundItem.promotionComboGroupSystemPrice))
        values.put("promotionComboGroupSellPrice", DecimalUtil.formatDefault(pendingOrderRefundItem.promotionComboGroupSellPrice))
        values.put("promotionComboGroupQuantity", DecimalUtil.formatDefault(pendingOrderRefundItem.promotionComboGroupQuantity))
        return db.insert(tableName, null, values)
    }

    /**
     * Inserts in list order and stops at the first failure, returning false with the earlier rows
     * already written; an empty list returns true.
     */
    fun insertItems(pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        for (pendingOrderItem in pendingOrderRefundItems) {
            val result = insertItem(pendingOrderItem)
            if (result <= -1)
                return false
        }
        return true
    }

    /**
     * Update-or-insert keyed on uid. For example, an item with uid 7 and no stored row gets 0 from
     * updateItem, so it is inserted, and true then means the insert returned a row id of 0 or
     * more.
     */
    fun saveItem(pendingOrderRefundItem: PendingOrderRefundItem): Boolean {
        var result = updateItem(pendingOrderRefundItem)
        if (result > 0) {
            return true
        }
        val id = insertItem(pendingOrderRefundItem)
        return id > -1
    }

    /**
     * Returns false at the first item that saveItem cannot store, leaving the items before it
     * saved and the ones after it untouched.
     */
    fun saveItems(pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        for (pendingOrderItem in pendingOrderRefundItems) {
            val result = saveItem(pendingOrderItem)
            if (!result)
                return false
        }
        return true
    }

    /**
     * searchKeywords is pasted into the WHERE clause as text, while values fill its ? placeholders
     * in order. A null searchKeywords produces "where null", which matches no rows, so an empty
     * list comes back. The LEFT JOIN keeps refund rows that have no cate entry and gives them a
     * NULL isWeighing; a product with several cate rows yields one refund item per cate row.
     */
    fun searchItems(searchKeywords: String?, values: Array<String>?): List<PendingOrderRefundItem> {
        val list = ArrayList<PendingOrderRefundItem>()
        val sql =
            "select pri.*, cate.isWeighing from pendingOrderRefundItem pri left join cate on pri.productUid=cate.productUid where $searchKeywords"
        var cursor = db.rawQuery(sql, values)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val pendingOrderRefundItem = PendingOrderRefundItem()
                    // pri.* lists the table columns in createTable order, so index 0 is id (not
                    // read) and indexes 1 to 26 map to the fields below; isWeighing follows them
                    // and is looked up by name.
                    pendingOrderRefundItem.uid = cursor.getLong(1)
                    pendingOrderRefundItem.userId = cursor.getInt(2)
                    pendingOrderRefundItem.pendingOrderUid = cursor.getLong(3)
                    pendingOrderRefundItem.pendingOrderItemUid = cursor.getLong(4)
                    pendingOrderRefundItem.productUid = cursor.getLong(5)
                    pendingOrderRefundItem.productName = cursor.getString(6)
                    // Quantities are read back as strings through parseDecimalOrZero, while the
                    // prices below are read as doubles and converted with fromDouble.
                    pendingOrderRefundItem.refundQuantity = DecimalUtil.parseDecimalOrZero(cursor.getString(7))
                    pendingOrderRefundItem.refundTime = cursor.getString(8)
                    pendingOrderRefundItem.createdDateTime = cursor.getString(9)
                    pendingOrderRefundItem.updatedDateTime = cursor.getString(10)
                    pendingOrderRefundItem.cashierUid = cursor.getLong(11)
                    pendingOrderRefundItem.updatedBy = cursor.getString(12)
                    pendingOrderRefundItem.buyPrice = DecimalUtil.fromDouble(cursor.getDouble(13))
                    pendingOrderRefundItem.systemPrice = DecimalUtil.fromDouble(cursor.getDouble(14))
                    pendingOrderRefundItem.sellPrice = DecimalUtil.fromDouble(cursor.getDouble(15))
                    pendingOrderRefundItem.customerPrice = DecimalUtil.fromDouble(cursor.getDouble(16))
                    pendingOrderRefundItem.barcode = cursor.getString(17)
                    pendingOrderRefundItem.remark = cursor.getString(18)
                    val jsonAttributes = cursor.getString(19)
                    // With null or empty JSON the field keeps the default of the new
                    // PendingOrderRefundItem; JSON that parses to null sets productAttributes to
                    // null.
                    if (jsonAttributes.isNullOrEmpty().not()) {
                        val type = object : TypeToken<List<SdkProductAttribute>>() {}.type
                        val attributes: List<SdkProductAttribute>? = JsonUtil.gson().fromJson(jsonAttributes, type)
                        attributes?.forEach {
                            // Each attribute costs one ProductAttributeDao query by uid, and only
                            // the first match is used; an attribute with no stored match keeps its
                            // originalAttributeValue unchanged.
                            val dbAttributes = ProductAttributeDao.getInstance().searchData("uid=?", arrayOf(it.uid.toString()))
                            if (dbAttributes.isNotEmpty()) {
                                //设置数据库中的属性值
                                it.originalAttributeValue = dbAttributes[0].attributeValue
                            }
                        }
                        pendingOrderRefundItem.productAttributes = attributes
                    }
                    pendingOrderRefundItem.promotionComboGroupBatchNo = cursor.getString(20)
                    pendingOrderRefundItem.promotionComboGroupUid = cursor.getLong(21)
                    pendingOrderRefundItem.promotionComboGroupRuleUid = cursor.getLong(22)
                    pendingOrderRefundItem.promotionComboGroupName = cursor.getString(23)
                    pendingOrderRefundItem.promotionComboGroupSystemPrice = DecimalUtil.fromDouble(cursor.getDouble(24))
                    pendingOrderRefundItem.promotionComboGroupSellPrice = DecimalUtil.fromDouble(cursor.getDouble(25))
                    pendingOrderRefundItem.promotionComboGroupQuantity = DecimalUtil.parseDecimalOrZero(cursor.getString(26))
                    // The flag is true only when the joined value is 1.
                    pendingOrderRefundItem.isWeighing = cursor.getInt(cursor.getColumnIndex("isWeighing")) == 1
                    list.add(pendingOrderRefundItem)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    /**
     * Reads all columns through db.query but fills only uid through updatedDateTime (indexes 1 to
     * 10); prices, barcode, remark, attributes, promotion fields and isWeighing keep their
     * defaults. A null searchKeywords means no WHERE clause, so every row is returned.
     */
    fun queryItems(searchKeywords: String?, values: Array<String>?): List<PendingOrderRefundItem> {
        val list = ArrayList<PendingOrderRefundItem>()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val pendingOrderRefundItem = PendingOrderRefundItem()
                    pendingOrderRefundItem.uid = cursor.getLong(1)
                    pendingOrderRefundItem.userId = cursor.getInt(2)
                    pendingOrderRefundItem.pendingOrderUid = cursor.getLong(3)
                    pendingOrderRefundItem.pendingOrderItemUid = cursor.getLong(4)
                    pendingOrderRefundItem.productUid = cursor.getLong(5)
                    pendingOrderRefundItem.productName = cursor.getString(6)
                    pendingOrderRefundItem.refundQuantity = DecimalUtil.parseDecimalOrZero(cursor.getString(7))
                    pendingOrderRefundItem.refundTime = cursor.getString(8)
                    pendingOrderRefundItem.createdDateTime = cursor.getString(9)
                    pendingOrderRefundItem.updatedDateTime = cursor.getString(10)
                    list.add(pendingOrderRefundItem)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    /**
     * Removes every row; the table and its index remain.
     */
    fun clearAll() {
        db.delete(tableName, null, null)
    }

    /**
     * searchKeywords is the WHERE clause, with its ? placeholders filled from values; a null
     * clause deletes every row, just as clearAll does.
     */
    fun deleteByKeywords(searchKeywords: String?, values: Array<String>?) {
        db.delete(tableName, searchKeywords, values)
    }
}
