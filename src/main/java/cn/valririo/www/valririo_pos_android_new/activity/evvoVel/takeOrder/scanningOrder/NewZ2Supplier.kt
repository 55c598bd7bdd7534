/*
 * A supplier object that builds a new PendingOrderCheckoutHelper on every invoke call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import app.order2.PendingOrderCheckoutHelper

internal object NewZ2Supplier : () -> PendingOrderCheckoutHelper {
    override fun invoke(): PendingOrderCheckoutHelper = PendingOrderCheckoutHelper()
}
