/*
 * Turns the activity's qtyClickListener into a function that takes a pending order item and passes
 * it through unchanged.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import cn.valririo.www.hostclient.objects.PendingOrderItem

class QtyClickRef(
    private val receiver: EvvoVelOrderDetailActivity,
) : (PendingOrderItem) -> Unit {
    override fun invoke(item: PendingOrderItem) {
        receiver.qtyClickListener(item)
    }
}
