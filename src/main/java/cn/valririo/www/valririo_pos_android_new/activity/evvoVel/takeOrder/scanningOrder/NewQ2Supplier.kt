/*
 * A supplier object that builds a new PendingCouponFormatter on every invoke call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import app.order2.PendingCouponFormatter

internal object NewQ2Supplier : () -> PendingCouponFormatter {
    override fun invoke(): PendingCouponFormatter = PendingCouponFormatter()
}
