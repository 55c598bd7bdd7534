package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import cn.valririo.www.mo.jalsaLio.CouponAndSuitableProduct
import java.math.BigDecimal

/**
 * 【功能说明】
 * 优惠券数量选择回调,持有外部类和 CouponAndSuitableProduct(优惠券与适用商品集)列表。
 * 触发后先显示主面板,若数量非零则将 suitableCoupons 截断至前 N 项,选中第一项并开始应用。
 *
 * 【参数】
 * fragment 外层点单页;coupons 适用优惠券列表。
 *
 * 【返回值】
 * 返回 Unit。
 */
internal class CouponSelectionAmountHandler(private val fragment: ScanningCodeTakeOrderFragment, private val coupons: List<CouponAndSuitableProduct>) : Function1<BigDecimal, Unit> {
    // 按选择的数量确定要使用的优惠券,并开始应用
    private fun handleCouponAmount(amount: BigDecimal) {
        // 显示主面板
        fragment.showMainPanel()

        // 若数量为 0,直接返回
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            // Returning here skips the indexing below, which would throw on an empty trimmed list.
            return
        }

        // 截断建议列表
        val trimmed = if (amount.toInt() < coupons.size) {
            // 取前 N 张
            coupons.subList(0, amount.toInt())
        } else {
            // 取全部
            coupons
        }
        // toInt() drops any fraction, so an amount of 2.7 with 5 coupons keeps the first 2; an
        // amount at or above the list size keeps every coupon.
        fragment.suitableCoupons = trimmed
        // 默认选中第一张
        fragment.selectedCoupon = fragment.suitableCoupons!![0]
        // 应用选中的优惠券
        fragment.applySelectedCoupon()
    }

    /**
     * Non-zero amounts also require a non-empty coupon list, since the first entry is read
     * unconditionally.
     */
    override fun invoke(amount: BigDecimal) {
        handleCouponAmount(amount)
    }
}
