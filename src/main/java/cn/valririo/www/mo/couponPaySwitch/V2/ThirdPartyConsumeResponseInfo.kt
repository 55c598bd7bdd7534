package cn.valririo.www.mo.couponPaySwitch.V2

import java.io.Serializable
import java.math.BigDecimal

/**
 * The answer to a third-party coupon consume or calculation (V2): the coupons it used.
 */
data class ThirdPartyConsumeResponseInfo(
    var consumeInfo: List<ThirdPartyCommonCouponV2ConsumeResponseInfo> = emptyList(),
    var couponGroupName: String? = null,
    var discountCode: Int? = null,
    var localOrderNo: String? = null
) : Serializable {
    /** Sums discountAmount over consumeInfo, from zero (as ConsumeCouponResponseDTO does over its coupons). */
    val totalDiscountAmount: BigDecimal
        get() = consumeInfo.fold(BigDecimal.ZERO) { sum, info -> sum.add(info.discountAmount) }
}
