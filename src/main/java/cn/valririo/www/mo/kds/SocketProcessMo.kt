/*
 * Bundles an action code, optional lists of product items and orders, and display settings into
 * one serializable record.
 */
package cn.valririo.www.mo.kds

import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import java.io.Serializable

data class SocketProcessMo(
    var actionState: Int,
    var productItemList: List<KitchenProductItem>?,
    var orderList: List<KitchenOrderMo>?,
    var operateModel: String,
    var dishShowType: Int,
    var dishFinishType: Int,
    var productMergeInOrder: Boolean,
    var orderShowType: Int
) : Serializable {

    /**
     * Takes only the action and the lists; operateModel becomes empty, the three int settings
     * become 0 and productMergeInOrder becomes false.
     */
    constructor(actionState: Int, productItemList: List<KitchenProductItem>?, orderList: List<KitchenOrderMo>?) :
            this(actionState, productItemList, orderList, "", 0, 0, false, 0)

    companion object {
        private const val serialVersionUID: Long = -1365489166548L
    }
}
