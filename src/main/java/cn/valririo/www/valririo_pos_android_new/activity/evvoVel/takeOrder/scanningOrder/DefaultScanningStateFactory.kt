/*
 * Returns a new PendingOrderService on every call, so this factory never hands out one shared
 * instance.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import app.order2.PendingOrderCheckoutHelper as PendingOrderService

internal object DefaultScanningStateFactory : () -> PendingOrderService {

    override fun invoke(): PendingOrderService {
        return PendingOrderService()
    }
}
