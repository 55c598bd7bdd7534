/*
 * Handles the server's reply to a table status change. The notifyData is decoded, and its orders
 * and table statuses are repacked as SyncHostData. They are then stored through the inherited
 * SyncOrdersAction handle before dispatchCallback runs the printing and saving that the request's
 * actionType asks for. Storing first means the local table and order rows are current before
 * receipts print or orders are saved again.
 */
package app.hostclient.action

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.SyncHostData
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.util.JsonUtil as GsonHolder
import config.AppSettings as AppContext
import app.dao.ReceiptSettlement
import promotion.VallaDorManager
import app.order2.printKitchenOrder
import app.order2.printCashierLabel
import app.order2.printTableReceipt
import app.settings.HangReceiptManager
import app.jalsazo.SingletonHolder

/**
 * The constructor is private, so instances come only through the companion's SingletonHolder,
 * which is given the constructor reference.
 */
class ChangeTableStatusAction private constructor(private val actionManager: VallaDorManager) : SyncOrdersAction() {

    companion object : SingletonHolder<ChangeTableStatusAction, VallaDorManager>(::ChangeTableStatusAction)

    override fun handleCallback(
        actionItem: ActionItem,
        actionResponse: ActionResponse,
        actionRequestCallbackData: ActionRequestCallbackData
    ): ActionResponse {
        val changeTableStatusAndPendingOrderSimpleDto = GsonHolder.getGson()
            .fromJson(actionResponse.notifyData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)
        val syncHostData = SyncHostData()
        syncHostData.orderExtends = changeTableStatusAndPendingOrderSimpleDto.orderExtends
        syncHostData.tables = changeTableStatusAndPendingOrderSimpleDto.tableStatuses
        /**
         * Overwrites actionData so that the inherited handle reads the server's data rather than
         * the request's; handle must run after this assignment.
         */
        actionItem.actionData = GsonHolder.getGson().toJson(syncHostData)
        handle(actionItem)

        /**
         * orderExtends is asserted non-null, so a reply without it throws here, after the sync has
         * already been stored.
         */
        dispatchCallback(changeTableStatusAndPendingOrderSimpleDto.orderExtends!!,
                actionRequestCallbackData,
                changeTableStatusAndPendingOrderSimpleDto.productStockOccupationDetails)

        return ActionResponse.Success()
    }

    /**
     * 分发ACTION请求的回调结果
     *
     * @param callbackData 回调数据
     */
    private fun dispatchCallback(
        pendingOrderExtends: List<PendingOrderExtend>,
        callbackData: ActionRequestCallbackData,
        productStockOccupationDetails: List<ProductStockOccupationDetail>
    ) {
        // Only the first order is used, and the list must hold at least one entry or this throws.
        val orderExtend = pendingOrderExtends[0]
        when (callbackData.actionType) {
            2001 -> {
                // A receiptPrintMode of 0 or below skips all printing. Any positive mode prints
                // the kitchen order and the cashier label. Mode 2 then prints a table receipt,
                // while every other positive mode, for example 1, prints the hang receipt instead.
                if (AppContext.receiptPrintMode > 0) {
                    printKitchenOrder(orderExtend, 4, 0)
                    var restaurantTable = if (callbackData.sellingData.sdkRestaurantTables.isNotEmpty())
                        callbackData.sellingData.sdkRestaurantTables[0]
                    else
                        null
                    printCashierLabel(orderExtend, restaurantTable)
                    if (AppContext.receiptPrintMode == 2) {
                        // In mode 2 nothing more is printed when the selling data has no table.
                        if (callbackData.sellingData.sdkRestaurantTables.isNotEmpty()) {
                            printTableReceipt(orderExtend, callbackData.sellingData.sdkRestaurantTables[0])
                        }
                    } else {
                        // 挂单小票打印
                        HangReceiptManager.printHangReceipt(
                            actionManager.buildHangReceipt(orderExtend, callbackData.sellingData, false),
                            null,
                            false,
                            false,
                            false,
                            true,
                            false
                        )
                    }

                    actionManager.saveAndRefresh(orderExtend, callbackData.sellingData, false)
                } else {
                    // 不打印，直接保存
                    actionManager.saveAndRefresh(orderExtend, callbackData.sellingData, false)
                }
                // The table status's receipt settlement is removed after saving, whatever the
                // print mode.
                ReceiptSettlement.deleteByTableStatusUid(orderExtend.order.tableStatusUid)
                actionManager.saveStockOccupations(productStockOccupationDetails)
            }
            2002 -> {
                // Gift dishes and service fee updates only save the order and return, which skips
                // the stock occupation save below.
                if (callbackData.isGiftDishes || callbackData.isUpdateServiceFeeInfo) {
                    actionManager.saveOrder(orderExtend, null)
                    return
                } else {
                    if (callbackData.isItemModify) {
                        // 修改商品
                        actionManager.printKitchenDishes(orderExtend, callbackData)
                    } else if (callbackData.isRefundDishes) {
                        // 退菜行为
                        actionManager.deleteDishes(orderExtend, callbackData.orderItems, callbackData.dishDelReason ?: "")
                    } else {
                        // 加菜行为
                        actionManager.addDishesAndPrint(orderExtend, callbackData)
                        // Only the add-dishes path clears the receipt settlement; modify and
                        // refund leave it in place.
                        ReceiptSettlement.deleteByTableStatusUid(orderExtend.order.tableStatusUid)
                    }
                }
                actionManager.saveStockOccupations(productStockOccupationDetails)
            }
            2015 -> {
                if (callbackData.isPrintTableReceipt) {
                    // 加菜、打印小票
                    actionManager.addDishesAndPrint(orderExtend, callbackData)
                    ReceiptSettlement.deleteByTableStatusUid(orderExtend.order.tableStatusUid)
                }
                // Stock occupations are saved even when no receipt is printed; any other
                // actionType does nothing after the sync.
                actionManager.saveStockOccupations(productStockOccupationDetails)
            }
        }
    }
}
