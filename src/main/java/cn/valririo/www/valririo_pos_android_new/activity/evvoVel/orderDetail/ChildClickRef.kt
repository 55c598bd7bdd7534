/*
 * Turns the activity's childClickListener into a function of group and child positions, passing
 * both through unchanged.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

class ChildClickRef(
    private val receiver: EvvoVelOrderDetailActivity,
) : (Int, Int) -> Unit {
    override fun invoke(
        groupPosition: Int,
        childPosition: Int,
    ) {
        receiver.childClickListener(groupPosition, childPosition)
    }
}
