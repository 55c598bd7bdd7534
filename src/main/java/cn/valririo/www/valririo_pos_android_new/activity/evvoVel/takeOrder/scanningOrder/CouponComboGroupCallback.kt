/*
 * Resets the fragment's coupon state and then checks the chosen amount. An amount of zero only
 * clears the loading flag. Any other amount is passed to applyComboGroup together with this
 * callback's combo group.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import cn.valririo.www.vo.SdkPromotionComboGroup
import java.math.BigDecimal

internal class CouponComboGroupCallback(
    private val fragment: ScanningCodeTakeOrderFragment,
    private val spcg: SdkPromotionComboGroup
) : (BigDecimal) -> Unit {

    override fun invoke(it: BigDecimal) {
        fragment.resetCouponState()
        if (it.compareTo(BigDecimal.ZERO) == 0) {
            fragment.couponLoading.set(false)
            return
        }
        fragment.applyComboGroup(spcg, it)
    }
}
