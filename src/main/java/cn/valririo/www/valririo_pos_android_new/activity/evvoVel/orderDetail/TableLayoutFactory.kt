/*
 * Singleton function that returns a new TablePendingOrderLoader on each call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import app.order2.TablePendingOrderLoader

object TableLayoutFactory : () -> TablePendingOrderLoader {
    override fun invoke() = TablePendingOrderLoader()
}
