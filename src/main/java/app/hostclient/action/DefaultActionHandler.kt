/*
 * Base handler that answers every action with Success. On callback it copies the response's notify
 * data into the item and then runs handle, so a subclass can override handle alone.
 */
package app.hostclient.action

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse

open class DefaultActionHandler : ActionHandler {

    override fun handle(actionItem: ActionItem): ActionResponse = ActionResponse.Success()

    /**
     * 如果没有需要复写的回调, 直接处理了 请求的问题
     */
    override fun handleCallback(actionItem: ActionItem, actionResponse: ActionResponse, actionRequestCallbackData: ActionRequestCallbackData): ActionResponse {
        // Replaces the item's original actionData before handle reads it.
        actionItem.actionData = actionResponse.notifyData
        return handle(actionItem)
    }


}
