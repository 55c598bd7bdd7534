/*
 * Returns a new OrderLockManager on each invocation, with nothing shared.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

import app.order2.OrderLockManager

internal object PrimaryHelperProvider : () -> OrderLockManager {
  public override fun invoke(): OrderLockManager = OrderLockManager()
}
