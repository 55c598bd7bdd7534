/*
 * Applies stock information pushed by the server: the action data is parsed as a
 * ProductStockResponse and handed unchanged to the shared manager's saveProductStockResponse.
 * Instances come from the companion's getInstance.
 */
package actionhandler

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.ProductStockResponse
import cn.valririo.www.util.JsonUtil
import promotion.VallaDorManager as ActionManager
import app.jalsazo.SingletonHolder
import app.hostclient.action.DefaultActionHandler as ActionHandlerBase

/**
 * 更新服务端推送的库存信息
 */

class ProductStockHandler private constructor(private val actionManager: ActionManager) : ActionHandlerBase() {

    companion object : SingletonHolder<ProductStockHandler, ActionManager>(::ProductStockHandler)

    /**
     * Returns Success without inspecting the response; a JSON parse failure throws before the
     * manager is called.
     */
    override fun handle(actionItem: ActionItem): ActionResponse {
        val response = JsonUtil.gson.fromJson(actionItem.actionData, ProductStockResponse::class.java)
        actionManager.saveProductStockResponse(response)
        return ActionResponse.Success()
    }
}
