package cn.valririo.www.mo.couponPaySwitch.V2

import java.io.Serializable
import java.math.BigDecimal

/**
 * One coupon of a third-party coupon consume (V2): what it was used for, and the codes actually consumed.
 */
data class ThirdPartyCommonCouponV2ConsumeResponseInfo(
    var couponCode: String = "",
    var couponName: String = "",
    var couponUseAmount: BigDecimal = BigDecimal.ZERO,
    var couponCanUseAmount: BigDecimal = BigDecimal.ZERO,
    var bookAmount: BigDecimal = BigDecimal.ZERO,
    var discountAmount: BigDecimal = BigDecimal.ZERO,
    var overflowAmount: BigDecimal = BigDecimal.ZERO,
    var productDiscountType: String? = null,
    var actualConsumeCodeList: List<String> = emptyList()
) : Serializable
