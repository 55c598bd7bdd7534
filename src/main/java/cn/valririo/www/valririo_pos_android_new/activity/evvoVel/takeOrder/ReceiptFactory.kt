/*
 * Singleton function object that returns a fresh PendingOrderCheckoutHelper on each call and
 * caches nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import app.order2.PendingOrderCheckoutHelper

internal object ReceiptFactory : () -> PendingOrderCheckoutHelper {
    override fun invoke(): PendingOrderCheckoutHelper {
        return PendingOrderCheckoutHelper()
    }
}
