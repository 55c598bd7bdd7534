package cn.valririo.www.mo.couponPaySwitch.V2

import cn.valririo.www.mo.couponPaySwitch.DiscountInfo
import cn.valririo.www.mo.couponPaySwitch.GroupSelectPackageProduct
import cn.valririo.www.mo.couponPaySwitch.PackageProduct
import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

/**
 * A third-party coupon checked before use (V2), with the amounts a calculation assigned to it.
 */
data class PrepareCouponResponse(
    var couponCode: String = "",
    var couponType: Byte? = null,
    var couponEndTime: Date? = null,
    var couponName: String = "",
    var couponOrderNo: String = "",
    var minConsume: Int = 0,
    var maxConsume: Int = 0,
    var actualBuyPrice: BigDecimal = BigDecimal.ZERO,
    var originalPrice: BigDecimal = BigDecimal.ZERO,
    var couponSellPrice: BigDecimal = BigDecimal.ZERO,
    var productDiscountType: String? = null,
    var couponGroupName: String = "",
    var totalAmount: BigDecimal = BigDecimal.ZERO,
    var discountAmount: BigDecimal = BigDecimal.ZERO,
    var bookAmount: BigDecimal = BigDecimal.ZERO,
    var couponUseAmount: BigDecimal = BigDecimal.ZERO,
    var couponCanUseAmount: BigDecimal = BigDecimal.ZERO,
    var discountInfo: List<DiscountInfo> = emptyList(),
    var packageProductList: List<PackageProduct>? = null,
    var groupSelectPackageProductList: List<GroupSelectPackageProduct>? = null
) : Serializable
