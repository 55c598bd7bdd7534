/*
 * Helper functions for the dine-in order detail screen, all working on one
 * EvvoVelOrderDetailActivity. They load the table's statuses and orders from the local DAOs and
 * group the order items into batches and combos for display. They send invalidation,
 * table-clearing, dish-status, dish-return and checkout requests through the activity's
 * orderService, and run the matching steps after success. Shared state lives in activity fields
 * such as pendingOrder, pendingOrderItems, pendingOrderItemList, tableStatusList,
 * pendingOrderExtends, selectedItems, remark2 and adjustAmount, and in the process-wide
 * PendingOrderCache and RamStatic.session. Checkout runs in this order: onCheckoutClick, go2Pay
 * (locks payment), handlePendingOderPay (finds the customer), startPay, PayFragment,
 * handlePayBack, and finally syncToHost to confirm with the host. loadPendingOrders reads the
 * tableStatus and partiallyPaidTableStatuses that loadTableStatuses sets.
 */
package app.evvovel.popup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import config.AppSettings as AppContext
import app.config.DeviceUtil as CurrencySetting
import app.config.RamStatic
import app.dao.PendingOrderDao
import app.dao.PendingOrderItemDao
import app.dao.PendingOrderPaymentDao
import app.dao.PendingOrderRefundItemDao
import app.dao.ReceiptSettlement
import app.dao.TableStatusDao
import app.hostclient.HostClient2
import app.callback.ApiCallback
import app.log.PrinterManager
import app.sale.SaleGuiderUtil
import app.selling.DiscountCalculator
import app.selling.SellingData
import app.selling.SellingManager as SessionHolder
import app.settings.HangReceiptManager
import app.settings.NetworkUtil
import app.settings.OperateLogger
import app.ui.ActivityLauncher
import app.ui.ResourceUtil

import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.PendingOrderPrinter
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.EvvoVelOrderDetailActivity
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.PopEvvoVelDishQuantityEditFragment
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.SaleGuiderListTokenAlt
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable


import app.net.ExecutorPools
import devicereport.PendingOrderCache
import app.jalsazo.CustomerApi
import receipt.hang.buildHangReceipt
import tracking.StayTimeTracker

import java.math.BigDecimal
import java.util.LinkedList

/**
 * Prints the refund receipt for the dishes being returned, with the latest refund record.
 */
private fun printRefundReceiptForTable(activity: EvvoVelOrderDetailActivity) {
    // Nothing is printed unless the activity's isFlagFromConfig is true; the flag is read again on
    // every call.
    val isFirst = activity.isFlagFromConfig
    if (!isFirst) return

    val itemList = activity.pendingOrderItemList
    // pendingOrderItemList holds the dishes picked for return, which returnSelectedDishes fills
    // through collectItems; an empty list means nothing was returned, so no receipt is printed.
    if (itemList == null || itemList.isEmpty()) return

    // map builds a new list, so the printer gets its own list object and is not affected when
    // onReturnFoodSuccess clears pendingOrderItemList right after this call.
    val itemCopyList = activity.pendingOrderItemList.map { it } as ArrayList<PendingOrderItem>

    // Refund records are looked up by the productUid of the first returned item only; the other
    // returned products play no part in which record is chosen.
    val uid = if (itemCopyList.isNotEmpty()) itemCopyList[0].productUid else ""
    val refundList = PendingOrderRefundItemDao.queryItems(
        "productUid=?", arrayOf(uid.toString())
    )

    // The comparator orders records by createdDateTime, so maxWithOrNull returns the newest one;
    // with no matching records it returns null, and null is what the printer receives.
    val maxRefund = refundList.maxWithOrNull { a, b ->
        if (a.createdDateTime > b.createdDateTime) 1
        else if (a.createdDateTime == b.createdDateTime) 0
        else -1
    }

    PrinterManager.getInstance().print(
        PendingOrderPrinter(itemCopyList, activity.table, activity.pendingOrder, maxRefund, activity.customer)
    )
}

/**
 * Records the cancelled order (正餐撤单).
 */
private fun printCancelReceipt(activity: EvvoVelOrderDetailActivity) {

    val table = activity.table
    // The !! throws if pendingOrderItems was never loaded. The whole current order becomes the
    // receipt's products, so the logged entry describes everything that was cancelled.
    val products = activity.priceHelper.toProducts(activity.pendingOrderItems!!)
    val receipt = buildHangReceipt(table, products)
    // remark2 holds the reason typed in deleteOrder's popup and is added after a colon; when it is
    // empty the fixed label is used alone.
    val desc = if (activity.remark2.isEmpty()) {
        "正餐撤单"
    } else {
        "正餐撤单: " + activity.remark2
    }
    // No printer is involved here; the receipt and its description go only to OperateLogger.
    OperateLogger.logDeleteHangWithReason(receipt, desc)
}

/**
 * Prints the refund receipt for all items of the order, with the latest refund record.
 */
fun printRefundReceipt(activity: EvvoVelOrderDetailActivity) {
    // Uses the same isFlagFromConfig gate as printRefundReceiptForTable.
    if (!activity.isFlagFromConfig) return

    // The lookup key comes from the first item of the whole order, not from the returned items;
    // the !! throws when pendingOrderItems is null.
    val uid = if (activity.pendingOrderItems!!.size > 0) activity.pendingOrderItems!![0].productUid else ""
    val refundList = PendingOrderRefundItemDao.queryItems(
        "productUid=?", arrayOf(uid.toString())
    )

    // Picks the newest record in the same way as printRefundReceiptForTable, or null when there
    // are none.
    val maxRefund = refundList.maxWithOrNull { a, b ->
        if (a.createdDateTime > b.createdDateTime) 1
        else if (a.createdDateTime == b.createdDateTime) 0
        else -1
    }

    // Unlike the table variant, this passes the activity's own pendingOrderItems list, not a copy.
    PrinterManager.getInstance().print(
        PendingOrderPrinter(activity.pendingOrderItems, activity.table, activity.pendingOrder, maxRefund, activity.customer)
    )
}

/**
 * Invalidates the order, asking for a reason first when a delete reason is required.
 */
internal fun deleteOrder(activity: EvvoVelOrderDetailActivity) {
    // When a reason is required, the delete request waits until the remark popup gives one back;
    // otherwise it is sent at once with a null reason.
    if (AppContext.mustRemarkReason) {
        val remark = PopupRemark.newInstance("")
        remark.setTitleText(ResourceUtil.getStringRes(R.string.str_delete_order_reason))
        remark.setTagMode(4)
        // Required mode means the listener only runs with a reason the user entered.
        remark.setRequired(true)
        remark.setHintText(ResourceUtil.getStringRes(R.string.str_delete_order_reason_tip))
        remark.setRemarkListener { reason ->
            activity.remark2 = reason
            activity.showLoadingMessageRes(R.string.chinese_food_order_invalid)
            // pendingOrder!! throws when no order is loaded, so this path needs loadPendingOrders
            // to have found one.
            activity.orderService.deletePendingOrder(
                activity.tag, activity.table.tableStatus, activity.pendingOrder!!, reason
            )
        }
        activity.addFragment(remark)
    } else {
        activity.showLoadingMessageRes(R.string.chinese_food_order_invalid)
        // remark2 is not reset on this path, so any value already in it is still added to the
        // cancel log later.
        activity.orderService.deletePendingOrder(activity.tag, activity.table.tableStatus, activity.pendingOrder!!, null)
    }
}

/**
 * Finishes after the order was invalidated.
 */
fun finishInvalidOrder(activity: EvvoVelOrderDetailActivity) {
    activity.showToastRes(R.string.chinese_food_order_invalid_success)
    // The cancel log and the refund print both read pendingOrderItems, which is still filled at
    // this point.
    printCancelReceipt(activity)
    printRefundReceipt(activity)
    // The local settlement rows for this table status are deleted before its status fields are
    // changed below.
    releaseTableStatus(activity, activity.table.tableStatus.uid)
    // The table object is kept but marked BookedUp with pendingOrderUid 0, then returned to the
    // caller under "argu_table" with RESULT_OK.
    activity.table.tableStatus.status = TableInStatus.BookedUp
    activity.table.tableStatus.pendingOrderUid = 0
    val intent = Intent()
    intent.putExtra("argu_table", activity.table)
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
}

/**
 * Release table status.
 */
fun releaseTableStatus(activity: EvvoVelOrderDetailActivity, tableStatusUid: Long) {
    // Deletes only the settlement rows keyed by the given table status uid; the activity argument
    // is not used.
    ReceiptSettlement.deleteByTableStatusUid(tableStatusUid)
}

/**
 * Revoke the opened bill / clear the table.
 */
fun revokeTable(activity: EvvoVelOrderDetailActivity) {
    val tableStatus = activity.table.tableStatus
    // Nothing happens when the table has no status. The clear request sends the status's uid,
    // rowVersion and markNo together with the table uid, and passes the final false flag through
    // unchanged.
    if (tableStatus != null) {
        activity.showLoadingMessageRes(R.string.chinese_food_table_revoking)
        activity.orderService.clearTable(
            activity.tag,
            activity.table.tableStatus.uid,
            activity.table.tableStatus.rowVersion,
            activity.table.tableStatus.markNo,
            activity.table.uid,
            activity.table.tableStatus,
            false
        )
    }
}

/**
 * Opens the order history of the table.
 */
fun showTableInfo(activity: EvvoVelOrderDetailActivity) {
    ActivityLauncher.startHistoryOrderByTable(activity, activity.table)
}

/**
 * Start checkout — collect table statuses and pending orders, then pay.
 */
internal fun go2Pay(activity: EvvoVelOrderDetailActivity) {
    // Both lists are replaced with new empty ones on every checkout attempt, so entries from an
    // earlier attempt never carry over.
    activity.pendingOrderExtends = ArrayList()
    activity.tableStatusList = ArrayList()

    val markNo = activity.table.tableStatus.markNo
    // With a markNo, orderService fills both lists with the statuses and orders of the tables
    // sharing that mark. Without one, only this table's order and status are added, and nothing is
    // added when no pending order is loaded.
    if (markNo != null && markNo.isNotEmpty()) {
        activity.orderService.collectSameMarkTables(
            activity.table.tableStatus, activity.tableStatusList!!, activity.pendingOrderExtends!!
        )
    } else {
        if (activity.pendingOrder != null) {
            val pendingOrderExtend = PendingOrderExtend()
            pendingOrderExtend.setOrder(activity.pendingOrder)
            pendingOrderExtend.setOrderItems(activity.pendingOrderItems)
            activity.pendingOrderExtends!!.add(pendingOrderExtend)
            activity.tableStatusList!!.add(activity.table.tableStatus)
        }
    }

    activity.showLoadingMessageRes(R.string.redirecting_check)
    // Payment is locked on this table status before anything else. Code 0 means the lock was taken
    // and the pay flow continues; any other code shows errorMsg, as a dialog when the activity is
    // active and as a toast otherwise.
    activity.orderDataHelper.lockPayment(activity.table.tableStatus) { code, errorMsg ->
        activity.hideLoading()
        if (code == 0) {
            // handlePendingOderPay runs on a bounded background executor. It and startPay post
            // their UI work back with runOnUiThread for this reason.
            ExecutorPools.getBoundedExecutor().execute {
                handlePendingOderPay(activity)
            }
        } else {
            if (activity.isActive()) {
                val f = WarningDialogFragment.withMessage(errorMsg)
                f.setHideCancel(true)
                f.showInActivity(activity)
            } else {
                activity.showToast(errorMsg)
            }
        }
    }
}

/**
 * Group order items by combo/batch (merge promotion combo items).
 */
fun collectGroupOrderItemsByBatch(pendingOrderItems: MutableList<PendingOrderItem>?): LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>> {
    // A LinkedHashMap keeps insertion order: groups from paid sub-orders come first, keyed by
    // order uid, then the current order's batches in time order.
    val groupOrderItemMap = LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>()
    // The paid sub-orders that loadPendingOrders stored in PendingOrderCache become groups of type
    // 1.
    val extends0 = PendingOrderCache.getPendingOrderExtends()
    if (extends0 != null) {
        for (extend in extends0) {
            val items = extend.orderItems
            if (items.isNotEmpty()) {
                val tempList = groupItemsByCombo(items, groupOrderItemMap, 1)
                if (tempList.isNotEmpty()) {
                    // An empty result is skipped; this happens when every item was a combo merged
                    // into a group already in the map.
                    groupOrderItemMap[extend.order.uid.toString()] = tempList
                }
            }
        }
    }
    // Sort pending order items by batch creation time
    pendingOrderItems?.sortWith { o1, o2 ->

        if (o1.orderBatch != null) {
            // Comparator rules: items with no orderBatch sort before items that have one. When
            // both have a batch, a null createdDateTime sorts before a set one, and two set times
            // are compared, so batches created earlier come first.
            if (o2.orderBatch != null) {
                if (o1.orderBatch.createdDateTime == null && o2.orderBatch.createdDateTime == null) {
                    return@sortWith 0
                }
                if (o1.orderBatch.createdDateTime == null) {
                    return@sortWith -1
                }
                if (o2.orderBatch.createdDateTime != null) {
                    if (o1.orderBatch.createdDateTime == o2.orderBatch.createdDateTime) {
                        return@sortWith 0
                    }
                    return@sortWith if (o1.orderBatch.createdDateTime
                            .compareTo(o2.orderBatch.createdDateTime) > 0
                    ) 1 else -1
                }
            }
            1
        } else {
            if (o2.orderBatch == null) 0 else -1
        }
    }
    // sortWith sorted the caller's list in place, so activity.pendingOrderItems is reordered as
    // well. Items of the same batch share a key made of cashierUid followed by the createdDateTime
    // text (cashierUid 12 and time text t give "12" then t). Items with no batch are keyed by
    // orderBatchUid.
    val pendingOrderItemMap = pendingOrderItems?.groupBy { item ->
        if (item.orderBatch != null) {
            "${item.orderBatch.cashierUid}${item.orderBatch.createdDateTime}"
        } else {
            item.orderBatchUid.toString()
        }
    }

    pendingOrderItemMap?.forEach { (key, value) ->
        val tempList = groupItemsByCombo(value.toMutableList(), groupOrderItemMap, 0)
        if (tempList.isNotEmpty()) {
            groupOrderItemMap[key] = tempList
        }
    }
    return groupOrderItemMap
}

/**
 * Handles PayFragment's result. On RESULT_OK it keeps the returned "data" string as payData, then
 * on the main handler adds a payment lock and calls syncToHost. On any other result it hides
 * loading, reapplies the customer info, redraws the order and releases the payment lock taken in
 * go2Pay.
 */
private fun handlePayBack(activity: EvvoVelOrderDetailActivity, resultCode: Int, data: Intent?) {
    // The session is marked busy with this label for every result code; nothing in this function
    // clears it.
    RamStatic.session.setBusy(true, "EvvoVelOrderDetailActivity.handlePayBack")
    if (resultCode == Activity.RESULT_OK) {
        activity.payData = data?.getStringExtra("data")
        ManagerApp.getInstance().getMainHandler().post {
            activity.orderDataHelper.addPaymentLock(activity.table.tableStatus)
            syncToHost(activity)
        }
    } else {
        activity.hideLoading()
        activity.applyCustomerAttachedInfo()
        activity.refreshOrderView()
        activity.orderDataHelper.unlockPayment(activity.table.tableStatus)
    }
}

/**
 * Loads the customer of the tables if none is set, then starts paying.
 */
internal fun handlePendingOderPay(activity: EvvoVelOrderDetailActivity) {
    // A customer is only looked up when the activity has none. The first status in tableStatusList
    // with customerUid above 0 is used; for example, statuses with 0, 55 and 77 give 55.
    if (activity.customer == null) {
        var customerUid = 0L
        for (tableStatus in activity.tableStatusList!!) {
            if (tableStatus.customerUid > 0) {
                customerUid = tableStatus.customerUid
                break
            }
        }
        if (customerUid > 0) {
            // This runs on the executor thread from go2Pay, so the loading view is shown through
            // runOnUiThread.
            activity.runOnUiThread { activity.showLoadingDefault() }
            CustomerApi.queryCustomerByUid(activity, customerUid.toString(),
                object : ApiCallback {
                    override fun success(response: ApiRespondData<*>) {
                        activity.hideLoading()
                        // If the reply is unsuccessful or its result is not an SdkCustomer,
                        // payment goes on with a null customer; the error callback also pays
                        // without one.
                        startPay(activity, if (response.isSuccess) response.result as? SdkCustomer else null)
                    }

                    override fun error(response: ApiRespondData<*>?) {
                        activity.hideLoading()
                        startPay(activity, null)
                    }
                })
            // Returns here so that startPay is called once, from the callback, and not a second
            // time below.
            return
        }
        // No table status had a customer uid, so activity.customer is passed, and it is null on
        // this path.
        startPay(activity, activity.customer)
        return
    }
    startPay(activity, activity.customer)
}

/**
 * Checks whether both lists hold the same items; matched items are removed from list2.
 */
private fun sameGroupItems(list1: ArrayList<EvvoVelGroupOrderItem>, list2: ArrayList<EvvoVelGroupOrderItem>): Boolean {
    // Lists of different sizes are never the same. Otherwise every item of list1 must find a
    // partner in list2 through hasSameQuantity. Each match is removed from list2, so one entry
    // cannot match twice; after a true result list2 is empty.
    if (list1.size != list2.size) {
        return false
    } else {
        for (i in list1.indices) {
            val itemOne = list1[i]
            var isSame = false
            // The search runs backwards and stops right after the removal, so removing inside the
            // loop does not skip any entry that still matters.
            for (j in list2.indices.reversed()) {
                val itemTwo = list2[j]
                if (itemOne.hasSameQuantity(itemTwo)) {
                    list2.remove(itemTwo)
                    isSame = true
                    break
                }
            }
            if (!isSame) {
                return false
            }
        }
    }
    return true
}

/**
 * Load pending orders from local DB.
 */
fun loadPendingOrders(activity: EvvoVelOrderDetailActivity) {
    // All three cache entries are reset first, so coupons or paid orders from another table do not
    // remain. If the code below finds nothing, they stay null.
    PendingOrderCache.setCouponCosts(null)
    PendingOrderCache.setThirdCouponInfos(null)
    PendingOrderCache.setPendingOrderExtends(null)
    // For a Paid status or one without an order uid, pendingOrder and pendingOrderItems are not
    // touched here and keep their earlier values.
    if (activity.table.tableStatus.status != TableInStatus.Paid &&
        activity.table.tableStatus.pendingOrderUid > 0
    ) {
        val pendingOrders = PendingOrderDao.getInstance().queryOrders(
            "uid=?", arrayOf(activity.table.tableStatus.pendingOrderUid.toString()))
        if (pendingOrders.isNotEmpty()) {
            // Only the first row is used. Its deposit becomes paidAmount, which applySellingData
            // later subtracts from the amount due.
            activity.pendingOrder = pendingOrders[0]
            activity.paidAmount = activity.pendingOrder!!.deposit
            activity.pendingOrderItems = PendingOrderItemDao.getInstance().queryItems(
                "pendingOrderUid=?", arrayOf(activity.pendingOrder!!.uid.toString()))
        }
    }
    // Each Paid status collected by loadTableStatuses adds its order, items and payments to
    // PendingOrderCache as one PendingOrderExtend. Statuses with no order uid, or whose order is
    // not found locally, are skipped.
    if (!activity.partiallyPaidTableStatuses.isNullOrEmpty()) {
        for (tableStatus in activity.partiallyPaidTableStatuses!!) {
            if (tableStatus.pendingOrderUid > 0) {
                val order = PendingOrderDao.getInstance().getOrderByUid(tableStatus.pendingOrderUid)
                if (order != null) {
                    val itemList = PendingOrderItemDao.getInstance().queryItems(
                        "pendingOrderUid=?", arrayOf(tableStatus.pendingOrderUid.toString()))
                    // The cache list is created only when a paid order is actually found, so it
                    // stays null otherwise; readers check it with isNullOrEmpty.
                    if (PendingOrderCache.getPendingOrderExtends() == null) {
                        PendingOrderCache.setPendingOrderExtends(ArrayList())
                    }
                    val l = PendingOrderCache.getPendingOrderExtends()
                    if (l != null) {
                        val pendingOrderExtend = PendingOrderExtend()
                        pendingOrderExtend.setOrder(order)
                        pendingOrderExtend.setOrderItems(itemList)
                        pendingOrderExtend.setPayments(PendingOrderPaymentDao.getInstance().query(
                            "pendingOrderUid=?", arrayOf(pendingOrderExtend.getOrder().uid.toString())))
                        l.add(pendingOrderExtend)
                    }
                }
            }
        }
        if (!PendingOrderCache.getPendingOrderExtends().isNullOrEmpty()) {
            // Coupons are queried only when at least one paid order was loaded; first goes to
            // couponCosts and second to thirdCouponInfos.
            val couples = activity.orderService.queryOrderCoupons(
                PendingOrderCache.getPendingOrderExtends()!!)
            PendingOrderCache.setCouponCosts(couples.first)
            PendingOrderCache.setThirdCouponInfos(couples.second)
        }
        // This runs whenever partially paid statuses exist, even if none of their orders were
        // found, so the coupon panel is then hidden.
        refreshCouponDetail(activity)
    }
}

/**
 * Load table statuses from DB.
 */
fun loadTableStatuses(activity: EvvoVelOrderDetailActivity) {
    // Fetches every status of this table within activity.groupUid2.
    val tableStatuses = TableStatusDao.getInstance().queryTableStatuses(
        "tableUid=? and groupUid=?",
        arrayOf(activity.table.uid.toString(), activity.groupUid2.toString()))
    val tableStatus: TableStatus?
    if (tableStatuses.size == 1) {
        tableStatus = tableStatuses[0]
    } else {
        activity.partiallyPaidTableStatuses = ArrayList()
        var currentTableStatus: TableStatus? = null
        for (ts in tableStatuses) {
            if (ts.status == TableInStatus.Paid) {
                activity.partiallyPaidTableStatuses!!.add(ts)
            } else if (ts.uid == activity.table.tableStatus.uid) {
                currentTableStatus = ts
            }
        }
        // When no unpaid row matches, for example when all rows are Paid, the screen is disabled.
        // A clone of the old status is then given a new generated uid, the current time and no
        // order, and the table's seatingFee is set to zero. The clone is not written to the
        // database here.
        if (currentTableStatus == null) {
            activity.setEnabled(false)
            currentTableStatus = activity.table.tableStatus.clone()
            currentTableStatus.uid = AmountUtils.generateLongId()
            currentTableStatus.createdDateTime = DateUtil.getNowMillisText()
            currentTableStatus.pendingOrderUid = 0
            activity.table.seatingFee = BigDecimal.ZERO
        }
        tableStatus = currentTableStatus
    }
    activity.table.tableStatus = tableStatus
    // groupTableStatuses receives the full query result, Paid rows included.
    activity.table.tableStatus.groupTableStatuses = tableStatuses
}

/**
 * Modifies the status of the selected dishes.
 */
fun modifyDishesStatus(activity: EvvoVelOrderDetailActivity, dishesStatus: DishesStatus) {
    // Nothing is sent when no item is selected.
    if (!activity.selectedItems.isNullOrEmpty()) {
        val list = ArrayList<Long>()
        // A single item adds its own uid; a combo group adds the uid of every member.
        for (item in activity.selectedItems) {
            if (item.pendingOrderItem != null) {
                list.add(item.pendingOrderItem.uid)
            } else {
                val su = item.combPendingOrderItems
                if (su != null) {
                    for (pendingOrderItem in su) {
                        list.add(pendingOrderItem.uid)
                    }
                }
            }
        }
        // Only Normal and DelayedProduction set the global hasPendingRefund flag; other statuses
        // leave it unchanged.
        if (dishesStatus == DishesStatus.Normal ||
            dishesStatus == DishesStatus.DelayedProduction
        ) {
            RamStatic.hasPendingRefund = true
        }
        activity.showLoadingMessageRes(R.string.hang_product_mdf_ing)
        // The table status and the order each send their uid and rowVersion; pendingOrder!!
        // requires a loaded order.
        activity.orderService.modifyDishesStatus(
            activity.tag,
            activity.table.tableStatus.uid,
            activity.table.tableStatus.rowVersion,
            activity.pendingOrder!!.uid, activity.pendingOrder!!.rowVersion,
            list, dishesStatus)
    }
}

/**
 * Called after modify dishes status success.
 */
fun onModifyDishesSuccess(activity: EvvoVelOrderDetailActivity) {
    activity.showToastRes(R.string.chinese_food_modify_dishes_status_success)
    // The selection is cleared before setupOrderList rebuilds the list, so no stale selection is
    // shown.
    activity.selectedItems.clear()
    activity.setupOrderList()
}

/**
 * Check if any selected item has a quantity above one.
 */
fun hasMultipleQuantity(itemListSelected: ArrayList<EvvoVelGroupOrderItem>): Boolean {
    for (groupOrderItem in itemListSelected) {
        if (groupOrderItem.pendingOrderItem != null) {
            // A single item counts when its quantity is above one: 2 returns true, 1 does not.
            if (groupOrderItem.pendingOrderItem.quantity.compareTo(BigDecimal.ONE) > 0) {
                return true
            }
        } else {
            val combPendingOrderItems = groupOrderItem.combPendingOrderItems
            // A combo is judged only by its first member's promotionComboGroupQuantity; the !! and
            // [0] require a non-empty member list.
            if (combPendingOrderItems!![0].promotionComboGroupQuantity.compareTo(BigDecimal.ONE) > 0) {
                return true
            }
        }
    }
    return false
}

/**
 * Called after update success.
 */
fun onUpdateSuccess(activity: EvvoVelOrderDetailActivity) {
    activity.showToastRes(R.string.update_success)
    activity.setupOrderList()
}

/**
 * Turns flat order items into display groups tagged with type. Non-combo items are keyed by their
 * own uid, standard-package items by standardPackage, and other combos by promotionComboGroupUid
 * followed by promotionComboGroupBatchNo. Groups come out in order of first appearance. A
 * non-standard combo whose batch number already exists in groupOrderItemMap is merged there and
 * not returned.
 */
private fun groupItemsByCombo(
    pendingOrderItems: MutableList<PendingOrderItem>,
    groupOrderItemMap: LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>,
    type: Int
): ArrayList<EvvoVelGroupOrderItem> {

    val hashMap = pendingOrderItems.groupBy { item ->
        if (item.notComboItem()) {
            item.uid.toString()
        } else {
            if (item.standardPackage != null && item.standardPackage.isNotEmpty()) {
                item.standardPackage
            } else {
                "${item.promotionComboGroupUid}${item.promotionComboGroupBatchNo}"
            }
        }
    }

    val result = ArrayList<EvvoVelGroupOrderItem>()
    hashMap.forEach { (key, value) ->
        if (key == value[0].uid.toString()) {
            result.add(EvvoVelGroupOrderItem(value[0], null, value[0].orderBatch, type))
        } else {
            val comboItems = value.toMutableList()
            if (comboItems[0].standardPackage != null && comboItems[0].standardPackage.isNotEmpty()) {
                // Standard-package combos take the 0 or 1 passed in, like the other entries.
                result.add(EvvoVelGroupOrderItem(null, comboItems, comboItems[0].orderBatch, type))
            } else {
                // Matching uses only promotionComboGroupBatchNo across every group already in the
                // map. The first match wins and both loops stop.
                val packageNo = comboItems[0].promotionComboGroupBatchNo
                var contain = false
                for (list in groupOrderItemMap.values) {
                    for (item in list) {
                        if (item.combPendingOrderItems != null && item.combPendingOrderItems[0].promotionComboGroupBatchNo == packageNo) {
                            // The existing group's member list is extended in place. With batch
                            // number 3 already in a paid sub-order's group, new batch-3 items show
                            // under that group and keep its type.
                            item.combPendingOrderItems.addAll(comboItems)
                            contain = true
                            break
                        }
                    }
                    if (contain) break
                }
                if (!contain) {
                    result.add(EvvoVelGroupOrderItem(null, comboItems, comboItems[0].orderBatch, type))
                }
            }
        }
    }
    return result
}

/**
 * Invalidates the order, unless it already has payments; asks for permission if needed.
 */
fun onRevokeClick(activity: EvvoVelOrderDetailActivity) {
    // Invalidation is refused with a fixed warning, without a cancel button, once the local
    // database has any payment row for this table's order.
    if (activity.table.tableStatus.pendingOrderUid > 0 &&
        PendingOrderPaymentDao.getInstance().query(
            "pendingOrderUid=?", arrayOf(activity.table.tableStatus.pendingOrderUid.toString())).size > 0
    ) {
        val warningDialogFragment = WarningDialogFragment.withMessage("该桌号单据已支付，不允许作废!")
        warningDialogFragment.setHideCancel(true)
        warningDialogFragment.showInActivity(activity)
    } else if (RamStatic.hasCashierAuth(1383290484018525230L)) {
        deleteOrder(activity)
    } else {
        val authDialogFragment = AuthDialogFragment.newInstance(1383290484018525230L)
        authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
            override fun onVerified(authed: SdkCashier) {
                authDialogFragment.dismiss()
                deleteOrder(activity)
            }

            override fun onCancel() {
                authDialogFragment.dismiss()
            }
        })
        authDialogFragment.showInActivity(activity)
    }
}

/**
 * Checkout button click — entry point.
 */
fun onCheckoutClick(activity: EvvoVelOrderDetailActivity) {
    // The checks run in this order: fast-click key, host connection, empty order, then frontend
    // authorization.
    if (ClickGuard.isFastClick("EvvoVelOrderCheckOut")) return
    if (!checkLoggedIn(activity)) return
    // isOrderEmpty is true only when there are no partially paid statuses and also no current
    // order with items.
    if (isOrderEmpty(activity)) {
        activity.showToastRes(R.string.chinese_food_find_order_fail)
        return
    }
    if (RamStatic.isCashierAuthFrontend()) {
        go2Pay(activity)
    } else {
        // Without frontend authorization, a verified cashier in the dialog starts go2Pay;
        // cancelling does nothing.
        val frontendAuth = AuthDialogFragment.newInstance(222221L)
        frontendAuth.setCallback(object : AuthDialogFragment.AuthCallback {
            override fun onVerified(authed: SdkCashier) {
                go2Pay(activity)
            }

            override fun onCancel() {}
        })
        frontendAuth.showInActivity(activity)
    }
}

/**
 * Edit the quantity of the dishes to return.
 */
fun preRefundDishes(activity: EvvoVelOrderDetailActivity) {
    // historyQuantity is saved on the selected originals before editing, so each item keeps its
    // quantity from before the return.
    saveHistoryQuantity(activity.selectedItems)

    // The popup edits copies, so changes made in it do not alter selectedItems. Only RESULT_OK
    // passes the edited list from "argu_data" on to returnSelectedDishes.
    val edit = ArrayList<EvvoVelGroupOrderItem>(activity.selectedItems.size)
    for (el in activity.selectedItems) {
        edit.add(el.copy())
    }
    val fragment: BaseFragment = PopEvvoVelDishQuantityEditFragment.newInstance(edit, true)
    fragment.setResultListener { resultCode, data ->
        if (resultCode == Activity.RESULT_OK) {
            val editedList = data.getParcelableArrayListExtra<EvvoVelGroupOrderItem>("argu_data")
            returnSelectedDishes(activity, editedList!!)
        }
    }
    activity.addFragment(fragment)
}

/**
 * Fills the selling data from the table.
 */
internal fun fillSellingData(activity: EvvoVelOrderDetailActivity) {
    // The session's selling data is set to this one table, with its people count, guider, remark
    // and prepare flag.
    val tableList = ArrayList<SdkRestaurantTable>(1)
    tableList.add(activity.table)
    RamStatic.session.sellingData.sdkRestaurantTables = tableList
    RamStatic.session.sellingData.peopleCount = activity.table.tableStatus.peopleCount

    if (activity.table.tableStatus.guiders != null) {
        // The type token lets the guiders JSON be read as a list of SdkSaleGuider.
        val type = SaleGuiderListTokenAlt().type
        val guiderList = JsonUtil.getInstance()
            .fromJson<ArrayList<SdkSaleGuider>?>(activity.table.tableStatus.guiders, type)
        // Only the first guider in the saved JSON is used; an empty or null list sets none.
        val firstGuider = guiderList?.firstOrNull()
        if (firstGuider != null) {
            RamStatic.session.sellingData.guider = SaleGuiderUtil.findGuiderByUid(firstGuider)
        }
    }
    RamStatic.session.sellingData.remark = activity.table.tableStatus.remark
    RamStatic.session.sellingData.isDishesPrepare = activity.table.tableStatus.isPrepare

    val orderItems = activity.pendingOrderItems
    if (orderItems != null) {
        // The hang receipt is rebuilt only when order items are loaded; otherwise the session
        // keeps its previous one.
        RamStatic.session.hangReceipt =
            buildHangReceipt(activity.table, activity.priceHelper.toProducts(orderItems))
    }
}

/**
 * Return selected dishes (refund flow).
 */
private fun returnSelectedDishes(activity: EvvoVelOrderDetailActivity, itemListSelected: ArrayList<EvvoVelGroupOrderItem>) {
    // total holds the current order's returnable groups: type 0 only, so paid sub-orders are left
    // out, every non-empty combo, and single items except those with the fixed excluded
    // productUid.
    var total = ArrayList<EvvoVelGroupOrderItem>()
    for (value in activity.groupOrderItemMap.values) {
        val tempList = ArrayList<EvvoVelGroupOrderItem>()
        for (item in value) {
            if (item.type == 0) {
                val combPendingOrderItems = item.combPendingOrderItems
                if (combPendingOrderItems != null && combPendingOrderItems.isNotEmpty()) {
                    tempList.add(item)
                    continue
                }
                if (item.pendingOrderItem != null && item.pendingOrderItem.productUid != 88881238886947888L) {
                    tempList.add(item)
                }
            }
        }
        total.addAll(tempList)
    }
    // pendingOrderItemList is rebuilt from the edited selection; the print functions and
    // refundDishes read it later.
    activity.pendingOrderItemList.clear()
    for (item in itemListSelected) {
        item.collectItems(activity.pendingOrderItemList)
    }
    activity.showLoadingMessageRes(R.string.dishes_being_returned)

    // If every returnable dish is returned at full quantity, the whole order is invalidated
    // through deletePendingOrder instead of sending a partial refund.
    if (sameGroupItems(itemListSelected, total)) {
        activity.orderService.deletePendingOrder(activity.tag, activity.table.tableStatus, activity.pendingOrder!!, activity.remark2)
    } else {
        val pendingOrderExtend = PendingOrderExtend()
        // The order is cloned so that setting cashierUid below changes the clone, not
        // activity.pendingOrder.
        pendingOrderExtend.setOrder(activity.pendingOrder!!.clone())

        val list = ArrayList<PendingOrderItem>()
        // Works on each current item. A partly returned item keeps the remainder, written into the
        // activity's own item: quantity 3 with 1 returned becomes 2 and stays. A fully returned
        // item (3 of 3) is dropped, and items not selected stay. Each returned copy records the
        // old quantity in historyQuantity.
        for (item in activity.pendingOrderItems!!) {
            val orderItem = activity.pendingOrderItemList.firstOrNull { it.uid == item.uid }
            if (orderItem != null) {
                orderItem.historyQuantity = item.quantity
                if (orderItem.quantity < item.quantity) {
                    item.quantity = item.quantity - orderItem.quantity
                    list.add(item)
                }
            } else {
                list.add(item)
            }
        }
        pendingOrderExtend.setOrderItems(list)
        pendingOrderExtend.order.cashierUid = RamStatic.cashierUid()
        // refundDishes receives what remains of the order, the table, the customer, the returned
        // items and the reason in remark2.
        activity.orderService.refundDishes(activity.tag, pendingOrderExtend, activity.table, activity.customer, activity.pendingOrderItemList, activity.remark2)
    }
}

/**
 * Called after return food success — reprint receipts.
 */
fun onReturnFoodSuccess(activity: EvvoVelOrderDetailActivity) {
    activity.showToastRes(R.string.return_food_success)
    // Both the log and the print read pendingOrderItemList, so they run before it is cleared
    // below.
    printOrderReceipt(activity)
    printRefundReceiptForTable(activity)
    activity.remark2 = ""
    activity.pendingOrderItemList.clear()
    // The list object is cleared and refilled from the database rather than replaced, which undoes
    // the quantity edits made in returnSelectedDishes. The items are then grouped again.
    activity.pendingOrderItems!!.clear()
    activity.pendingOrderItems!!.addAll(PendingOrderItemDao.getInstance().queryItems(
        "pendingOrderUid=?", arrayOf(activity.pendingOrder!!.uid.toString())))
    activity.groupOrderItemMap = collectGroupOrderItemsByBatch(activity.pendingOrderItems)
    activity.selectedItems.clear()
    activity.setupOrderList()
}

/**
 * Rebuilds the session's selling data from the given sellingData. It applies the activity's
 * customer, recalculates the discount and promotions, and sets the amount due minus paidAmount: a
 * refreshed 150.00 with a 50.00 deposit gives 100.00. It also sets tables, remark, people count,
 * guider and groupUid, and a pendingOrders list that starts with the current order.
 */
fun applySellingData(activity: EvvoVelOrderDetailActivity, sellingData: SellingData, pendingOrders: List<PendingOrder>) {
    val customer = activity.customer
    if (customer != null) {
        RamStatic.session.sellingData.customer = customer
        SessionHolder.setCustomerCategoryDiscount(customer)
    }

    // Copying into a LinkedList gives the calculator its own list, separate from
    // sellingData.products.
    val products = LinkedList(sellingData.products)
    val result: DiscountResult = DiscountCalculator.forType(2).calculateDiscount(
        products, activity.customer,
        AppContext.enableTaxInclusive, null, sellingData.entireDiscount, true)

    val refreshResult = HangReceiptManager.buildPromotionResult(result, products)

    RamStatic.session.sellingData.discountResult = result
    RamStatic.session.sellingData.products = refreshResult.products
    RamStatic.session.sellingData.products = refreshResult.products

    if (activity.paidAmount != null) {
        RamStatic.session.sellingData.amount = refreshResult.amount.subtract(activity.paidAmount!!)
    } else {
        RamStatic.session.sellingData.amount = refreshResult.amount
    }
    RamStatic.session.sellingData.sdkRestaurantTables = sellingData.sdkRestaurantTables
    RamStatic.session.sellingData.remark = activity.pendingOrder!!.remark
    RamStatic.session.sellingData.peopleCount = activity.pendingOrder!!.peopleCount
    RamStatic.session.sellingData.guider = sellingData.guider
    // groupUid falls back to 0 when the table has no status.
    RamStatic.session.sellingData.groupUid = activity.table.tableStatus?.groupUid ?: 0L
    RamStatic.session.sellingData.pendingOrders = ArrayList()

    // The current order's openTableTime comes from the table status's createdDateTime before the
    // order is added first to the list.
    activity.pendingOrder!!.openTableTime = activity.table.tableStatus?.createdDateTime
    RamStatic.session.sellingData.pendingOrders.add(activity.pendingOrder)

    // The other orders follow, and the current order's uid is skipped so it is not added twice.
    for (order in pendingOrders) {
        if (order.uid != activity.pendingOrder!!.uid) {
            RamStatic.session.sellingData.pendingOrders.add(order)
        }
    }
}

/**
 * Shows the coupon panel only when at least one coupon list is non-empty. The count adds both
 * lists, so 2 cost entries and 1 third-party entry show 3. When the panel is hidden,
 * paidOrderTotalAmount and adjustAmount keep whatever values they already held. startPay reads
 * adjustAmount.
 */
fun refreshCouponDetail(activity: EvvoVelOrderDetailActivity) {
    if (PendingOrderCache.getCouponCosts().isNullOrEmpty() &&
        PendingOrderCache.getThirdCouponInfos().isNullOrEmpty()
    ) {
        activity.findViewById<LinearLayout>(R.id.coupon_detail_ll).visibility = View.GONE
    } else {
        activity.findViewById<LinearLayout>(R.id.coupon_detail_ll).visibility = View.VISIBLE
        val sum = (PendingOrderCache.getCouponCosts()?.size ?: 0) +
            (PendingOrderCache.getThirdCouponInfos()?.size ?: 0)
        activity.findViewById<AppCompatTextView>(
            R.id.used_coupon_count_tv
        ).text = activity.getString(R.string.coupon_used_detail, sum)

        // paidOrderTotalAmount is the sum of the paid sub-orders' totals; adjustAmount is that sum
        // minus their payments. For example, 200.00 in totals with 180.00 paid gives 20.00. The
        // shown coupon figure is adjustAmount.
        activity.paidOrderTotalAmount = BigDecimal.ZERO
        var paidAmount = BigDecimal.ZERO
        activity.adjustAmount = paidAmount
        PendingOrderCache.getPendingOrderExtends()?.forEach {
            activity.paidOrderTotalAmount = activity.paidOrderTotalAmount.add(it.order.totalAmount)
        }
        // Extends whose payments list is null add nothing to the paid sum.
        PendingOrderCache.getPendingOrderExtends()?.forEach {
            if (it.payments != null) {
                for (payment in it.payments) {
                    paidAmount = paidAmount.add(payment.amount)
                }
            }
        }
        activity.adjustAmount = activity.paidOrderTotalAmount.subtract(paidAmount)
        activity.findViewById<AppCompatTextView>(
            R.id.used_coupon_amount_tv
        ).text = "-${CurrencySetting.currencySymbol}${AmountUtils.formatDefault(activity.adjustAmount)}"
    }
}

/**
 * Save history quantity before edit.
 */
private fun saveHistoryQuantity(items: ArrayList<EvvoVelGroupOrderItem>) {
    // For each group, the single item or every combo member copies quantity into historyQuantity;
    // a group with neither is skipped.
    for (item in items) {
        if (item.pendingOrderItem != null) {
            item.pendingOrderItem.historyQuantity = item.pendingOrderItem.quantity
        } else {
            if (item.combPendingOrderItems != null) {
                for (pendingOrderItem in item.combPendingOrderItems) {
                    pendingOrderItem.historyQuantity = pendingOrderItem.quantity
                }
            }
        }
    }
}

/**
 * Runs on the executor thread from handlePendingOderPay. When pendingOrderExtends is empty but
 * paid sub-orders are cached and adjustAmount is exactly zero, a warning dialog is shown instead
 * of paying. Otherwise it recalculates service fees, loads printHelper with the statuses, orders,
 * customer and table, adds adjustAmount as a coupon product, and opens payment on the UI thread.
 */
internal fun startPay(activity: EvvoVelOrderDetailActivity, customer: SdkCustomer?) {
    if (activity.pendingOrderExtends.isNullOrEmpty()) {
        val l2 = PendingOrderCache.getPendingOrderExtends()
        if (!l2.isNullOrEmpty() && activity.adjustAmount.compareTo(BigDecimal.ZERO) == 0) {
            activity.runOnUiThread { showPaidOrderWarning(activity, customer) }
            return
        }
    }
    activity.orderService.recalculateServiceFees(activity.pendingOrderExtends!!)

    activity.printHelper.loadPendingOrders(
        activity.tableStatusList!!, activity.pendingOrderExtends!!, customer, activity.table)

    activity.printHelper.addCouponProduct(activity.adjustAmount)
    activity.runOnUiThread { launchPayment(activity) }
}

/**
 * Hides the loading view and attaches a StartPayCallback holding the same activity and customer to
 * the warning dialog.
 */
private fun showPaidOrderWarning(activity: EvvoVelOrderDetailActivity, customer: SdkCustomer?) {
    activity.hideLoading()
    val paidOrderSubmitWarnFragment: BaseDialogFragment = WarningDialogFragment.withMessageRes(R.string.paid_order_submit_warn)
    paidOrderSubmitWarnFragment.setListener(StartPayCallback(activity, customer))
    paidOrderSubmitWarnFragment.showInActivity(activity)
}

private fun launchPayment(activity: EvvoVelOrderDetailActivity) {
    // The session's payViewShown flag is set before the payment screen is added.
    RamStatic.session.payViewShown = true
    showPaymentFragment(activity)
}

/**
 * Locks the order, not the payment. Code 0 fills the session's selling data and opens the
 * take-order screen with the table, the status uid and the returned message; any other code shows
 * the message in a dialog without a cancel button.
 */
fun payPendingOrder(activity: EvvoVelOrderDetailActivity) {
    activity.showLoadingDefault()
    val tableStatus = activity.table.tableStatus
    activity.orderDataHelper.lockOrder(tableStatus) { code, errorMsg ->
        activity.hideLoading()
        if (code == 0) {
            fillSellingData(activity)
            ActivityLauncher.startEvvoVelTakeOrderDefault(activity, activity.table, tableStatus.uid, errorMsg)
        } else {
            val warningDialogFragment = WarningDialogFragment.withMessage(errorMsg)
            warningDialogFragment.setHideCancel(true)
            warningDialogFragment.showInActivity(activity)
        }
    }
}

/**
 * Moves the selected items into a new order and returns both parts to the caller.
 */
fun returnSelectedItems(activity: EvvoVelOrderDetailActivity, itemListSelected: ArrayList<EvvoVelGroupOrderItem>) {
    var pendingOrderExtend_from = PendingOrderExtend()
    pendingOrderExtend_from.setOrder(activity.pendingOrder)

    val unSelectedList = ArrayList<PendingOrderItem>()
    // Gathers the member items of every selected group into unSelectedList; these are the items
    // being moved.
    for (item in itemListSelected) {
        item.collectItems(unSelectedList)
    }

    val fromSelectedList = ArrayList<PendingOrderItem>()
    // A fully moved item is dropped. A partly moved one keeps the remaining quantity, written into
    // the activity's own item. An item that is not moving stays, unless its productUid is one of
    // the two fixed excluded values.
    for (item in activity.pendingOrderItems!!) {
        val pendingOrderItem = unSelectedList.firstOrNull { it.uid == item.uid }
        if (pendingOrderItem != null) {
            if (pendingOrderItem.quantity < item.quantity) {
                item.quantity = item.quantity - pendingOrderItem.quantity
                fromSelectedList.add(item)
            }
        } else {
            if (item.productUid != 999912388869479999L && item.productUid != 88881238886947888L) {
                fromSelectedList.add(item)
            }
        }
    }
    pendingOrderExtend_from.setOrderItems(fromSelectedList)
    // The remaining part is copied through orderService only when something remains; otherwise the
    // from extend keeps the original order with an empty item list.
    if (fromSelectedList.isNotEmpty()) {
        pendingOrderExtend_from = activity.orderService.copyPendingOrderExtend(
            pendingOrderExtend_from, activity.table, activity.customer)
    }

    val pendingOrderExtend_to = PendingOrderExtend()
    // Moved items get new generated uids and keep their old uid in originalUid; the to extend has
    // items but no order set.
    for (pendingOrderItem in unSelectedList) {
        pendingOrderItem.originalUid = pendingOrderItem.uid
        pendingOrderItem.uid = AmountUtils.generateLongId()
    }
    pendingOrderExtend_to.setOrderItems(unSelectedList)

    val intent = Intent()
    intent.putExtra("from_pendingOrderExtend", pendingOrderExtend_from)
    intent.putExtra("to_pendingOrderExtend", pendingOrderExtend_to)
    intent.putExtra("argu_table", activity.table)
    // Returns result code 2 with both extends and the table, then closes the screen.
    activity.setResult(2, intent)
    activity.finish()
}

/**
 * Get table names for mark-no multi-table orders.
 */
fun getTableNames(activity: EvvoVelOrderDetailActivity): String? {
    val ss = StringBuilder()
    val markNo = activity.table.tableStatus.markNo
    // Joins the names of all tables sharing the markNo with commas and drops the trailing comma,
    // so tables A and B give "A,B". Returns null when there is no markNo or no table matches.
    if (markNo != null && markNo.isNotEmpty()) {
        val tables = TableStatusDao.getInstance().getTablesByMarkNo(markNo)
        if (tables.isNotEmpty()) {
            for (restaurantTable in tables) {
                ss.append(restaurantTable.name)
                ss.append(",")
            }
            return ss.toString().substring(0, ss.length - 1)
        }
    }
    return null
}

/**
 * Returns the first selected item of type 1.
 */
fun findSingleGroupItem(activity: EvvoVelOrderDetailActivity, groupOrderItemListSelected: ArrayList<EvvoVelGroupOrderItem>): EvvoVelGroupOrderItem? {
    for (item in groupOrderItemListSelected) {
        // Within this file only groups built from PendingOrderCache's paid sub-orders receive type
        // 1; the activity argument is not used.
        if (item.type == 1) {
            return item
        }
    }
    return null
}

/**
 * Check the host connection before allowing checkout.
 */
private fun checkLoggedIn(activity: EvvoVelOrderDetailActivity): Boolean {
    // When the host client is not connected, a dialog shows the current network status text and
    // checkout stops.
    if (!HostClient2.getInstance().isConnected) {
        val warningDialogFragment = WarningDialogFragment.withMessage(NetworkUtil.getNetworkStatusText())
        warningDialogFragment.setHideCancel(true)
        warningDialogFragment.showInActivity(activity)
        return false
    }
    return true
}

/**
 * Opens PayFragment only when default client pay methods exist for the current mode; the flag
 * passed is whether session mode equals 2. With no methods it shows a toast. The fragment's result
 * goes to handlePayBack, and the tracking counter and primary timer start after the fragment is
 * added.
 */
private fun showPaymentFragment(activity: EvvoVelOrderDetailActivity) {
    // Frontend authorization is checked, or granted by another cashier, before checkout starts.
    if (RamStatic.defaultClientPayMethods(
            RamStatic.session.mode == 2).size > 0) {
        val payFragment: BaseFragment? = PayFragment.newInstance()
        // When newInstance returns null, nothing is shown and no toast appears.
        if (payFragment != null) {
            payFragment.setResultListener { resultCode, data ->
                handlePayBack(activity, resultCode, data)
            }
            activity.addFragment(payFragment)
            StayTimeTracker.getInstance().reportCounter(11000004L, RamStatic.session.sellingData.customer)
            StayTimeTracker.getInstance().markPrimaryStart()
        }
    } else {
        activity.showToastRes(R.string.payment_null_toast)
    }
}

/**
 * Called after payment success.
 */
fun onPaymentSuccess(activity: EvvoVelOrderDetailActivity) {
    activity.showToastRes(R.string.payment_successful)
    // Returns RESULT_OK without an intent, unlike the invalidate and revoke paths, which add
    // "argu_table".
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
}

/**
 * Clear selling data.
 */
fun clearSellingData() {
    // Only these three fields are reset; the rest of the session's selling data is left as it is.
    RamStatic.session.sellingData.customer = null
    RamStatic.session.sellingData.resetFlag = true
    RamStatic.session.sellingData.defaultAmount = AmountUtils.DEFAULT_AMOUNT
}

/**
 * Called after revoke success.
 */
fun onRevokeSuccess(activity: EvvoVelOrderDetailActivity) {
    clearSellingData()
    activity.showToastRes(R.string.chinese_food_table_revoke_success)
    // The status is set to null before the table goes back, so the caller gets the table without a
    // status.
    activity.table.tableStatus = null
    val intent = Intent()
    intent.putExtra("argu_table", activity.table)
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
}

/**
 * Confirms payment with the host. The current extends come first, then the cached paid sub-orders;
 * the status list likewise adds the partially paid statuses. payData from handlePayBack and the
 * session's ticketUid are passed along. pendingOrderExtends and tableStatusList must already be
 * set by go2Pay, or the !! throws.
 */
fun syncToHost(activity: EvvoVelOrderDetailActivity) {
    activity.showLoadingMessageRes(R.string.chinese_food_syncing_to_host)
    val list = ArrayList<PendingOrderExtend>()
    val tableStatusList = ArrayList<TableStatus>()
    list.addAll(activity.pendingOrderExtends!!)
    val cachedExtends = PendingOrderCache.getPendingOrderExtends()
    if (cachedExtends != null) {
        list.addAll(cachedExtends)
    }
    tableStatusList.addAll(activity.tableStatusList!!)
    activity.partiallyPaidTableStatuses?.let {
        tableStatusList.addAll(it)
    }
    activity.orderService.confirmPendingOrders(activity.tag, list, tableStatusList, activity.payData, RamStatic.session!!.ticketUid)
}

/**
 * The request tag is activity.tag plus "customerGet". The loading dialog, the customer request and
 * addHandlerTag all use the same tag, so the reply can be tied to this request.
 */
fun loadCustomer(activity: EvvoVelOrderDetailActivity, customerUid: Long) {
    val requestTag = activity.tag + "customerGet"
    activity.loadingDialog = LoadingDialog.newWithTagMessage(requestTag,
        activity.getString(R.string.search_customer_info))
    activity.loadingDialog.showInActivity(activity)

    CustomerApi.requestCustomerByUid(customerUid.toString(), requestTag)
    activity.addHandlerTag(requestTag)
}

/**
 * Records the returned dishes (正餐撤菜).
 */
private fun printOrderReceipt(activity: EvvoVelOrderDetailActivity) {
    // Nothing is logged when no dish was returned.
    if (activity.pendingOrderItemList.isEmpty()) return
    // The receipt describes the whole current order, and the removed products from
    // pendingOrderItemList are passed separately.
    val receipt: HangReceipt = buildHangReceipt(activity.table, activity.priceHelper.toProducts(activity.pendingOrderItems!!))
    val remark = if (activity.remark2.isEmpty()) {
        "正餐撤菜"
    } else {
        "正餐撤菜: " + activity.remark2
    }
    OperateLogger.logRemoveHangItemsWithReason(receipt, activity.priceHelper.toProducts(activity.pendingOrderItemList), remark)
}

/**
 * With one partially paid status but no current order, this returns false and checkout goes on; it
 * returns true only when both sides are empty.
 */
private fun isOrderEmpty(activity: EvvoVelOrderDetailActivity): Boolean {
    return (activity.partiallyPaidTableStatuses.isNullOrEmpty()) &&
            (activity.pendingOrder == null || activity.pendingOrderItems.isNullOrEmpty())
}
