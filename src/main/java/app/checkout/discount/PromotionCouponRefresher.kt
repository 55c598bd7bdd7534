/*
 * Keeps only the member coupons that the current discount result used. The filtered set is written
 * into the caller's list, which is cleared and refilled in place, and into the session's
 * customerCoupons. The count is then reported through the optional callback. When nothing matches,
 * the callback gets 0 and the session field is set back to null.
 */
@file:JvmName("PromotionCouponRefresher")

package app.checkout.discount

import app.config.RamStatic
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CustomerPromotionCoupon

/**
 * 会员优惠券刷新：会员优惠券经本次打折结果过滤后回填缓存，
 * 并通过 callBack 通知过滤后的优惠券数量
 */
fun refreshCustomerCoupons(promotionCoupons: MutableList<CustomerPromotionCoupon>, callBack: ((Int) -> Unit)?) {
    val filterCoupons = PromotionCouponUtils().filterUsedCoupons(promotionCoupons)
    promotionCoupons.clear()
    promotionCoupons.addAll(filterCoupons)
    val customerCoupons = RamStatic.session.sellingData.customerCoupons
    if (customerCoupons == null) {
        RamStatic.session.sellingData.customerCoupons = ArrayList<CustomerPromotionCoupon>(filterCoupons.size)
    } else {
        customerCoupons.clear()
    }
    RamStatic.session.sellingData.customerCoupons?.addAll(filterCoupons)
    if (ListUtil.isNotEmpty(filterCoupons)) {
        val size = RamStatic.session.sellingData.customerCoupons?.size ?: 0
        callBack?.invoke(size)
    } else {
        callBack?.invoke(0)
        RamStatic.session.sellingData.customerCoupons = null
    }
}
