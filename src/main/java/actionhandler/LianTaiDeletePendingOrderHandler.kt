/*
 * Handles a delete that covers several pending orders at once. handle gathers the order uids,
 * table uids and table row versions from every delete model and removes them in a single DAO call.
 * The callback fills actionData from the server response, passes each listed order and its items
 * to the manager for deletion, then runs handle and applies the returned stock occupations. Unlike
 * the other delete handlers, this one is created with a plain constructor.
 */
package actionhandler

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.LianTaiDeletePendingOrderResponse
import cn.valririo.www.util.JsonUtil
import app.pendingorder.PendingOrderDao
import app.pendingorder.PendingOrderItemDao
import promotion.VallaDorManager as ActionManager
import app.hostclient.action.ActionHandler

class LianTaiDeletePendingOrderHandler(private val actionManager: ActionManager) : ActionHandler {

    override fun handle(actionItem: ActionItem): ActionResponse {

        val response = JsonUtil.gson
            .fromJson(actionItem.actionData, LianTaiDeletePendingOrderResponse::class.java)

        // Parallel lists of order and table uids, plus a table-to-row-version map. A table uid
        // that appears twice keeps only the row version of its last model.
        val pendingOrderUids = ArrayList<Long>()
        val tableUids = ArrayList<Long>()
        val rowVersionMap = HashMap<Long, Long>()
        val pendingDels = response.DeleteModels

        // A null DeleteModels leaves all three collections empty, and they are still passed to
        // deleteByTables.
        pendingDels?.forEach {
            pendingOrderUids.add(it.pendingOrderUid)
            tableUids.add(it.tableStatusUid)
            rowVersionMap[it.tableStatusUid] = it.tableStatusRowVersion
        }

        PendingOrderDao.getInstance().deleteByTables(pendingOrderUids, tableUids, rowVersionMap)

        return ActionResponse.Success()
    }

    override fun handleCallback(
        actionItem: ActionItem,
        actionResponse: ActionResponse,
        actionRequestCallbackData: ActionRequestCallbackData
    ): ActionResponse {
        actionItem.actionData = actionResponse.notifyData
        val delResponse = JsonUtil.gson
            .fromJson(actionItem.actionData, LianTaiDeletePendingOrderResponse::class.java)
        // Each order is read from the DAO before handle below deletes the rows, so these lookups
        // see the orders as stored before that call.
        delResponse.DeleteModels?.forEach { lianTaiDeletePendingOrderRequest ->
            val pendingOrder = PendingOrderDao.getInstance().getByUid(lianTaiDeletePendingOrderRequest.pendingOrderUid)
            val pendingOrderItems = PendingOrderItemDao.getInstance().queryItems(
                "pendingOrderUid=?", arrayOf(pendingOrder.uid.toString() + "")
            )

            // The same reason is used for every order in the batch, with an empty string when none
            // is given.
            val reason = actionRequestCallbackData.dishDelReason ?: ""

            // Uses the four-argument deleteVallaDor.
            actionManager.deleteVallaDor(pendingOrder, pendingOrderItems, true, reason)
        }

        // The local multi-order delete runs only after every order has been passed to
        // deleteVallaDor.
        handle(actionItem)

        // 应用库存变化
        actionManager.saveStockOccupations(delResponse.ProductStockOccupationDetails)

        return ActionResponse.Success()
    }
}
