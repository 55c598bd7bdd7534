package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.AppSettings as ConfigAppSettings
import app.lan.LanManager
import app.log.SdkLogger
import prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.db.KitchenOrderDao
import app.db.KitchenProductDao
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref

class MainFoodActivity : BaseMainActivity() {

    private lateinit var binding: ActivityMainFoodV2Binding
    private val logTag: String = "MainFoodActivity"
    private var emptyView: View? = null

    private var isRunning = false

    private var currentProcessUid: Long = 0L
    private var defaultTimeoutMin: Long = 0L

    private lateinit var mainHelper: MainHelper
    private var hostConnection: LanManager? = null

    private var processAdapter: CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>? = null

    private var filterByProcess = false

    private var dishes = ArrayList<KitchenProductItem>()

    private var allOrders = ArrayList<KitchenOrderMo>()

    private var currentFinishState: Int = 1
    private var finishPanelShown = false
    private var processes = ArrayList<SyncRestaurantKdsProcess>()

    private var productProcessMap: Map<Long, Set<Long>> = HashMap()

    private val getFinishedList = LinkedHashMap<Long, Int>()

    private val getItemQtyList = LinkedHashMap<Long, Int>()

    private val receiptFinishedQtyMap = LinkedHashMap<Long, Int>()

    private val cardCache = HashMap<Long, FoodSearchMeta>()

    private var filterText: String = ""

    /**
     * Bound to the main looper, so posted tasks run on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var clearTipTask: Runnable? = null

    override fun handleKitchenOrder(kitchenOrder: KitchenOrderMo) {
        super.handleKitchenOrder(kitchenOrder)
    }

    /**
     * Cached finish and quantity counts are dropped first so that nothing from before this sync
     * feeds into the lists rebuilt below.
     */
    override fun onSyncStopped() {
        super.onSyncStopped()
        getFinishedList.clear()
        getItemQtyList.clear()
        receiptFinishedQtyMap.clear()
        // The process list and product-to-process map are loaded lazily here, only when still
        // empty, before any filtering reads them.
        if (processes.isEmpty()) loadProcesses()
        updateDefaultTimeout()
        if (productProcessMap.isEmpty() && !filterByProcess) loadProductProcessMap()
        // The finish state is recomputed only when a process is selected. With uid 0 the previous
        // value stays, which starts at 1.
        currentProcessUid.takeIf { it > 0 }?.let {
            currentFinishState = computeFinishState(it, finishPanelShown || isFollowUpMode())
        }
        dishes.clear()
        allOrders.clear()
        when (KdsRuntimeConfig.operateModel) {
            "菜品模式" -> if (finishPanelShown) {
                dishes = KitchenProductDao.instance
                    .queryItemList(null, null)
                    .filter { isItemInProcess(it, currentProcessUid) } as ArrayList<KitchenProductItem>
            } else {
                dishes = KitchenProductDao.instance.getItemsByState(currentFinishState, isAutoFinishEnabled())
                if (filterByProcess && currentProcessUid > 0)
                    // The process filter applies only when process filtering is on and a process
                    // is selected (uid > 0).
                    dishes = dishes.filter { isProcessAllowedForProduct(it.productUid, currentProcessUid) } as ArrayList<KitchenProductItem>
            }
            "整单模式" -> if (finishPanelShown) {
                allOrders = KitchenOrderDao.instance
                    .queryOrders(null, null)
                    .filter { filterOrderProducts(it).isNotEmpty() } as ArrayList<KitchenOrderMo>
            } else {
                allOrders = KitchenOrderDao.instance.queryByV2State(currentFinishState)
                if (filterByProcess && currentProcessUid > 0)
                    allOrders = allOrders.filter { order ->
                        order.productItems.any { isProcessAllowedForProduct(it.productUid, currentProcessUid) }
                    } as ArrayList<KitchenOrderMo>
            }
        }
        refreshOrderCache()
        // The whole-order finish-panel filter runs again after refreshOrderCache(). Orders whose
        // products all drop out under filterOrderProducts are removed.
        if (finishPanelShown && KdsRuntimeConfig.operateModel == "整单模式") {
            allOrders = allOrders.filter {
                filterOrderProducts(it).isNotEmpty()
            } as ArrayList<KitchenOrderMo>
        }
        rebuildSearchCache()
        refreshViews()
        filterText = cleanSearchKeyword(binding.searchEt.text?.toString())
        // If emptyView is not set yet, allDishTv stands in as the view passed to the filter.
        val filterView: View = emptyView ?: binding.allDishTv
        // Search text is applied only in dish mode. Whole-order mode passes null.
        refreshFilteredLists(
            filterView,
            if (KdsRuntimeConfig.operateModel == "菜品模式") filterText else null
        )
        selectUnmergedItem()
        processAdapter?.notifyDataSetChanged()
        refreshOrderList()
    }

    override fun showPingResult() {
        super.showPingResult()
        if (ConfigAppSettings.checkLocalIpChange) {
            val currentIp = ClickGuard.getLocalIp()
            val previousIp = AppSettings.lastCheckLocalIp
            // A change is logged when no previous IP is stored or it differs from the current one.
            // The stored IP is not updated here.
            if (TextUtils.isEmpty(previousIp) || previousIp != currentIp) {
                SdkLogger.instance.info(getString(R.string.log_local_ip_change, previousIp, currentIp))
            }
        }
        // The LAN host connection is restarted only when LAN sync is on and this device may act as
        // host. Any failure is swallowed so the ping result is still shown.
        try {
            if (isLanSyncEnabled() && isLanRoleAllowed(LanSyncRole.HOST)) {
                hostConnection?.restart()
            }
        } catch (_: Throwable) {
        }
    }

    fun bindOrderHolder(holder: ViewHolder, kitchenOrder: KitchenOrderMo) {
        bindOrderCard(holder, kitchenOrder, true)
    }

    fun bindOrderCard(holder: ViewHolder, kitchenOrder: KitchenOrderMo, isItemClickable: Boolean) {
        val helper = mainHelper
        helper.bindOrderTypeIcons(
            holder.getView(R.id.order_type_iv) as ImageView,
            holder.getView(R.id.pick_type_iv) as ImageView,
            holder.getView(R.id.reservation_delivery_order_iv) as ImageView,
            kitchenOrder
        )
        holder.setText(R.id.number_name_tv, kitchenOrder.numberName)
        holder.setVisible(
            R.id.order_warn_msg_tv,
            !TextUtils.isEmpty(kitchenOrder.warnMessage)
        )
        holder.setText(R.id.order_warn_msg_tv, kitchenOrder.warnMessage)
        holder.setVisible(
            R.id.order_delivery_time_tv,
            kitchenOrder.isReservationDeliveryOrder
        )
        holder.setText(R.id.order_delivery_time_tv, kitchenOrder.deliveryTimeShow)
        val products = filterOrderProducts(kitchenOrder)
        // The ref lets the click listener reach the adapter it is attached to, since the listener
        // is passed in while that adapter is being set up.
        val adapterRef = Ref.ObjectRef<Any>()
        val adapter = OrderProductAdapter(products, this, activity)
        adapterRef.element = adapter
        adapter.setOnItemClickListener { view, itemHolder, position ->
            onOrderDetailItemClick(
                isItemClickable,
                this,
                products,
                kitchenOrder,
                adapterRef,
                view,
                itemHolder,
                position
            )
        }
        val rv = holder.getView(R.id.product_rv) as RecyclerView
        rv.setAdapter(adapterRef.element as RecyclerView.Adapter<*>)
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        rv.setLayoutManager(LinearLayoutManager(activity, 1, false))
        val waitMin =
            DateUtils.getDistanceTime(
                kitchenOrder.datetime,
                DateUtils.getCurrentDateStr()
            )
        // The wait time is capped at 999 minutes. For example, 1500 minutes shows as 999.
        holder.setText(
            R.id.wait_time_tv,
            java.lang.Long.min(waitMin.toLong(), 999L).toString()
        )
        val bottomPanel = holder.getView(R.id.bottom_panel_ll) as LinearLayout?
        val stateDesc = holder.getView(R.id.state_desc_tv) as TextView?
        val pickTv = holder.getView(R.id.order_pick_tv) as TextView?
        stateDesc?.text = ""
        stateDesc?.setBackground(getResources().getDrawable(R.drawable.v2_bg_white_left_radius2))
        bottomPanel?.setBackground(getResources().getDrawable(R.drawable.v2_bg_gray_bottom_radius4))
        bottomPanel?.setActivated(false)
        (holder.getView(R.id.order_total_qty_tv) as TextView?)?.text = buildTotalQtyText(kitchenOrder)
        // In follow-up mode the card always shows the finished label and the re-back action.
        // Otherwise the timeout check decides the label.
        if (!isFollowUpMode()) {
            val currentProcess = processes.firstOrNull { it.uid == currentProcessUid }
            if (currentProcess != null && pickTv != null) {
                pickTv.text = "整单" + currentProcess.name
            }
            stateDesc?.visibility = View.GONE
            // Overdue orders get the orange panel, the activated state and the overdue label.
            if (kitchenOrder.isTimeOutWarnV2InFood(defaultTimeoutMin)) {
                bottomPanel?.setBackground(getResources().getDrawable(R.drawable.v2_bg_orange_bottom_radius4))
                bottomPanel?.setActivated(true)
                stateDesc?.visibility = View.VISIBLE
                stateDesc?.text = getString(R.string.state_chao)
                stateDesc?.setTextColor(getResources().getColor(R.color.v2_state_orange))
            }
        } else {
            stateDesc?.text = getString(R.string.state_finish)
            stateDesc?.visibility = View.VISIBLE
            pickTv?.text = getString(R.string.order_re_back)
        }
        holder.setOnClickListener(
            R.id.order_pick_tv,
            View.OnClickListener { printView ->
                onPrintOrderClick(this, products, kitchenOrder, printView)
            }
        )
    }

    fun bindDishTitle(holder: ViewHolder, item: KitchenProductItem) {
        val qty = getItemQty(item)
        // A non-null quantity selects the weighed layout. The unit defaults to "kg" and any
        // auxiliary unit is appended. For example, quantity 2 with unit "box" gives "kg(2box)".
        if (qty != null) {
            holder.setText(R.id.scale_qty_tv, DecimalUtil.formatDecimal(qty))
            holder.setVisible(R.id.scale_qty_ll, true)
            holder.setVisible(R.id.qty_ll, false)
            var unitText = getUnitLabel(item)
            if (unitText.isEmpty()) unitText = "kg"
            if (item.auxiliaryUnitQuantity != null) {
                unitText =
                    unitText + "(" + item.auxiliaryUnitQuantity?.auxiliaryQuantity +
                        item.auxiliaryUnitQuantity?.auxiliaryProductUnit + ")"
            }
            holder.setText(R.id.scale_unit_tv, unitText)
            return
        }
        holder.setVisible(R.id.scale_qty_ll, false)
        holder.setVisible(R.id.qty_ll, true)
        // Items without a unit name show "份".
        val unit = if (item.productUnitName.isNullOrEmpty()) "份" else item.productUnitName
        bindProductUnit(holder, item)
        holder.setText(R.id.unit_tv, unit)
    }

    fun completeItem(currentItem: KitchenProductItem) {
        // The unique-uid completion check is always requested here. completeDish lets the caller
        // choose.
        finishProductItem(
            currentItem,
            true,
            currentProcessUid,
            currentFinishState,
            defaultTimeoutMin
        )
    }

    fun completeDish(currentItem: KitchenProductItem, needCheckCompleteUniqueUid: Boolean) {
        finishProductItem(
            currentItem,
            needCheckCompleteUniqueUid,
            currentProcessUid,
            currentFinishState,
            defaultTimeoutMin
        )
    }
}
