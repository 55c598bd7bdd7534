/*
 * Applies order and table changes that arrive as JSON from the host connection to local storage
 * and devices through the injected manager. `handle` parses the action data into a change DTO,
 * sorts its pending order items and passes it to the manager's sync and source-number saving.
 * `handleCallback` runs after a request has been answered. It first applies any change notice
 * carried in the response, then dispatches on the callback's numeric action type to a branch that
 * prints, saves, unlocks payment, clears settlement records or forwards a ticket notice. Branches
 * that read the parsed DTO depend on that notice having been applied and parsed first.
 */
package app.hostclient.action

import android.text.TextUtils
import app.jalsazo.SingletonHolder
import cn.valririo.www.util.JsonUtil as GsonHolder
import config.AppSettings
import app.db.AppointmentStatusDao
import app.dao.PendingOrderDao
import app.dao.ReceiptSettlement
import app.hostclient.HostClient2
import app.log.AppLogger
import promotion.VallaDorManager
import app.order2.OrderLockManager
import app.order2.printKitchenOrder
import app.order2.printCashierLabel
import app.order2.printRefundBill
import app.settings.HangReceiptManager
import app.settings.OperateLogger
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.communication.entity.ForwardBody
import cn.valririo.www.hostclient.communication.entity.ForwardRequest
import cn.valririo.www.hostclient.communication.entity.NoticeType
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.CheTaiRequest
import cn.valririo.www.hostclient.objects.request.LianTaiModifyDishesStatusRequest
import cn.valririo.www.hostclient.objects.request.ModifyDishesStatusRequest
import cn.valririo.www.hostclient.objects.request.ZhuanCaiRequest
import log.Logger2
import receipt.hang.buildHangReceipt

/**
 * Holds no mutable state of its own; every branch works through `actionManager`, static settings
 * in `AppSettings`, and DAO or printing helpers called directly.
 */
class HostActionHandler internal constructor(private val actionManager: VallaDorManager) : ActionHandler {

    /**
     * Used both for incoming actions and, from `handleCallback`, for the notice part of a
     * response; it always returns success, so a JSON parse error or a failure inside the manager
     * surfaces only as a thrown exception.
     */
    override fun handle(actionItem: ActionItem): ActionResponse {
        val actionData = actionItem.getActionData()
        val simpleDto = GsonHolder.gson.fromJson(actionData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)
        // Sorting happens before the sync so that `syncSimpleChanges` sees the items in the DTO's
        // sorted order.
        simpleDto.sortPendingOrderItems()
        actionManager.syncSimpleChanges(simpleDto)
        actionManager.saveSourceNumbers(simpleDto.orderExtends)
        return ActionResponse.Success()
    }

    /**
     * Returns success once the notice, if any, and the type-specific step have both run; nothing
     * in the branches changes the returned response.
     */
    override fun handleCallback(
        actionItem: ActionItem,
        actionResponse: ActionResponse,
        actionRequestCallbackData: ActionRequestCallbackData
    ): ActionResponse {
        // Captured before `setActionData` below replaces the item's data with the notice, so
        // `handleAction` still receives the original request JSON rather than the notice JSON.
        val requestData = actionItem.getActionData()
        // Stays null when the response carries no notice; the branches that dereference it with
        // `!!` therefore require a notice to be present, while the others read it with `?.`.
        var simpleDto: ChangeTableStatusAndPendingOrderSimpleDto? = null
        if (!TextUtils.isEmpty(actionResponse.getNotifyData())) {
            //先处理收到的订单变化通知行为
            actionItem.setActionData(actionResponse.getNotifyData())
            handle(actionItem)
            // `handle` does not return its DTO, so the notice, which is now the item's action
            // data, is parsed a second time for the type-specific step.
            simpleDto = GsonHolder.gson.fromJson(
                actionItem.getActionData(),
                ChangeTableStatusAndPendingOrderSimpleDto::class.java
            )
            //再处理ActionRequestCallbackData中提供的请求数据
            handleAction(actionRequestCallbackData, requestData, simpleDto)
        } else {
            handleAction(actionRequestCallbackData, requestData, simpleDto)
        }
        return ActionResponse.Success()
    }

    private fun handleAction(
        callbackData: ActionRequestCallbackData,
        requestData: String,
        simpleDto: ChangeTableStatusAndPendingOrderSimpleDto?
    ) {
        // Each code selects one routine; codes with no branch are only logged, and the shared DTO
        // from the notice is the only state passed in besides the callback data and request JSON.
        when (callbackData.actionType) {
            2003 -> {
                // The original request JSON, not the notice, supplies the dish status change.
                val modifyDishesStatusRequest = GsonHolder.gson.fromJson(requestData, ModifyDishesStatusRequest::class.java)
                actionManager.modifyDishesStatus(modifyDishesStatusRequest)
            }

            1002 -> {
                val request = GsonHolder.gson.fromJson(requestData, CheTaiRequest::class.java)
                // The table and table status uids come from the request, so the lock is released
                // even if the notice lists no orders.
                OrderLockManager().unlockPaymentByUid(request.getTableUid(), request.getTableStatusUid())
                // Requires a notice; when its delete list is present, each uid is converted to
                // `Long` and its temporary entry removed before the settlement record for the
                // table status is dropped.
                if (!simpleDto!!.deletePendingOrderUIds.isNullOrEmpty()) {
                    simpleDto.deletePendingOrderUIds!!.forEach {
                        actionManager.deleteVallaDorTemp(it.toLong())
                    }
                }
                ReceiptSettlement.deleteByTableStatusUid(request.getTableStatusUid())
                // Uses the callback's list of orders, not the notice's, to choose which hang
                // tables to clear.
                actionManager.clearHangTables(callbackData.pendingOrderExtends)
            }

            2103 -> {
                val request = GsonHolder.gson.fromJson(requestData, LianTaiModifyDishesStatusRequest::class.java)
                // Applies each nested model through the same single-request method used by the
                // 2003 branch, in list order.
                request.Models.forEach { modifyDishesStatusRequest ->
                    actionManager.modifyDishesStatus(modifyDishesStatusRequest)
                }
            }

            1003 -> {
                // Index 0 is taken as the source table and index 1 as the target, so the callback
                // must carry at least two tables or this throws.
                val fromTable = callbackData.sellingData.sdkRestaurantTables[0]
                val toTable = callbackData.sellingData.sdkRestaurantTables[1]
                actionManager.moveTableOrders(fromTable, toTable)
            }

            4003 -> {
                val pendingOrderExtend = callbackData.pendingOrderExtend
                actionManager.addDishesAndPrint(pendingOrderExtend, callbackData)
                // The settlement record is removed only after the dishes are added and printed,
                // using the table status uid of the same callback order.
                ReceiptSettlement.deleteByTableStatusUid(callbackData.pendingOrderExtend.order.tableStatusUid)
            }

            4012 -> {
                val list = ArrayList<PendingOrderExtend>()
                val pendingOrderExtend = callbackData.pendingOrderExtend
                // The single callback order is wrapped in a list because `clearHangTables` takes a
                // list.
                list.add(pendingOrderExtend)
                actionManager.clearHangTables(list)
            }

            2100 -> {
                val pendingOrder = callbackData.pendingOrderExtend.order
                val dishItems = callbackData.pendingOrderExtend.orderItems
                // `isDelVallaDorTemp` is passed through so the manager decides whether the
                // temporary entry is also removed; the stock data is null-safe when there is no
                // notice.
                actionManager.deleteVallaDor(pendingOrder, dishItems, callbackData.isDelVallaDorTemp)
                actionManager.saveStockOccupations(simpleDto?.productStockOccupationDetails)
            }

            2101 -> {
                // Without a notice nothing is deleted, but stock occupations are still saved with
                // null.
                simpleDto?.orderExtends?.let { orderExtends ->
                    for (orderExtend in orderExtends) {
                        val delPendingOrderExtends = callbackData.pendingOrderExtends
                        val delItems = ArrayList<PendingOrderItem>()
                        // Collects every item from callback orders whose uid matches; for example,
                        // two callback entries for order uid 7 with 2 and 1 items give three items
                        // for the notice order with uid 7.
                        delPendingOrderExtends.filter { it.order.uid == orderExtend.order.uid }
                            .forEach { delItems.addAll(it.orderItems) }
                        // A missing deletion reason is passed as an empty string.
                        actionManager.deleteDishes(orderExtend, delItems, callbackData.dishDelReason ?: "")
                    }
                }
                actionManager.saveStockOccupations(simpleDto?.productStockOccupationDetails)
            }

            2021 -> {
                // Requires both a notice and a non-null order list in it.
                actionManager.printNewDishes(simpleDto!!.orderExtends!!, callbackData)
                actionManager.saveStockOccupations(simpleDto.productStockOccupationDetails)
            }

            4004, 4005 -> {
                //4005时保存后删除挂单
                val callback = if (callbackData.actionType == 4005) {
                    {
                        actionManager.deleteVallaDorTemp(callbackData.pendingOrderExtend.order.uid)
                    }
                } else {
                    null
                }
                // Constant false, passed to `saveAndNotify` as its receipt display flag.
                val isShowReceipt = false

                // A positive printer type means printing happens here before `saveAndRefresh`;
                // otherwise the print flags are handed to `saveAndNotify`.
                if (AppSettings.printerType > 0) {
                    if (callbackData.isPrintKitchenReceipt) {
                        val pendingOrderExtend = callbackData.pendingOrderExtend
                        // Prints the kitchen order with both numeric arguments fixed at zero, then
                        // a cashier label whose table is null when the callback has no tables.
                        printKitchenOrder(pendingOrderExtend, 0, 0)
                        val table =
                            if (callbackData.sellingData.sdkRestaurantTables.isNotEmpty()) callbackData.sellingData.sdkRestaurantTables[0] else null
                        printCashierLabel(callbackData.pendingOrderExtend, table)
                    }

                    if (callbackData.isPrintTableReceipt) {
                        val vallaDorReceipt = actionManager.buildHangReceipt(
                            callbackData.pendingOrderExtend,
                            callbackData.sellingData,
                            false
                        )

                        // Printer type 2 prints through `printRefundBill`, and only when a table
                        // is known; other positive types print the hang receipt with no payments.
                        if (AppSettings.printerType == 2) {
                            if (callbackData.sellingData.sdkRestaurantTables.isNotEmpty()) {
                                printRefundBill(
                                    callbackData.pendingOrderExtend,
                                    callbackData.sellingData.sdkRestaurantTables[0]
                                )
                            }
                        } else {
                            HangReceiptManager.printHangReceipt(
                                vallaDorReceipt,
                                null,
                                false,
                                false,
                                false,
                                true,
                                false
                            )
                        }
                    }
                    actionManager.saveAndRefresh(
                        callbackData.pendingOrderExtend,
                        callbackData.sellingData,
                        false,
                        callback
                    )
                    // Reads table index 0 without a size check, so checkout requires at least one
                    // table in the callback.
                    actionManager.checkOut(
                        callbackData.pendingOrderExtend,
                        callbackData.sellingData.sdkRestaurantTables[0],
                        callbackData.isPrintTicketReceipt
                    )

                } else {
                    actionManager.saveAndNotify(
                        callbackData.pendingOrderExtend,
                        callbackData.sellingData,
                        isShowReceipt,
                        callbackData.isPrintKitchenReceipt,
                        callbackData.isPrintTableReceipt,
                        callback
                    )
                    actionManager.checkOut(
                        callbackData.pendingOrderExtend,
                        callbackData.sellingData.sdkRestaurantTables[0],
                        callbackData.isPrintTicketReceipt
                    )

                }

                // After saving and checking out, 4005 also stores source numbers and clears hang
                // tables for this single order.
                if (callbackData.actionType == 4005) {
                    val pendingOrderExtends = ArrayList<PendingOrderExtend>()
                    pendingOrderExtends.add(callbackData.pendingOrderExtend)
                    actionManager.saveSourceNumbers(pendingOrderExtends)
                    actionManager.clearHangTables(pendingOrderExtends)
                }
            }

            2009, 4001, 4002 -> {
                // Copies the order number from the first order in the notice onto the callback
                // order, so the prints and saves below carry that number; an empty list or missing
                // notice leaves it unchanged.
                simpleDto?.orderExtends?.let {
                    if (it.isNotEmpty()) {
                        callbackData.pendingOrderExtend.order.orderNo =
                            it[0].order.orderNo
                    }
                }

                if (AppSettings.printerType > 0) {
                    if (callbackData.isPrintKitchenReceipt) {
                        // Reverses the item list in place, so the saved order also keeps the
                        // reversed order, not just the kitchen print.
                        if (callbackData.actionType == 2009 && AppSettings.enableSaleInfo) {
                            callbackData.pendingOrderExtend.orderItems.reverse()
                        }

                        val pendingOrderExtend = callbackData.pendingOrderExtend
                        printKitchenOrder(pendingOrderExtend, 0, 0)
                        val table =
                            if (callbackData.sellingData.sdkRestaurantTables.isNotEmpty()) callbackData.sellingData.sdkRestaurantTables[0] else null
                        printCashierLabel(callbackData.pendingOrderExtend, table)
                    }

                    if (callbackData.isPrintTableReceipt) {
                        val vallaDorReceipt = actionManager.buildHangReceipt(
                            callbackData.pendingOrderExtend,
                            callbackData.sellingData,
                            false
                        )

                        if (AppSettings.printerType == 2) {
                            if (callbackData.sellingData.sdkRestaurantTables.isNotEmpty()) {
                                printRefundBill(
                                    callbackData.pendingOrderExtend,
                                    callbackData.sellingData.sdkRestaurantTables[0]
                                )
                            }
                        } else {
                            HangReceiptManager.printHangReceipt(
                                vallaDorReceipt,
                                null,
                                false,
                                false,
                                false,
                                true,
                                false
                            )
                        }
                    }
                    // Unlike the 4004 and 4005 branch, no checkout follows the save here.
                    actionManager.saveAndRefresh(
                        callbackData.pendingOrderExtend,
                        callbackData.sellingData,
                        false
                    )
                } else {
                    actionManager.saveAndNotify(
                        callbackData.pendingOrderExtend,
                        callbackData.sellingData,
                        false,
                        callbackData.isPrintKitchenReceipt,
                        callbackData.isPrintTableReceipt
                    )
                }

                // Only 2009 saves stock occupations among these three codes.
                if (callbackData.actionType == 2009) {
                    actionManager.saveStockOccupations(simpleDto?.productStockOccupationDetails)
                }

                // A positive temporary table status uid marks a settlement record to drop; zero or
                // negative skips it.
                if (callbackData.temporaryTableStatusUid > 0) {
                    ReceiptSettlement.deleteByTableStatusUid(callbackData.temporaryTableStatusUid)
                }
            }

            2020 -> {
                if (AppSettings.printerType > 0) {
                    if (callbackData.isPrintKitchenReceipt) {
                        val pendingOrderExtend = callbackData.pendingOrderExtend
                        printKitchenOrder(pendingOrderExtend, 0, 0)
                        val table =
                            if (callbackData.sellingData.sdkRestaurantTables.isNotEmpty()) callbackData.sellingData.sdkRestaurantTables[0] else null
                        printCashierLabel(callbackData.pendingOrderExtend, table)
                    }

                    if (callbackData.isPrintTableReceipt) {
                        val vallaDorReceipt = actionManager.buildHangReceipt(
                            callbackData.pendingOrderExtend,
                            callbackData.sellingData,
                            false
                        )

                        if (AppSettings.printerType == 2) {
                            if (callbackData.sellingData.sdkRestaurantTables.isNotEmpty()) {
                                printRefundBill(
                                    callbackData.pendingOrderExtend,
                                    callbackData.sellingData.sdkRestaurantTables[0]
                                )
                            }
                        } else {
                            // Differs from the 2009 group in passing the order's payments,
                            // converted by the manager, to the hang receipt.
                            HangReceiptManager.printHangReceipt(
                                vallaDorReceipt,
                                actionManager.toTicketPayments(callbackData.pendingOrderExtend.payments),
                                false,
                                false,
                                false,
                                true,
                                false
                            )
                        }
                    }

                    actionManager.saveAndRefresh(
                        callbackData.pendingOrderExtend,
                        callbackData.sellingData,
                        false
                    )
                } else {
                    actionManager.saveAndNotify(
                        callbackData.pendingOrderExtend,
                        callbackData.sellingData,
                        false,
                        callbackData.isPrintKitchenReceipt,
                        callbackData.isPrintTableReceipt
                    )
                }
                // Saved after printing and storing the order, in both printer paths.
                actionManager.saveStockOccupations(simpleDto?.productStockOccupationDetails)
            }

            2016 -> {
                val pendingOrderExtend = callbackData.pendingOrderExtend
                val order = pendingOrderExtend.order
                // Stock is saved before checkout; checkout reads table index 0, so at least one
                // table is required.
                actionManager.saveStockOccupations(simpleDto?.productStockOccupationDetails)
                actionManager.checkOut(pendingOrderExtend, callbackData.sellingData.sdkRestaurantTables[0], callbackData.isPrintTicketReceipt)
                OrderLockManager().unlockPaymentByUid(order.tableUid, order.tableStatusUid)
                // The order's source uid selects which appointment status is marked completed.
                AppointmentStatusDao.instance.markCompleted(order.sourceUid)
                // The temporary table status uid takes precedence when positive; otherwise the
                // order's own table status record is removed.
                if (callbackData.temporaryTableStatusUid > 0) {
                    ReceiptSettlement.deleteByTableStatusUid(callbackData.temporaryTableStatusUid)
                } else {
                    ReceiptSettlement.deleteByTableStatusUid(order.tableStatusUid)
                }
                if (AppSettings.enableHotkeyMenu) {
                    actionManager.deleteVallaDorTemp(order.uid)
                }
                // The ticket uid is wrapped in a notice body, serialized to JSON and sent through
                // the shared host client instance.
                val tickUidNotice = ForwardBody(
                    NoticeType.QueryTicktUid.value,
                    callbackData.ticketUid
                )
                val forwardRequest = ForwardRequest(GsonHolder.gson.toJson(tickUidNotice))
                HostClient2.getInstance().forwardRequest(forwardRequest)
            }

            2007 -> {
                val activeOrders = callbackData.pendingOrderExtends
                // A null or empty list only logs a message; no unlocking, printing, stock save or
                // notice happens in that case.
                if (activeOrders.isNullOrEmpty()) {
                    AppLogger.getInstance().logMessage("收银通讯成功，但是客户端找不到订单数据！！！")
                } else {
                    for (pendingOrderExtend in activeOrders) {
                        val order = pendingOrderExtend.order
                        Logger2.debug("HostClient 收银成功uid>>", order.uid)

                        // Each order releases its payment lock and completes its appointment; the
                        // temporary entry, hang tables and settlement record are cleared only when
                        // the hotkey menu setting is on.
                        OrderLockManager().unlockPaymentByUid(
                            order.tableUid,
                            order.tableStatusUid
                        )
                        AppointmentStatusDao.instance.markCompleted(order.sourceUid)
                        if (AppSettings.enableHotkeyMenu) {
                            actionManager.deleteVallaDorTemp(order.uid)
                            actionManager.clearHangTables(callbackData.pendingOrderExtends)
                            ReceiptSettlement.deleteByTableStatusUid(order.tableStatusUid)
                        }
                    }

                    // Ticket tags are printed once for the whole ticket after all orders are
                    // processed, with 2007 passed as the action type.
                    actionManager.printTicketTags(callbackData.ticketUid, 2007)
                    actionManager.saveStockOccupations(simpleDto?.productStockOccupationDetails)
                    val tickUidNotice = ForwardBody(
                        NoticeType.QueryTicktUid.value,
                        callbackData.ticketUid
                    )
                    val forwardRequest = ForwardRequest(GsonHolder.gson.toJson(tickUidNotice))
                    HostClient2.getInstance().forwardRequest(forwardRequest)
                }

            }

            2008 -> {
                val request = GsonHolder.gson.fromJson(requestData, ZhuanCaiRequest::class.java)
                // Both source and target orders come from the request JSON, not from the callback.
                val fromPendingOrderExt = PendingOrderExtend()
                fromPendingOrderExt.order = request.getFromOrder()
                fromPendingOrderExt.orderItems = request.getFromOrderItems()
                val toPendingOrderExt = PendingOrderExtend()
                toPendingOrderExt.order = request.getToOrder()
                toPendingOrderExt.orderItems = request.getToOrderItems()

                val fromTable = callbackData.sellingData.sdkRestaurantTables[0]
                val toTable = callbackData.sellingData.sdkRestaurantTables[1]
                // The target table is pointed at the target order before either order is saved.
                toTable.tableStatus.pendingOrderUid = toPendingOrderExt.order.uid
                actionManager.saveOrder(fromPendingOrderExt, "ManagerPendingOrder-saveVallaDor")
                actionManager.saveOrder(toPendingOrderExt, "ManagerPendingOrder-saveVallaDor")

                if (callbackData.isPrintKitchenReceipt) {
                    // An order number of zero is replaced by the stored number for that order uid
                    // before items are transferred for printing.
                    if (request.getToOrder().orderNo == 0) {
                        request.getToOrder().orderNo =
                            PendingOrderDao.getInstance().getOrderNo(request.getToOrder().uid)
                    }
                    // The items passed for the transfer come from the callback, not from the
                    // request.
                    val orderItems = callbackData.orderItems
                    actionManager.transferOrderItems(
                        fromPendingOrderExt,
                        toPendingOrderExt,
                        orderItems,
                        fromTable,
                        toTable
                    )
                }

                // A hang receipt for the target table is built and synced only when `resultPlus`
                // is non-null and non-empty.
                callbackData.sellingData.resultPlus?.let {
                    if (it.isNotEmpty()) {
                        val vallaDorReceipt = buildHangReceipt(toTable, callbackData.sellingData.resultPlus)
                        OperateLogger.syncSameHangReceipts(vallaDorReceipt)
                    }
                }
            }

            2010 -> {
                // Index 0 is the source table and index 1 the target; the first callback order is
                // the previous order and the second extend is the target order.
                val fromTable = callbackData.sellingData.sdkRestaurantTables[0]
                val toTable = callbackData.sellingData.sdkRestaurantTables[1]
                val preOrder = callbackData.pendingOrderExtend
                val toPendingOrderExt = callbackData.pendingOrderExtend2
                actionManager.changeTable(fromTable, toTable, preOrder, toPendingOrderExt)
            }

            else -> {
                // Unhandled codes are logged and otherwise ignored, so `handleCallback` still
                // returns success.
                Logger2.debug("HostClient handleAction:" + callbackData.actionType + " 无需处理")
            }
        }
    }

    /**
     * A single handler instance is kept for the process. It is created from the first
     * `VallaDorManager` passed in, as provided by `SingletonHolder`.
     */
    companion object : SingletonHolder<HostActionHandler, VallaDorManager>(::HostActionHandler)
}
