/*
 * Replaces the table statuses and pending orders of one table, identified by tableUid in the
 * decoded SyncHostData.
 */
package app.hostclient.action

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.SyncHostData
import cn.valririo.www.util.JsonUtil as GsonHolder
import app.dao.PendingOrderDao
import app.dao.TableStatusDao

/**
 * 同步表状态及订单
 */
open class SyncTableOrdersAction : DefaultActionHandler() {

    override fun handle(actionItem: ActionItem): ActionResponse {
        val syncHostData = GsonHolder.getGson().fromJson(actionItem.actionData, SyncHostData::class.java)
        // A tableUid of 0 makes the call a no-op that still reports success.
        if (syncHostData.tableUid == 0L) {
            return ActionResponse.Success()
        }
        // Unlike SyncOrdersAction, both this replace and the later order save run even when the
        // decoded lists are null or empty.
        TableStatusDao.getInstance().replaceForTable(syncHostData.tableUid, syncHostData.tables)
        if (syncHostData.orderExtends != null && syncHostData.orderExtends!!.isNotEmpty()) {
            syncHostData.orderExtends?.forEach { orderExtend ->
                if (orderExtend.orderItems != null && orderExtend.orderItems.isNotEmpty()) {
                    // Items are sorted by ascending id before the save, as in SyncOrdersAction.
                    orderExtend.orderItems = orderExtend.orderItems.sortedBy { item -> item.id }
                }
            }
        }
        PendingOrderDao.getInstance().saveOrderWithExtends(syncHostData.tableUid, syncHostData.orderExtends)
        return ActionResponse.Success()
    }
}
