/*
 * Top-level helpers for the take-order screen, all working on the shared selling state in
 * RamStatic.sellingMgr. They save and restore a temporary cart per table status, clear the cart,
 * hang the cart onto a table, and check out. Checkout runs startCheckout, then an optional payment
 * lock, then doAddPendingOrder on a background executor. That step opens the table order,
 * snapshots the products and shows PayFragment on the UI thread; handlePayBack then either syncs
 * payments or restores the snapshot and unlocks the table. Hanging runs reopenTableOrder, which
 * checks for a newer table status before vallaDor submits the order in the background. The
 * activity's requestCounter and isSyncing flags stop these flows from running twice at once.
 */
@file:JvmName("EvvoVelOrderHelper")

package app.ui.order

import android.app.Activity
import android.content.Intent

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.PopEvvoVelTableStatusChangeDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.evvovel.PendingOrderTemporary

import java.math.BigDecimal

import config.AppSettings
import app.config.RamStatic

import app.log.SdkLogger

import app.db.DatabaseHelper

import app.pendingorder.PendingOrderDao
import app.pendingorder.PendingOrderItemDao
import app.pendingorder.PendingOrderPaymentDao
import app.dao.ReceiptSettlement as TableLockDao

import app.settings.OperateLogger as ToastUtil

import receipt.hang.buildHangReceipt

import app.net.TaskExecutor

import devicereport.PendingOrderCache as PromotionGroupState

/**
 * A single process-wide slot that is null until setGroupOrderItems stores a map. Nothing else in
 * this file reads it.
 */
private var groupOrderItems: LinkedHashMap<String, List<EvvoVelGroupOrderItem>>? = null

/**
 * Recalculates only when originalProducts has entries. An empty cart is left untouched.
 */
fun refreshSellingCart() {
    if (ListUtil.isNotEmpty(RamStatic.sellingMgr.sellingData.originalProducts)) {
        RamStatic.sellingMgr.recalculate()
    }
}

/**
 * A non-empty cart is built into a PendingOrderExtend, turned into JSON, and stored under the
 * activity's originalTableStatusUid with a newly generated uid and the same creation and update
 * time. An empty cart deletes any saved copy instead, so restoreTemporaryOrder later finds
 * nothing.
 */
fun saveTemporaryOrder(activity: EvvoVelTakeOrderActivity) {
    if (ListUtil.isNotEmpty(RamStatic.sellingMgr.sellingData.products)) {
        val datetime = DateUtil2.getNowDateTime()
        val converter = activity.orderManager
        val sellingData = RamStatic.sellingMgr.sellingData
        val extend = converter.createNewPendingOrderExtend(sellingData, activity.pendingOrderUid, activity.tableStatusUid2)
        val uid = DecimalUtil.generateLongId()
        val userId = RamStatic.valririoAccount.userId
        val tableStatusUid = activity.originalTableStatusUid
        val json = JsonUtil.gson().toJson(extend)
        TableLockDao.instance.saveTemporary(
            PendingOrderTemporary(0L, uid, userId, tableStatusUid, json, datetime, datetime)
        )
    } else {
        deleteTemporaryOrder(activity)
    }
}

// Spreads the pending amount over the products by their original amounts (evenly if those sum to zero);
// the last product takes the remainder.
fun distributeAmount(saleProducts: List<Product>) {
    // A pending amount of zero or less leaves every product amount untouched. An empty list does
    // no work, and a single product receives the whole pending amount.
    val hasPending = PromotionGroupState.pendingAmount().compareTo(BigDecimal.ZERO) > 0
    if (hasPending) {
        var originalTotal = BigDecimal.ZERO
        for (product in saleProducts) {
            originalTotal = originalTotal.add(product.originalAmount)
        }
        var assignedTotal = BigDecimal.ZERO
        val size = saleProducts.size
        val evenSplitFlag = if (originalTotal.compareTo(BigDecimal.ZERO) == 0) 1 else 0
        for (index in 0 until size) {
            val product = saleProducts[index]
            if (index < size - 1) {
                if (evenSplitFlag != 0) {
                    // Even split example with a money scale of 2: pending 10.00 over three
                    // products gives 3.33 and 3.33, and the last product gets 10.00 - 6.66 = 3.34.
                    product.amount = PromotionGroupState.pendingAmount().divide(BigDecimal(size), AppSettings.MONEY_SCALE, BigDecimal.ROUND_HALF_UP)
                } else {
                    // Proportional example: pending 100.00 with original amounts 30 and 70. The
                    // ratio 30/100 is kept at 9 decimals (0.300000000), times 100.00 gives 30.00,
                    // and the last product gets 70.00.
                    product.amount = product.originalAmount.divide(originalTotal, 9, BigDecimal.ROUND_HALF_UP)
                        .multiply(PromotionGroupState.pendingAmount())
                        .setScale(AppSettings.MONEY_SCALE, BigDecimal.ROUND_HALF_UP)
                }
                assignedTotal = assignedTotal.add(product.amount)
            } else {
                // Because the last product takes pending minus everything already assigned, the
                // amounts always add up to exactly the pending amount, whatever rounding happened
                // earlier.
                product.amount = PromotionGroupState.pendingAmount().subtract(assignedTotal)
            }
        }
    }
}

/**
 * For logging, a hangReceipt left by reopenTableOrder takes priority. Otherwise the receipt is
 * built from the first selected table and the current products, and with no table only an info
 * line is written. The activity then returns RESULT_OK with actionType under the "data" extra and
 * finishes.
 */
fun finishAddPendingOrder(activity: EvvoVelTakeOrderActivity, actionType: Int) {
    val mgr = RamStatic.sellingMgr
    val hangReceipt = mgr.hangReceipt
    if (hangReceipt != null) {
        ToastUtil.logAddAllHangItems(hangReceipt)
    } else if (ListUtil.isNotEmpty(mgr.sellingData.sdkRestaurantTables)) {
        val firstTable = RamStatic.sellingMgr.sellingData.sdkRestaurantTables[0]
        val products = RamStatic.sellingMgr.sellingData.products
        ToastUtil.logAddAllHangItems(buildHangReceipt(firstTable, products))
    } else {
        SdkLogger.getInstance().info("平板中餐点餐成功，桌台信息丢失")
    }

    activity.writeLog("${activity.tag} addPendingOrderSuccess()")

    val intent = Intent()
    intent.putExtra("data", actionType)
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
}

private fun checkout(activity: EvvoVelTakeOrderActivity) {
    activity.showLoadingRes(R.string.chinese_food_syncing_to_host)
    // doAddPendingOrder runs off the main thread. The loading indicator shown here is hidden later
    // by openPayFragment or dismissProgress.
    TaskExecutor.instance().execute { doAddPendingOrder(activity) }
}

private fun doAddPendingOrder(activityRef: EvvoVelTakeOrderActivity) {
    // Only one checkout may run at a time
    val compareAndSet = activityRef.requestCounter.compareAndSet(0, 1)
    if (compareAndSet) {
        // Products and amount are snapshotted so that a cancelled payment can restore them and
        // syncPendingOrder can push them again.
        activityRef.groupProducts = ArrayList()
        activityRef.groupProducts!!.addAll(RamStatic.sellingMgr.sellingData.products)
        activityRef.total = RamStatic.sellingMgr.sellingData.amount

        activityRef.pendingOrderExtend = activityRef.orderService.openTableOrder(
            activityRef.table,
            RamStatic.sellingMgr.sellingData,
            AddPendingOrderParams(
                activityRef.pendingOrderUid,
                activityRef.tableStatusUid2,
                PendingOrderSourceType.Normal,
                0L,
                null,
                false,
                false,
                false,
                true,
                activityRef.originalTableStatusUid,
                true,
                true
            )
        )

        // tableStatus is read from the table after openTableOrder runs. syncPendingOrder later
        // needs both tableStatus and pendingOrderExtend to be non-null.
        activityRef.tableStatus = activityRef.table.tableStatus

        val extendlist = ArrayList<PendingOrderExtend>()
        extendlist.add(activityRef.pendingOrderExtend!!)
        activityRef.tableService.loadPendingOrders(
            arrayListOf(activityRef.tableStatus!!),
            extendlist,
            RamStatic.sellingMgr.sellingData.customer,
            activityRef.table,
            false
        )

        // Showing the fragment is UI work, so it is posted back to the main thread.
        activityRef.runOnUiThread { openPayFragment(activityRef) }
    } else {
        SdkLogger.getInstance().warn(activityRef.tag, "-重复跳转收银")
        // A second checkout attempt only removes the loading indicator. The run already in
        // progress continues.
        activityRef.runOnUiThread { dismissProgress(activityRef) }
    }
}

private fun openPayFragment(activityRef: EvvoVelTakeOrderActivity) {
    // This flag is set before the payment screen opens and is not reset anywhere in this file.
    RamStatic.sellingMgr.isRefreshing = true
    val payFragment = PayFragment.newInstance()
    if (payFragment != null) {
        payFragment.setResultListener { resultCode, data ->
            handlePayBack(activityRef, resultCode, data)
        }
        activityRef.pushFragment(payFragment)
        activityRef.hideLoading()
    }
}

private fun dismissProgress(activityRef: EvvoVelTakeOrderActivity) {
    activityRef.hideLoading()
}

fun syncPendingOrder(activity: EvvoVelTakeOrderActivity) {
    activity.showLoadingRes(R.string.chinese_food_syncing_to_host)
    // The snapshot from doAddPendingOrder is put back into the selling data before
    // checkoutWithPayments. This needs a finished doAddPendingOrder and a remark set by a
    // RESULT_OK payment result.
    RamStatic.sellingMgr.sellingData.products = activity.groupProducts!!
    RamStatic.sellingMgr.sellingData.amount = activity.total
    activity.orderService.checkoutWithPayments(
        activity.tag,
        activity.table,
        activity.tableStatus!!,
        activity.pendingOrderExtend!!,
        RamStatic.sellingMgr.sellingData,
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

fun deleteTemporaryOrder(activity: EvvoVelTakeOrderActivity) {
    // Removes the temporary cart saved under the activity's originalTableStatusUid, as written by
    // saveTemporaryOrder.
    TableLockDao.instance.deleteByTableStatusUid(activity.originalTableStatusUid)
}

private fun handlePayBack(activity: EvvoVelTakeOrderActivity, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK) {
        // On success, the remark is taken from the "data" extra, and the payment sync is posted to
        // the app's main handler.
        activity.remark = data?.getStringExtra("data")
        ManagerApp.getInstance().handler.post { refreshAfterPay(activity) }
    } else {
        // On any other result, originalProducts is refilled from the snapshot and recalculated,
        // and the table's payment lock is released.
        if (!activity.groupProducts.isNullOrEmpty()) {
            RamStatic.sellingMgr.sellingData.originalProducts.clear()
            RamStatic.sellingMgr.sellingData.originalProducts.addAll(activity.groupProducts!!)
            RamStatic.sellingMgr.recalculate()
        }
        activity.paymentLockService.unlockPayment(activity.table.tableStatus)
    }
    // Reset in both branches, so the next checkout attempt can pass the compareAndSet in
    // doAddPendingOrder.
    activity.requestCounter.set(0)
}

private fun refreshAfterPay(activityRef: EvvoVelTakeOrderActivity) {
    // The payment lock is added again before the sync, matching the unlockPayment call on the
    // non-OK path.
    activityRef.paymentLockService.addPaymentLock(activityRef.table.tableStatus)
    syncPendingOrder(activityRef)
}

private fun startCheckout(activity: EvvoVelTakeOrderActivity) {
    // An empty cart shows a toast. A failed validateSellingData returns with no message from this
    // function.
    if (!ListUtil.isNotEmpty(RamStatic.sellingMgr.sellingData.products)) {
        activity.showToastRes(R.string.car_empty)
        return
    }

    if (!activity.orderService.validateSellingData(activity.tag, RamStatic.sellingMgr.sellingData)) {
        return
    }

    // A table with a status must get the payment lock first, and TableErrorCallback decides
    // whether to continue. A table without a status goes straight to checkout.
    if (activity.table.tableStatus != null) {
        activity.showLoadingRes(R.string.redirecting_check)
        activity.paymentLockService.lockPayment(activity.table.tableStatus, TableErrorCallback(activity))
    } else {
        checkout(activity)
    }
}

/**
 * Receives the lock result. Loading is hidden first in every case because startCheckout showed it.
 * Code 0 continues to checkout. Any other code shows its message in a dialog while the activity is
 * active, and as a toast otherwise.
 */
private class TableErrorCallback(private val activity: EvvoVelTakeOrderActivity) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, errorMsg: String) {
        activity.hideLoading()
        if (code == 0) {
            checkout(activity)
        } else if (activity.isActive) {
            val warningDialogFragment = WarningDialogFragment.withMessage(errorMsg)
            warningDialogFragment.setHideCancel(true)
            warningDialogFragment.showInActivity(activity)
        } else {
            activity.showToast(errorMsg)
        }
    }
}

/**
 * Returns false and shows a warning when the table's existing pending order already has payment
 * rows. Otherwise it shows loading, submits in the background and returns true. reopenTableOrder
 * stores this result in isSyncing, so repeat taps are ignored only while a submit has started.
 */
private fun vallaDor(activity: EvvoVelTakeOrderActivity, sdkRestaurantTable: SdkRestaurantTable, isOrderModify: Boolean, pendingOrderUid: Long, newTableStatusUid: Long): Boolean {
    val tableStatus = sdkRestaurantTable.tableStatus
    if (tableStatus != null && tableStatus.pendingOrderUid > 0) {
        val query = PendingOrderPaymentDao.getInstance().query(
            "pendingOrderUid=?",
            arrayOf("${tableStatus.pendingOrderUid}")
        )
        if (query.size > 0) {
            val warningDialogFragment = WarningDialogFragment.withMessage("该桌号单据已支付，不允许追加，请先进行清台")
            warningDialogFragment.setHideCancel(true)
            warningDialogFragment.showInActivity(activity)
            return false
        }
    }

    activity.showLoadingRes(R.string.client_hanging)
    // Products that still have hang uid 0 get a new id before submission. reopenTableOrder later
    // looks these uids up in pendingOrderItem to detect items that were already hung.
    for (product in RamStatic.sellingMgr.sellingData.products) {
        if (product.hangItemUid == 0L) {
            product.hangItemUid = DecimalUtil.generateLongId()
        }
    }

    TaskExecutor.instance().execute { doVallaDor(activity, pendingOrderUid, newTableStatusUid, tableStatus, isOrderModify) }
    return true
}

private fun doVallaDor(activity: EvvoVelTakeOrderActivity, pendingOrderUid: Long, newTableStatusUid: Long, tableStatus: TableStatus?, isOrderModify: Boolean) {
    // Picks the order source: a self-service order uses its own id and number, an existing table
    // status uses its source fields, and anything else is Normal with 0 and null. Only the last
    // two pass isOrderModify and the temporary table status uid.
    if (RamStatic.sellingMgr.sellingData.selfServiceOrder != null) {
        activity.orderService.submitPendingOrder(
            activity.tag,
            RamStatic.sellingMgr.sellingData,
            AddPendingOrderParams(
                pendingOrderUid,
                newTableStatusUid,
                PendingOrderSourceType.SelfServiceOrder,
                RamStatic.sellingMgr.sellingData.selfServiceOrder.id,
                RamStatic.sellingMgr.sellingData.selfServiceOrder.orderNo,
                false,
                true
            )
        )
    } else if (tableStatus != null) {
        activity.orderService.submitPendingOrder(
            activity.tag,
            RamStatic.sellingMgr.sellingData,
            AddPendingOrderParams(
                pendingOrderUid,
                newTableStatusUid,
                tableStatus.sourceType,
                tableStatus.sourceUid,
                tableStatus.sourceNumber,
                isOrderModify,
                temporaryTableStatusUid = activity.originalTableStatusUid
            )
        )
    } else {
        activity.orderService.submitPendingOrder(
            activity.tag,
            RamStatic.sellingMgr.sellingData,
            AddPendingOrderParams(
                pendingOrderUid,
                newTableStatusUid,
                PendingOrderSourceType.Normal,
                0L,
                null,
                isOrderModify,
                temporaryTableStatusUid = activity.originalTableStatusUid
            )
        )
    }
}

fun confirmClearCart(activity: EvvoVelTakeOrderActivity) {
    // An empty cart gets a toast and no dialog. Otherwise ClearProductCallback handles the user's
    // answer to the warning.
    if (!ListUtil.isNotEmpty(RamStatic.sellingMgr.sellingData.products)) {
        activity.showToastRes(R.string.car_empty)
        return
    }

    val warningDialogFragment = WarningDialogFragment.withTitleAndMessageRes(
        R.string.warning,
        R.string.clear_product_warning
    )
    warningDialogFragment.setListener(ClearProductCallback(warningDialogFragment, activity))
    warningDialogFragment.showInActivity(activity)
}

fun authorizeAndHang(activity: EvvoVelTakeOrderActivity) {
    // A cashier with authFrontend equal to 1 skips the authorization dialog. Cancelling the dialog
    // stops the flow without a message.
    if (RamStatic.cashierData.loginCashier.authFrontend == 1) {
        startCheckout(activity)
    } else {
        val authDialogFragment = AuthDialogFragment.newInstance(222221L)
        authDialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
            override fun onAuthorized(cashier: SdkCashier) {
                startCheckout(activity)
            }

            override fun onCancel() {}
        })
        authDialogFragment.showInActivity(activity)
    }
}

fun reopenTableOrder(activity: EvvoVelTakeOrderActivity) {
    // Set to true once vallaDor has started a submit, so repeat calls are ignored.
    if (activity.isSyncing) {
        return
    }

    if (!ListUtil.isNotEmpty(RamStatic.sellingMgr.sellingData.products)) {
        activity.showToastRes(R.string.car_empty)
    } else if (!ListUtil.isNotEmpty(RamStatic.sellingMgr.sellingData.sdkRestaurantTables)) {
        activity.showToast(activity.getString(R.string.table_not_found))
    } else {
        // A null result skips every check below and goes straight to vallaDor.
        val colorPendingOrder = activity.orderService.getNewerTableStatus(activity.table.tableStatus)
        if (colorPendingOrder != null) {
            for (product in RamStatic.sellingMgr.sellingData.products) {
                // A cart product whose hang uid already exists in pendingOrderItem means this cart
                // was hung before, so the flow stops with a warning.
                if (DatabaseHelper.count("pendingOrderItem", "uid=?", arrayOf("${product.hangItemUid}")) > 0) {
                    val string = activity.getString(R.string.table_data_has_changed_warning)
                    activity.showWarning(string)
                    activity.isSyncing = false
                    SdkLogger.getInstance().debug("重复挂单，提示退出")
                    return
                }
            }

            // The remark check runs only on the first pass. The flag is set before the dialog
            // opens, so the dialog's callbacks re-enter this function and skip straight past this
            // block.
            if (!activity.hasPendingChanges) {
                val bl = colorPendingOrder.remark != null && colorPendingOrder.remark != activity.table.tableStatus.remark
                activity.hasPendingChanges = true
                if (bl) {
                    val tableStatusChangeDialog = PopEvvoVelTableStatusChangeDialog.create()
                    tableStatusChangeDialog.setChangeTableStatus(colorPendingOrder)
                    tableStatusChangeDialog.showInActivity(activity)
                    tableStatusChangeDialog.setListener(object : BaseDialogFragment.DialogCallback {
                        override fun onResult(data: Intent?) {
                            // A "data" value of 0 adopts the newer remark before re-entering. A
                            // missing intent or any other value keeps the current remark.
                            if (data == null || data.getIntExtra("data", 1) != 0) {
                                reopenTableOrder(activity)
                            } else {
                                RamStatic.sellingMgr.sellingData.remark = colorPendingOrder.remark
                                reopenTableOrder(activity)
                            }
                        }

                        override fun onCancelled() {}

                        override fun onConfirmed() {
                            reopenTableOrder(activity)
                        }
                    })
                    return
                }
            }

            // When a table that was booked has since been ordered, a hangReceipt is built from the
            // stored items of the newer order, and finishAddPendingOrder logs that receipt instead
            // of the cart.
            if (activity.table.tableStatus.status == TableInStatus.BookedUp && colorPendingOrder.status == TableInStatus.Ordered) {
                val itemList = PendingOrderItemDao.getInstance().queryItems(
                    "pendingOrderUid=?",
                    arrayOf("${colorPendingOrder.pendingOrderUid}")
                )
                if (!itemList.isEmpty()) {
                    // The copy receives the newer status, so activity.table keeps its own status
                    // object.
                    val newTable = activity.table.deepCopy()
                    newTable.setTableStatus(colorPendingOrder)
                    RamStatic.sellingMgr.hangReceipt = buildHangReceipt(
                        newTable,
                        activity.orderManager.toProducts(itemList)
                    )
                }
            }

            RamStatic.sellingMgr.sellingData.sdkRestaurantTables[0].setTableStatus(colorPendingOrder)
            val extend = PendingOrderDao.getInstance().getExtendByUid(colorPendingOrder.pendingOrderUid)
            // When the table already has an order and the cache holds products, cart products
            // matching those cached products by uid are removed. The submit then runs after the
            // warning is dismissed either way.
            if (extend != null && extend.order != null && !PromotionGroupState.getProducts().isNullOrEmpty()) {
                RamStatic.sellingMgr.sellingData.products.removeAll(ProductInCartFilter)
                val warningDialogFragment = WarningDialogFragment.withMessage("桌台已有下单，开台必点商品落单时将被过滤，若需要必C点商品请手动点餐下单")
                warningDialogFragment.setHideCancel(true)
                warningDialogFragment.showInActivity(activity)
                warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(data: Intent?) {
                        activity.isSyncing = vallaDor(activity, activity.table, false, activity.pendingOrderUid, activity.tableStatusUid2)
                    }

                    override fun onCancelled() {
                        activity.isSyncing = vallaDor(activity, activity.table, false, activity.pendingOrderUid, activity.tableStatusUid2)
                    }

                    override fun onConfirmed() {}
                })
                return
            }
        }

        activity.isSyncing = vallaDor(activity, activity.table, false, activity.pendingOrderUid, activity.tableStatusUid2)
    }
}

fun restoreTemporaryOrder(activity: EvvoVelTakeOrderActivity) {
    // A self-service order never restores a temporary cart.
    if (RamStatic.sellingMgr.sellingData.selfServiceOrder != null) {
        return
    }

    // Only the first saved row is used. Its products are appended to originalProducts, not put in
    // place of them.
    val byTableStatusUid = TableLockDao.instance.queryTemporaries("tableStatusUid=?", arrayOf("${activity.originalTableStatusUid}"))
    if (byTableStatusUid.isNotEmpty()) {
        val extend = JsonUtil.gson().fromJson(byTableStatusUid[0].detail, PendingOrderExtend::class.java)
        val saleProducts = activity.orderManager.toProducts(extend.orderItems)
        // Batch and hang uids are cleared so restored items count as new. vallaDor gives them
        // fresh hang uids.
        for (product in saleProducts) {
            product.orderBatchUid = 0L
            product.batchAddUid = null
            product.hangItemUid = 0L
        }
        RamStatic.sellingMgr.sellingData.originalProducts.addAll(saleProducts)
    }
}

fun setGroupOrderItems(items: LinkedHashMap<String, List<EvvoVelGroupOrderItem>>?) {
    // Simple accessors for the shared groupOrderItems slot. A null argument clears it.
    groupOrderItems = items
}

fun getGroupOrderItems(): LinkedHashMap<String, List<EvvoVelGroupOrderItem>>? {
    return groupOrderItems
}
