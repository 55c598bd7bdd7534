package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputFilter
import android.view.View
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kds.DishCategoryIndex
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.DialogDishMargeList
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.db.KitchenOrderDao
import app.db.KitchenProductDao
import app.db.RestaurantKdsProcessTable
import app.lan.LanLog
import app.lan.LanManager
import app.network.InternetConnectivityMonitor
import prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.kds.lan.KdsLanServer
import app.kds.sync.CancelledOrderNotifier
import app.kds.sync.MachineSettingDialog
import app.kds.sync.OrderChannel
import java.math.BigDecimal
import kotlin.math.min

class MainFoodActivity : BaseMainActivity() {
    private lateinit var binding: ActivityMainFoodV2Binding

    private val mainHandler = Handler(Looper.getMainLooper())
    private var isPaused = false
    private var isRefreshPending = false
    private var lastRefreshTime: Long = Long.MIN_VALUE
    private var kdsCacheKey: String = ""

    private var mainHelper: MainHelper? = null
    private var lanServer: KdsLanServer? = null
    private var connectivityMonitor: InternetConnectivityMonitor? = null
    private var lanManager: LanManager? = null

    private var currentProcessUid = 0L
    private var currentFinishState = 1
    private var processes = ArrayList<SyncRestaurantKdsProcess>()
    private var categoryIndexes = ArrayList<DishCategoryIndex>()
    private var processedUids = HashSet<Long>()
    private var selectedTableUids = HashSet<Long>()
    private var searchKeywords = HashSet<String>()
    private var productProcessMap: Map<Long, Set<Long>> = HashMap()
    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var finishedAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var fullScreenProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    private var allProductItems = ArrayList<KitchenProductItem>()
    private var filteredProductItems = ArrayList<KitchenProductItem>()
    private var finishedProducts = ArrayList<KitchenProductItem>()
    private val pendingContextMap = LinkedHashMap<Long, ItemTimeoutState>()
    private var processedItems = ArrayList<KitchenProductItem>()

    private var orderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var completedOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var cancelledOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var processAdapter: CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>? = null
    private var categoryAdapter: CommonRecyclerViewAdapter<DishCategoryIndex>? = null

    private var firstOrders = ArrayList<KitchenOrderMo>()
    private var kitchenOrders = ArrayList<KitchenOrderMo>()
    private var orderListThree = ArrayList<KitchenOrderMo>()
    private var allOrders = ArrayList<KitchenOrderMo>()

    private var cachedStationUid = 0L
    
    private val delayHandler = Handler(Looper.getMainLooper())
    
    private val eventListener = CancelledOrderNotifier.DialogState()

    private val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterDishName(source, start, end, dest, dstart, dend)
    }

    private val pendingTasks = LinkedHashMap<Long, Runnable>()

    private var refreshRunnable: Runnable? = null
    private var clearTipTask: Runnable? = null
    private var operateTipDialog: DialogOperateTip? = null
    private var clientAutoConnect = false
    private var dismissTipRunnable: Runnable? = null
    private var hostConnected = false
    private var retryRunnable: Runnable? = null
    private var refreshScheduled = false

    private var cachedStationName: String? = null
    private var mergeDialog: DialogDishMargeList? = null
    private var activeDialog: MachineSettingDialog? = null
    private var lastSyncFlag: Boolean? = null
    private var pendingProcessUid = 0L

    private var pageIndex = 0
    private var clientRetryCount = 0
    private var clientPendingFlag = false
    private var clientSyncFlag = false
    private var retryCount = 0
    private var pendingCount = 0

    private var filterByProcess = false
    private val finishedCounts = LinkedHashMap<Long, Int>()
    private val remainingQtys = LinkedHashMap<Long, Int>()
    private val finishQtyByProduct = LinkedHashMap<Long, Int>()
    private var delayedRefreshTask: Runnable? = null
    private var delayedRunnable: Runnable? = null
    private var actionStartTime = 0L
    private var lastClickTime = 0L
    private var lastSyncTime = 0L
    private var emptyView: View? = null

    private val holderCache = HashMap<Long, ItemStateHolder>()
    private val cardCache = HashMap<Long, FoodSearchMeta>()
    var viewCache: MutableMap<Int, View> = LinkedHashMap()


    private var pendingOrderUid: Long? = null
    private val mainHandler2 = Handler(Looper.getMainLooper())

    private val batchCountdownMap = LinkedHashMap<Long, Long>()
    private var finishPanelShown = false
    private var filterText: String = ""
    private var expandedKeys = ArrayList<Long>()
    private val orderCounts = HashMap<Long, Int>()

    private val configSyncKey = "kds_config_sync"
    private val logTag = "pos_kitchen_forward"
    private val finishedLabel = "client_join_snapshot"


    companion object {
        private fun onFirstListItemClick(outerAdapter: MainFoodActivity, view: View, holder: ViewHolder, position: Int) {
            val actionLayout: View = view.findViewById<View>(R.id.action_follow_up_ll)
            // A value of 0 is View.VISIBLE. A tap counts only while the follow-up action row is
            // hidden.
            if (actionLayout.visibility != 0) {
                // The position may be stale after the list changes. In that case getOrNull passes
                // null instead of throwing.
                val item = outerAdapter.allProductItems.getOrNull(position)
                outerAdapter.handleDishClick(item)
                outerAdapter.productAdapter?.notifyDataSetChanged()
            }
        }

        private fun onSecondListItemClick(outerAdapter: MainFoodActivity, view: View, holder: ViewHolder, position: Int) {
            val actionLayout: View = view.findViewById<View>(R.id.action_follow_up_ll)
            if (actionLayout.visibility != 0) {
                // This list indexes filteredProductItems, not allProductItems, even though it
                // refreshes finishedAdapter.
                val item = outerAdapter.filteredProductItems.getOrNull(position)
                outerAdapter.handleDishClick(item)
                outerAdapter.finishedAdapter?.notifyDataSetChanged()
            }
        }

        private fun onThirdListItemClick(outerAdapter: MainFoodActivity, view: View, holder: ViewHolder, position: Int) {
            val actionLayout: View = view.findViewById<View>(R.id.action_follow_up_ll)
            if (actionLayout.visibility != 0) {
                val item = outerAdapter.finishedProducts.getOrNull(position)
                outerAdapter.handleDishClick(item)
                outerAdapter.fullScreenProductAdapter?.notifyDataSetChanged()
            }
        }

        private fun refreshIfActive(outerAdapter: MainFoodActivity) {
            // Ping results are shown only after common init is done. Earlier calls do nothing.
            if (outerAdapter.isCommonInitDone()) {
                outerAdapter.showPingResult()
            }
        }
    }


    private fun getWaitingLabel(process: SyncRestaurantKdsProcess?): String {
        // When the process is null, only the prefix is returned.
        return "待${process?.name.orEmpty()}"
    }


    private fun isLanSyncEnabled(): Boolean {
        if (!AppSettings.isOpenHostClientSetting()) {
            return false
        }
        return try {
            // valueOf throws on an unknown role string. That case is logged and treated as
            // disabled.
            LanSyncRole.valueOf(AppSettings.getLanSyncRole()) != LanSyncRole.NONE
        } catch (e: Exception) {
            LanLog.warn("[APP] 检查主分机状态失败: ${e.message}")
            false
        }
    }

    private fun isSyncAllowed(): Boolean {
        // Non-host devices are always allowed. A host is allowed only when part-finish is enabled.
        return if (!KdsRuntimeConfig.isHostMode) {
            true
        } else {
            AppSettings.isV2EnablePartFinish()
        }
    }

    /**
     * Hands printQty out across the merged sources in list order. For example, printQty 5 over
     * sources with qty 3 and 4 gives clones of 3 and 2. If the sources hold less than printQty in
     * total, the rest is dropped. Zero or a negative value returns an empty list.
     */
    private fun splitByPrintQty(item: KitchenProductItem, printQty: Int): List<KitchenProductItem> {
        if (printQty <= 0) {
            return ArrayList()
        }
        if (!item.isMergedMain) {
            val single = cloneForPrint(item, printQty) ?: return ArrayList()
            return mutableListOf(single)
        }
        val results = ArrayList<KitchenProductItem>()
        var remaining = printQty
        item.mergedList?.forEach { source ->
            if (remaining <= 0) {
                return@forEach
            }
            // The BigDecimal qty is truncated to an int, so 2.5 counts as 2. A null qty counts as
            // 0.
            val available = (source.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
            val take = min(remaining, available)
            val clone = cloneForPrint(source, take) ?: return@forEach
            results.add(clone)
            remaining -= take
        }
        return results
    }

    /**
     * A merged main item is not split here. Each source is cloned with its own unfinished count,
     * so a source with qty 4 and 1 finished gives 3. Unlike splitByPrintQty, a source whose count
     * is 0 is still passed to cloneForPrint.
     */
    private fun collectMergedItems(item: KitchenProductItem): List<KitchenProductItem> {
        if (item.isMergedMain) {
            val results = ArrayList<KitchenProductItem>()
            item.mergedList?.forEach { source ->
                val qty = (source.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
                val printQty = qty - getFinishedQty(source)
                val clone = cloneForPrint(source, printQty.coerceAtLeast(0)) ?: return@forEach
                results.add(clone)
            }
            return results
        }
        val qty = (item.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
        val printQty = qty - getFinishedQty(item)
        // This goes through splitByPrintQty, so a fully finished item yields no clone at all.
        return splitByPrintQty(item, printQty.coerceAtLeast(0))
    }

    private fun collectAllPrintItems(items: List<KitchenProductItem>): List<KitchenProductItem> {
        val allItems = ArrayList<KitchenProductItem>()
        items.forEach { allItems.addAll(collectMergedItems(it)) }
        return allItems
    }


    private fun isDishModeActive(): Boolean {
        // Dish mode needs all four conditions: the dish operate model is set, the finish panel is
        // closed, scan-to-complete is off, and the process type is not 4.
        return KdsRuntimeConfig.operateModel == "菜品模式"
                && !finishPanelShown && !AppSettings.isNeedScanCompleteProduct()
                && KdsRuntimeConfig.processType != 4
    }


    // Next process by sort order that the product is assigned to
    private fun findNextProcessForProduct(currentProcessUid: Long, productUid: Long): SyncRestaurantKdsProcess? {
        if (!filterByProcess) {
            return findNextProcess(currentProcessUid)
        }
        val allowed = productProcessMap[productUid]
        // When a product has no process mapping, the plain next-process rule is used instead of
        // returning null.
        if (allowed.isNullOrEmpty()) {
            return findNextProcess(currentProcessUid)
        }
        val rows = RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
        // If the current process is deleted or unknown, there is no next process.
        val currentProcess = rows.firstOrNull { it.uid == currentProcessUid } ?: return null
        val maxSortOrder = rows.maxOfOrNull { it.sortOrder } ?: 0
        // This walks every sort value above the current one. Missing sort values are skipped, and
        // so are processes the product is not assigned to. When none match, the result is null,
        // not the plain next process.
        for (sort in (currentProcess.sortOrder + 1)..maxSortOrder) {
            val next = rows.firstOrNull { it.sortOrder == sort } ?: continue
            if (allowed.contains(next.uid)) {
                return next
            }
        }
        return null
    }

    /**
     * Only the exact next sort value is accepted, so a gap in sortOrder ends the chain with null.
     * The current process comes from the in-memory list, but candidates come from the table.
     */
    private fun findNextProcess(currentProcessUid: Long): SyncRestaurantKdsProcess? {
        val current = processes.firstOrNull { it.uid == currentProcessUid } ?: return null
        return RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
            .firstOrNull { it.sortOrder == current.sortOrder + 1 }
    }

    private fun getConfirmCountdownText(productUid: Long): String? {
        val deadline = batchCountdownMap.get(productUid) ?: return null
        val remaining = (deadline - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        // This rounds up to whole seconds. For example, 1500 ms left shows 2s, 1 ms shows 1s, and
        // a deadline already passed shows 0s. elapsedRealtime is used so that wall-clock changes
        // do not shift the countdown.
        val seconds = ((remaining + 999L) / 1000L).toInt().coerceAtLeast(0)
        return "确定($seconds" + "s)"
    }

    private fun collectStationKeys(selectedStationUid: Long, productUids: Set<Long>, tableUids: Set<Long>): Set<String> {
        if (processes.isEmpty()) {
            return emptySet()
        }
        // A channel filter applies only when a station is selected, meaning its uid is positive.
        val channelCodes: Set<String> = if (selectedStationUid > 0L) {
            getStationChannelCodes(selectedStationUid)
        } else {
            emptySet()
        }
        val results = HashSet<String>()
        processes.forEach { process ->
            if (process.uid > 0L) {
                results.addAll(collectProcessKeys(process.uid, productUids, tableUids, channelCodes))
            }
        }
        return results
    }

    private fun collectProcessKeys(
        processUid: Long,
        productUids: Set<Long>,
        tableUids: Set<Long>,
        channelCodes: Set<String>
    ): Set<String> {
        val finishState = computeFinishState(processUid, false)
        // A failed query means no keys for this process, so one broken process does not abort the
        // whole collection.
        var pendingItems: List<KitchenProductItem> = try {
            KitchenProductDao.getInstance().getItemsByState(finishState, isAutoFinishEnabled())
        } catch (e: Throwable) {
            return emptySet()
        }
        if (pendingItems.isEmpty()) {
            return emptySet()
        }
        if (filterByProcess) {
            pendingItems = pendingItems.filter { isProcessAllowedForProduct(it.productUid, processUid) }
        }
        if (pendingItems.isEmpty()) {
            return emptySet()
        }
        // Order uids are gathered first so their sources can be loaded in a single lookup. This is
        // done only when a channel filter needs them.
        val orderSourceMap: Map<Long, String> = if (channelCodes.isNotEmpty()) {
            val orderUids = HashSet<Long>()
            pendingItems.forEach { item ->
                val merged = try {
                    item.mergedList
                } catch (e: Throwable) {
                    null
                }
                if (!merged.isNullOrEmpty()) {
                    merged.forEach { if (it.orderUniqueUid > 0) orderUids.add(it.orderUniqueUid) }
                } else if (item.orderUniqueUid > 0) {
                    orderUids.add(item.orderUniqueUid)
                }
            }
            KitchenOrderDao.getInstance().querySourcesByUniqueUids(orderUids)
        } else {
            emptyMap<Long, String>()
        }
        val results = HashSet<String>(pendingItems.size * 2)
        pendingItems.forEach { item ->
            if (productUids.isNotEmpty() && !productUids.contains(item.productUid)) return@forEach
            val merged = try {
                item.mergedList
            } catch (e: Throwable) {
                null
            }
            // A merged item contributes one key per sub-item that matches, keyed by that
            // sub-item's table and product.
            if (!merged.isNullOrEmpty()) {
                merged.forEach { sub ->
                    if (sub.tableUid > 0 && sub.productUid > 0 &&
                        matchesStationFilter(sub.tableUid, sub.orderUniqueUid, sub.orderSource, tableUids, channelCodes, orderSourceMap)) {
                        results.add(buildProductKey(sub.tableUid, sub.productUid))
                    }
                }
            } else if (item.tableUid > 0 && item.productUid > 0 &&
                matchesStationFilter(item.tableUid, item.orderUniqueUid, item.orderSource, tableUids, channelCodes, orderSourceMap)) {
                results.add(buildProductKey(item.tableUid, item.productUid))
            }
        }
        return results
    }

    private fun matchesStationFilter(
        tableUid: Long,
        orderUid: Long,
        source: String?,
        tableUids: Set<Long>,
        channelCodes: Set<String>,
        orderSourceMap: Map<Long, String>
    ): Boolean {
        // An empty tableUids set means no table filter. When a table filter is set, items with no
        // table, meaning a uid of 0 or less, are rejected.
        if (tableUids.isNotEmpty() && (tableUid <= 0 || !tableUids.contains(tableUid))) return false
        if (channelCodes.isNotEmpty()) {
            var finalSource = source
            if (orderUid > 0) {
                // The source stored on the order overrides the item's own source. The item's value
                // is used only when the order is not found.
                orderSourceMap[orderUid]?.let { finalSource = it }
            }
            if (!OrderChannel.matchesOrderSource(finalSource, channelCodes)) return false
        }
        return true
    }

}
