/*
 * Creates a fresh PendingOrderCheckoutHelper every time it is invoked, serving as a no-argument
 * factory function for that helper.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import app.order2.PendingOrderCheckoutHelper

internal object OFactory : Lambda<PendingOrderCheckoutHelper>(0), Function0<PendingOrderCheckoutHelper> {
    override fun invoke(): PendingOrderCheckoutHelper = PendingOrderCheckoutHelper()
}
