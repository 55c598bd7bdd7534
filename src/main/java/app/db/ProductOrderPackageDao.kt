/*
 * Stores the package items of product orders and reads them back as SdkProductOrderPackage
 * objects. insertPackage writes decimals as plain strings through toDb. parseRow reads them back
 * through fromDb by fixed column position, so both must keep the column order of createTable.
 * updateRefundQuantity and sumAmountByOrderNo both go through queryPackages: the first to check
 * that a row exists, the second to total an order's packages after taking off refunded quantities.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.AmountUtils.parseDecimalOrZero as fromDb
import cn.valririo.www.util.AmountUtils.toPlainStringOrZero as toDb
import cn.valririo.www.util.AmountUtils.toPlainStringOrZero
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProductOrderPackage
import com.tencent.wcdb.Cursor
import java.math.BigDecimal

object ProductOrderPackageDao : BaseTable() {

    init {
        tableName = "productorderpackage"
    }

    override fun createTable(): Boolean {
        // Column defaults apply only to inserts that omit a column, and insertPackage supplies
        // every column except id.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`userId` INT(10) NOT NULL," +  // 创建用户
                    "`productOrderId` INT(10) NOT NULL," +  // productorder表id
                    "`orderNo` VARCHAR(32) NOT NULL," +  // webOrderNo
                    "`productUid` BIGINT(19) NOT NULL," +  // 套餐的productUid
                    "`productName` VARCHAR(255) DEFAULT NULL," +
                    "`productQuantity` DECIMAL(10,2) DEFAULT NULL," +
                    "`eShopSellPrice` DECIMAL(10,2) DEFAULT NULL," +
                    "`productBuyPrice` DECIMAL(10,2) DEFAULT NULL," +
                    "`productSellPrice` DECIMAL(10,2) DEFAULT NULL," +
                    "`productTotalProfit` DECIMAL(10,2) DEFAULT NULL," +
                    "`productTotalAmount` DECIMAL(10,2) DEFAULT NULL," +
                    "`productDiscount` DECIMAL(10,2) DEFAULT NULL," +
                    "`isCustomerDiscount` INT(1) DEFAULT NULL," +
                    "`customerDiscount` DECIMAL(10,2) DEFAULT NULL," +
                    "`customerPrice` DECIMAL(10,2) DEFAULT NULL," +
                    "`isCustomerPoint` SMALLINT(1) DEFAULT NULL," +
                    "`usedPoint` DECIMAL(10,2) DEFAULT NULL," +
                    "`discountTypes` VARCHAR(5000) DEFAULT NULL," +
                    "`packageUserId` INT(10) DEFAULT NULL," +  // 套餐的userId
                    "`packageUid` BIGINT(19) DEFAULT NULL," +  // productuid  对应的套餐的productuid
                    "`packageOptionName` VARCHAR(50) DEFAULT NULL," +
                    "`state` SMALLINT(4) NOT NULL DEFAULT 0," +
                    "`refundQuantity` DECIMAL(10,2) DEFAULT '0.00'," +
                    "`refundState` SMALLINT(4) DEFAULT '-2'," +
                    "`comment` VARCHAR(300) DEFAULT NULL);"
        )
        return true
    }

    /**
     * 套餐项的退货数量更新至表
     */
    fun updateRefundQuantity(data: SdkProductOrderPackage) {
        // The same where clause and arguments serve both the existence check and the update, so
        // only rows matching orderNo and packageUid change.
        val search = "orderNo=? AND packageUid=?"
        val querySql = arrayOf(data.orderNo, data.packageUid.toString())

        // Returns without writing when no row matches. When a row does match, only refundQuantity
        // is changed, written as a plain decimal string.
        if (queryPackages(search, querySql).size == 0) return

        val cv = ContentValues()
        cv.put("refundQuantity", DecimalUtil.toPlainStringOrZero(data.refundQuantity))

        database.update(tableName, cv, search, querySql)
    }

    /**
     * 获取订单套餐实际的金额总和
     * @param webOrderNo
     */
    fun sumAmountByOrderNo(webOrderNo: String): BigDecimal {
        // Totals are built from freshly loaded rows; the quantity and amount changes below adjust
        // only these copies and are never written back.
        var packageFee = BigDecimal.ZERO
        val packages = queryPackages("orderNo=?", arrayOf(webOrderNo))
        if (ListUtil.isNotEmpty(packages)) {
            for (sop in packages) {
                val packageTotal = sop.productQuantity
                val refundCount = sop.refundQuantity
                // With no refund, or a refund of zero or less, the stored productTotalAmount is
                // added unchanged.
                if (refundCount != null && refundCount.signum() > 0) {
                    val packageActualCount = packageTotal.subtract(refundCount)
                    // A package refunded in full or beyond is skipped and adds nothing. This also
                    // means the division below runs only when productQuantity exceeds a positive
                    // refund, so it never divides by zero.
                    if (packageActualCount.signum() > 0) {
                        //如果有实际的按比例计算
                        val packageActualTotal = packageActualCount.multiply(sop.productTotalAmount.divide(packageTotal, 9, BigDecimal.ROUND_HALF_UP))
                        sop.productQuantity = packageActualCount
                        sop.productTotalAmount = packageActualTotal
                        sop.productTotalProfit = packageActualTotal
                    } else {
                        continue
                    }
                }
                // Reached by unrefunded packages and by partly refunded ones, whose amount was
                // replaced above.
                packageFee = packageFee.add(sop.productTotalAmount)
            }
        }
        return packageFee
    }

    /**
     * 查询条件语句中字段不需要带表名
     * @param searchKeywords
     * @param values
     * @return 查询结果
     */
    fun queryPackages(searchKeywords: String?, values: Array<String>): ArrayList<SdkProductOrderPackage> {
        // Returns an empty list when nothing matches; rows are built by parseRow in cursor order.
        val list = ArrayList<SdkProductOrderPackage>(16)
        // Selecting * returns the columns in table order, which parseRow depends on.
        database.query(tableName, arrayOf("*"), searchKeywords, values, null, null, null)?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    list.add(parseRow(it))
                    it.moveToNext()
                }
            }
            it.close()
        }
        return list
    }

    /**
     * Maps one cursor row by position, starting at 1, so the id column at 0 is not copied. Decimal
     * columns are read as strings and parsed with fromDb.
     */
    private fun parseRow(c: Cursor): SdkProductOrderPackage {
        val productOrderPackage = SdkProductOrderPackage()
        productOrderPackage.userId = c.getInt(1)
        productOrderPackage.productOrderId = c.getInt(2)
        productOrderPackage.orderNo = c.getString(3)
        productOrderPackage.productUid = c.getLong(4)
        productOrderPackage.productName = c.getString(5)
        productOrderPackage.productQuantity = fromDb(c.getString(6))
        productOrderPackage.eShopSellPrice = fromDb(c.getString(7))
        productOrderPackage.productBuyPrice = fromDb(c.getString(8))
        productOrderPackage.productSellPrice = fromDb(c.getString(9))
        productOrderPackage.productTotalProfit = fromDb(c.getString(10))
        productOrderPackage.productTotalAmount = fromDb(c.getString(11))
        productOrderPackage.productDiscount = fromDb(c.getString(12))
        productOrderPackage.isCustomerDiscount = c.getInt(13)
        productOrderPackage.customerDiscount = fromDb(c.getString(14))
        productOrderPackage.customerPrice = fromDb(c.getString(15))
        // Only a stored 1 counts as true, matching the 1 or 0 that insertPackage writes.
        productOrderPackage.isCustomerPoint = c.getInt(16) == 1
        productOrderPackage.usedPoint = fromDb(c.getString(17))
        productOrderPackage.discountTypes = c.getString(18)
        productOrderPackage.packageUserId = c.getInt(19)
        productOrderPackage.packageUid = c.getLong(20)
        productOrderPackage.packageOptionName = c.getString(21)
        productOrderPackage.state = c.getInt(22)
        productOrderPackage.refundQuantity = fromDb(c.getString(23))
        productOrderPackage.refundState = c.getInt(24)
        productOrderPackage.comment = c.getString(25)
        return productOrderPackage
    }

    /**
     * Writes one row and leaves id to AUTOINCREMENT. userId is always stored as 0 rather than
     * data.userId, and the insert result is not checked.
     */
    fun insertPackage(data: SdkProductOrderPackage) {
        val cv = ContentValues()
        cv.put("userId", 0)
        cv.put("productOrderId", data.productOrderId)
        cv.put("orderNo", data.orderNo)
        cv.put("productUid", data.productUid)
        cv.put("productName", data.productName)
        cv.put("productQuantity", toDb(data.productQuantity))
        cv.put("eShopSellPrice", toDb(data.eShopSellPrice))
        cv.put("productBuyPrice", toDb(data.productBuyPrice))
        cv.put("productSellPrice", toDb(data.productSellPrice))
        cv.put("productTotalProfit", toDb(data.productTotalProfit))
        cv.put("productTotalAmount", toDb(data.productTotalAmount))
        cv.put("productDiscount", toDb(data.productDiscount))
        cv.put("isCustomerDiscount", data.isCustomerDiscount)
        cv.put("customerDiscount", toDb(data.customerDiscount))
        cv.put("customerPrice", toDb(data.customerPrice))
        cv.put("isCustomerPoint", if (data.isCustomerPoint) 1 else 0)
        cv.put("usedPoint", toDb(data.usedPoint))
        cv.put("discountTypes", data.discountTypes)
        cv.put("packageUserId", data.packageUserId)
        cv.put("packageUid", data.packageUid)
        cv.put("packageOptionName", data.packageOptionName)
        cv.put("state", data.state)
        cv.put("refundQuantity", toDb(data.refundQuantity))
        cv.put("refundState", data.refundState)
        cv.put("comment", data.comment)
        database.insert(tableName, null, cv)
    }

}
