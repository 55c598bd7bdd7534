/*
 * Decodes a product stock payload from the action data and hands the whole object to the manager's
 * saveProductStockResponse, then reports success.
 */
package app.hostclient.action

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.ProductStockResponse
import cn.valririo.www.util.JsonUtil
import promotion.VallaDorManager
import app.jalsazo.SingletonHolder

class ProductStockAction private constructor(private val actionManager: VallaDorManager) : DefaultActionHandler() {
    override fun handle(actionItem: ActionItem): ActionResponse {
        // Nothing in the decoded data is checked before it is passed on.
        val data = JsonUtil.getGson().fromJson(actionItem.actionData, ProductStockResponse::class.java)
        actionManager.saveProductStockResponse(data)
        return ActionResponse.Success()
    }

    /**
     * One instance per VallaDorManager through SingletonHolder; the constructor is private.
     */
    companion object : SingletonHolder<ProductStockAction, VallaDorManager>(::ProductStockAction)
}
