/*
 * Drives the take-order screen's pending-order work: saving and restoring a per-table cart draft,
 * checkout, hanging an order to a table, and the clear-cart prompt. All of it reads and writes the
 * shared cart in RamStatic.sellingMrg.sellingData and a set of fields on the activity
 * (groupProducts, total, pendingOrderExtend, tableStatus, remark, requestCounter, isSyncing).
 * Checkout runs in this order: checkoutWithAuth, checkoutTable, syncPendingOrderToHost,
 * doAddPendingOrder on a background executor, openPayFragment on the UI thread, then onPayResult.
 * A successful payment continues into refreshAfterPayment and updatePendingOrder. Hanging runs
 * openTableOrdering, then hangPendingOrder, then submitVallaDor on the executor.
 */
package app.evvovel.pending

import android.app.Activity
import android.content.Intent
import devicereport.PendingOrderCache
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.PopEvvoVelTableStatusChangeDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.evvovel.PendingOrderTemporary
import app.net.ExecutorPools
import app.config.RamStatic
import app.dao.PendingOrderDao
import app.dao.PendingOrderItemDao
import app.dao.PendingOrderPaymentDao
import app.dao.ReceiptSettlement
import app.db.DatabaseHelper
import app.log.AppLogger
import receipt.hang.buildHangReceipt
import app.settings.OperateLogger

/**
 * A non-empty cart is turned into a PendingOrderExtend, stored as JSON and saved as a draft. An
 * empty cart deletes the table's draft instead, so a later restoreTemporaryOrder does not bring
 * back items that were removed.
 */
fun saveTemporaryPendingOrder(activity: EvvoVelTakeOrderActivity) {
    if (ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.products)) {
        val now = DateUtil.getNowDateTime()
        val extend = activity.orderManager.createNewPendingOrderExtend(
            RamStatic.sellingMrg.sellingData,
            activity.pendingOrderUid,
            activity.tableStatusUid2
        )
        // originalTableStatusUid is the key that restoreTemporaryOrder and
        // deleteTemporaryPendingOrder query by. Both timestamps get the same now value.
        val temporaryOrder = PendingOrderTemporary(
            0,
            AmountUtils.generateLongId(),
            RamStatic.valririoAccount.getUserId(),
            activity.originalTableStatusUid,
            JsonUtil.getInstance().toJson(extend),
            now,
            now
        )
        ReceiptSettlement.instance.saveTemporary(temporaryOrder)
    } else {
        deleteTemporaryPendingOrder(activity)
    }
}

/**
 * Picks what to log before closing. A hangReceipt, set by openTableOrdering when a booked table
 * turned out to be ordered, comes first. Otherwise a receipt is built from the first table and the
 * current products. With neither, only an error is logged. Either way the activity finishes with
 * RESULT_OK.
 */
fun finishAddPendingOrder(activity: EvvoVelTakeOrderActivity) {
    val receipt = RamStatic.sellingMrg.hangReceipt
    if (receipt != null) {
        OperateLogger.logAddAllHangItems(receipt)
    } else if (ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.sdkRestaurantTables)) {
        OperateLogger.syncSameHangReceipts(
            buildHangReceipt(RamStatic.sellingMrg.sellingData.sdkRestaurantTables[0],
                RamStatic.sellingMrg.sellingData.products)
        )
    } else {
        AppLogger.getInstance().logError("平板中餐点餐成功，桌台信息丢失")
    }
    activity.writeLog(activity.tag + " addPendingOrderSuccess()")
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
}

/**
 * The loading indicator is shown before the work is handed to the executor. It is dismissed later
 * by openPayFragment or onAddPendingOrderFailed, not here.
 */
internal fun syncPendingOrderToHost(activity: EvvoVelTakeOrderActivity) {
    activity.showLoadingRes(R.string.chinese_food_syncing_to_host)
    ExecutorPools.getBoundedExecutor().execute { doAddPendingOrder(activity) }
}

/**
 * Runs after a successful payment. It writes the product snapshot and amount captured in
 * doAddPendingOrder back into the cart, so checkout uses the items the order was opened with. It
 * needs groupProducts, tableStatus and pendingOrderExtend from doAddPendingOrder and remark from
 * onPayResult.
 */
fun updatePendingOrder(activity: EvvoVelTakeOrderActivity) {
    activity.showLoadingRes(R.string.chinese_food_syncing_to_host)
    with(RamStatic.sellingMrg.sellingData) {
        products = activity.groupProducts!!
        amount = activity.total
    }
    // The params match the ones doAddPendingOrder passed to openTableOrder, so checkout addresses
    // the same pendingOrderUid and tableStatusUid2.
    activity.orderService.checkoutWithPayments(
        activity.tag,
        activity.table,
        activity.tableStatus!!,
        activity.pendingOrderExtend!!,
        RamStatic.sellingMrg.sellingData,
        activity.remark!!,
        AddPendingOrderParams(
            activity.pendingOrderUid,
            activity.tableStatusUid2,
            PendingOrderSourceType.Normal,
            0L,
            null,
            false,
            false,
            false,
            true,
            activity.originalTableStatusUid,
            true,
            true
        )
    )
}

/**
 * requestCounter acts as a one-shot gate. Only the caller that moves it from 0 to 1 opens the
 * order. For example, a second tap while the first is still running finds 1, logs, and only
 * dismisses the loading view. onPayResult is the only place that resets it to 0.
 */
private fun doAddPendingOrder(activity: EvvoVelTakeOrderActivity) {
    if (activity.requestCounter.compareAndSet(0, 1)) {
        // A fresh list is used so later edits to the cart do not change this snapshot. onPayResult
        // rolls back to it and updatePendingOrder submits it.
        activity.groupProducts = ArrayList()
        activity.groupProducts!!.addAll(RamStatic.sellingMrg.sellingData.products)
        activity.total = RamStatic.sellingMrg.sellingData.amount
        activity.pendingOrderExtend = activity.orderService.openTableOrder(
            activity.table,
            RamStatic.sellingMrg.sellingData,
            AddPendingOrderParams(
                activity.pendingOrderUid,
                activity.tableStatusUid2,
                PendingOrderSourceType.Normal,
                0L,
                null,
                false,
                false,
                false,
                true,
                activity.originalTableStatusUid,
                true,
                true
            )
        )
        // Read only after openTableOrder returns. loadPendingOrders and updatePendingOrder then
        // use this value.
        activity.tableStatus = activity.table.tableStatus
        activity.tableService.loadPendingOrders(
            arrayListOf(activity.tableStatus!!),
            arrayListOf(activity.pendingOrderExtend!!),
            RamStatic.sellingMrg.sellingData.customer,
            activity.table,
            false
        )
        // This runs on an executor thread, so pushing the pay fragment is posted back to the UI
        // thread.
        activity.runOnUiThread { openPayFragment(activity) }
    } else {
        AppLogger.getInstance().logMessage(activity.tag, "-重复跳转收银")
        activity.runOnUiThread { onAddPendingOrderFailed(activity) }
    }
}

/**
 * Sets payViewShown before building the fragment. The result listener routes back into
 * onPayResult. Loading is dismissed only once a fragment was actually pushed.
 */
private fun openPayFragment(activity: EvvoVelTakeOrderActivity) {
    RamStatic.sellingMrg.payViewShown = true
    val fragment = PayFragment.newInstance()
    if (fragment != null) {
        fragment.setResultListener { resultCode, data ->
            onPayResult(activity, resultCode, data)
        }
        activity.pushFragment(fragment)
        activity.dismissLoading()
    }
}

private fun onAddPendingOrderFailed(activity: EvvoVelTakeOrderActivity) {
    activity.dismissLoading()
}

/**
 * Removes every draft stored under this screen's originalTableStatusUid.
 */
fun deleteTemporaryPendingOrder(activity: EvvoVelTakeOrderActivity) {
    ReceiptSettlement.instance.deleteByTableStatusUid(activity.originalTableStatusUid)
}

/**
 * On RESULT_OK the remark comes from the "data" extra, and the lock-and-update step is posted to
 * the app handler. Any other code restores the cart from the snapshot and releases the payment
 * lock. Both branches reset requestCounter, so a new checkout can pass the gate in
 * doAddPendingOrder.
 */
private fun onPayResult(activity: EvvoVelTakeOrderActivity, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK) {
        activity.remark = data?.getStringExtra("data")
        ManagerApp.getInstance().getHandler().post {
            refreshAfterPayment(activity)
        }
    } else {
        // Example: the snapshot held 3 items and the cart now holds 5. The cart is replaced with
        // those 3 and totals are recalculated. An empty or null snapshot leaves the cart
        // unchanged.
        if (!activity.groupProducts.isNullOrEmpty()) {
            RamStatic.sellingMrg.sellingData.products.clear()
            RamStatic.sellingMrg.sellingData.products.addAll(activity.groupProducts!!)
            RamStatic.sellingMrg.recalculate()
        }
        activity.paymentLockService.unlockPayment(activity.table.tableStatus)
    }
    activity.requestCounter.set(0)
}

/**
 * The payment lock is added before the order is updated, so the table stays locked while checkout
 * is sent.
 */
private fun refreshAfterPayment(activity: EvvoVelTakeOrderActivity) {
    activity.paymentLockService.addPaymentLock(activity.table.tableStatus)
    updatePendingOrder(activity)
}

/**
 * Stops on an empty cart or when validateSellingData rejects it. A table with a status must first
 * get a payment lock, and only callback code 0 continues to the host sync. A table without a
 * status syncs directly.
 */
internal fun checkoutTable(activity: EvvoVelTakeOrderActivity) {
    if (!ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.products)) {
        activity.showToastRes(R.string.car_empty)
        return
    }

    if (!activity.orderService.validateSellingData(activity.tag, RamStatic.sellingMrg.sellingData)) {
        return
    }
    if (activity.table.tableStatus != null) {
        activity.showLoadingRes(R.string.redirecting_check)
        activity.paymentLockService.lockPayment(activity.table.tableStatus) { code: Int, errorMsg: String ->
            activity.dismissLoading()
            if (code == 0) {
                syncPendingOrderToHost(activity)
            } else {
                // Lock errors appear as a dialog with no cancel button while the activity is
                // active, and as a toast otherwise.
                if (activity.isActive()) {
                    val dialog = WarningDialogFragment.withMessage(errorMsg)
                    dialog.setHideCancel(true)
                    dialog.showInActivity(activity)
                } else {
                    activity.showToast(errorMsg)
                }
            }
        }
    } else {
        syncPendingOrderToHost(activity)
    }
}

/**
 * Returns false, and submits nothing, when the table's pending order already has payment rows. The
 * caller stores the result in isSyncing, so a refusal leaves the screen free to try again.
 * Otherwise it returns true before the submit finishes on the executor.
 */
internal fun hangPendingOrder(
    activity: EvvoVelTakeOrderActivity,
    table: SdkRestaurantTable,
    isOrderModify: Boolean,
    pendingOrderUid: Long,
    tableStatusUid2: Long
): Boolean {
    val tableStatus = table.tableStatus
    if (tableStatus != null && tableStatus.pendingOrderUid > 0 && PendingOrderPaymentDao.getInstance()
            .query("pendingOrderUid=?", arrayOf(tableStatus.pendingOrderUid.toString()))
            .size > 0
    ) {
        // The message states that the table's order is already paid, cannot be added to, and the
        // table must be cleared first.
        val dialogFragment = WarningDialogFragment.withMessage("该桌号单据已支付，不允许追加，请先进行清台")
        dialogFragment.setHideCancel(true)
        dialogFragment.showInActivity(activity)
        return false
    }

    activity.showLoadingRes(R.string.client_hanging)
    val sellingProducts = RamStatic.sellingMrg.sellingData.products
    // Only items with hangItemUid 0 get a new id; items that already have one keep it. For
    // example, one new item and two earlier items give one fresh id and two unchanged ones. These
    // ids are what the duplicate check in openTableOrdering looks up in pendingOrderItem.
    sellingProducts.forEach {
        if (it.hangItemUid == 0L) {
            it.hangItemUid = AmountUtils.generateLongId()
        }
    }
    ExecutorPools.getBoundedExecutor().execute {
        submitVallaDor(
            activity,
            pendingOrderUid,
            tableStatusUid2,
            tableStatus,
            isOrderModify
        )
    }
    return true
}

/**
 * The order source is chosen in priority order. A self-service order wins and supplies its id and
 * orderNo, with isModify forced to false. Next, a table status supplies its sourceUid and
 * sourceNumber. Failing both, only the modify flag and the temporary uid are passed.
 */
private fun submitVallaDor(
    activity: EvvoVelTakeOrderActivity,
    pendingOrderUid: Long,
    tableStatusUid2: Long,
    tableStatus: TableStatus?,
    isOrderModify: Boolean
) {
    if (RamStatic.sellingMrg.sellingData.selfServiceOrder != null) {
        activity.orderService.submitPendingOrder(
            activity.tag,
            RamStatic.sellingMrg.sellingData,
            AddPendingOrderParams(
                pendingOrderUid,
                tableStatusUid2,
                PendingOrderSourceType.SelfServiceOrder,
                sourceUid = RamStatic.sellingMrg.sellingData.selfServiceOrder.id,
                sourceNumber = RamStatic.sellingMrg.sellingData.selfServiceOrder.orderNo,
                isModify = false,
                isSelfOrder = true
            )
        )
    } else if (tableStatus != null) {
        activity.orderService.submitPendingOrder(
            activity.tag,
            RamStatic.sellingMrg.sellingData,
            AddPendingOrderParams(
                pendingOrderUid,
                tableStatusUid2,
                PendingOrderSourceType.Normal,
                sourceUid = tableStatus.sourceUid,
                sourceNumber = tableStatus.sourceNumber,
                isModify = isOrderModify,
                temporaryTableStatusUid = activity.originalTableStatusUid
            )
        )
    } else {
        activity.orderService.submitPendingOrder(
            activity.tag,
            RamStatic.sellingMrg.sellingData,
            AddPendingOrderParams(
                pendingOrderUid,
                tableStatusUid2,
                PendingOrderSourceType.Normal,
                isModify = isOrderModify,
                temporaryTableStatusUid = activity.originalTableStatusUid
            )
        )
    }
}

/**
 * An empty cart only shows a toast. Otherwise the clear happens only after the warning dialog's
 * callback runs.
 */
fun confirmClearProducts(activity: EvvoVelTakeOrderActivity) {
    if (!ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.products)) {
        activity.showToastRes(R.string.car_empty)
        return
    }
    val dialog = WarningDialogFragment.withTitleAndMessageRes(
        R.string.warning,
        R.string.clear_product_warning
    )
    dialog.setListener(WarningDialogCallback(dialog, activity))
    dialog.showInActivity(activity)
}

/**
 * Cashiers whose authFrontend is 1 go straight to checkout. Others must pass the auth dialog;
 * cancelling it does nothing.
 */
fun checkoutWithAuth(activity: EvvoVelTakeOrderActivity) {
    if (RamStatic.cashierData.loginCashier.authFrontend == 1) {
        checkoutTable(activity)
    } else {
        val dialog = AuthDialogFragment.newInstance(222221L)
        dialog.setCallback(object : AuthDialogFragment.AuthCallback {
            override fun onVerified(authCashier: SdkCashier) {
                checkoutTable(activity)
            }

            override fun onCancel() {}
        })
        dialog.showInActivity(activity)
    }
}

/**
 * Entry point for hanging an order, with isSyncing guarding against re-entry. When a newer table
 * status exists, three checks run before hangPendingOrder: items already submitted, a changed
 * remark, and products that are already ordered. Some of these end in a dialog whose callback
 * re-enters this function or hangs directly.
 */
fun openTableOrdering(activity: EvvoVelTakeOrderActivity) {
    if (activity.isSyncing) return
    if (!ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.products)) {
        activity.showToastRes(R.string.car_empty)
        return
    }
    if (RamStatic.sellingMrg.sellingData.sdkRestaurantTables == null) {
        activity.showToast(activity.getString(R.string.table_not_found))
        return
    }

    // A null result means no newer status, so the code skips straight to hanging at the end.
    val updatedStatus = activity.orderService.getNewerTableStatus(activity.table.tableStatus)
    if (updatedStatus != null) {
        // 重要！防止重复下单！(重复挂单)
        for (product in RamStatic.sellingMrg.sellingData.products) {
            // A cart item whose hangItemUid already exists in pendingOrderItem was submitted
            // before. The whole hang stops, and the user is told the table data changed.
            if (DatabaseHelper.count("pendingOrderItem", "uid=?", arrayOf(product.hangItemUid.toString())) > 0L) {
                val errMsg = activity.getString(R.string.table_data_has_changed_warning)
                activity.showTableUpdatedDialog(errMsg)
                activity.isSyncing = false
                AppLogger.getInstance().logMessage("重复挂单，提示退出")
                return
            }
        }

        // hasPendingChanges is set true on the first pass. When a dialog callback re-enters,
        // needRemarkDialog is false, so the remark dialog appears at most once and the flow
        // continues.
        val needRemarkDialog = !activity.hasPendingChanges && updatedStatus.remark != null && updatedStatus.remark != activity.table.tableStatus.remark
        activity.hasPendingChanges = true

        if (needRemarkDialog) {
            val dialog = PopEvvoVelTableStatusChangeDialog.create()
            dialog.setChangeTableStatus(updatedStatus)
            dialog.showInActivity(activity)
            dialog.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {
                    var isSave = false
                    if (data != null) {
                        // The remark is adopted only when the "data" extra is 0. A missing extra
                        // falls back to 1, and null data both keep the cart's remark.
                        isSave = data.getIntExtra("data", 1) == 0
                    }

                    if (isSave) {
                        RamStatic.sellingMrg.sellingData.remark = updatedStatus.remark
                    }
                    openTableOrdering(activity)
                }

                override fun onCancelled() {}

                override fun onConfirmed() {
                    openTableOrdering(activity)
                }
            })
            return
        } else {
            // When a booked table has since become ordered and already has items, those items
            // become hangReceipt on a copy of the table that carries the newer status.
            // finishAddPendingOrder logs that receipt first.
            if (activity.table.tableStatus.status == TableInStatus.BookedUp &&
                updatedStatus.status == TableInStatus.Ordered
            ) {
                val existingItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", arrayOf(updatedStatus.pendingOrderUid.toString()))
                if (existingItems.isNotEmpty()) {
                    val sdkTable = activity.table.deepCopy()
                    sdkTable.tableStatus = updatedStatus
                    RamStatic.sellingMrg.hangReceipt = buildHangReceipt(sdkTable, activity.orderManager.toProducts(existingItems))
                }
            }
            // The first table's status is replaced with the newer one before the hang is
            // submitted.
            RamStatic.sellingMrg.sellingData.sdkRestaurantTables[0].tableStatus = updatedStatus
            val existingExtend = PendingOrderDao.getInstance().getExtendByUid(updatedStatus.pendingOrderUid)
            // When the table already has an order and the cache holds products, cart items matched
            // by ExistingProductMatcher are removed. A dialog then explains that required opening
            // items will be filtered out. Closing it either way hangs the rest.
            if (existingExtend != null && existingExtend.order != null) {
                val listInCache = PendingOrderCache.getProducts()
                if (!listInCache.isNullOrEmpty()) {
                    RamStatic.sellingMrg.sellingData.products.removeAll(ExistingProductMatcher)
                    val dialog = WarningDialogFragment.withMessage("桌台已有下单，开台必点商品落单时将被过滤，若需要必点商品请手动点餐下单")
                    dialog.setHideCancel(true)
                    dialog.showInActivity(activity)
                    dialog.setListener(object : BaseDialogFragment.DialogCallback {
                        override fun onResult(data: Intent?) {
                            activity.isSyncing = hangPendingOrder(
                                activity,
                                activity.table,
                                false,
                                activity.pendingOrderUid,
                                activity.tableStatusUid2
                            )
                        }

                        override fun onConfirmed() {}

                        override fun onCancelled() {
                            activity.isSyncing = hangPendingOrder(
                                activity,
                                activity.table,
                                false,
                                activity.pendingOrderUid,
                                activity.tableStatusUid2
                            )
                        }
                    })
                    return
                }
            }

        }
    }
    // The default path, reached when no newer status exists or no earlier check returned.
    activity.isSyncing = hangPendingOrder(activity, activity.table, false, activity.pendingOrderUid, activity.tableStatusUid2)
}

/**
 * Skipped for self-service orders. Only the first draft found for originalTableStatusUid is used;
 * its JSON is parsed and its items are appended to the cart, not swapped in for it.
 */
fun restoreTemporaryOrder(activity: EvvoVelTakeOrderActivity) {
    if (RamStatic.sellingMrg.sellingData.selfServiceOrder != null) {
        return
    }
    val tempOrders = ReceiptSettlement.instance.queryTemporaries("tableStatusUid=?", arrayOf(activity.originalTableStatusUid.toString()))
    if (tempOrders.isNotEmpty()) {
        val orderExtend = JsonUtil.getInstance().fromJson(tempOrders[0].detail, PendingOrderExtend::class.java)
        val hangItems = activity.orderManager.toProducts(orderExtend.orderItems)
        RamStatic.sellingMrg.sellingData.products.addAll(hangItems)
    }
}

/**
 * Recalculates totals only when the cart has products. An empty cart is left untouched.
 */
fun clearSellingCacheIfEmpty() {
    if (ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.products)) {
        RamStatic.sellingMrg.recalculate()
    }
}
