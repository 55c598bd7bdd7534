/*
 * Pairs a coupon cost with a PendingOrderThirdCouponInfo, either nullable; selected is mutable and
 * starts false.
 */
package cn.valririo.www.hostclient.objects

data class PendingOrderCouponDetail(
        val pendingOrderCouponCost: PendingOrderCouponCost?,
        val pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo?,
        var selected: Boolean = false
)
