/*
 * A cart popup for a table, with two tabs: items waiting to be added, taken from the in-memory
 * selling list, and items already ordered, read from the pending-order store and grouped by batch.
 * Creating the object registers it on the event bus. The show method inflates the layout, fills
 * both lists, sizes the window, places it above the anchor and dims the activity. Dismissing
 * restores the dim and unregisters from the bus. A refresh event of type 19 reloads the waiting
 * list while the popup is showing, and closes the popup once that list is empty.
 */
package cart.popup

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ExpandableListView
import androidx.recyclerview.widget.LinearLayoutManager
import com.squareup.otto.Subscribe
import app.evvovel.popup.collectGroupOrderItemsByBatch
import app.config.RamStatic
import app.dao.PendingOrderItemDao
import app.ui.ResourceUtil
import evvovel.order.EvvoVelOrderAdapter
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter.EvvoVelPopCustomerOrderingShoppingCarAdapter
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutPopEvvoVelCustomerOrderingShoppingCarBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.SdkRestaurantOpenTable
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * 点餐购物车浮层弹窗（有待加菜单/已加菜单双Tab切换）
 *
 * 职责：
 * - 加载并显示待加菜品列表（RecyclerView）
 * - 分页Tab切换：待加菜品 / 已加菜品
 * - 通过BusProvider监听刷新事件，刷新待加菜品列表
 *
 * 使用方式：
 * ```
 * val popup = CustomerOrderingCartPopup(activity, bottomHeight, table, openTable)
 * popup.show(anchorView)
 * popup.dismiss()
 * ```
 */
class CustomerOrderingCartPopup(
    private val activity: BaseActivity,
    private val bottomHeight: Int,
    private val table: SdkRestaurantTable,
    private val openTable: SdkRestaurantOpenTable?
) : View.OnClickListener {

    /**
     * This stays null until show runs and is never cleared afterwards, so one instance reaches the
     * window-building code in show only once.
     */
    private var popupWindow: CustomPopupWindow? = null
    private lateinit var contentViewBinding: LayoutPopEvvoVelCustomerOrderingShoppingCarBinding
    private lateinit var productAdapter: EvvoVelPopCustomerOrderingShoppingCarAdapter

    /**
     * These two are assigned only when the table has a nonzero pendingOrderUid and the query
     * returns items.
     */
    private lateinit var pendingOrderItems: MutableList<PendingOrderItem>
    private lateinit var groupOrderItemMap: LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>
    /**
     * This is the same list instance that is handed to the adapter; the refresh handler edits it
     * in place so that notifyDataSetChanged picks up the new contents.
     */
    private lateinit var showGroupProducts: MutableList<GroupProduct>

    init {
        // Registration happens at construction; the matching unregister is in the dismiss listener
        // set up in show.
        BusProvider.getInstance().register(this)
    }

    /**
     * 关闭 Popup
     */
    fun dismiss() {
        // If show has not run yet, this returns without doing anything.
        val popupWindow = this@CustomerOrderingCartPopup.popupWindow
            ?: return
        popupWindow.dismiss()
    }

    /**
     * 判断 Popup 是否正在显示
     */
    fun isShowing(): Boolean {
        // This is false both before show has run and after dismiss.
        return this@CustomerOrderingCartPopup.popupWindow?.isShowing ?: false
    }

    /**
     * 显示 Popup
     * @param anchor 定位参考View（从中计算显示位置）
     */
    fun show(anchor: View) {
        // A second call returns here, so the binding and the lists are never rebuilt.
        if (this@CustomerOrderingCartPopup.popupWindow != null) return

        val inflater = LayoutInflater.from(this@CustomerOrderingCartPopup.activity)
        contentViewBinding =
            LayoutPopEvvoVelCustomerOrderingShoppingCarBinding.inflate(
                inflater,
                null,
                false
            )
        val contentView = contentViewBinding.root

        // 绑定Tab切换事件
        contentViewBinding.newPluListTv.setOnClickListener(this@CustomerOrderingCartPopup)
        contentViewBinding.orderedPluListTv.setOnClickListener(this@CustomerOrderingCartPopup)
        // The waiting-items tab starts out active; after that, tab state changes only through
        // onClick.
        contentViewBinding.newPluListTv.setActivated(true)

        // 初始化待加菜品列表
        setupProductList()

        // 加载已加菜品
        val currentTable = this@CustomerOrderingCartPopup.table
        val tableStatus = currentTable.getTableStatus()
        // A null status and a zero uid both mean there are no ordered items, so the ordered tab is
        // hidden and nothing is queried.
        val pendingOrderUid = tableStatus?.pendingOrderUid ?: 0L
        if (pendingOrderUid == 0L) {
            contentViewBinding.orderedPluTabLayout.setVisibility(View.GONE)
        } else {
            loadPendingOrders()
        }

        // 获取锚点View在屏幕上的绝对坐标
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        // 计算浮层显示尺寸
        contentView.measure(0, 0)
        // The window height defaults to half the screen and is lowered to maxH only when the
        // content's natural height is larger. For example, with a screen of 1920, bottomHeight 200
        // and dp_40 at 80px, maxH is 1640: content of 1800 gives 1640, and content of 900 gives
        // 960.
        val screenHeight = ClickGuard.getScreenHeight(this@CustomerOrderingCartPopup.activity)
        var popH = screenHeight / 2
        val contentH = contentView.measuredHeight
        val maxH = screenHeight - this@CustomerOrderingCartPopup.bottomHeight - ResourceUtil.getDimenPx(
            this@CustomerOrderingCartPopup.activity,
            R.dimen.dp_40
        )
        if (contentH > maxH) popH = maxH

        val popupWindow = CustomPopupWindow(
            contentView,
            this@CustomerOrderingCartPopup.activity.getDimenPx(R.dimen.main_search_cart_ll_width),
            popH
        )
        this@CustomerOrderingCartPopup.popupWindow = popupWindow

        popupWindow.setAnimationStyle(R.style.popStyle)
        popupWindow.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColorCompat(android.R.color.white)))
        popupWindow.setOutsideTouchable(false)
        popupWindow.setElevation(20f)

        val x = location[0]
        // The bottom of the popup sits dp_12 above the top of the anchor. For example, with an
        // anchor top of 1700, popH 960 and dp_12 at 24, y is 716.
        val y = location[1] - popH - ResourceUtil.getDimenPx(this@CustomerOrderingCartPopup.activity, R.dimen.dp_12)
        popupWindow.showAtLocation(anchor, Gravity.TOP or Gravity.START, x, y)
        // The dim is undone in the dismiss listener below.
        this@CustomerOrderingCartPopup.activity.setBackgroundAlpha(0.7f)

        popupWindow.setOnDismissListener {
            this@CustomerOrderingCartPopup.activity.setBackgroundAlpha(1f)
            BusProvider.getInstance().unregister(this@CustomerOrderingCartPopup)
        }
    }

    private fun setupProductList() {
        // An orientation of 1 is LinearLayoutManager's vertical layout.
        contentViewBinding.newPluRecyclerView.setLayoutManager(
            LinearLayoutManager(
                this@CustomerOrderingCartPopup.activity,
                1,
                false
            )
        )
        contentViewBinding.newPluRecyclerView.addItemDecoration(
            RecyclerViewItemDecoration(
                this@CustomerOrderingCartPopup.activity,
                1,
                0
            )
        )

        showGroupProducts = ArrayList()
        // The items are copied into a new list, so later clear and addAll calls do not touch
        // RamStatic's own list.
        showGroupProducts.addAll(RamStatic.sellingMrg.groupProducts)
        productAdapter = EvvoVelPopCustomerOrderingShoppingCarAdapter(
            this@CustomerOrderingCartPopup.activity,
            showGroupProducts,
            openTable
        )
        contentViewBinding.newPluRecyclerView.setAdapter(productAdapter)
        // The adapter can close this popup through this callback.
        productAdapter.setDismissListener {
            dismiss()
        }
    }

    private fun loadPendingOrders() {
        // This runs only after show has found a nonzero uid, and it reads the table status again
        // to build the query argument.
        pendingOrderItems = PendingOrderItemDao.getInstance().queryItems(
            "pendingOrderUid=?", arrayOf<String>(
                table.getTableStatus().getPendingOrderUid().toString() + ""
            )
        )
        // When there are no items, the ordered list gets no adapter and groupOrderItemMap is left
        // unassigned.
        if (!pendingOrderItems.isEmpty()) {
            groupOrderItemMap = collectGroupOrderItemsByBatch(
                pendingOrderItems
            )
            val adapter: EvvoVelOrderAdapter = EvvoVelOrderAdapter(
                activity,
                groupOrderItemMap
            )
            contentViewBinding.orderedPluListView.setAdapter(adapter)
            // The count is read before any group is expanded, so it equals the number of groups
            // and every batch group gets expanded.
            val count: Int = contentViewBinding.orderedPluListView.getCount()
            for (i in 0..<count) {
                contentViewBinding.orderedPluListView.expandGroup(i)
            }
            contentViewBinding.orderedPluListView.setOnGroupClickListener(
                object : ExpandableListView.OnGroupClickListener {
                override fun onGroupClick(
                    parent: ExpandableListView?,
                    v: View?,
                    groupPosition: Int,
                    id: Long
                ): Boolean {
                    // Returning true consumes group clicks, so the expanded groups cannot be
                    // collapsed.
                    return true
                }
            })
        }
    }

    /**
     * Each tab switches the indicators, the activated state and which list is visible; clicks on
     * any other view are ignored.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.new_plu_list_tv) {
            contentViewBinding.newPluIndicator.setVisibility(View.VISIBLE)
            contentViewBinding.orderedPluIndicator.setVisibility(View.GONE)
            contentViewBinding.newPluListTv.setActivated(true)
            contentViewBinding.orderedPluListTv.setActivated(false)
            contentViewBinding.newPluRecyclerView.setVisibility(View.VISIBLE)
            contentViewBinding.orderedPluLayout.setVisibility(View.GONE)
        } else if (v?.id == R.id.ordered_plu_list_tv) {
            contentViewBinding.newPluIndicator.setVisibility(View.GONE)
            contentViewBinding.orderedPluIndicator.setVisibility(View.VISIBLE)
            contentViewBinding.newPluListTv.setActivated(false)
            contentViewBinding.orderedPluListTv.setActivated(true)
            contentViewBinding.newPluRecyclerView.setVisibility(View.GONE)
            contentViewBinding.orderedPluLayout.setVisibility(View.VISIBLE)
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Only events of type 19 are handled; all other types are ignored.
        if (event.getType() == 19) {
            // The handler touches the adapter and the views, so the work is posted to the UI
            // thread.
            activity.runOnUiThread {
                // A non-null popupWindow means show has finished its setup, so showGroupProducts
                // and productAdapter are initialised.
                if (popupWindow != null && popupWindow!!.isShowing()) {
                    showGroupProducts.clear()
                    showGroupProducts.addAll(RamStatic.sellingMrg.groupProducts)
                    productAdapter.notifyDataSetChanged()
                    // If the refreshed list is empty, the popup closes, which also unregisters it
                    // from the bus.
                    if (showGroupProducts.isEmpty()) {
                        dismiss()
                    }
                }
            }
        }
    }

}
