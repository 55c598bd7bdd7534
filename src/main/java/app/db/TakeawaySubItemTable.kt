/*
 * Stores the sub-items of takeaway order items from online orders, one row per id. insertItem
 * flattens a ProductOrderItemTakeawaySubItem into columns, writing decimals as formatted strings
 * and the attribute list as Gson JSON. queryItems reverses this, reading most columns by index and
 * decoding the JSON back into a list of ItemAttribute. Both depend on the column order declared in
 * createTable, which runs on the database handle inherited from BaseTable.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.ItemAttribute
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem
import com.google.gson.reflect.TypeToken

/**
 * 线上订单外卖子商品表
 * 表：takeoutOrderItemTakeawaySubItem
 */
object TakeawaySubItemTable : BaseTable() {

    /**
     * The same Gson instance serves both directions, so attribute JSON written here is read back
     * with the same settings.
     */
    private val gson = JsonUtil.getGson()

    init {
        tableName = "takeoutOrderItemTakeawaySubItem"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            productOrderId INTEGER,
            productOrderItemId INTEGER,
            productName VARCHAR,
            productUid INTEGER,
            productBarcode VARCHAR,
            comment VARCHAR,
            eShopSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productQuantity DECIMAL(10,5),
            manualDiscount DECIMAL(10,5),
            discountTypes VARCHAR,
            attributes TEXT DEFAULT '[]'
            );
        """.trimIndent()
        )
        return true
    }

    /**
     * Uses insert rather than replace, so writing an id that already exists does not overwrite the
     * stored row.
     */
    fun insertItem(data: ProductOrderItemTakeawaySubItem) {
        val cv = ContentValues()
        cv.put("id", data.id)
        cv.put("productOrderId", data.productOrderId)
        cv.put("productOrderItemId", data.productOrderItemId)
        cv.put("productName", data.productName)
        cv.put("productUid", data.productUid)
        cv.put("productBarcode", data.productBarcode)
        cv.put("comment", data.comment)
        cv.put("eShopSellPrice", DecimalUtil.formatDefault(data.geteShopSellPrice()))
        cv.put("productEShopSellPrice", DecimalUtil.formatDefault(data.productEShopSellPrice))
        // Buy price alone goes through toPlainStringOrZero, and it is also the only column that
        // queryItems reads back by name.
        cv.put("productBuyPrice", DecimalUtil.toPlainStringOrZero(data.productBuyPrice))
        cv.put("productSellPrice", DecimalUtil.formatDefault(data.productSellPrice))
        cv.put("productTotalAmount", DecimalUtil.formatDefault(data.productTotalAmount))
        cv.put("productTotalProfit", DecimalUtil.formatDefault(data.productTotalProfit))
        cv.put("productQuantity", DecimalUtil.formatDefault(data.productQuantity))
        cv.put("manualDiscount", DecimalUtil.formatDefault(data.manualDiscount))
        cv.put("discountTypes", data.discountTypes)

        // Null attributes leave the column out, so the DEFAULT '[]' applies and the row later
        // decodes to an empty list instead of null.
        if (data.attributes != null) {
            cv.put("attributes", gson.toJson(data.attributes))
        }

        database.insert(tableName, null, cv)
    }

    fun queryItems(searchKeywords: String?, values: Array<String?>?): List<ProductOrderItemTakeawaySubItem> {
        val items = ArrayList<ProductOrderItemTakeawaySubItem>()
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)

        // Built once per query, because Gson needs the full generic type to produce ItemAttribute
        // elements rather than untyped maps.
        val attributeType = object : TypeToken<List<ItemAttribute>>() {}.type

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val productOrderItemTakeawaySubItem = ProductOrderItemTakeawaySubItem()

                    // Indexes 0 to 16 follow the CREATE TABLE column order, so inserting or
                    // reordering a column in the schema shifts every index after it.
                    productOrderItemTakeawaySubItem.id = cursor.getLong(0)
                    productOrderItemTakeawaySubItem.productOrderId = cursor.getLong(1)
                    productOrderItemTakeawaySubItem.productOrderItemId = cursor.getLong(2)
                    productOrderItemTakeawaySubItem.productName = cursor.getString(3)
                    productOrderItemTakeawaySubItem.productUid = cursor.getLong(4)
                    productOrderItemTakeawaySubItem.productBarcode = cursor.getString(5)
                    productOrderItemTakeawaySubItem.comment = cursor.getString(6)
                    productOrderItemTakeawaySubItem.seteShopSellPrice(FormatUtil.stringToDecimal(cursor.getString(7)))
                    productOrderItemTakeawaySubItem.productEShopSellPrice = FormatUtil.stringToDecimal(cursor.getString(8))
                    productOrderItemTakeawaySubItem.productBuyPrice = CursorUtil.getBigDecimal(cursor, "productBuyPrice")
                    productOrderItemTakeawaySubItem.productSellPrice = FormatUtil.stringToDecimal(cursor.getString(10))
                    productOrderItemTakeawaySubItem.productTotalAmount = FormatUtil.stringToDecimal(cursor.getString(11))
                    productOrderItemTakeawaySubItem.productTotalProfit = FormatUtil.stringToDecimal(cursor.getString(12))
                    productOrderItemTakeawaySubItem.productQuantity = FormatUtil.stringToDecimal(cursor.getString(13))
                    productOrderItemTakeawaySubItem.manualDiscount = FormatUtil.stringToDecimal(cursor.getString(14))
                    productOrderItemTakeawaySubItem.discountTypes = cursor.getString(15)

                    // Column 16 holds the JSON list written by insertItem, or the '[]' default.
                    productOrderItemTakeawaySubItem.attributes = gson.fromJson(cursor.getString(16), attributeType)

                    items.add(productOrderItemTakeawaySubItem)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return items
    }
}
