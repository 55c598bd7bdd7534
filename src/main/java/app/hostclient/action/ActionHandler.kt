/*
 * Sets the contract for remote action handlers. handle runs an action item and returns a response,
 * and handleCallback processes a callback given the item, an earlier response and the callback
 * data. onNotify has a default that wraps the broadcast in a PendingOrderNotifyEvent and posts it
 * on the shared bus, so any implementer that doesn't override it forwards notifications that way.
 */
package app.hostclient.action

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent

interface ActionHandler {

    /**
     * 处理远程动作
     */
    fun handle(actionItem: ActionItem): ActionResponse

    /**
     * 处理广播消息
     */
    fun onNotify(notifyInfo: NotifyInformation) {
        val event = PendingOrderNotifyEvent()
        event.setNotifyInformation(notifyInfo)
        BusProvider.getInstance().post(event)
    }

    /**
     * 处理回调
     */
    fun handleCallback(actionItem: ActionItem, actionResponse: ActionResponse, actionRequestCallbackData: ActionRequestCallbackData): ActionResponse
}
