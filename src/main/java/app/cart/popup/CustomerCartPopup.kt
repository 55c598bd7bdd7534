/*
 * Shows a cart popup above an anchor view, listing the products currently being sold and, when the
 * table has a pending order, its items grouped by batch. show() builds the content, sizes and
 * places the window, dims the activity and then waits; two header tabs switch between the
 * new-product list and the ordered list. The instance registers on the event bus at construction
 * and unregisters when the popup is dismissed. Refresh events of type 19 reload the product list
 * on the UI thread and close the popup once the list empties.
 */
package app.cart.popup

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ExpandableListView
import androidx.recyclerview.widget.LinearLayoutManager
import app.evvovel.popup.collectGroupOrderItemsByBatch
import app.config.RamStatic
import evvovel.order.EvvoVelOrderAdapter as GroupedOrderItemAdapter
import app.pendingorder.PendingOrderItemDao
import app.ui.ResourceUtil
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter.EvvoVelPopCustomerOrderingShoppingCarAdapter
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutPopEvvoVelCustomerOrderingShoppingCarBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow as CartPopupWindow
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.SdkRestaurantOpenTable
import cn.valririo.www.vo.SdkRestaurantTable
import com.squareup.otto.Subscribe

class CustomerCartPopup(
    private val activity: BaseActivity,
    private val bottomHeight: Int,
    private val table: SdkRestaurantTable,
    private val openTable: SdkRestaurantOpenTable?
) : View.OnClickListener {

    private lateinit var contentViewBinding: LayoutPopEvvoVelCustomerOrderingShoppingCarBinding
    private var popup: CartPopupWindow? = null
    private lateinit var showGroupProducts: MutableList<GroupProduct>
    private lateinit var productAdapter: EvvoVelPopCustomerOrderingShoppingCarAdapter
    private lateinit var pendingOrderItems: List<PendingOrderItem>
    /**
     * Keyed by batch as returned by collectGroupOrderItemsByBatch; the map keeps its insertion
     * order, so groups show in that order.
     */
    private lateinit var groupOrderItemMap: LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>

    init {
        BusProvider.getInstance().register(this)
    }

    /**
     * Does nothing unless the popup is on screen. The adapter holds this same list, so clearing
     * and refilling it in place and then notifying is enough to redraw the rows.
     */
    private fun refreshGroupProducts() {
        val p = popup
        if (p != null && p.isShowing) {
            showGroupProducts.clear()
            showGroupProducts.addAll(RamStatic.sellingMrg.groupProducts)
            productAdapter.notifyDataSetChanged()
            if (showGroupProducts.isEmpty()) {
                dismiss()
            }
        }
    }

    /**
     * Runs from the dismiss listener, so every dismissal both restores full activity opacity and
     * removes this object from the bus.
     */
    private fun restoreWindowAlpha() {
        activity.setBackgroundAlpha(1.0f)
        BusProvider.getInstance().unregister(this)
    }

    private fun setupProductList() {
        contentViewBinding.pluRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val dividerColor = ResourceUtil.resolveThemeAttr(activity, R.attr.gray06)
        contentViewBinding.pluRecyclerView.addItemDecoration(RecyclerViewItemDecoration(dividerColor, 1, 0))
        // A separate copy of the selling manager's products, which refreshGroupProducts later
        // clears and refills.
        showGroupProducts = ArrayList()
        showGroupProducts.addAll(RamStatic.sellingMrg.groupProducts)
        productAdapter = EvvoVelPopCustomerOrderingShoppingCarAdapter(activity, showGroupProducts, openTable)
        contentViewBinding.pluRecyclerView.adapter = productAdapter
        productAdapter.setDismissListener { dismiss() }
    }

    private fun setupGroupedOrders() {
        // Only called when the pending order uid is non-zero, so tableStatus is not null here.
        val items = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", arrayOf(table.tableStatus.pendingOrderUid.toString()))
        pendingOrderItems = items
        if (items.isNotEmpty()) {
            groupOrderItemMap = collectGroupOrderItemsByBatch(items)
            contentViewBinding.groupedOrderList.setAdapter(GroupedOrderItemAdapter(activity, groupOrderItemMap))
            // Every group is expanded up front, and the group click listener below swallows header
            // taps so they stay open.
            for (i in 0 until contentViewBinding.groupedOrderList.count) {
                contentViewBinding.groupedOrderList.expandGroup(i)
            }
            contentViewBinding.groupedOrderList.setOnGroupClickListener { parent, v, groupPosition, id ->
                onGroupClick(parent, v, groupPosition, id)
            }
        }
    }

    // Consumes group header clicks so the groups stay expanded.
    private fun onGroupClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        id: Long
    ): Boolean {
        return true
    }

    fun dismiss() {
        val p = popup
        if (p != null && p.isShowing) {
            p.dismiss()
        }
    }

    fun isShowing(): Boolean {
        val p = popup
        return if (p != null) p.isShowing else false
    }

    fun show(anchor: View) {
        // Only the first call builds a window; popup is never reset, so later calls return here
        // even after dismissal.
        if (popup != null) return
        val inflater = LayoutInflater.from(activity)
        contentViewBinding = LayoutPopEvvoVelCustomerOrderingShoppingCarBinding.inflate(inflater, null, false)
        val contentView = contentViewBinding.root

        contentViewBinding.newPluListTv.setOnClickListener(this)
        contentViewBinding.orderedPluListTv.setOnClickListener(this)
        contentViewBinding.newPluListTv.isActivated = true

        setupProductList()

        val status = table.tableStatus
        // A null status or a uid of 0 both mean the table has no pending order, so the
        // ordered-items panel is hidden.
        if ((status?.pendingOrderUid ?: 0L) == 0L) {
            contentViewBinding.pendingOrderPanel.visibility = View.GONE
        } else {
            setupGroupedOrders()
        }

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Zero specs are UNSPECIFIED, so measuredHeight is the content's natural height before any
        // window exists.
        contentView.measure(0, 0)
        val screenHeight = ClickGuard.getScreenHeight(activity)
        val maxHeight = screenHeight / 2
        val contentHeight = contentView.measuredHeight
        // Example: with a 1920 px screen, a 200 px bottom area and dp_40 at 100 px, this is 1620;
        // 1700 px of content gives a 1620 px popup, while 800 px gives 960 px.
        val actualHeight = screenHeight - bottomHeight - ResourceUtil.getDimenPx(activity, R.dimen.dp_40)
        // Half the screen height, or the space above the bottom area when the content is taller than that space.
        val popupHeight = if (contentHeight > actualHeight) actualHeight else maxHeight

        popup = CartPopupWindow(contentView, activity.getDimenPx(R.dimen.main_search_cart_ll_width), popupHeight)
        popup!!.setAnimationStyle(R.style.popStyle)
        popup!!.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColorCompat(android.R.color.white)))
        popup!!.isOutsideTouchable = false
        popup!!.elevation = 20f

        val x = location[0]
        // Puts the popup's bottom edge dp_12 above the anchor's top, left-aligned with the anchor.
        val y = location[1] - popupHeight - ResourceUtil.getDimenPx(activity, R.dimen.dp_12)
        popup!!.showAtLocation(anchor, Gravity.TOP or Gravity.START, x, y)
        activity.setBackgroundAlpha(0.7f)
        popup!!.setOnDismissListener {
            restoreWindowAlpha()
        }
    }

    /**
     * Only reachable after show(), which initialises the binding and attaches this listener; the
     * two branches are mirror images of the same tab switch.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.new_plu_list_tv) {
            contentViewBinding.run {
                newPluPanel.visibility = View.VISIBLE
                orderedPluPanel.visibility = View.GONE
                newPluListTv.isActivated = true
                orderedPluListTv.isActivated = false
                pluRecyclerView.visibility = View.VISIBLE
                orderedPluFooter.visibility = View.GONE
            }
        } else if (v?.id == R.id.ordered_plu_list_tv) {
            contentViewBinding.run {
                newPluPanel.visibility = View.GONE
                orderedPluPanel.visibility = View.VISIBLE
                newPluListTv.isActivated = false
                orderedPluListTv.isActivated = true
                pluRecyclerView.visibility = View.GONE
                orderedPluFooter.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        when (event.type) {
            // Other event types are ignored. The refresh touches views and the adapter, so it is
            // posted to the UI thread.
            19 -> activity.runOnUiThread { refreshGroupProducts() }
        }
    }
}
