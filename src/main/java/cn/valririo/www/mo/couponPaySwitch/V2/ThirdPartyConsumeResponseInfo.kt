package cn.valririo.www.mo.couponPaySwitch.V2

import java.io.Serializable

/**
 * The answer to a third-party coupon consume or calculation (V2): the coupons it used.
 */
data class ThirdPartyConsumeResponseInfo(
    var consumeInfo: List<ThirdPartyCommonCouponV2ConsumeResponseInfo> = emptyList(),
    var couponGroupName: String? = null,
    var discountCode: Int? = null,
    var localOrderNo: String? = null
) : Serializable
