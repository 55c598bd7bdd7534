/*
 * A supplier object that builds a new PendingOrderMapperImpl on every invoke call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import app.order2.PendingOrderMapperImpl

internal object NewF2Supplier : () -> PendingOrderMapperImpl {
    override fun invoke(): PendingOrderMapperImpl = PendingOrderMapperImpl()
}
