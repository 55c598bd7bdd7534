/*
 * Singleton function that returns a new PendingOrderCheckoutHelper on each call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import app.order2.PendingOrderCheckoutHelper

object OrderTotalFactory : () -> PendingOrderCheckoutHelper {
    override fun invoke() = PendingOrderCheckoutHelper()
}
