/*
 * Handles the server's callback after a table-status change. It parses the notify payload,
 * repackages its orders and table statuses as a SyncHostData, and runs the inherited handle on
 * that data. It then branches on the callback's actionType to print, save or refresh the first
 * returned order through the shared manager. Most branches end by clearing table-lock rows and
 * applying the returned stock occupations.
 */
package actionhandler

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.SyncHostData
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import config.AppSettings
import cn.valririo.www.util.JsonUtil as GsonHolder
import app.dao.ReceiptSettlement as TableLockDao
import app.settings.HangReceiptManager
import promotion.VallaDorManager as ActionManager
import app.order2.printKitchenOrder
import app.order2.printCashierLabel
import app.order2.printTableReceipt
import app.hostclient.action.SyncOrdersAction as CallbackActionHandler
import app.jalsazo.SingletonHolder

/**
 * ChangeTableStatusHandler
 * 桌台修改消息
 */
class ChangeTableStatusHandler private constructor(private val actionManager: ActionManager) : CallbackActionHandler() {

    /**
     * The companion acts as the factory, so callers obtain instances through getInstance(manager)
     * rather than through the private constructor.
     */
    companion object : SingletonHolder<ChangeTableStatusHandler, ActionManager>(::ChangeTableStatusHandler)

    override fun handleCallback(
        actionItem: ActionItem,
        actionResponse: ActionResponse,
        actionRequestCallbackData: ActionRequestCallbackData
    ): ActionResponse {

        /**
         * The DTO is read from actionResponse.notifyData, not from actionItem.actionData; the
         * lines below overwrite actionData so that handle sees the server's result.
         */
        val changeTableStatusAndPendingOrderDto = GsonHolder.gson
            .fromJson(actionResponse.notifyData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)
        //将相关返回信息创建出SyncHostData
        val syncHostData = SyncHostData()
        syncHostData.orderExtends = changeTableStatusAndPendingOrderDto.orderExtends
        syncHostData.tables = changeTableStatusAndPendingOrderDto.tableStatuses
        /**
         * The order extends and table statuses are re-serialised as a SyncHostData JSON string,
         * which becomes the input of the inherited handle(actionItem) call that follows.
         */
        actionItem.actionData = GsonHolder.gson.toJson(syncHostData)

        handle(actionItem)

        /**
         * Throws if the payload has no orderExtends, and this happens after handle has already
         * run.
         */
        val pendingOrderExtends = changeTableStatusAndPendingOrderDto.orderExtends!!

        dispatchByActionType(
            pendingOrderExtends,
            actionRequestCallbackData,
            changeTableStatusAndPendingOrderDto.productStockOccupationDetails
        )

        return ActionResponse.Success()
    }

    /**
     * Branches on the request's actionType, which is a different number from the code the
     * dispatcher routed on. Only 2001, 2002 and 2015 do any work; any other type does nothing.
     * handleCallback returns Success in every case.
     */
    private fun dispatchByActionType(
        pendingOrderExtends: List<PendingOrderExtend>,
        callbackData: ActionRequestCallbackData,
        productStockOccupationDetails: List<ProductStockOccupationDetail>
    ) {
        // Only the first order is used; an empty list throws IndexOutOfBoundsException here.
        val pendingOrderExtend = pendingOrderExtends[0]

        when (callbackData.actionType) {
            // With tableMode 1, the code prints the kitchen order, the cashier label and a hang
            // receipt, then saves. With tableMode 2 it prints a table receipt instead of the hang
            // receipt. With tableMode 0 or below it only saves. All three cases then clear the
            // locks and apply stock.
            2001 -> {
                //按桌台模式处理
                if (AppSettings.tableMode > 0) {
                    // 打印清单
                    printKitchenOrder(pendingOrderExtend, 4, 0)
                    // The label gets the first selected table, or null when the selling data has
                    // no tables.
                    val tableList = callbackData.sellingData.sdkRestaurantTables
                    //将接收到的第一个桌台设置进去
                    printCashierLabel(
                        pendingOrderExtend,
                        if (tableList.isNotEmpty()) tableList[0] else null
                    )
                    //桌台模式为 2 时绑定第一个桌台，否则打印挂单收银单
                    if (AppSettings.tableMode == 2) {
                        // In mode 2 with no selected table, nothing is printed in place of the
                        // hang receipt, but the order is still saved.
                        val tables = callbackData.sellingData.sdkRestaurantTables
                        if (tables.isNotEmpty()) {
                            val t = callbackData.sellingData.sdkRestaurantTables[0]
                            printTableReceipt(pendingOrderExtend, t)
                        }
                    } else {
                        HangReceiptManager.printHangReceipt(
                            actionManager.buildHangReceipt(
                                pendingOrderExtend, callbackData.sellingData, false
                            ), null, false, false, false, true, false
                        )
                    }
                    actionManager.saveAndRefresh(pendingOrderExtend, callbackData.sellingData, false)
                } else {
                    actionManager.saveAndRefresh(pendingOrderExtend, callbackData.sellingData, false)
                }

                // Clears the stored table-lock rows for this order's table status after the save.
                TableLockDao.deleteByTableStatusUid(pendingOrderExtend.order.tableStatusUid)

                // 应用库存变化
                actionManager.saveStockOccupations(productStockOccupationDetails)
            }

            // Gift and service-fee updates save the order and return early, so they skip the stock
            // step at the end of this branch.
            2002 -> {
                // 赠送菜品或服务费修改后只刷新订单
                if (callbackData.isGiftDishes || callbackData.isUpdateServiceFeeInfo) {
                    actionManager.saveOrder(pendingOrderExtend, null)
                    return
                }

                // Only one path runs: item modification, refund, or a general order change,
                // checked in that order. Only the general change clears table locks.
                if (callbackData.isItemModify) {
                    // 菜品配料修改
                    actionManager.printKitchenDishes(pendingOrderExtend, callbackData)
                } else if (callbackData.isRefundDishes) {
                    // 退菜
                    actionManager.deleteDishes(
                        pendingOrderExtend,
                        callbackData.orderItems,
                        callbackData.dishDelReason ?: ""
                    )
                } else {
                    // 订单变动
                    actionManager.addDishesAndPrint(pendingOrderExtend, callbackData)
                    TableLockDao.deleteByTableStatusUid(pendingOrderExtend.order.tableStatusUid)
                }

                // 应用库存变化
                actionManager.saveStockOccupations(productStockOccupationDetails)
            }

            // With isPrintTableReceipt set, dishes are added and printed and the locks are cleared
            // before the order is saved. Without it, the order is only saved and stock is applied.
            2015 -> {
                if (callbackData.isPrintTableReceipt) {
                    // 订单变动
                    actionManager.addDishesAndPrint(pendingOrderExtend, callbackData)
                    TableLockDao.deleteByTableStatusUid(pendingOrderExtend.order.tableStatusUid)
                }

                // 刷新订单
                actionManager.saveOrder(pendingOrderExtend, null)

                actionManager.saveStockOccupations(productStockOccupationDetails)
            }

            else -> {
            }
        }
    }
}
