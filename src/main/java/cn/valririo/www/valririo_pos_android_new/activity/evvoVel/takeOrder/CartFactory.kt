/*
 * Singleton function object that returns a fresh PendingOrderMapperImpl on each call, so callers
 * never share an instance.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import app.order2.PendingOrderMapperImpl

internal object CartFactory : () -> PendingOrderMapperImpl {
    override fun invoke(): PendingOrderMapperImpl {
        return PendingOrderMapperImpl()
    }
}
