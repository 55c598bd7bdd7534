/*
 * Stores the table statuses and pending orders decoded from an action's SyncHostData. It is the
 * open base whose handle ChangeTableStatusAction reuses after rewriting actionData.
 */
package app.hostclient.action

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.SyncHostData
import cn.valririo.www.util.JsonUtil as GsonHolder
import app.dao.PendingOrderDao
import app.dao.TableStatusDao

/**
 * 同步表状态和订单
 */
open class SyncOrdersAction : DefaultActionHandler() {

    override fun handle(actionItem: ActionItem): ActionResponse {
        val syncHostData = GsonHolder.getGson().fromJson(actionItem.actionData, SyncHostData::class.java)
        // Null or empty table lists are skipped, which leaves the stored statuses unchanged.
        if (syncHostData.tables != null && syncHostData.tables!!.isNotEmpty()) {
            TableStatusDao.getInstance().saveTableStatusList(false, syncHostData.tables!!, null)
        }
        if (syncHostData.orderExtends != null && syncHostData.orderExtends!!.isNotEmpty()) {
            syncHostData.orderExtends?.forEach { orderExtend ->
                if (orderExtend.orderItems != null && orderExtend.orderItems.isNotEmpty()) {
                    // Items are reordered by id before saving, for example ids 5, 2, 9 become 2,
                    // 5, 9; null or empty item lists stay as they are.
                    orderExtend.orderItems = orderExtend.orderItems.sortedBy { item -> item.id }
                }
            }
            PendingOrderDao.getInstance().saveExtends(syncHostData.orderExtends!!)
        }
        return ActionResponse.Success()
    }
}
