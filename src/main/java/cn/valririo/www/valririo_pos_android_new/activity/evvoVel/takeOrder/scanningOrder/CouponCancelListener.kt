/*
 * Handles the reply to a coupon cancel request. It either sets the owner fragment's
 * cancelSucceeded flag or shows a warning, then passes the affected detail and coupon to the
 * owner's finishCouponCancel.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import cn.valririo.www.hostclient.objects.PendingOrderCouponDetail
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.jalsaLio.ThirdValririoCouponCancelInfo
import cn.valririo.www.util.JsonUtil as JsonFieldReader
import cn.valririo.www.vo.SdkPromotionCoupon
import com.android.volley.Response
import cn.valririo.www.util.JsonUtil as JsonParser

/**
 * 撤销券请求回调。
 */
internal class CouponCancelListener(
    private val appVersion: String,
    private val owner: PopEvvoVelCouponUsedDetailFragment,
    private val targetCoupon: SdkPromotionCoupon,
    private val affectedDetail: PendingOrderCouponDetail,
) : Response.Listener<ApiRespondData<*>> {
    /**
     * Whatever the outcome, except a v2 response whose list has no matching code,
     * finishCouponCancel runs at the end; that no-match case calls it early instead, so it still
     * runs exactly once.
     */
    override fun onResponse(response: ApiRespondData<*>) {
        if (response.isSuccess) {
            // An appVersion that does not start with "v2" relies on the success flag alone. A v2
            // version reads a per-coupon list from the raw body's "result" field.
            if (!appVersion.startsWith("v2")) {
                owner.cancelSucceeded = true
            } else {
                val infoList: List<ThirdValririoCouponCancelInfo>? = JsonParser.parseList(
                    JsonFieldReader.getString(response.raw, "result"),
                    "cancelResultList",
                    ThirdValririoCouponCancelInfo::class.java
                )
                // A null or empty list sets no flag and shows no warning, so cancelSucceeded keeps
                // its earlier value.
                if (!infoList.isNullOrEmpty()) {
                    // Codes are compared ignoring case, so a listed "AB12" matches the coupon code
                    // "ab12". The first match wins.
                    val matched = infoList.find { it.code.equals(targetCoupon.code, ignoreCase = true) }
                    if (matched == null) {
                        owner.finishCouponCancel(affectedDetail, targetCoupon)
                        return
                    }
                    val cancelSuccess = matched.cancelSuccess
                    // A null cancelSuccess counts as failure and shows desc, or the fallback text
                    // when desc is null.
                    if (cancelSuccess ?: false) {
                        owner.cancelSucceeded = true
                    } else {
                        owner.showWarning(matched.desc ?: "撤销异常", false)
                    }
                }
            }
        } else {
            owner.showWarning(response.allErrorMessage, false)
        }
        owner.finishCouponCancel(affectedDetail, targetCoupon)
    }
}
