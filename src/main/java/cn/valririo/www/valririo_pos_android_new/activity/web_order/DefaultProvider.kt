/*
 * A function object that returns a new PendingOrderCheckoutHelper on each call, with one shared
 * INSTANCE for callers to reuse.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import app.order2.PendingOrderCheckoutHelper

internal class DefaultProvider internal constructor() : () -> PendingOrderCheckoutHelper {
    override fun invoke(): PendingOrderCheckoutHelper {
        return PendingOrderCheckoutHelper()
    }

    companion object {
        @JvmField
        val INSTANCE = DefaultProvider()
    }
}
