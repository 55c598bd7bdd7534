/*
 * Deletes a pending order and releases its table when the host pushes a delete action, and on the
 * server callback also hands the order and its items to the manager for deletion and applies stock
 * changes. The callback fills actionItem.actionData from the response and then calls handle
 * itself, so one payload drives both paths. Instances come from the companion's getInstance.
 */
package actionhandler

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.DeletePendingOrderResponse
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest
import cn.valririo.www.util.JsonUtil as GsonHolder
import app.pendingorder.PendingOrderDao
import app.pendingorder.PendingOrderItemDao
import promotion.VallaDorManager as ActionManager
import app.jalsazo.SingletonHolder
import app.hostclient.action.ActionHandler

/**
 * DeletePendingOrderHandler
 */
class DeletePendingOrderHandler private constructor(private val actionManager: ActionManager) : ActionHandler {

    companion object : SingletonHolder<DeletePendingOrderHandler, ActionManager>(::DeletePendingOrderHandler)

    override fun handle(actionItem: ActionItem): ActionResponse {

        /**
         * The payload is parsed as DeletePendingOrderResponse and assigned to a
         * DeletePendingOrderRequest variable, which compiles only because the response type can be
         * assigned to the request type.
         */
        val request: DeletePendingOrderRequest = GsonHolder.gson
            .fromJson(actionItem.actionData, DeletePendingOrderResponse::class.java) //用作两者

        /**
         * The delete uses the row version from the payload together with the order and
         * table-status uids.
         */
        PendingOrderDao.getInstance().deleteAndReleaseTable(
            request.pendingOrderUid,
            request.tableStatusUid,
            request.tableStatusRowVersion
        )

        return ActionResponse.Success()
    }

    override fun handleCallback(
        actionItem: ActionItem,
        actionResponse: ActionResponse,
        actionRequestCallbackData: ActionRequestCallbackData
    ): ActionResponse {
        // Copying notifyData into actionData makes the handle call below parse the server's
        // payload instead of the original request.
        actionItem.actionData = actionResponse.notifyData
        val delResponse = GsonHolder.gson
            .fromJson(actionItem.actionData, DeletePendingOrderResponse::class.java)
        val pendingOrder: PendingOrder
        val pendingOrderItems: List<PendingOrderItem>
        // For a refund, the order and items come from the callback data. Otherwise they are read
        // by uid from the DAOs, which must happen before handle runs deleteAndReleaseTable on that
        // uid.
        if (actionRequestCallbackData.isRefundDishes) {
            val pendingOrderExtend = actionRequestCallbackData.pendingOrderExtend
            pendingOrder = pendingOrderExtend.order
            pendingOrderItems = pendingOrderExtend.orderItems
        } else {
            pendingOrder = PendingOrderDao.getInstance().getByUid(delResponse.pendingOrderUid)
            // Items are selected by pendingOrderUid, with the uid converted to a string for the
            // query argument.
            pendingOrderItems = PendingOrderItemDao.getInstance().queryItems(
                "pendingOrderUid=?", arrayOf<String>(pendingOrder.getUid().toString() + "")
            )
        }

        // The local delete and table release run here, after the order data was captured and
        // before the manager is told to delete it.
        handle(actionItem)

        // A missing reason becomes an empty string.
        val reason = actionRequestCallbackData.dishDelReason ?: ""

        actionManager.deleteVallaDor(pendingOrder, pendingOrderItems, true, reason)

        // 应用库存变化
        actionManager.saveStockOccupations(delResponse.ProductStockOccupationDetails)

        return ActionResponse.Success()
    }
}
