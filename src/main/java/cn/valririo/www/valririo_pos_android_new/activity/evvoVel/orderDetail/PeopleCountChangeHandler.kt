/*
 * Applies a new diner count to the activity's table. An unchanged count is ignored. Otherwise a
 * clone of the table status gets the new count and goes to the order service. When a pending order
 * exists it is sent together with that order, its items and the customer; with no pending order it
 * is sent as a plain table status change.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Callback for people count change.
 */
class PeopleCountChangeHandler(
    private val originalCount: Int,
    private val activity: EvvoVelOrderDetailActivity,
) : (Int) -> Unit {

    override fun invoke(peopleCount: Int) {
        // For example, with originalCount 4, a new count of 4 returns here with no message and no
        // service call.
        if (originalCount == peopleCount) return
        
        val updatedTable = activity.table.tableStatus.clone()
        updatedTable.peopleCount = peopleCount
        
        // This choice decides whether the pending order and its items travel with the changed
        // table status.
        if (activity.pendingOrder != null) {
            activity.showMessage(R.string.modifying_number_of_dinners)
            
            activity.orderService.updatePeopleCount(
                activity.tagOf,
                activity.table,
                updatedTable,
                activity.pendingOrder!!,
                activity.pendingOrderItems!!,
                activity.customer
            )
        } else {
            activity.showMessage(R.string.modifying_table_info)
            // The note passed with the change ends with the new count.
            activity.orderService.modifyTableStatus(
                activity.tagOf,
                updatedTable,
                "\u7528\u9910\u4eba\u6570\u53d8\u66f4\u4e3a$peopleCount"
            )
        }
    }
}
