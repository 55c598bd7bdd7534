package cn.valririo.www.mo.couponPaySwitch.V2

import java.io.Serializable

/**
 * A V2 third-party coupon picked for a ticket, how many of it are used, and with which pay method.
 */
data class UsePrepareCouponV2(
    var prepareCoupon: PrepareCouponResponse,
    var qty: Int = 0,
    var payMethodCode: Int = 0,
) : Serializable
