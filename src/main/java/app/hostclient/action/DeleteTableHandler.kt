/*
 * Single handler instance that parses the action data as a DeleteHostDataRequest, calls
 * PendingOrderDao.deleteTableData with its tableUid and answers Success. Callbacks use
 * DefaultActionHandler's version, which feeds the notify data into this handle.
 */
package app.hostclient.action

import cn.valririo.www.util.JsonUtil as GsonHolder
import app.dao.PendingOrderDao
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.request.DeleteHostDataRequest

object DeleteTableHandler : DefaultActionHandler() {
    override fun handle(actionItem: ActionItem): ActionResponse {
        val request = GsonHolder.gson.fromJson(actionItem.actionData, DeleteHostDataRequest::class.java)
        PendingOrderDao.getInstance().deleteTableData(request.tableUid)
        return ActionResponse.Success()
    }
}
