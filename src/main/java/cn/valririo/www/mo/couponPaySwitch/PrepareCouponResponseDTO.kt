/*
 * Holds the outcome of preparing a coupon for payment: its identity, kind, validity, consume
 * limits, several money amounts and the product lists it covers. Instances are Serializable, and
 * every property is a mutable var except discountCode. equals and hashCode are written out by hand
 * over the same 22 properties, so the two stay consistent. toString is narrowed to four
 * identifying strings. The companion constants give named values to compare couponType and type
 * against.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

/**
 * 优惠券核销返回DTO
 */
data class PrepareCouponResponseDTO(
    var couponCode: String = "", // 优惠券编码
    var couponType: Byte? = null, // 优惠券类型：100-钞票；101-套餐包；102-选择包
    var couponEndTime: Date? = null, // 优惠券结束时间
    var couponName: String = "", // 优惠券名称

    var couponOrderNo: String = "", // 优惠券销售单号

    var minConsume: Int = 0, // 优惠券最小消费
    var maxConsume: Int = 0, // 优惠券最大消费

    var actualBuyPrice: BigDecimal = BigDecimal.ZERO, // 优惠券实际支付金额
    var originalPrice: BigDecimal = BigDecimal.ZERO, // 优惠券原价

    var discountType: String = "", // 优惠券折扣类型

    var couponGroupName: String = "", // 优惠券分组名称
    var type: String = "", // 优惠券类型，all_order-全单优惠；goods-商品优惠

    var totalAmount: BigDecimal = BigDecimal.ZERO, // 优惠券总金额
    var dealValue: BigDecimal = BigDecimal.ZERO, // 优惠券抵扣金额
    var discountAmount: BigDecimal = BigDecimal.ZERO, // 优惠券优惠金额
    var overFlowAmount: BigDecimal = BigDecimal.ZERO, // 优惠券超出金额
    var bookAmount: BigDecimal = BigDecimal.ZERO, // 优惠券记账金额

    var discountInfo: String? = "", // 优惠券使用关系参数

    var packageProductList: List<PackageProduct>? = null, // 优惠券包含的套餐包商品
    var groupSelectPackageProductList: List<GroupSelectPackageProduct>? = null, // 优惠券包含的选择包商品

    val discountCode: Int? = null, // 优惠码
    var LocalOrderNo: String? = null
) : Serializable {
    /**
     * Compares every constructor property. BigDecimal equality counts scale, so amounts of 1.0 and
     * 1.00 make two objects unequal. The product lists are compared element by element in order,
     * using each element's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrepareCouponResponseDTO) return false

        // Adding a property means adding a check here and in hashCode, or equal objects could hash
        // differently.
        if (couponCode != other.couponCode) return false
        if (couponType != other.couponType) return false
        if (couponEndTime != other.couponEndTime) return false
        if (couponName != other.couponName) return false
        if (couponOrderNo != other.couponOrderNo) return false
        if (minConsume != other.minConsume) return false
        if (maxConsume != other.maxConsume) return false
        if (actualBuyPrice != other.actualBuyPrice) return false
        if (originalPrice != other.originalPrice) return false
        if (discountType != other.discountType) return false
        if (couponGroupName != other.couponGroupName) return false
        if (type != other.type) return false
        if (totalAmount != other.totalAmount) return false
        if (dealValue != other.dealValue) return false
        if (discountAmount != other.discountAmount) return false
        if (overFlowAmount != other.overFlowAmount) return false
        if (bookAmount != other.bookAmount) return false
        if (discountInfo != other.discountInfo) return false
        if (packageProductList != other.packageProductList) return false
        if (groupSelectPackageProductList != other.groupSelectPackageProductList) return false
        if (discountCode != other.discountCode) return false
        if (LocalOrderNo != other.LocalOrderNo) return false

        return true
    }

    /**
     * Folds each property in with the usual 31 multiplier, using 0 for nulls and adding the Int
     * fields directly. Because the fields are mutable, changing one after the object is stored as
     * a HashMap key or HashSet element changes its hash, and later lookups will miss it.
     */
    override fun hashCode(): Int {
        var result = couponCode.hashCode()
        result = 31 * result + (couponType?.hashCode() ?: 0)
        result = 31 * result + (couponEndTime?.hashCode() ?: 0)
        result = 31 * result + couponName.hashCode()
        result = 31 * result + couponOrderNo.hashCode()
        result = 31 * result + minConsume
        result = 31 * result + maxConsume
        result = 31 * result + actualBuyPrice.hashCode()
        result = 31 * result + originalPrice.hashCode()
        result = 31 * result + discountType.hashCode()
        result = 31 * result + couponGroupName.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + totalAmount.hashCode()
        result = 31 * result + dealValue.hashCode()
        result = 31 * result + discountAmount.hashCode()
        result = 31 * result + overFlowAmount.hashCode()
        result = 31 * result + bookAmount.hashCode()
        result = 31 * result + (discountInfo?.hashCode() ?: 0)
        result = 31 * result + (packageProductList?.hashCode() ?: 0)
        result = 31 * result + (groupSelectPackageProductList?.hashCode() ?: 0)
        result = 31 * result + (discountCode?.hashCode() ?: 0)
        result = 31 * result + (LocalOrderNo?.hashCode() ?: 0)
        return result
    }

    /**
     * Leaves out amounts, dates and product lists, so log output shows only the coupon code, name,
     * order number and group name.
     */
    override fun toString(): String {
        return "PrepareCouponResponseDTO(couponCode=$couponCode, couponName=$couponName, couponOrderNo=$couponOrderNo, couponGroupName=$couponGroupName)"
    }

    companion object {
        /**
         * Values for couponType, in the same order as the comment on that property.
         */
        const val COUPON_TYPE_MONEY: Byte = 100 // 钞票类型
        const val COUPON_TYPE_COMBO: Byte =  101// 套餐包类型
        const val COUPON_TYPE_SELECT: Byte =  102// 选择包类型

        /**
         * Values for the String property type.
         */
        const val TYPE_ALL_ORDER: String = "all_order" // 全单优惠
        const val TYPE_GOODS: String = "goods" // 商品优惠

        /**
         * Java serialization checks this version number, so changing it makes streams written with
         * the old number fail to deserialize.
         */
        private const val serialVersionUID = -110L
    }
}
