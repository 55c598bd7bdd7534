/*
 * Creates the productorderallocationtaskitem table and reads its rows into
 * ProductorderAllocationTaskItem objects. createTable first reloads the inherited database handle
 * from DatabaseHelper and then runs the schema. queryItems hands the selection and its argument
 * array to the query and copies every column into a new item. Quantity and amount columns come
 * back as strings converted by DecimalUtil.parseDecimalOrZero, and every other column is read by
 * position in CREATE TABLE order.
 */
package app.db

import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.ProductorderAllocationTaskItem

import java.util.ArrayList

object ProductOrderAllocationTaskItemDao : BaseTable() {
    init {
        tableName = "productorderallocationtaskitem"
    }

    override fun createTable(): Boolean {
        // The inherited handle is reassigned here, so the table is created on whatever database
        // DatabaseHelper returns at call time, and later queries through database use that same
        // handle.
        database = DatabaseHelper.getDatabase()
        val sql =
            """CREATE TABLE IF NOT EXISTS $tableName(
                    `id` INTEGER,
                    `userId` INT(10) NOT NULL,
                    `productorderallocationtaskUid` BIGINT(19) NOT NULL,
                    `productOrderItemId` BIGINT (19) NOT NULL,
                    `remarks` VARCHAR (256) DEFAULT NULL,
                    `allocationQuantity` decimal(10,3) DEFAULT NULL,
                    `refundQuantity` decimal(10,3) DEFAULT NULL,
                    `errorQuantity` decimal(10,3) DEFAULT NULL,
	                `errorQuantityUnitUid` BIGINT (19) DEFAULT NULL,
	                `errorAmount` decimal(10,3) DEFAULT NULL,
	                `stockPosition` varchar(64) DEFAULT NULL,
                    `isWeighRefund` smallint(4) DEFAULT NULL
                    );
                """.trimIndent()
        database.execSQL(sql)
        return true
    }

    fun queryItems(
        search: String, keywords: Array<String>
    ): List<ProductorderAllocationTaskItem?> {
        val result: MutableList<ProductorderAllocationTaskItem?> =
            ArrayList<ProductorderAllocationTaskItem?>()
        val cursor =
            database.query(tableName, null, search, keywords, null, null, null)
        // A null cursor or a zero count skips the loop and gives an empty list, and any cursor
        // that is present is closed afterwards.
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Index 0 is id, and indexes 1 to 11 follow the column order declared in
                    // createTable, so adding or reordering columns there shifts every index below.
                    val id = cursor.getLong(0)
                    val userId = cursor.getInt(1)
                    val productorderallocationtaskUid = cursor.getLong(2)
                    val productOrderItemId = cursor.getLong(3)
                    val remarks = cursor.getString(4)
                    // The decimal(10,3) columns at positions 5, 6, 7 and 9 are fetched as text
                    // before parsing.
                    val allocationQuantity = DecimalUtil.parseDecimalOrZero(cursor.getString(5))
                    val refundQuantity = DecimalUtil.parseDecimalOrZero(cursor.getString(6))
                    val errorQuantity = DecimalUtil.parseDecimalOrZero(cursor.getString(7))
                    val errorQuantityUnitUid = cursor.getLong(8)
                    val errorAmount = DecimalUtil.parseDecimalOrZero(cursor.getString(9))
                    val stockPosition = cursor.getString(10)
                    val isWeighRefund = cursor.getInt(11)

                    val productorderallocationtaskItem = ProductorderAllocationTaskItem().apply {
                        this.id = id
                        this.userId = userId
                        this.productorderallocationtaskUid = productorderallocationtaskUid
                        this.productOrderItemId = productOrderItemId
                        this.remarks = remarks
                        this.allocationQuantity = allocationQuantity
                        this.refundQuantity = refundQuantity
                        this.errorQuantity = errorQuantity
                        this.errorQuantityUnitUid = errorQuantityUnitUid
                        this.errorAmount = errorAmount
                        this.stockPosition = stockPosition
                        this.isWeighRefund = isWeighRefund
                    }

                    result.add(productorderallocationtaskItem)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }
}
