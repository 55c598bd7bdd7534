/*
 * Singleton function that returns a new OrderLockManager on each call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import app.order2.OrderLockManager

object DishSummaryFactory : () -> OrderLockManager {
    override fun invoke() = OrderLockManager()
}
