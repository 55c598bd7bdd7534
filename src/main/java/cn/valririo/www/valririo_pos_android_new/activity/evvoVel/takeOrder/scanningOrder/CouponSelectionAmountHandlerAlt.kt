/*
 * Takes a chosen coupon count and shows the fragment's main panel. For a non-zero count, it keeps
 * at most that many coupons from the list, selects the first one kept and applies it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import cn.valririo.www.mo.jalsaLio.CouponAndSuitableProduct
import java.math.BigDecimal

/**
 * 【功能说明】
 * 与 CouponSelectionAmountHandler 功能等价的第二个优惠券数量选择回调。
 *
 * 【参数】
 * fragment 外层点单页;coupons 适用优惠券列表。
 *
 * 【返回值】
 * 返回 Unit。
 */
internal class CouponSelectionAmountHandlerAlt(private val fragment: ScanningCodeTakeOrderFragment, private val coupons: List<CouponAndSuitableProduct>) : Function1<BigDecimal, Unit> {
    // 按选择的数量确定要使用的优惠券,并开始应用
    private fun handleCouponAmountAlt(amount: BigDecimal) {
        fragment.showMainPanel()
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            return
        }
        // toInt drops the fraction, so 2.7 keeps the first 2 coupons, and a count of 5 on a 3-item
        // list keeps all 3.
        fragment.suitableCoupons = if (amount.toInt() < coupons.size) {
            coupons.subList(0, amount.toInt())
        } else {
            coupons
        }
        fragment.selectedCoupon = fragment.suitableCoupons!![0]
        fragment.applySelectedCoupon()
    }

    override fun invoke(amount: BigDecimal) {
        handleCouponAmountAlt(amount)
    }
}
