/*
 * Shows one table's pending order and runs the dish, order and checkout actions on it. onCreate
 * reads the table, registers on the bus and loads its statuses. setupOrderList then relies on
 * loadPendingOrders(this) filling pendingOrderItems, groups those items by batch into
 * groupOrderItemMap and renders them in an expandable list. Taps collect groups into
 * selectedItems, which the return and status actions work on. Requests go to the host tagged with
 * this activity's tag. Replies come back as PendingOrderNotifyEvent, are filtered by that tag and
 * are dispatched by action type to the matching success helper.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import app.config.RamStatic
import app.evvovel.popup.collectGroupOrderItemsByBatch
import app.evvovel.popup.finishInvalidOrder
import app.evvovel.popup.loadPendingOrders
import app.evvovel.popup.loadTableStatuses
import app.evvovel.popup.modifyDishesStatus
import app.evvovel.popup.onCheckoutClick
import app.evvovel.popup.onModifyDishesSuccess
import app.evvovel.popup.onPaymentSuccess
import app.evvovel.popup.onReturnFoodSuccess
import app.evvovel.popup.onRevokeClick
import app.evvovel.popup.onRevokeSuccess
import app.evvovel.popup.onUpdateSuccess
import app.evvovel.popup.openServiceFeeEditor
import app.evvovel.popup.payPendingOrder
import app.evvovel.popup.preRefundDishes
import app.evvovel.popup.refreshCouponDetail
import app.evvovel.popup.refreshServiceFee
import app.evvovel.popup.revokeTable
import app.evvovel.popup.showTableInfo
import app.evvovel.popup.OperationMenuPopup
import app.orderdetail.EvvoVelOrderDetailAdapter
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopNumInput
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder.PopEvvoVelCouponUsedDetailFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCashierAuth
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import com.squareup.otto.Subscribe
import config.AppSettings
import java.math.BigDecimal

/**
 * Shows a table's pending order; returning dishes, revoking, voiding, adding dishes and checkout
 * start here.
 */
class EvvoVelOrderDetailActivity : BaseActivity(), View.OnClickListener {

    lateinit var table: SdkRestaurantTable
    var groupUid2 = 0L
    var pendingOrder: PendingOrder? = null
    var pendingOrderItems: ArrayList<PendingOrderItem>? = null
    val pendingOrderItemList = ArrayList<PendingOrderItem>()
    var pendingOrderExtends: ArrayList<PendingOrderExtend>? = null
    var tableStatusList: ArrayList<TableStatus>? = null
    var partiallyPaidTableStatuses: ArrayList<TableStatus>? = null
    /**
     * Insertion order is what lets a group position in the list be mapped back with
     * values.elementAt.
     */
    var groupOrderItemMap = LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>()
    /**
     * The adapter gets this same list on every refresh to draw the selection marks.
     */
    val selectedItems = ArrayList<EvvoVelGroupOrderItem>()
    var customer: SdkCustomer? = null
    var customerPoint: BigDecimal? = null
    var remark2 = ""
    var payData: String? = null
    var paidAmount: BigDecimal? = null
    var paidOrderTotalAmount: BigDecimal = BigDecimal.ZERO
    var adjustAmount: BigDecimal = BigDecimal.ZERO
    var flag = false
    lateinit var loadingDialog: LoadingDialog
    val orderService by lazy(OrderTotalFactory)
    val orderDataHelper by lazy(DishSummaryFactory)
    val printHelper by lazy(TableLayoutFactory)
    val priceHelper by lazy(FoodPanelFactory)
    /**
     * When false, onClick ignores every view except checkout.
     */
    private var enabled = true
    /**
     * When true, the next editDishQuantity skips the cashier-right check once and then resets it.
     */
    private var refundAuthorized = false
    private var adapter: EvvoVelOrderDetailAdapter? = null

    val tagOf: String
        get() = logTag

    /** Kitchen slips for returned dishes are printed only when the setting asks for them. */
    val isFlagFromConfig: Boolean
        get() = AppSettings.printKitchenOnRefund

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evvovel_order_detail)
        // The extra must be present, because casting a missing one to the non-null type throws.
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        // The table must already carry a status, since its group uid is read here without a null
        // check.
        groupUid2 = table.tableStatus.groupUid
        for (id in intArrayOf(R.id.add_dish_tv, R.id.return_tv, R.id.revoke_tv, R.id.delete_tv, R.id.checkout_tv,
                R.id.people_count_tv, R.id.service_fee_tv, R.id.guider_tv, R.id.customer_tv, R.id.table_info_tv, R.id.more_tv,
                R.id.coupon_detail_ll)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        registerBus()
        loadTableStatuses(this)
        setupOrderList()
        refreshServiceFee()
    }

    override fun onClick(view: View) {
        // Once every status of the table is paid, only checkout is left.
        if (!enabled && view.id != R.id.checkout_tv) return
        when (view.id) {
            R.id.add_dish_tv -> payPendingOrder(this)
            R.id.return_tv -> editDishQuantity()
            R.id.revoke_tv -> revokeTable(this)
            R.id.delete_tv -> onRevokeClick(this)
            R.id.checkout_tv -> onCheckoutClick(this)
            R.id.people_count_tv -> editPeopleCount()
            // The list is copied when present; with no order or no fee infos the editor gets null.
            R.id.service_fee_tv -> openServiceFeeEditor(pendingOrder?.serviceFeeInfos?.let { ArrayList(it) })
            R.id.guider_tv -> editGuiders()
            R.id.customer_tv -> selectCustomer()
            R.id.table_info_tv -> showTableInfo(this)
            R.id.more_tv -> showDishOperations(view)
            R.id.coupon_detail_ll -> showUsedCoupons()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from adding dishes (payPendingOrder locked the order): release it and show the order again.
        if (requestCode == 3003) {
            // The order is unlocked before reloading, so the reloaded order is shown unlocked.
            orderDataHelper.unlockOrder(table.tableStatus)
            setupOrderList()
        }
    }

    fun showLoadingMessageRes(resId: Int) = showLoadingRes(resId)

    /**
     * Despite its name, this shows the loading indicator with the given text, the same as
     * showLoadingMessageRes.
     */
    fun showMessage(resId: Int) = showLoadingRes(resId)

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setRefundAuthorized(authorized: Boolean) {
        refundAuthorized = authorized
    }

    /**
     * Reloads the order from the local database and shows it grouped by batch.
     */
    fun setupOrderList() {
        loadPendingOrders(this)
        // The map is replaced outright, so refreshOrderView must build a new adapter over it.
        groupOrderItemMap = collectGroupOrderItemsByBatch(pendingOrderItems)
        refreshOrderView()
    }

    fun refreshOrderView() {
        val listView = findViewById<ExpandableListView>(R.id.order_elv)
        // A fresh adapter is created on every refresh and is given the current selection again.
        adapter = EvvoVelOrderDetailAdapter(this, groupOrderItemMap, ChildClickRef(this), QtyClickRef(this))
        adapter!!.setSelectedItems(selectedItems)
        listView.setAdapter(adapter)
        // Every group is expanded, so each batch's dishes are visible without a tap.
        for (i in 0 until groupOrderItemMap.size) {
            listView.expandGroup(i)
        }
        refreshCouponDetail(this)
    }

    fun applyCustomerAttachedInfo() {
        // The session customer is overwritten, and a null customer clears it.
        RamStatic.session.sellingData.customer = customer
    }

    fun syncToHost() = app.evvovel.popup.syncToHost(this)

    /**
     * Opens the quantity editor for the selected dishes to return; needs the return right once.
     */
    fun editDishQuantity() {
        if (selectedItems.isEmpty()) {
            showToastRes(R.string.select_dish_first)
            return
        }
        // The return right is checked only when no one-time authorization is pending. Without the
        // right, an auth dialog opens and nothing is returned yet.
        if (!refundAuthorized && !RamStatic.hasCashierAuth(SdkCashierAuth.AUTHID_HANG_ORDER_ITEM_RETURN)) {
            val dialog = AuthDialogFragment.newInstance(SdkCashierAuth.AUTHID_HANG_ORDER_ITEM_RETURN)
            dialog.setCallback(AuthSuccessHandler(this))
            dialog.showInActivity(this)
            return
        }
        // The flag is cleared before the refund starts, so each later return asks for
        // authorization again.
        refundAuthorized = false
        preRefundDishes(this)
    }

    /** The selected dishes' production status, named as the dish list names it, goes to the host. */
    fun showDishOperations(anchor: View) {
        if (selectedItems.isEmpty()) {
            showToastRes(R.string.select_dish_first)
            return
        }
        val statuses = linkedMapOf(getString(R.string.activate) to DishesStatus.Normal,
                getString(R.string.wait_call) to DishesStatus.DelayedProduction,
                getString(R.string.urge_serve) to DishesStatus.UrgentProduction,
                getString(R.string.completed) to DishesStatus.ServeOfFood)
        // Each label maps back to its status through the map, so the popup shows the labels in
        // this insertion order.
        OperationMenuPopup(this, statuses.keys.toList()) { modifyDishesStatus(this, statuses.getValue(it)) }.showAt(anchor)
    }

    /** The number of diners; PeopleCountChangeHandler sends a changed count to the host. */
    fun editPeopleCount() {
        val count = table.tableStatus.peopleCount
        val input = PopNumInput.newInstance(count, 12, getString(R.string.serve_people_cnt))
        input.setCallback(PeopleCountChangeHandler(count, this))
        addFragment(input)
    }

    /** The dishes' guiders, edited per dish or all at once; the order goes to the host with them. */
    fun editGuiders() {
        // With no order loaded there is nothing to edit, so no editor opens.
        val order = pendingOrder ?: return
        val editor = PopEvvoVelModifyGuideFragment.newInstance(groupOrderItemMap)
        editor.setResultListener { resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                @Suppress("UNCHECKED_CAST")
                val edited = data.getSerializableExtra("argu_data") as LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>
                val editedItems = ArrayList<PendingOrderItem>()
                // Each edited group adds its own items, giving one flat list to match against by
                // uid.
                edited.values.flatten().forEach { it.collectItems(editedItems) }
                // Guiders are copied by uid onto the loaded items, and items with no match keep
                // theirs. pendingOrderItems must be non-null here.
                for (item in pendingOrderItems!!) {
                    editedItems.firstOrNull { it.uid == item.uid }?.let { item.guiders = it.guiders }
                }
                // The whole item list is sent, not only the changed items.
                orderService.updateGuiders(tag, table.tableStatus, order, pendingOrderItems)
            }
        }
        addFragment(editor)
    }

    /** The order's customer, picked by a search; the host reprices the order for them. */
    fun selectCustomer() {
        val order = pendingOrder ?: return
        val selector = PopEvvoVelCustomerSelector()
        selector.setResultListener { resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                val picked = data.getSerializableExtra("data") as SdkCustomer
                // The order and its items are bundled so the host call can reprice them together.
                val extend = PendingOrderExtend()
                extend.order = order
                extend.orderItems = pendingOrderItems
                orderService.changeOrderCustomer(tag, extend, table, picked)
            }
        }
        addFragment(selector)
    }

    /** The group-buy coupons used on the table's paid orders; revoking one voids its order (at the host). */
    fun showUsedCoupons() {
        val detail = PopEvvoVelCouponUsedDetailFragment.newInstance(table)
        // Only an OK result reloads the order, because revoking a coupon changes it at the host.
        detail.setResultListener { resultCode, _ -> if (resultCode == Activity.RESULT_OK) setupOrderList() }
        addFragment(detail)
    }

    /** Selects or unselects the tapped dish. */
    fun childClickListener(groupPosition: Int, childPosition: Int) {
        // The group position indexes the map's values in insertion order, and the child position
        // indexes that group's list.
        val item = groupOrderItemMap.values.elementAt(groupPosition)[childPosition]
        // This toggles the selection: removing an item that is present returns true, otherwise the
        // item is added. A second tap on the same dish therefore unselects it.
        if (!selectedItems.remove(item)) {
            selectedItems.add(item)
        }
        adapter?.setSelectedItems(selectedItems)
    }

    /** A tap on a dish's quantity returns that dish alone. */
    fun qtyClickListener(item: PendingOrderItem) {
        // This finds the group whose own item has the uid, or whose combined items contain it. If
        // none matches, nothing happens.
        val groupItem = groupOrderItemMap.values.flatten().firstOrNull {
            it.pendingOrderItem?.uid == item.uid || it.combPendingOrderItems?.any { c -> c.uid == item.uid } == true
        } ?: return
        // Any earlier selection is replaced by this one group before the return flow, including
        // its right check, runs.
        selectedItems.clear()
        selectedItems.add(groupItem)
        adapter?.setSelectedItems(selectedItems)
        editDishQuantity()
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        // The handler touches views and dialogs, so its body is posted to the UI thread.
        runOnUiThread {
            val information = event.notifyInformation
            val callbackData = information.callbackData
            // Only action replies carrying this activity's tag are handled. Other notifications
            // return early and leave any loading indicator in place.
            if (information.notifyType != NotifyType.NOTIFY_ACTION || callbackData.actionTag != tag) {
                return@runOnUiThread
            }
            hideLoading()
            // A non-zero code is a failure. Failed payment syncs offer a resend, and other
            // failures show the host's message, or an empty one.
            if (information.code != 0) {
                if (callbackData.actionType == 2007) {
                    // the paid orders did not reach the host: confirming sends them again
                    val retry = WarningDialogFragment.withMessageRes(R.string.chinese_food_synchronization_with_host_failed)
                    retry.setListener(DialogResultHandler(this))
                    retry.showInActivity(this)
                } else {
                    showWarning(information.msg ?: "")
                }
                return@runOnUiThread
            }
            // Success is dispatched by action type, and any unlisted type is treated as a plain
            // update.
            when (callbackData.actionType) {
                1002 -> onRevokeSuccess(this)
                2003 -> onModifyDishesSuccess(this)
                2006 -> finishInvalidOrder(this)
                2007 -> onPaymentSuccess(this)
                // A 2002 reply counts as a dish return only when its callback data is marked as a
                // refund; otherwise it is a plain update.
                2002 -> if (callbackData.isRefundDishes) onReturnFoodSuccess(this) else onUpdateSuccess(this)
                else -> onUpdateSuccess(this)
            }
        }
    }
}
