/*
 * Works out how coupons change a payment and the selling ticket. calculateCoupons matches the
 * chosen coupons to consume codes and asks the server to calculate them. It then spreads each
 * returned total over the coupon's quantity, and either stores the result on the ticket (empty sn)
 * or merges it into CouponApi.usedPrepareCoupons, finishing with a recalculation. Its listener
 * gets 0 on success, -1 with a message on failure, and -3 with no message when the code lookup
 * returns null. applyCouponsToTicket reads stored V1 and V2 consume results and sets the payment's
 * coupons, local order number and amount.
 */
package cn.valririo.www.util

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import api.CouponApi
import api.CouponApi as CouponUseApi
import app.config.RamStatic
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.activity.checkout.consumeResults
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.vo.SdkTicketPayment
import com.android.volley.VolleyError
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Each nine-decimal per-unit result passes through AmountUtils.stripZeros before it is stored.
 */
private fun BigDecimal.scaled(): BigDecimal = AmountUtils.stripZeros(this)

/*
 * Handles coupon calculation verification and ticket payment coupon application.
 */

/**
 * Apply coupon API call results to ticket payment.
 */
fun applyCouponsToTicket(ticketPayment: SdkTicketPayment, amount: BigDecimal) {
    // V1 coupons
    if (ticketPayment.isCoupon) {
        val consumeCouponResponseDatas = consumeResults
        // Only successful V1 results count. The payment amount becomes the passed amount minus
        // their total discount; for example, 100 with discounts of 20 and 5 gives 75.
        if (consumeCouponResponseDatas != null && consumeCouponResponseDatas.isNotEmpty()) {
            val coupons = ArrayList<ConsumeCouponResponseDTO>(4)
            var couponAmount = BigDecimal.ZERO
            for (i in consumeCouponResponseDatas.indices) {
                val data = consumeCouponResponseDatas[i]
                if (data.isSuccess) {
                    val coupon = data.getResult()
                    coupons.add(coupon)
                    couponAmount = couponAmount.add(coupon.getTotalDiscountAmount())
                }
            }
            // The list is set even when no result succeeded, so the payment then holds an empty V1
            // coupon list.
            ticketPayment.setConsumeCoupons(coupons)
            if (coupons.isNotEmpty()) {
                // The local order number comes from the first successful coupon.
                ticketPayment.localOrderNo = coupons[0].localOrderNo
            }
            ticketPayment.amount = amount.subtract(couponAmount)
        }
    }

    // V2 coupons
    if (ticketPayment.isCoupon && !CouponApi.consumeResponseDatas.isEmpty()) {
        val coupons = ArrayList<ThirdPartyConsumeResponseInfo>(4)
        var couponAmount = BigDecimal.ZERO
        for (data in CouponApi.consumeResponseDatas) {
            if (data.isSuccess) {
                val coupon = data.getResult()
                coupons.add(coupon)
                couponAmount = couponAmount.add(coupon.totalDiscountAmount)
            }
        }
        ticketPayment.setConsumeCouponV2s(coupons)
        if (coupons.isNotEmpty()) {
            ticketPayment.localOrderNo = coupons[0].localOrderNo
        }
        // Only pay methods that CouponApi.isDeductPayMethod accepts take the discount off; all
        // other methods keep the full amount.
        if (CouponApi.isDeductPayMethod(ticketPayment.payMethodCode)) {
            ticketPayment.amount = amount.subtract(couponAmount)
        } else {
            ticketPayment.amount = amount
        }
    }
}

/**
 * Orchestrate coupon API: find codes → API call → process response → update prepare list.
 */
fun calculateCoupons(useCoupons: List<UsePrepareCouponV2>, payMethodCode: Int, sn: String,
                     fromCheckout: Boolean = false, listener: (Int, String?) -> Unit) {
    // 查找对应的 CouponCode
    val consumeCodeInfoList = CouponUseApi.findConsumeCodeInfos(CouponApi.usedPrepareCoupons, useCoupons, fromCheckout)
    // A null lookup result is reported as -3 with no message, unlike the -1 failures.
    if (consumeCodeInfoList == null) {
        listener.invoke(-3, null)
        return
    }
    // A non-null but empty list is reported as -1 with the product-not-found string.
    if (consumeCodeInfoList.isEmpty()) {
        listener.invoke(-1, ResourceUtil.getStringRes(R.string.tuangou_coupon_product_not_found))
        return
    }

    // 准备 API 参数 + 调用服务器
    val p = CouponApi.calculateConsume(
        java.lang.String.valueOf(payMethodCode),
        consumeCodeInfoList
    )

    p.setSuccessListener { response ->
        val dataError = response!!.isSuccess
        var errorMsg: String? = null
        if (dataError) {
            // 更新本地数据（使用优惠券）
            val responseInfo = response.result
            val sb = StringBuilder(256)
            if (responseInfo != null) {
                // 筛选出使用成功的优惠券
                val prepareCoupons = java.util.ArrayList<UsePrepareCouponV2>(consumeCodeInfoList.size)
                val consumeInfos = responseInfo.consumeInfo
                // Server amounts are totals for all units of a coupon, so each is divided by that
                // coupon's qty at nine decimals with HALF_UP rounding. Example: a couponUseAmount
                // of 10 with qty 3 gives 3.333333333 before zero stripping.
                for (couponInfo in consumeInfos) {
                    var targetProcouponCoupon: UsePrepareCouponV2? = null
                    for (o in useCoupons) {
                        // The first chosen coupon with the same code takes the result, so later
                        // duplicates of that code stay unmatched.
                        if (o.prepareCoupon.couponCode == couponInfo.couponCode) {
                            targetProcouponCoupon = o
                            break
                        }
                    }
                    if (targetProcouponCoupon != null) {
                        val qty = BigDecimal.valueOf(targetProcouponCoupon.qty.toLong())
                        targetProcouponCoupon.prepareCoupon.couponUseAmount = couponInfo.couponUseAmount.divide(qty, 9, RoundingMode.HALF_UP).scaled()
                        targetProcouponCoupon.prepareCoupon.bookAmount = couponInfo.bookAmount.divide(qty, 9, RoundingMode.HALF_UP).scaled()
                        targetProcouponCoupon.prepareCoupon.discountAmount = couponInfo.discountAmount.divide(qty, 9, RoundingMode.HALF_UP).scaled()
                        prepareCoupons.add(targetProcouponCoupon)
                    }
                }
                // 未匹配的优惠券，使用金额置零
                val removeList = java.util.ArrayList<UsePrepareCouponV2>()
                // Chosen coupons that the server did not return get a couponUseAmount of zero.
                // Their book and discount amounts are left as they were.
                for (o in useCoupons) {
                    if (!prepareCoupons.contains(o)) {
                        removeList.add(o)
                    }
                }
                for (o in removeList) {
                    o.prepareCoupon.couponUseAmount = BigDecimal.ZERO
                }
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                }
            } else {
                sb.append(response.allErrorMessage)
            }

            // An empty builder means the success path.
            if (sb.isEmpty()) {
                // With an empty sn, the result is only stored as calculation info on the selling
                // ticket. Otherwise it is merged into the used coupon list and stored as consume
                // info.
                if (sn.isEmpty()) {
                    val ticket = RamStatic.sdkClientContext.sellingData
                    ticket.couponV2CalculateInfo = responseInfo
                } else {
                    // 合并已有优惠券，并按核销数量更新各项金额
                    val prepareCoupons = java.util.ArrayList(CouponApi.usedPrepareCoupons)
                    // Copies of the newly chosen coupons are appended after the coupons already in
                    // use.
                    prepareCoupons.addAll(useCoupons.map { it.copy() })
                    val removeList = java.util.ArrayList<UsePrepareCouponV2>()
                    for (o in prepareCoupons) {
                        // Any entry whose code is missing from the response is dropped after the
                        // loop.
                        val matchCoupon = responseInfo!!.consumeInfo.firstOrNull { m -> m.couponCode == o.prepareCoupon.couponCode }
                        if (matchCoupon != null) {
                            var consumeCount = 0
                            val temp = consumeCodeInfoList.firstOrNull { consumeCodeInfo -> consumeCodeInfo.code == o.prepareCoupon.couponCode }
                            if (temp != null) {
                                consumeCount = temp.consumeCount ?: 0
                            }
                            // No matching code info, or a null count, leaves the entry and its
                            // amounts untouched; so does a qty that already equals the count.
                            if (consumeCount == 0) {
                                continue
                            }
                            if (o.qty == consumeCount) {
                                continue
                            }
                            // Otherwise qty becomes the consumed count, and all four amounts
                            // become per-unit shares of the server totals. For example, a
                            // bookAmount of 50 over a count of 2 gives 25.
                            o.qty = consumeCount
                            val qty = BigDecimal.valueOf(o.qty.toLong())
                            o.prepareCoupon.bookAmount = matchCoupon.bookAmount.divide(qty, 9, RoundingMode.HALF_UP).scaled()
                            o.prepareCoupon.discountAmount = matchCoupon.discountAmount.divide(qty, 9, RoundingMode.HALF_UP).scaled()
                            o.prepareCoupon.couponUseAmount = matchCoupon.couponUseAmount.divide(qty, 9, RoundingMode.HALF_UP).scaled()
                            o.prepareCoupon.couponCanUseAmount = matchCoupon.couponCanUseAmount.divide(qty, 9, RoundingMode.HALF_UP).scaled()
                        } else {
                            removeList.add(o)
                        }
                    }
                    // Removal waits until after the loop so the list is not modified while it is
                    // being iterated.
                    prepareCoupons.removeAll(removeList.toSet())
                    // Replaces the shared list that the next calculateCoupons call passes to
                    // findConsumeCodeInfos.
                    CouponApi.usedPrepareCoupons = prepareCoupons
                    val ticket = RamStatic.sdkClientContext.sellingData
                    ticket.couponV2ConsumeInfo = responseInfo
                }
                // Runs only after the ticket fields and the coupon list are set, so the
                // recalculation sees them.
                RamStatic.sdkClientContext.recalculate()
                listener.invoke(0, ResourceUtil.getStringRes(R.string.tuangou_coupon_calculated_success))
                // Returns so that the failure call at the end is not also made.
                return@setSuccessListener
            } else {
                errorMsg = sb.toString()
            }
        } else {
            errorMsg = response.allErrorMessage
        }
        // Reached with the server's error text when the request fails on the server side. A
        // transport error instead gets the calculation-failed string from the error listener
        // below.
        listener.invoke(-1, errorMsg)
    }.setErrorListener { _: VolleyError? ->
        listener.invoke(-1, ResourceUtil.getStringRes(R.string.tuangou_coupon_calculated_fail))
    }
}
