/*
 * Links the session's discount result back to the member coupon list. filterUsedCoupons picks the
 * coupons whose codes the result used, and buildUnusedCouponReason turns the result's
 * unused-coupon reasons into a display string joined with <BR>. Both read
 * RamStatic.session.sellingData.discountResult. The first also removes matched entries from that
 * result's usedCouponCodes list, so a second call with the same result finds fewer codes.
 */
package app.checkout.discount

import app.config.RamStatic
import cn.garravan.valririo.checkout.vo.PromotionReasonType
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.isCouponSourceType
import cn.valririo.www.vo.CustomerPromotionCoupon

/** 打折结果与会员优惠券列表的卡券反查关联 */
class PromotionCouponUtils {

    /**
     * 从会员优惠券列表中筛选出被本次打折结果使用的券（按券码匹配，每个券码仅匹配一次）
     */
    fun filterUsedCoupons(promotionCoupons: List<CustomerPromotionCoupon>?): List<CustomerPromotionCoupon> {
        val usedCoupons = mutableListOf<CustomerPromotionCoupon>()
        if (ListUtil.isNotEmpty(promotionCoupons)) {
            val discountResult = RamStatic.session.sellingData.discountResult
            if (discountResult != null) {
                val usedCouponCodes = discountResult.usedCouponCodes
                if (ListUtil.isNotEmpty(usedCouponCodes)) {
                    promotionCoupons?.forEach { coupon ->
                        if (ListUtil.isNotEmpty(usedCouponCodes)) {
                            // 找到一个匹配项后移除并中断，避免用同一个券码匹配多张会员优惠券
                            usedCouponCodes.forEachIndexed { i, code ->
                                if (coupon.code == code) {
                                    // The code is removed before leaving, so a code listed once
                                    // matches one coupon. With codes A, A and three coupons coded
                                    // A, only the first two are kept. The return exits the inner
                                    // loop right after the removal and moves on to the next
                                    // coupon.
                                    usedCouponCodes.removeAt(i)
                                    usedCoupons.add(coupon)
                                    return@forEach
                                }
                            }
                        }
                    }
                }
            }
        }
        return usedCoupons
    }

    /**
     * 构建未使用优惠券原因字符串，用于界面展示
     * 超过次数限制的优惠券如果在会员优惠券列表中存在且来源类型符合，则不展示
     */
    fun buildUnusedCouponReason(): String? {
        var reason: String? = null
        val discountResult = RamStatic.session.sellingData.discountResult
        if (discountResult != null) {
            val unusedCouponReasons = discountResult.unusedCouponReasons
            if (unusedCouponReasons.isNotEmpty()) {
                val reasonBuilder = StringBuilder()
                for (couponReason in unusedCouponReasons) {
                    // Only count-limit reasons are checked against member coupons; every other
                    // reason is always shown.
                    if (couponReason.reason.contains(PromotionReasonType.CountLimit.getReason())) {
                        val customerCoupons = RamStatic.session.sellingData.customerCoupons
                        var isEligible = false
                        customerCoupons?.forEach {
                            if (it.code == couponReason.code && isCouponSourceType(it.sourceType)) {
                                isEligible = true
                                return@forEach
                            }
                        }
                        if (isEligible) continue
                    }

                    if (couponReason.ruleName.isNullOrEmpty()) {
                        reasonBuilder.append(couponReason.reason).append("<BR>")
                    } else {
                        reasonBuilder.append(couponReason.ruleName + "(" + couponReason.code + ")")
                            .append("<BR>&nbsp;&nbsp;&nbsp;&nbsp;")
                            .append(couponReason.reason).append("<BR>")
                    }
                }
                if (reasonBuilder.isNotEmpty()) {
                    // Drops the trailing four-character <BR>, so reasons X and Y without rule
                    // names give X<BR>Y. If every reason was skipped, the builder stays empty and
                    // null is returned.
                    reason = reasonBuilder.substring(0, reasonBuilder.length - 4)
                }
            }
        }
        return reason
    }
}
