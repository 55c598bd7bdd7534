/*
 * Singleton function object that returns a fresh TablePendingOrderLoader on each call and caches
 * nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import app.order2.TablePendingOrderLoader

internal object OrderFactory : () -> TablePendingOrderLoader {
    override fun invoke(): TablePendingOrderLoader {
        return TablePendingOrderLoader()
    }
}
