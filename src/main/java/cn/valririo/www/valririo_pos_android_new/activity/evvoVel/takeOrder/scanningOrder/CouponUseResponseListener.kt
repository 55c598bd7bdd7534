/*
 * A failed check hides loading and shows a toast with the coupon code and the server errors. For
 * "v2" API versions, the coupon counts as confirmed only when an entry in useResultList matches
 * its code. For other versions it is always confirmed. A confirmed coupon triggers a use request
 * whose success adds it and the pending coupons to the current sale and recalculates totals. An
 * unconfirmed coupon gets the same failure toast as a failed check.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import api.CouponApi as CouponUseApi
import app.config.RamStatic
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.jalsaLio.ThirdCouponInfo
import cn.valririo.www.mo.jalsaLio.ThirdValririoCouponInfo
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.JsonUtil as JsonFieldUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import com.android.volley.Response
import cn.valririo.www.util.JsonUtil as JsonParser2

/**
 * Handles the answer of the third-party coupon check; a confirmed coupon is then used
 * and added to the current sale.
 */
internal class CouponUseResponseListener(
    private val apiVersion: String,
    private val promotionCoupon: CustomerPromotionCoupon,
    private val fragment: ScanningCodeTakeOrderFragment
) : Response.Listener<ApiRespondData<*>> {

    override fun onResponse(apiRespondData: ApiRespondData<*>) {
        if (!apiRespondData.isSuccess) {
            fragment.hideLoading()
            fragment.showToast(fragment.getString(R.string.use_coupon_fail_ph, promotionCoupon.code) + "\n" + apiRespondData.allErrorMessage)
            return
        }
        val couponConfirmed: Boolean
        // The prefix check is case-sensitive, so "v2.1" takes this branch and "V2" does not.
        if (apiVersion.startsWith("v2")) {
            val result = JsonFieldUtil.getString(apiRespondData.raw, "result")
            var matched = false
            if (result.isNotEmpty()) {
                val thirdCouponInfoList: List<ThirdValririoCouponInfo> =
                    JsonParser2.parseList(result, "useResultList", ThirdValririoCouponInfo::class.java)
                if (thirdCouponInfoList.isNotEmpty()) {
                    for (info in thirdCouponInfoList) {
                        // Codes are compared ignoring case. The first match stores its third-party
                        // code and ends the search.
                        if (info.code.equals(promotionCoupon.code, ignoreCase = true)) {
                            promotionCoupon.setOriginalCouponNo(info.thirdCouponCode)
                            matched = true
                            break
                        }
                    }
                }
            }
            // With no result field, an empty list or no matching code, the coupon is not confirmed
            // and falls through to the failure toast.
            couponConfirmed = matched
        } else {
            val ticketCouponList: List<ThirdCouponInfo>? =
                JsonParser2.parseList(apiRespondData.raw, "thirdCouponInfoList", ThirdCouponInfo::class.java)
            if (!ticketCouponList.isNullOrEmpty()) {
                promotionCoupon.setOriginalCouponCode(ticketCouponList[0].originalCouponNo)
            }
            // Confirmed even when the list is missing or empty; only the first entry's number is
            // copied.
            couponConfirmed = true
        }
        if (couponConfirmed) {
            CouponUseApi.useCoupon(promotionCoupon.code, fragment.buildCouponParams(), null)
                .setSuccessListener { response ->
                    if (response.isSuccess) {
                        val sellingData = RamStatic.AppState.sellingData
                        // The list is created the first time a coupon is added to this sale.
                        if (sellingData.customerCoupons == null) {
                            sellingData.customerCoupons = ArrayList()
                        }
                        RamStatic.AppState.sellingData.customerCoupons!!.add(promotionCoupon)
                        RamStatic.AppState.sellingData.promotionCoupons.addAll(fragment.pendingCoupons)
                        RamStatic.AppState.recalculate()
                        // If the fragment has no activity, the coupon is still added to the sale
                        // but onCouponAdded is not called.
                        fragment.activity?.runOnUiThread { fragment.onCouponAdded() }
                    } else {
                        fragment.showToast(response.allErrorMessage)
                    }
                    // Runs whether or not the use request succeeded, so loading always ends once a
                    // response arrives.
                    fragment.hideLoading()
                }
                .setErrorListener { error ->
                    fragment.onCouponUseError(ApiRespondData.getVolleyErrorString(error))
                }
            return
        }
        fragment.hideLoading()
        fragment.showToast(fragment.getString(R.string.use_coupon_fail_ph, promotionCoupon.code) + "\n" + apiRespondData.allErrorMessage)
    }
}
