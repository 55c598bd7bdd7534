package cn.valririo.www.mo.couponPaySwitch.V2

import java.io.Serializable

/**
 * The answer to a V2 coupon cancel: one entry per coupon code, SUCCESS or a reason.
 */
data class CancelCouponInfoResult(
    var cancelCouponInfoList: List<CancelCouponInfo> = emptyList()
) : Serializable {

    data class CancelCouponInfo(
        var code: String? = null,
        var cancelCouponState: String? = null,
        var desc: String? = null
    ) : Serializable
}
