/*
 * Wraps the order detail activity as a no-argument function that reruns editDishQuantity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

class ActivityRefreshAction(
    private val activity: EvvoVelOrderDetailActivity,
) : () -> Unit {
    override fun invoke() = activity.editDishQuantity()
}
