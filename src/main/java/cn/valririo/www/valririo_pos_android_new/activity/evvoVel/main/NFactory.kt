/*
 * Supplies a new OrderLockManager on each invoke, for use where a no-argument factory function is
 * expected.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import app.order2.OrderLockManager

internal object NFactory : Lambda<OrderLockManager>(0), Function0<OrderLockManager> {
    override fun invoke(): OrderLockManager = OrderLockManager()
}
