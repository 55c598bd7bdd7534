/*
 * Removes every pending order under one table. It finds the order uids for the table, asks the
 * manager to run deleteVallaDorTemp on each, then deletes the table's orders and status in the
 * DAO. Instances come from the companion's getInstance.
 */
package actionhandler

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.request.DeleteHostDataRequest
import cn.valririo.www.util.JsonUtil as GsonHolder
import app.pendingorder.PendingOrderDao
import promotion.VallaDorManager as ActionManager
import app.jalsazo.SingletonHolder
import app.hostclient.action.DefaultActionHandler as ActionHandlerBase

/**
 * 删除一个台位下的所有订单
 */
class TableOrdersDeleteHandler private constructor(private val actionManager: ActionManager) : ActionHandlerBase() {

    companion object : SingletonHolder<TableOrdersDeleteHandler, ActionManager>(::TableOrdersDeleteHandler)

    override fun handle(actionItem: ActionItem): ActionResponse {
        val deleteTableOrder = GsonHolder.gson.fromJson(actionItem.actionData, DeleteHostDataRequest::class.java)
        /**
         * The uid list is taken before deleteTableOrdersAndStatus runs on the same tableUid below,
         * so the per-order manager calls receive the uids first.
         */
        val pendingOrderUidList = PendingOrderDao.getInstance().findUidsByTableUid(deleteTableOrder.tableUid)
        for (pendingOrderUid in pendingOrderUidList) {
            // An empty list skips this loop, and the bulk delete below still runs.
            actionManager.deleteVallaDorTemp(pendingOrderUid)
        }
        /**
         * Runs once for the table after every per-order call has finished.
         */
        PendingOrderDao.getInstance().deleteTableOrdersAndStatus(deleteTableOrder.tableUid)
        return ActionResponse.Success()
    }
}
