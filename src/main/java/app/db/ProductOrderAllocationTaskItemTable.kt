/*
 * Defines the allocation task item table and maps its rows into ProductorderAllocationTaskItem
 * objects. Decimal quantities and amounts are read as strings and converted with
 * AmountUtils.parseDecimalOrZero. The init block sets the table name. Unlike the other tables
 * here, createTable takes the database from DatabaseHelper again before running the statement.
 */
package app.db

import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.ProductorderAllocationTaskItem

object ProductOrderAllocationTaskItemTable : BaseTable() {

    init {
        tableName = "productorderallocationtaskitem"
    }

    override fun createTable(): Boolean {
        // Reassigns the shared db field, so the CREATE statement and any later query in this
        // object use the database DatabaseHelper returns at this moment.
        db = DatabaseHelper.getDatabase()
        // id is declared as a plain INTEGER, not a primary key, so the table accepts duplicate or
        // missing ids.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName" +
                    """(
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
        )
        return true
    }

    fun queryByKeywords(search: String, keywords: Array<String>): List<ProductorderAllocationTaskItem> {
        val result: MutableList<ProductorderAllocationTaskItem> = ArrayList()
        // All columns are returned in declared order. The indexes 0 to 11 below follow the CREATE
        // TABLE column list, so adding or reordering a column means updating both.
        val cursor = db.query(tableName, null, search, keywords, null, null, null)
        if (cursor != null) {
            // The count check guards moveToFirst, so an empty result returns an empty list.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val id = cursor.getLong(0)
                    val userId = cursor.getInt(1)
                    val productorderallocationtaskUid = cursor.getLong(2)
                    val productOrderItemId = cursor.getLong(3)
                    val remarks = cursor.getString(4)
                    // The decimal columns are read as strings and handed to parseDecimalOrZero
                    // rather than read with getDouble.
                    val allocationQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(5))

                    val refundQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(6))

                    val errorQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(7))

                    val errorQuantityUnitUid = cursor.getLong(8)
                    val errorAmount = AmountUtils.parseDecimalOrZero(cursor.getString(9))

                    val stockPosition = cursor.getString(10)
                    // isWeighRefund stays an integer here. It is not converted to a boolean.
                    val isWeighRefund = cursor.getInt(11)
                    val `object` = ProductorderAllocationTaskItem().apply {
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
                    result.add(`object`)
                    cursor.moveToNext()
                }
            }
            // The cursor is closed whether or not rows were read.
            cursor.close()
        }
        return result
    }
}
