/*
 * Removes the pending orders and table statuses listed in a decoded delete list. The callback
 * copies the server's notifyData into actionData and runs the order-level delete for each listed
 * order while its rows still exist. It then calls handle to remove those rows and stores the
 * returned stock occupations.
 */
package app.hostclient.action

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.LianTaiDeletePendingOrderResponse
import cn.valririo.www.util.JsonUtil
import app.dao.PendingOrderDao
import app.dao.PendingOrderItemDao
import promotion.VallaDorManager

class DeletePendingOrderAction(private val actionManager: VallaDorManager) : ActionHandler {

    override fun handle(actionItem: ActionItem): ActionResponse {
        val data = JsonUtil.getGson().fromJson(actionItem.actionData, LianTaiDeletePendingOrderResponse::class.java)
        val uids = mutableListOf<Long>()
        val usts = mutableListOf<Long>()
        // Maps each table status uid to its row version, so for a repeated uid the later entry
        // wins, while the two lists keep duplicates. A null DeleteModels leaves all three empty.
        val stUids = hashMapOf<Long, Long>()
        data.DeleteModels?.forEach { d ->
            uids.add(d.pendingOrderUid)
            usts.add(d.tableStatusUid)
            stUids[d.tableStatusUid] = d.tableStatusRowVersion
        }
        PendingOrderDao.getInstance().removeTableOrders(uids, usts, stUids)
        return ActionResponse.Success()
    }

    override fun handleCallback(
        actionItem: ActionItem,
        actionResponse: ActionResponse,
        actionRequestCallbackData: ActionRequestCallbackData
    ): ActionResponse {
        actionItem.actionData = actionResponse.notifyData
        val data = JsonUtil.getGson().fromJson(actionItem.actionData, LianTaiDeletePendingOrderResponse::class.java)
        data.DeleteModels?.forEach { d ->
            val o = PendingOrderDao.getInstance().getOrderByUid(d.pendingOrderUid)
            val items = PendingOrderItemDao.getInstance().query("pendingOrderUid=?", arrayOf("${o.uid}"))
            actionManager.deleteVallaDor(o, items, true, actionRequestCallbackData.dishDelReason ?: "")
        }
        handle(actionItem)
        actionManager.saveStockOccupations(data.ProductStockOccupationDetails)
        return ActionResponse.Success()
    }
}
