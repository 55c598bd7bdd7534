/*
 * Singleton function object that returns a fresh OrderLockManager on each call and caches nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import app.order2.OrderLockManager

internal object ComboFactory : () -> OrderLockManager {
    override fun invoke(): OrderLockManager {
        return OrderLockManager()
    }
}
