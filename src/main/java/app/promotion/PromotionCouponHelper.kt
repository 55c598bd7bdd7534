/*
 * Reconciles customer coupons with the discount result held in RamStatic.appState.sellingData.
 * filterUsedCoupons keeps the coupons whose codes the discount result marks as used. It removes
 * each matched code from that result's own usedCouponCodes list, so calling it again on the same
 * result finds fewer codes. buildUnusedReasonText turns the reasons from getUnusedCouponReasons
 * into one line-broken text block. It skips count-limit reasons for third-party coupons already
 * held in sellingData.customerCoupons. removeUnusedCoupons drops every coupon that has a matching
 * reason.
 */
package app.promotion

import app.config.RamStatic
import app.log.SdkLogger
import cn.garravan.valririo.checkout.vo.PromotionReasonType
import cn.garravan.valririo.checkout.vo.UnusedCouponItem
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CustomerPromotionCoupon

/**
 * 促销优惠券辅助工具类
 */
class PromotionCouponHelper {

    /** 筛选出折扣结果中已使用的优惠券，并从已使用券码列表中移除已匹配的券码 */
    fun filterUsedCoupons(promotionCoupons: List<CustomerPromotionCoupon>?)
        : List<CustomerPromotionCoupon> {
        // The initial capacity follows the input size, with 4 used when the input is null.
        val newPromotionCoupons = ArrayList<CustomerPromotionCoupon>(
            promotionCoupons?.size ?: 4
        )
        if (ListUtil.notEmpty(promotionCoupons)) {
            val promotionCalculator = RamStatic.appState.sellingData.discountResult
            if (promotionCalculator != null) {
                val usedCouponCodes = promotionCalculator.usedCouponCodes

                if (ListUtil.notEmpty(usedCouponCodes)) {
                    // The !! is covered by the notEmpty check above.
                    for (coupon in promotionCoupons!!) {
                        // 优惠券Code相同
                        if (ListUtil.notEmpty(usedCouponCodes)) {
                            for ((index, couponCode) in usedCouponCodes.withIndex()) {
                                if (coupon.code == couponCode) {
                                    // Consuming the code means two coupons with the same code need
                                    // two matching entries. With codes [A, A] and coupons [A, A,
                                    // A], only the first two coupons are kept. The break right
                                    // after the removal also stops the loop from going on over the
                                    // list it just changed.
                                    usedCouponCodes.removeAt(index)
                                    newPromotionCoupons.add(coupon)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
        return newPromotionCoupons
    }

    /** 判断该优惠券是否在已使用列表中且来源类型符合 */
    private fun isUnusedCouponBecauseOfCount(
        usedCoupons: List<CustomerPromotionCoupon>?,
        unusedCoupon: UnusedCouponItem
    ): Boolean {
        // A null list gives false. A match requires both the same code and a third-party source
        // type.
        return usedCoupons?.any {
            it.code == unusedCoupon.code &&
                FormatUtil.isThirdPartySourceType(it.sourceType)
        } == true
    }

    /** 构建无法使用的优惠券原因文本 */
    fun buildUnusedReasonText(unusedCouponReasons: List<UnusedCouponItem>?): String? {
        var unusedCouponString: String? = null

        if (!unusedCouponReasons.isNullOrEmpty()) {
            val reasonBuilder = StringBuilder()
            for (unusedCoupon in unusedCouponReasons) {
                // 数量限制原因的优惠券若已被使用则跳过
                if (unusedCoupon.reason.contains(
                        PromotionReasonType.CountLimit.reason
                    )
                ) {
                    // Count-limit reasons are left out for a third-party coupon that the customer
                    // coupon list already contains.
                    if (isUnusedCouponBecauseOfCount(
                            RamStatic.appState.sellingData.customerCoupons,
                            unusedCoupon
                        )
                    ) {
                        continue
                    }
                }

                // Without a rule name, only the reason is written. With one, "ruleName(code)" is
                // written first and the reason follows on the next line, indented by four
                // non-breaking spaces.
                if (unusedCoupon.ruleName.isNullOrEmpty()) {
                    reasonBuilder.append(unusedCoupon.reason)
                    reasonBuilder.append("<BR>")
                } else {
                    reasonBuilder.append(unusedCoupon.ruleName + "(" + unusedCoupon.code + ")")
                    reasonBuilder.append("<BR>&nbsp;&nbsp;&nbsp;&nbsp;")
                    reasonBuilder.append(unusedCoupon.reason)
                    reasonBuilder.append("<BR>")
                }
            }

            if (reasonBuilder.isNotEmpty()) {
                // Removes the trailing four-character "<BR>". For example, a single reason "X"
                // without a rule name builds "X<BR>" and ends up as "X".
                unusedCouponString = reasonBuilder.substring(0, reasonBuilder.length - 4)
            }
        }

        // Logging happens only when some text was built.
        if (!unusedCouponString.isNullOrEmpty()) {
            SdkLogger.getInstance().debug("优惠券无法使用：$unusedCouponString")
        }

        return unusedCouponString
    }

    /** 从折扣结果中获取无法使用的优惠券原因 */
    fun getUnusedCouponReasons(): List<UnusedCouponItem>? {
        val promotionCalculator = RamStatic.appState.sellingData.discountResult
        // Returns null when no discount result has been computed.
        return promotionCalculator?.unusedCouponReasons
    }

    /** 从优惠券列表中移除无法使用的优惠券 */
    fun removeUnusedCoupons(
        promotionCoupons: MutableList<CustomerPromotionCoupon>?,
        unusedCouponReasons: List<UnusedCouponItem>?
    ) {
        // If either list is null, the call does nothing.
        if (promotionCoupons == null || unusedCouponReasons == null) return

        // Each coupon whose code appears in any reason is removed from the caller's list in place.
        promotionCoupons.removeAll { coupon ->
            unusedCouponReasons.any { unused -> unused.code == coupon.code }
        }
    }
}
