/*
 * Stores package lines of product orders, one row per order number and package uid. Money and
 * quantity fields are written with AmountUtils.formatTwoDecimals and read back as BigDecimal
 * through AmountUtils.parseDecimalOrZero. Every reader goes through queryByKeywords, which maps
 * each row with toItem. updateRefundQuantity first checks that a matching row exists, then
 * rewrites only refundQuantity. calcPackageFee sums one order's line totals after scaling down
 * lines that have refunds. insertItem writes 0 for userId whatever the entity holds.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProductOrderPackage
import com.tencent.wcdb.Cursor
import java.math.BigDecimal

object ProductOrderPackageTable : BaseTable() {
    @JvmField
    val instance = this

    
    init {
        tableName = "productorderpackage"
    }
    
    /**
     * Maps the cursor's current row. The row must contain every column in declared order, as the
     * "*" query in queryByKeywords gives. Index 0, the id, is skipped.
     */
    private fun toItem(cursor: Cursor): SdkProductOrderPackage {
        val userId = cursor.getInt(1)
        val productOrderId = cursor.getInt(2)
        val orderNo = cursor.getString(3)
        val productUid = cursor.getLong(4)
        val productName = cursor.getString(5)
        val productQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(6))
        val eShopSellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(7))
        val productBuyPrice = AmountUtils.parseDecimalOrZero(cursor.getString(8))
        val productSellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(9))
        val productTotalProfit = AmountUtils.parseDecimalOrZero(cursor.getString(10))
        val productTotalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(11))
        val productDiscount = AmountUtils.parseDecimalOrZero(cursor.getString(12))
        val isCustomerDiscount = cursor.getInt(13)
        val customerDiscount = AmountUtils.parseDecimalOrZero(cursor.getString(14))
        val customerPrice = AmountUtils.parseDecimalOrZero(cursor.getString(15))
        val isCustomerPoint = cursor.getInt(16)
        val usedPoint = AmountUtils.parseDecimalOrZero(cursor.getString(17))
        val discountTypes = cursor.getString(18)
        val packageUserId = cursor.getInt(19)
        val packageUid = cursor.getLong(20)
        val packageOptionName = cursor.getString(21)
        val state = cursor.getInt(22)
        val refundQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(23))
        val refundState = cursor.getInt(24)
        val comment = cursor.getString(25)

        val spop = SdkProductOrderPackage()
        spop.userId = userId
        spop.productOrderId = productOrderId
        spop.orderNo = orderNo
        spop.productUid = productUid
        spop.productName = productName
        spop.productQuantity = productQuantity
        spop.eShopSellPrice = eShopSellPrice
        spop.productBuyPrice = productBuyPrice
        spop.productSellPrice = productSellPrice
        spop.productTotalProfit = productTotalProfit
        spop.productTotalAmount = productTotalAmount
        spop.productDiscount = productDiscount
        spop.isCustomerDiscount = isCustomerDiscount
        spop.customerDiscount = customerDiscount
        spop.customerPrice = customerPrice
        // Only the stored value 1 becomes true. Any other value, for example 2 or 0, becomes
        // false.
        spop.isCustomerPoint = isCustomerPoint == 1
        spop.usedPoint = usedPoint
        spop.discountTypes = discountTypes
        spop.packageUserId = packageUserId
        spop.packageUid = packageUid
        spop.packageOptionName = packageOptionName
        spop.state = state
        spop.refundQuantity = refundQuantity
        spop.refundState = refundState
        spop.comment = comment
        return spop
    }

    override fun createTable(): Boolean {
        // refundQuantity defaults to 0.00 and refundState to -2, but insertItem always supplies
        // both, so its rows never use these defaults.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10) NOT NULL,`productOrderId` INT(10) NOT NULL,`orderNo` VARCHAR(32) NOT NULL," +
                    "`productUid` BIGINT(19) NOT NULL,`productName` VARCHAR(255) DEFAULT NULL,`productQuantity` DECIMAL(10,2) DEFAULT NULL,`eShopSellPrice` DECIMAL(10,2) DEFAULT NULL," +
                    "`productBuyPrice` DECIMAL(10,2) DEFAULT NULL,`productSellPrice` DECIMAL(10,2) DEFAULT NULL,`productTotalProfit` DECIMAL(10,2) DEFAULT NULL," +
                    "`productTotalAmount` DECIMAL(10,2) DEFAULT NULL,`productDiscount` DECIMAL(10,2) DEFAULT NULL,`isCustomerDiscount` INT(1) DEFAULT NULL,`customerDiscount` DECIMAL(10,2) DEFAULT NULL," +
                    "`customerPrice` DECIMAL(10,2) DEFAULT NULL,`isCustomerPoint` SMALLINT(1) DEFAULT NULL,`usedPoint` DECIMAL(10,2) DEFAULT NULL,`discountTypes` VARCHAR(5000) DEFAULT NULL," +
                    "`packageUserId` INT(10) DEFAULT NULL,`packageUid` BIGINT(19) DEFAULT NULL,`packageOptionName` VARCHAR(50) DEFAULT NULL,`state` SMALLINT(4) NOT NULL DEFAULT 0," +
                    "`refundQuantity` DECIMAL(10,2) DEFAULT '0.00',`refundState` SMALLINT(4) DEFAULT '-2',`comment` VARCHAR(300) DEFAULT NULL);"
        )
        return true
    }

    fun updateRefundQuantity(data: SdkProductOrderPackage) {
        // Uses the same orderNo and packageUid condition as the update below. When no row matches,
        // nothing is written.
        val list = queryByKeywords("orderNo=? AND packageUid=?", arrayOf(data.orderNo, data.packageUid.toString()))
        if (list.size == 0) {
            return
        }

        val cv = ContentValues()
        // Formatted the same way as in insertItem, so stored refund quantities keep one text
        // format.
        cv.put("refundQuantity", AmountUtils.formatTwoDecimals(data.refundQuantity))

        db.update(tableName, cv, "orderNo=? AND packageUid=?", arrayOf(data.orderNo, data.packageUid.toString()))
    }

    fun calcPackageFee(webOrderNo: String): BigDecimal {
        var packageFee = BigDecimal.ZERO
        // The lines are changed only in memory. The scaled quantities and amounts are never
        // written back to the table.
        val sdkProductOrderPackages = queryByKeywords("orderNo=?", arrayOf(webOrderNo))
        if (ListUtil.hasItems(sdkProductOrderPackages)) {
            for (sdkProductOrderPackage in sdkProductOrderPackages) {
                val productQuantity = sdkProductOrderPackage.productQuantity
                val refundQuantity = sdkProductOrderPackage.refundQuantity

                // A fully refunded line, where the new quantity is 0 or less, adds nothing to
                // the fee.
                if (refundQuantity != null && refundQuantity.signum() > 0) {
                    // The division on the next line is reached only when productQuantity is
                    // greater than a positive refundQuantity. productQuantity is therefore
                    // positive there and the divisor cannot be zero.
                    val newQuantity = productQuantity.subtract(refundQuantity)
                    if (newQuantity.signum() > 0) {
                        // Worked example: productQuantity 3, productTotalAmount 9.00 and refund 1
                        // give newQuantity 2. The unit price is 9.00 / 3 = 3.000000000 at scale 9,
                        // so newAmount is 6.000000000. Profit is set to the same value as the
                        // amount.
                        val newAmount = newQuantity.multiply(sdkProductOrderPackage.productTotalAmount.divide(productQuantity, 9, BigDecimal.ROUND_HALF_UP))
                        sdkProductOrderPackage.productQuantity = newQuantity
                        sdkProductOrderPackage.productTotalAmount = newAmount
                        sdkProductOrderPackage.productTotalProfit = newAmount
                    } else {
                        sdkProductOrderPackage.productTotalAmount = BigDecimal.ZERO
                    }
                }

                // Lines with no refund, or a null or zero refund, add their stored total
                // unchanged.
                packageFee = packageFee.add(sdkProductOrderPackage.productTotalAmount)
            }
        }

        // An order with no package rows yields BigDecimal.ZERO.
        return packageFee
    }

    fun insertItem(data: SdkProductOrderPackage) {
        val cv = ContentValues()
        cv.put("userId", 0)
        cv.put("productOrderId", data.productOrderId)
        cv.put("orderNo", data.orderNo)
        cv.put("productUid", data.productUid)
        cv.put("productName", data.productName)
        cv.put("productQuantity", AmountUtils.formatTwoDecimals(data.productQuantity))
        cv.put("eShopSellPrice", AmountUtils.formatTwoDecimals(data.eShopSellPrice))
        cv.put("productBuyPrice", AmountUtils.formatTwoDecimals(data.productBuyPrice))
        cv.put("productSellPrice", AmountUtils.formatTwoDecimals(data.productSellPrice))
        cv.put("productTotalProfit", AmountUtils.formatTwoDecimals(data.productTotalProfit))
        cv.put("productTotalAmount", AmountUtils.formatTwoDecimals(data.productTotalAmount))
        cv.put("productDiscount", AmountUtils.formatTwoDecimals(data.productDiscount))
        cv.put("isCustomerDiscount", data.isCustomerDiscount)
        cv.put("customerDiscount", AmountUtils.formatTwoDecimals(data.customerDiscount))
        cv.put("customerPrice", AmountUtils.formatTwoDecimals(data.customerPrice))
        // Stored as 1 or 0, matching toItem, which treats only 1 as true.
        cv.put("isCustomerPoint", if (data.isCustomerPoint) 1 else 0)
        cv.put("usedPoint", AmountUtils.formatTwoDecimals(data.usedPoint))
        cv.put("discountTypes", data.discountTypes)
        cv.put("packageUserId", data.packageUserId)
        cv.put("packageUid", data.packageUid)
        cv.put("packageOptionName", data.packageOptionName)
        cv.put("state", data.state)
        cv.put("refundQuantity", AmountUtils.formatTwoDecimals(data.refundQuantity))
        cv.put("refundState", data.refundState)
        cv.put("comment", data.comment)
        db.insert(tableName, null, cv)
    }

    fun queryByKeywords(searchKeywords: String?, values: Array<String>): ArrayList<SdkProductOrderPackage> {
        // 16 is only the starting capacity. The list grows as rows are added.
        val list = ArrayList<SdkProductOrderPackage>(16)
        val cursor = db.query(
            tableName, arrayOf("*"), searchKeywords, values, null, null, null
        )
        cursor?.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    list.add(toItem(this))
                    moveToNext()
                }
            }
            // The cursor is closed after the rows are read, including when the result is empty.
            close()
        }
        return list
    }
}
