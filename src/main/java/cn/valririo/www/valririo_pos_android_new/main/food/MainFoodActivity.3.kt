package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.view.View
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import app.db.KdsStationDao
import app.db.KitchenProductSplitExtDao
import app.db.RestaurantKdsProcessProductTable
import app.db.RestaurantKdsProcessTable
import app.kds.dialog.MainMenuPopup
import app.lan.LanManager
import app.log.SdkLogger
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.report.event.KdsTraceEvents
import app.kds.sync.OrderChannel
import java.math.BigDecimal
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale

/**
 * 出餐主屏（布局 ActivityMainFoodV2）
 */
class MainFoodActivity : BaseMainActivity() {

    private lateinit var binding: ActivityMainFoodV2Binding
    private val logTag: String

    private val mainHandler = Handler(Looper.getMainLooper())
    private val refreshHandler = Handler(Looper.getMainLooper())

    private var showAllFinished = false
    private var initialLoadDone = false
    private var reloadPending = false
    private var selectedTabIndex = 0
    private var hostSyncPaused = false
    private var lanManager: LanManager? = null

    private var currentProcessUid = 0L

    private var appOpTimeoutSeconds = 0L

    private var searchKeywords: Set<String> = HashSet()
    private var cachedStationUid = 0L
    private var allProductItems = ArrayList<KitchenProductItem>()
    private var filteredProductItems = ArrayList<KitchenProductItem>()
    private var combinedProductItems = ArrayList<KitchenProductItem>()
    private var productItems = ArrayList<KitchenProductItem>()
    private var firstOrders = ArrayList<KitchenOrderMo>()
    private var kitchenOrders = ArrayList<KitchenOrderMo>()
    private var orderList = ArrayList<KitchenOrderMo>()
    private var allOrders = ArrayList<KitchenOrderMo>()
    private var processes = ArrayList<SyncRestaurantKdsProcess>()
    private var productProcessMap: Map<Long, Set<Long>> = HashMap()

    private val cardCache = HashMap<Long, FoodSearchMeta>()

    private val pendingTasks = LinkedHashMap<Long, Runnable>()
    private val batchCountdownMap = LinkedHashMap<Long, Long>()
    private val pendingContextMap = LinkedHashMap<Long, ItemTimeoutState>()

    // 按当前模式统计各状态数量并刷新顶部计数
    private fun refreshCounts() {
        // The lists are rebuilt from scratch on every call, so a call never adds duplicates.
        allProductItems.clear()
        filteredProductItems.clear()
        combinedProductItems.clear()
        firstOrders.clear()
        kitchenOrders.clear()
        orderList.clear()

        // All items in this pass are judged against one snapshot of the timeout.
        val currentAppTimeout = appOpTimeoutSeconds

        var totalCount = 0
        var quickCount = 0
        var timeoutCount = 0
        var chaseCount = 0
        var holdCount = 0
        var waitCount = 0
        var storeCount = 0
        var takeoutCount = 0

        val operateModel = KdsRuntimeConfig.operateModel
        // Any other mode leaves every count at zero and every list empty.
        if (operateModel == "菜品模式") {
            for (item in productItems) {
                if (item.isQuickProduct) quickCount++
                if (item.isTimeOutWarnV2InFood(currentAppTimeout)) timeoutCount++
                if (item.isChaseProduct) chaseCount++
                if (item.state == 6) holdCount++
                if (item.state == 5) waitCount++

                when (KdsRuntimeConfig.dishShowType) {
                    // An item can be both a store and a takeout item, so it is counted in both
                    // lists. With types 2 and 3 the store and takeout counts stay 0.
                    1 -> {
                        if (item.isStoreOrderType) {
                            storeCount++
                            allProductItems.add(item)
                        }
                        if (item.isTakeOutOrderType) {
                            takeoutCount++
                            filteredProductItems.add(item)
                        }
                    }
                    2, 3 -> {
                        combinedProductItems.add(item)
                    }
                }
            }
            // The total covers all items whatever the display type, so it can differ from the sum
            // of store and takeout.
            totalCount = productItems.size
        } else if (operateModel == "整单模式") {
            val orderShowType = KdsRuntimeConfig.orderShowType
            for (order in allOrders) {
                // An order counts once per flag, however many of its items match.
                if (order.productItems.any { it.isQuickProduct }) quickCount++
                if (order.isTimeOutWarnV2InFood(currentAppTimeout)) timeoutCount++
                if (order.productItems.any { it.isChaseProduct }) chaseCount++
                if (order.productItems.any { it.state == 6 }) holdCount++
                if (order.productItems.any { it.state == 5 }) waitCount++

                when (orderShowType) {
                    // With type 1 every order goes into one list, and the store and takeout counts
                    // stay 0.
                    1 -> {
                        orderList.add(order)
                    }
                    2 -> {
                        if (order.isStoreOrderTypeV2) {
                            storeCount++
                            firstOrders.add(order)
                        }
                        if (order.isTakeOutOrderTypeV2) {
                            takeoutCount++
                            kitchenOrders.add(order)
                        }
                    }
                }
            }
            totalCount = allOrders.size
        }

        var title = ""
        val selectedProcess = processes.firstOrNull { it.uid == currentProcessUid }
        if (selectedProcess != null) {
            // The finished view takes precedence over follow-up mode.
            title = when {
                showAllFinished -> buildProcessLabel(selectedProcess)
                isFollowUpMode() -> selectedProcess.name + "完成"
                else -> selectedProcess.name
            }
        }

        // With no matching process the title is empty and the text starts with a space, as in "
        // 12".
        binding.c.text = "$title $totalCount"
        binding.d.text = if (showAllFinished && title.isNotEmpty()) "$title $totalCount"
        else getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.status_finish_str)

        binding.p.text = getString(
            cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.count_format,
            storeCount
        )
        binding.q.text = getString(
            cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.count_format,
            takeoutCount
        )
        binding.A.text =
            "${getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.state_cui)} $quickCount"
        binding.y.text =
            "${getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.state_chao)} $timeoutCount"
        binding.E.text =
            "${getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.state_jia)} $chaseCount"
        binding.G.text =
            "${getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.state_jiao_qi)} $holdCount"
        binding.C.text =
            "${getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.state_deng)} $waitCount"
    }

    private fun matchesSearch(product: KitchenProductItem?, keyword: String): Boolean {
        if (product == null) return false
        val name = product.name
        // The product name is checked first, without regard to case. The cached names and pinyin
        // are used only when it does not match, and an uncached product never matches.
        if (name != null && name.contains(keyword, true)) {
            return true
        }
        val searchData = cardCache[product.productUid] ?: return false
        return searchData.names.any { it.contains(keyword, true) } ||
            searchData.pinyin.lowercase(Locale.getDefault()).contains(keyword.lowercase(Locale.getDefault()))
    }

    private fun onFilterAllClick(view: View) {
        refreshFilteredLists(binding.z, null)
    }

    private fun isWeighedItem(item: KitchenProductItem): Boolean {
        // A positive scale quantity marks the item as weighed without looking up the product
        // cache.
        if (item.scaleQty != null && item.scaleQty!! > java.math.BigDecimal.ZERO) {
            return true
        }
        return getProductCache(item.productUid).isWeightProduct
    }

    private fun onFilterQuickClick(view: View) {
        refreshFilteredLists(binding.F, null)
    }

    private fun canProcessItem(item: KitchenProductItem): Boolean {
        if (isFollowUpMode()) return false
        if (isWeighedItem(item)) return false
        // Follow-up mode, weighed items and single quantities are rejected before the state is
        // compared.
        if (quantityOf(item) <= BigDecimal.ONE) return false
        val allowedState = computeFinishState(currentProcessUid, true)
        return item.v2_state < allowedState
    }

    private fun isMultiQtyItem(item: KitchenProductItem, allowMergedMain: Boolean): Boolean {
        if (!isSplitFinishEnabled()) return false
        if (!allowMergedMain && item.isMergedMain) return false
        return quantityOf(item) > BigDecimal.ONE && canProcessItem(item)
    }

    private fun onFilterChaseClick(view: View) {
        refreshFilteredLists(binding.H, null)
    }

    private fun loadProcesses() {
        val all = RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
        val configUids = AppSettings.selectedProcessUids
        val selectedUids = HashSet<Long>()
        if (configUids.isNotEmpty()) {
            val split = configUids.split(",")
            // A bad entry is logged and skipped, and the rest are kept, so "12,ab,34" selects {12,
            // 34}. A space or a trailing comma also fails toLong.
            for (uidStr in split) {
                try {
                    selectedUids.add(uidStr.toLong())
                } catch (ex: Exception) {
                    SdkLogger.getInstance().warn("kdsV2 工序选择配置解析失败：value=$uidStr, err=${ex.message}")
                }
            }
        }
        processes.clear()
        // If nothing is configured or no entry parses, every non-deleted process is shown.
        if (selectedUids.isNotEmpty()) {
            processes.addAll(all.filter { selectedUids.contains(it.uid) })
        } else {
            processes.addAll(all)
        }
        if (processes.size > 1) {
            processes.sortWith(SortOrderComparator())
        }
        // A process already chosen is kept even if it is no longer in the list. In that case
        // refreshCounts finds no match and shows an empty title.
        if (processes.isNotEmpty() && currentProcessUid == 0L) {
            currentProcessUid = processes[0].uid
        }
        loadProductProcessMap()
    }

    // 局域网同步开启、本机为主机且同步可用时才返回 true
    private fun canRunHostSync(): Boolean {
        if (!isLanSyncEnabled()) return false
        if (!isSyncRole(LanSyncRole.HOST)) return false
        if (lanManager?.isRunning() != true) return false
        return !hostSyncPaused
    }

    // 部分完成数量限制在 0 到商品数量之间
    private fun finishedPartQty(item: KitchenProductItem): Int {
        val qty = item.qty
        // A null quantity counts as zero, and toInt drops any fraction, so 2.5 gives a maximum of
        // 2. A negative quantity is raised to 0 so that coerceIn never gets a maximum below its
        // minimum, which would throw.
        val maxQty = (qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
        // For example, partFinishQty 5 with qty 3 gives 3, and partFinishQty -1 gives 0.
        return item.partFinishQty.coerceIn(0, maxQty)
    }

    private fun onFilterDoneClick(view: View) {
        refreshFilteredLists(binding.D, null)
    }

    private fun isAllowedForLan(item: KitchenProductItem): Boolean {
        if (showAllFinished) {
            val processUid = currentProcessUid
            // In the finished view with a process selected, only items whose mapped state equals
            // that process's finished state pass. A uid of 0, or any other view, lets every item
            // through.
            if (processUid > 0L && computeFinishState(processUid, true) != mapV2State(item.v2_state)) {
                return false
            }
        }
        return true
    }

    private fun loadProductProcessMap() {
        val mappings = RestaurantKdsProcessProductTable.query(null, null)
        // The flag is true whenever any mapping row exists. An empty table leaves an empty map.
        hasPendingSelectionFlag = mappings.isNotEmpty()
        if (hasPendingSelectionFlag) {
            val map = HashMap<Long, HashSet<Long>>()
            for (mapping in mappings) {
                val productUid = mapping.productUid
                val processUid = mapping.processUid
                // Each product collects the set of its processes, so duplicate rows collapse.
                if (!map.containsKey(productUid)) {
                    map[productUid] = HashSet()
                }
                map[productUid]!!.add(processUid)
            }
            productProcessMap = map
        } else {
            productProcessMap = HashMap()
        }
    }

    private var hasPendingSelectionFlag = false

    private fun onFilterClearClick(view: View) {
        binding.n.setText("")
    }

    private fun logMainViewOpen() {
        KdsTraceEvents.logFinishPanelOpen(
            getCacheKey(),
            AppSettings.timeoutLevel,
            KdsRuntimeConfig.operateModel,
            KdsRuntimeConfig.dishShowType,
            KdsRuntimeConfig.orderShowType,
            getSyncRoleText(),
            isLanSyncEnabled(),
            AppSettings.selectedStationUid,
            getStationName(),
            buildSelectedProcessText(),
            currentProcessUid,
            findProcessNameForCurrentUid()
        )
    }

    private fun buildSelectedProcessText(): String {
        val selected = AppSettings.selectedProcessUids
        // A configured selection is returned exactly as stored. Otherwise all loaded process uids
        // are joined with commas.
        if (selected.isNotEmpty()) return selected
        if (processes.isEmpty()) return ""
        return processes.joinToString(",") { it.uid.toString() }
    }

    // 拆分商品优先取拆分来源，其次取排序来源，最后取自身
    private fun resolveSourceUid(item: KitchenProductItem): Long {
        val ext = KitchenProductSplitExtDao.findBySplitUid(item.uid)
        val sourceUid = ext?.sourceUid ?: 0L
        // With no split source, a positive sort source is used, and the item's own uid is the last
        // fallback.
        if (sourceUid > 0L) return sourceUid
        return if (item.sortSourceUid > 0L) item.sortSourceUid else item.uid
    }

    private fun logStateSkip(dataType: String, uid: Long, remoteState: Int, localState: Int, remoteTime: String, localTime: String) {
        SdkLogger.getInstance().info("kdsV2 主分机状态同步跳过：type=$dataType, uid=$uid, remoteState=$remoteState, localState=$localState, remoteTime=$remoteTime, localTime=$localTime")
    }

    private fun onMainMenuClick(view: View?) {
        reportFinish()
        val popup = MainMenuPopup.create(this_)
        popup.showAsDropDown(binding.l)
    }

    private fun cancelPendingTasks() {
        // Each runnable must be removed from the handler before the map is cleared. Clearing the
        // map alone would leave scheduled callbacks to fire later.
        for (runnable in pendingTasks.values) {
            mainHandler.removeCallbacks(runnable)
        }
        pendingTasks.clear()
        batchCountdownMap.clear()
        pendingContextMap.clear()
        clearPendingTimers()
    }

    private fun resolveStationChannels(stationUid: Long): Set<String> {
        // The cached set is reused only for the same station and only when it is non-empty. An
        // empty cached set always goes back to the database.
        if (cachedStationUid == stationUid && searchKeywords.isNotEmpty()) {
            return searchKeywords
        }
        val stations = KdsStationDao.query(
            "uid=? AND isDeleted=0",
            arrayOf(stationUid.toString())
        )
        if (stations.isNotEmpty()) {
            // Only the first matching non-deleted station is used. An unknown uid gives an empty
            // set.
            return OrderChannel.parseChannelCodes(stations[0].channelCode)
        }
        return emptySet()
    }
}
