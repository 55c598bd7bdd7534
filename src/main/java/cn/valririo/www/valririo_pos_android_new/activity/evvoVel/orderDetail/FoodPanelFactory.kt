/*
 * Singleton function that returns a new PendingOrderMapperImpl on each call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import app.order2.PendingOrderMapperImpl

object FoodPanelFactory : () -> PendingOrderMapperImpl {
    override fun invoke() = PendingOrderMapperImpl()
}
