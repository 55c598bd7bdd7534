/*
 * Receives the number of coupons picked, after always resetting the fragment's coupon state. Zero
 * clears the loading flag and stops. Any other number limits the usable coupons to that many,
 * selects the first one and redraws the coupon views.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import cn.valririo.www.mo.jalsaLio.CouponAndSuitableProduct
import java.math.BigDecimal

internal class CouponSelectCallback(
    private val fragment: ScanningCodeTakeOrderFragment,
    private val okCoupons: List<CouponAndSuitableProduct>
) : (BigDecimal) -> Unit {

    override fun invoke(it: BigDecimal) {
        fragment.resetCouponState()
        if (it.compareTo(BigDecimal.ZERO) == 0) {
            fragment.couponLoading.set(false)
            return
        }
        // Keep only as many coupons as the chosen count
        fragment.suitableCoupons = if (it.toInt() < okCoupons.size) okCoupons.subList(0, it.toInt()) else okCoupons
        fragment.selectSuitableCoupon(fragment.suitableCoupons!![0])
        fragment.refreshCouponViews()
    }
}
