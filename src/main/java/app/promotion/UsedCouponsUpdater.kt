/*
 * Narrows a coupon list to the used coupons, mirrors that result into the shared
 * sellingData.customerCoupons, and reports the count through the callback.
 */
package app.promotion

import app.config.RamStatic
import app.log.SdkLogger
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CustomerPromotionCoupon

/**
 * 更新已使用优惠券列表
 */
object UsedCouponsUpdater {
    /**
     * 将列表替换为已使用的优惠券，同步到销售数据并回调已使用数量
     */
    @JvmStatic
    fun setUsedCoupons(
        promotionCoupons: MutableList<CustomerPromotionCoupon>,
        callBack: ((Int) -> Unit)?
    ) {
        // This consumes matched codes from the discount result's usedCouponCodes, so a second call
        // against the same result keeps fewer coupons.
        val newPromotionCoupons = PromotionCouponHelper().filterUsedCoupons(promotionCoupons)

        // The caller's list is changed in place, so other holders of that reference also see only
        // the used coupons.
        promotionCoupons.clear()
        promotionCoupons.addAll(newPromotionCoupons)

        // An existing list is reused and refilled rather than replaced.
        if (RamStatic.appState.sellingData.customerCoupons == null) {
            RamStatic.appState.sellingData.customerCoupons = ArrayList(newPromotionCoupons.size)
        } else {
            RamStatic.appState.sellingData.customerCoupons!!.clear()
        }
        RamStatic.appState.sellingData.customerCoupons!!.addAll(newPromotionCoupons)
        SdkLogger.getInstance()
            .debug(
                "CouponProcessor setUsedCoupons：${
                    RamStatic.appState.sellingData.customerCoupons?.size
                }"
            )
        if (ListUtil.notEmpty(newPromotionCoupons)) {
            callBack?.invoke(RamStatic.appState.sellingData.customerCoupons!!.size)
        } else {
            // The callback gets 0 before customerCoupons is reset to null. After the reset,
            // buildUnusedReasonText's count-limit check finds no customer coupons.
            callBack?.invoke(0)
            RamStatic.appState.sellingData.customerCoupons = null
        }
    }
}
