/*
 * Removes a pending order from its table when a delete action arrives. handle parses the action
 * data and passes the pending order uid, table status uid and row version to
 * PendingOrderDao.removeOrderFromTable. handleCallback first swaps in the response's notify data
 * and loads the order and its items. It then runs handle, has the action manager call
 * deleteVallaDor, and saves the stock occupations carried in the response.
 */
package app.hostclient.action

import app.jalsazo.SingletonHolder
import cn.valririo.www.util.JsonUtil as GsonHolder
import app.dao.PendingOrderDao
import app.dao.PendingOrderItemDao
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import promotion.VallaDorManager as ActionManager
import cn.valririo.www.hostclient.objects.DeletePendingOrderResponse
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest

class DeletePendingOrderHandler private constructor(
    private val actionManager: ActionManager
) : ActionHandler {

    /**
     * The constructor is private, so instances come from the companion's getInstance with an
     * action manager, as the registry obtains them.
     */
    companion object : SingletonHolder<DeletePendingOrderHandler, ActionManager>(::DeletePendingOrderHandler)

    override fun handle(actionItem: ActionItem): ActionResponse {
        val request: DeletePendingOrderRequest = GsonHolder.gson.fromJson(actionItem.actionData, DeletePendingOrderResponse::class.java)
        PendingOrderDao.getInstance().removeOrderFromTable(
            request.pendingOrderUid,
            request.tableStatusUid,
            request.tableStatusRowVersion
        )
        return ActionResponse.Success()
    }

    override fun handleCallback(actionItem: ActionItem, actionResponse: ActionResponse, actionRequestCallbackData: ActionRequestCallbackData): ActionResponse {
        actionItem.actionData = actionResponse.notifyData
        val request = GsonHolder.gson.fromJson(actionItem.actionData, DeletePendingOrderResponse::class.java)
        // The order and its items are loaded before handle removes the order from its table, since
        // they are needed afterwards for deleteVallaDor.
        val pendingOrder = PendingOrderDao.getInstance().getOrderByUid(request.pendingOrderUid)
        // Items are selected by pendingOrderUid, with the loaded order's uid bound as a string
        // argument.
        val items = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", arrayOf("" + pendingOrder.uid))
        handle(actionItem)
        // A missing dishDelReason is sent as an empty string.
        actionManager.deleteVallaDor(pendingOrder, items, true, actionRequestCallbackData.dishDelReason ?: "")
        // The stock occupations come from the parsed callback data and are saved only after the
        // order deletion has run.
        actionManager.saveStockOccupations(request.ProductStockOccupationDetails)
        return ActionResponse.Success()
    }
}
