/*
 * Persists takeout order line items as rows of takeoutorderItem, keyed by the item's own id, with
 * indexes on productName and orderId. toContentValues turns an Item into column values and is
 * shared by updateItem and insertItem. queryItems reverses the mapping, mostly by column position,
 * and queryByOrderIds builds an orderId IN filter for it. Decimal fields are kept as text.
 * Attributes are stored as a Gson JSON array and pass through FormatUtil.normalizeAttributes both
 * before writing and after reading.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.ItemAttribute
import cn.valririo.www.vo.web_order.Item

import com.google.gson.reflect.TypeToken

object TakeoutOrderItemTable : BaseTable() {

    init {
        tableName = "takeoutorderItem"
    }

    override fun createTable(): Boolean {
        // id has no AUTOINCREMENT and toContentValues always writes it, so the Item's own id
        // becomes the row key; new columns belong at the end, since queryItems reads by position.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            orderId INTEGER,
            productUid INTEGER,
            productName VARCHAR,
            productBarcode VARCHAR,
            productQuantity DECIMAL(10,5),
            productPrice DECIMAL(10,5),
            eShopSellPrice DECIMAL(10,5), 
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            isCustomerDiscount INT(2) DEFAULT 0,
            customerDiscount DECIMAL(10,5),
            customerPrice DECIMAL(10,5),
            promotionRuleUid INTEGER,
            isCustomerPoint INT(2) DEFAULT 0,
            comment VARCHAR,
            boxNum INTEGER,
            boxPrice DECIMAL(10,5),
            unit VARCHAR,
            manualDiscount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productDiscount DECIMAL(10,5),
            discountTypes VARCHAR,
            orderItemAttributes TEXT DEFAULT '[]',
            packageNo VARCHAR,
            appliedCustomerPassProductUid INTEGER,
            isNeedPackage INT(2),
            sceneMarketingRule VARCHAR,
            state INT(2),
            packageComboGroupUid INTEGER,
            packageCount DECIMAL(10,5),
            packageUid INTEGER,
            cartId VARCHAR(127),
            productPackageUid INT(19) DEFAULT NULL,
            takeAwayNum DECIMAL(10,5) DEFAULT '0',
            totalAmount DECIMAL(10,5) DEFAULT NULL
            );
        """.trimIndent()
        )

        database.execSQL("CREATE INDEX IF NOT EXISTS `takeoutOrderItemProductNameIds` ON `takeoutorderItem` (`productName`);")
        // Supports the orderId lookups made by queryByOrderIds.
        database.execSQL("CREATE INDEX IF NOT EXISTS `takeoutOrderItemOrderId` ON `takeoutorderItem` (`orderId`);")
        return true
    }

    /**
     * Keys must match the column names in createTable. queryItems reads most of them back
     * by position.
     */
    private fun toContentValues(data: Item): ContentValues {
        val cv = ContentValues()
        // id is written on both insert and update; updateItem also uses it in its WHERE clause.
        cv.put("id", data.id)
        cv.put("orderId", data.orderId)
        cv.put("productUid", data.productUid)
        cv.put("productName", data.productName)
        cv.put("productBarcode", data.productBarcode)
        // Decimals are stored as strings from toPlainStringOrZero and read back with
        // FormatUtil.toBigDecimal or parseDecimalOrZero.
        cv.put("productQuantity", DecimalUtil.toPlainStringOrZero(data.productQuantity))
        cv.put("productPrice", DecimalUtil.toPlainStringOrZero(data.productPrice))

        cv.put("eShopSellPrice", DecimalUtil.toPlainStringOrZero(data.eshopSellPrice))
        cv.put("productBuyPrice", DecimalUtil.toPlainStringOrZero(data.productBuyPrice))
        cv.put("productSellPrice", DecimalUtil.toPlainStringOrZero(data.productSellPrice))
        cv.put("productEShopSellPrice", DecimalUtil.toPlainStringOrZero(data.productEShopSellPrice))

        // Booleans go in as SQLite integers; queryItems treats only 1 as true.
        cv.put("isCustomerDiscount", data.isCustomerDiscount)
        cv.put("customerDiscount", DecimalUtil.toPlainStringOrZero(data.customerDiscount))
        cv.put("customerPrice", DecimalUtil.toPlainStringOrZero(data.customerPrice))
        cv.put("promotionRuleUid", data.promotionRuleUid)
        cv.put("isCustomerPoint", data.customerPoint)
        cv.put("comment", data.comment)
        cv.put("boxNum", data.boxNum)
        cv.put("boxPrice", DecimalUtil.toPlainStringOrZero(data.boxPrice))
        cv.put("unit", data.unit)
        cv.put("manualDiscount", DecimalUtil.toPlainStringOrZero(data.manualDiscount))
        cv.put("productTotalProfit", DecimalUtil.toPlainStringOrZero(data.productTotalProfit))
        cv.put("productTotalAmount", DecimalUtil.toPlainStringOrZero(data.productTotalAmount))
        cv.put("productDiscount", DecimalUtil.toPlainStringOrZero(data.productDiscount))
        cv.put("discountTypes", data.discountTypes)
        // Runs before serializing, so the stored JSON holds the attributes as normalizeAttributes
        // leaves them; queryItems calls it again after parsing.
        FormatUtil.normalizeAttributes(data.attributes)
        cv.put("orderItemAttributes", JsonUtil.getGson().toJson(data.attributes))
        cv.put("packageNo", data.packageNo)
        cv.put("appliedCustomerPassProductUid", data.appliedCustomerPassProductUid)
        cv.put("isNeedPackage", data.isNeedPackage)
        cv.put("sceneMarketingRule", data.sceneMarketingRule)
        cv.put("state", data.state)
        cv.put("packageComboGroupUid", data.packageComboGroupUid)
        cv.put("packageCount", DecimalUtil.toPlainStringOrZero(data.packageCount))
        cv.put("packageUid", data.packageUid)
        cv.put("cartId", data.cartId)
        cv.put("productPackageUid", data.productPackageUid)

        cv.put("takeAwayNum", DecimalUtil.toPlainStringOrZero(data.takeAwayNum))

        // Left out when null: on insert the column default NULL applies, and on updateItem the
        // stored totalAmount stays unchanged instead of being cleared.
        if (data.totalAmount != null) {
            cv.put("totalAmount", DecimalUtil.toPlainStringOrZero(data.totalAmount))
        }

        return cv
    }

    fun updateItem(data: Item): Boolean {
        // Rewrites every written column of the row with this id from data; returns false if no row
        // has that id.
        return database.update(tableName, toContentValues(data), "id=?", arrayOf("${data.id}")) > 0
    }

    fun insertItem(data: Item) {
        // The row id or -1 returned by insert is discarded.
        database.insert(tableName, null, toContentValues(data))
    }

    fun queryItems(searchKeywords: String?, values: Array<String?>?): List<Item> {
        val results = ArrayList<Item>()
        // searchKeywords is a WHERE clause, optionally with ? placeholders bound from values; null
        // selects every row.
        val c = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    // Positional indices assume the column order in createTable. Index 35
                    // is not used by position.
                    val data = Item()
                    data.id = c.getLong(0)
                    data.orderId = c.getLong(1)
                    data.productUid = c.getLong(2)
                    data.productName = c.getString(3)
                    data.productBarcode = c.getString(4)
                    data.productQuantity = FormatUtil.toBigDecimal(c.getString(5))
                    data.productPrice = FormatUtil.toBigDecimal(c.getString(6))

                    data.eshopSellPrice = FormatUtil.toBigDecimal(c.getString(7))
                    // Read by column name rather than index 8, so this value does not depend on
                    // column order.
                    data.productBuyPrice = CursorUtil.getBigDecimal(c, "productBuyPrice")
                    data.productSellPrice = FormatUtil.toBigDecimal(c.getString(9))
                    data.productEShopSellPrice = FormatUtil.toBigDecimal(c.getString(10))

                    // Only an exact 1 maps to true; 0, 2 or any other stored value gives false.
                    data.isCustomerDiscount = c.getInt(11) == 1
                    data.customerDiscount = FormatUtil.toBigDecimal(c.getString(12))
                    data.customerPrice = FormatUtil.toBigDecimal(c.getString(13))
                    data.promotionRuleUid = c.getLong(14)
                    data.customerPoint = c.getInt(15) == 1
                    data.comment = c.getString(16)
                    data.boxNum = c.getInt(17)
                    data.boxPrice = FormatUtil.toBigDecimal(c.getString(18))
                    data.unit = c.getString(19)
                    data.manualDiscount = FormatUtil.toBigDecimal(c.getString(20))
                    data.productTotalProfit = FormatUtil.toBigDecimal(c.getString(21))
                    data.productTotalAmount = FormatUtil.toBigDecimal(c.getString(22))
                    data.productDiscount = FormatUtil.toBigDecimal(c.getString(23))
                    data.discountTypes = c.getString(24)
                    // The column defaults to '[]', so a row inserted without an explicit
                    // attributes value parses to an empty list.
                    val attributeType = object : TypeToken<List<ItemAttribute>>() {}.type
                    data.attributes =
                        JsonUtil.getGson().fromJson(c.getString(25), attributeType)
                    FormatUtil.normalizeAttributes(data.attributes)
                    data.packageNo = c.getString(26)
                    data.appliedCustomerPassProductUid = c.getLong(27)
                    data.isNeedPackage = c.getInt(28)
                    data.sceneMarketingRule = c.getString(29)
                    data.state = c.getInt(30)

                    data.packageComboGroupUid = c.getLong(31)
                    data.packageCount = DecimalUtil.parseDecimalOrZero(c.getString(32))
                    data.packageUid = c.getLong(33)
                    data.cartId = c.getString(34)

                    // Looked up by name and set only when the cursor has the column; otherwise the
                    // Item keeps its own default.
                    val ppuColumnIdx = c.getColumnIndex("productPackageUid")
                    if (ppuColumnIdx != -1) {
                        data.productPackageUid = c.getLong(ppuColumnIdx)
                    }

                    data.takeAwayNum = FormatUtil.toBigDecimal(c.getString(36))

                    // A NULL totalAmount is skipped rather than parsed, so the field keeps the
                    // Item default, matching toContentValues, which writes nothing for a null
                    // totalAmount.
                    if (!c.isNull(37)) {
                        data.totalAmount = FormatUtil.toBigDecimal(c.getString(37))
                    }

                    results.add(data)
                    c.moveToNext()
                }
            }
            c.close()
        }
        return results
    }

    fun queryByOrderIds(orderIds: Collection<Long>): List<Item> {
        // Non-positive ids are dropped and duplicates removed: for [5, 0, 5, 7] the clause becomes
        // orderId IN (5,7).
        val ids = orderIds.filter { it > 0 }.distinct()
        // Returns early so an empty IN () list never reaches SQL.
        if (ids.isEmpty()) return ArrayList()
        // The ids are Long values, so the joined text holds only digits and commas and goes into
        // the clause without placeholders.
        val idsText = ids.joinToString(separator = ",")
        return queryItems("orderId IN ($idsText)", null)
    }
}
