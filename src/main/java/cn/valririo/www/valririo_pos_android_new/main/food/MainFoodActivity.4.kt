package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.util.DecimalUtil
import app.db.KdsStationDao
import app.db.ProductDao
import app.db.RestaurantKdsProcessTable
import app.db.RestaurantKdsStationProductDao
import app.db.RestaurantKdsStationTableDao
import app.lan.LanManager
import app.log.SdkLogger
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.report.event.KdsTraceEvents

class MainFoodActivity : BaseMainActivity() {

    private lateinit var binding: ActivityMainFoodV2Binding
    private lateinit var mainHelper: MainHelper

    private var finishPanelShown = false
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * Empty when no main-view session is open.
     */
    private var kdsCacheKey = ""

    private var cachedStationUid: Long = 0L
    private var cachedStationName: String? = null

    private val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterDishName(source, start, end, dest, dstart, dend)
    }

    private var actionStartTime = 0L

    private var clientAutoConnect = false
    private var clientPendingFlag = false
    private var clientSyncFlag = false
    private var hostConnected = false
    private var isRunning = false
    private var pendingCount = 0
    private var hostConnection: LanManager? = null

    private var currentProcessUid = 0L

    /**
     * An empty key means no view-open is being tracked, so nothing is reported. Clearing the key
     * afterwards makes each open produce at most one close event.
     */
    private fun reportPendingStats() {
        val cacheKey = kdsCacheKey
        if (cacheKey.isEmpty()) {
            return
        }

        val now = SystemClock.elapsedRealtime()
        // Whole seconds on the monotonic clock, clamped at 0. For example, a start at 10_000 ms
        // and now at 73_500 ms gives 63.
        val duration = if (actionStartTime > 0) ((now - actionStartTime) / 1000L).coerceAtLeast(0L) else 0L

        val lanSyncEnabled = isLanSyncEnabled()

        KdsTraceEvents.logMainViewClose(
            cacheKey,
            duration,
            AppSettings.foodOrderSourceMode,
            KdsRuntimeConfig.operateModel,
            KdsRuntimeConfig.dishShowType,
            KdsRuntimeConfig.orderShowType,
            getSyncRoleText(),
            lanSyncEnabled,
            AppSettings.selectedStationUid,
            getStationName(),
            getSourceModeText(),
            currentProcessUid,
            findProcessNameForCurrentUid(),
            finishPanelShown
        )

        kdsCacheKey = ""
        actionStartTime = 0L
    }

    private fun onLeftPanelClick(view: View) {
        mainHelper.scrollUp(binding.L)
    }

    /**
     * Removes the scheduled runnable as well as its bookkeeping, so a cancelled item's task cannot
     * fire later. When the last countdown is gone, the shared timers are stopped too.
     */
    private fun cancelDelayedTask(uniqueUid: Long) {
        pendingTasks.remove(uniqueUid)?.let { mainHandler.removeCallbacks(it) }
        batchCountdownMap.remove(uniqueUid)
        pendingContextMap.remove(uniqueUid)
        if (batchCountdownMap.isEmpty()) {
            clearPendingTimers()
        }
    }

    private fun getStationName(): String {
        val stationUid = AppSettings.selectedStationUid
        if (stationUid == lastRefreshTime && !cachedStationName.isNullOrEmpty()) {
            return cachedStationName!!
        }
        // A uid of 0 or below stands for all stations and gets a fixed label. A failed or empty
        // query yields an empty name.
        if (stationUid <= 0L) {
            return "全部档口"
        }
        return runCatching {
            KdsStationDao.queryStations("uid=? AND isDeleted=?", arrayOf(stationUid.toString(), "0")).firstOrNull()?.name
        }.getOrNull() ?: ""
    }

    private fun reportStart() {
        // elapsedRealtime is not affected by wall-clock changes, so the duration computed later
        // stays consistent.
        actionStartTime = SystemClock.elapsedRealtime()

        val cacheKey = getCacheKey()
        val lanSyncEnabled = isLanSyncEnabled()

        KdsTraceEvents.logMainViewOpen(
            cacheKey,
            AppSettings.foodOrderSourceMode,
            KdsRuntimeConfig.operateModel,
            KdsRuntimeConfig.dishShowType,
            KdsRuntimeConfig.orderShowType,
            getSyncRoleText(),
            lanSyncEnabled,
            AppSettings.selectedStationUid,
            getStationName(),
            getSourceModeText(),
            currentProcessUid,
            findProcessNameForCurrentUid(),
            finishPanelShown
        )
    }

    private fun onLeftPanelLongClick(view: View) {
        mainHelper.scrollDown(binding.L)
    }

    /**
     * With no non-deleted process, a tip dialog with a restart callback is shown and false is
     * returned.
     */
    private fun checkCustomProcessConfigured(): Boolean {
        val processList = RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
        if (processList.isEmpty()) {
            val dialog = DialogOperateTip.create(activity)
            dialog.show()
            dialog.setInfo("无自定义工序，请到云后台设置")
            dialog.setCallback(RestartAppCallback())
            return false
        }
        return true
    }

    /**
     * The cached set is reused only for the same station and only when it is non-empty. An empty
     * cache means the table is queried on every call.
     */
    private fun getStationProductUids(stationUid: Long): Set<Long> {
        if (cachedStationUid == stationUid && processedUids.isNotEmpty()) {
            return processedUids
        }

        val productList = RestaurantKdsStationProductDao.queryProducts("stationUid=?", arrayOf(stationUid.toString()))
        return productList.map { it.productUid }.toSet()
    }

    private fun reportProcessTransfer(
        originalProcessUid: Long,
        originalProcessName: String,
        currentProcessUid: Long,
        currentProcessName: String
    ) {
        val cacheKey = getCacheKey()
        val lanSyncEnabled = isLanSyncEnabled()
        KdsTraceEvents.logProcessSwitch(
            cacheKey,
            originalProcessUid,
            originalProcessName,
            currentProcessUid,
            currentProcessName,
            AppSettings.foodOrderSourceMode,
            KdsRuntimeConfig.operateModel,
            KdsRuntimeConfig.dishShowType,
            KdsRuntimeConfig.orderShowType,
            getSyncRoleText(),
            lanSyncEnabled,
            AppSettings.selectedStationUid,
            getStationName(),
            getSourceModeText(),
            finishPanelShown
        )
    }

    private fun onRightPanelClick(view: View) {
        mainHelper.scrollUp(binding.P)
    }

    private fun cancelUnfinishedTasks(reason: String) {
        if (pendingTasks.isEmpty() && expandedKeys.isEmpty()) {
            return
        }
        // A logging failure is swallowed so that the cancellation below still runs.
        try {
            SdkLogger.getInstance().info(
                "kdsV2 取消未完成(3s)任务：reason=$reason, pending=${pendingTasks.size}, pick=${expandedKeys.size}"
            )
        } catch (e: Throwable) {
            // ignore
        }
        cancelPendingTasks()
        expandedKeys.clear()
        // Pending tasks and expanded keys are cleared even when the adapters cannot be refreshed
        // yet.
        if (!canRefreshAdapters()) {
            return
        }
        try {
            refreshAllAdapters()
        } catch (e: Throwable) {
            // ignore
        }
    }

    private fun getStationTableUids(stationUid: Long): Set<Long> {
        if (cachedStationUid == stationUid && selectedTableUids.isNotEmpty()) {
            return selectedTableUids
        }

        val tableList = RestaurantKdsStationTableDao.queryTables("stationUid=?", arrayOf(stationUid.toString()))
        return tableList.map { it.tableUid }.toSet()
    }

    private fun reportFinish() {
        val cacheKey = getCacheKey()
        val lanSyncEnabled = isLanSyncEnabled()
        KdsTraceEvents.logSettingOpen(
            cacheKey,
            AppSettings.foodOrderSourceMode,
            KdsRuntimeConfig.operateModel,
            KdsRuntimeConfig.dishShowType,
            KdsRuntimeConfig.orderShowType,
            getSyncRoleText(),
            lanSyncEnabled,
            AppSettings.selectedStationUid,
            getStationName(),
            getSourceModeText(),
            currentProcessUid,
            findProcessNameForCurrentUid(),
            finishPanelShown
        )
    }

    private fun onRightPanelLongClick(view: View) {
        mainHelper.scrollDown(binding.P)
    }

    /**
     * cachedStationUid is reset to 0 so the next station lookups go back to the database instead
     * of the cleared sets. This must happen before reloadStationConfig runs.
     */
    private fun releaseSocket() {
        processes.clear()
        cachedStationUid = 0L
        processedUids = HashSet()
        selectedTableUids = HashSet()
        searchKeywords = HashSet()
        filterProcess = false
        productProcessMap = HashMap()
        orderCounts.clear()
        reloadStationConfig()
    }

    /**
     * Maps a process to a numeric make state with two slots per process: (sortOrder - 1) * 2 while
     * in progress, plus 1 once finished. For sortOrder 3, that is 4 in progress and 5 finished.
     * The in-memory process list is tried first, then non-deleted rows from the table.
     */
    private fun computeFinishState(operateProcessUid: Long, currentItemIsFinishStatus: Boolean): Int {
        val currentProcess = processes.firstOrNull { it.uid == operateProcessUid }
            ?: RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
                .firstOrNull { it.uid == operateProcessUid }

        // An unknown process uid falls back to the first loaded process, and to 0 when none are
        // loaded, so the result is never negative for sortOrder >= 1.
        return if (currentProcess == null) {
            if (processes.isNotEmpty()) {
                val first = processes[0]
                if (currentItemIsFinishStatus) first.sortOrder.minus(1).times(2) + 1 else first.sortOrder.minus(1) * 2
            } else {
                0
            }
        } else {
            if (currentItemIsFinishStatus) currentProcess.sortOrder.minus(1).times(2) + 1 else currentProcess.sortOrder.minus(1) * 2
        }
    }

    private fun cleanSearchKeyword(keyword: String?): String {
        if (keyword == null) return ""
        // Removes line breaks anywhere in the keyword, not only at the ends, and then trims.
        return keyword.replace("\r", "").replace("\n", "").trim()
    }

    private fun onRetryClick(view: View?) {
        showFinishPanel()
    }

    /**
     * Walks mergedList recursively. An item with no valid productUid records no name, but its
     * children are still visited. Blank names are skipped, and the set removes duplicate names.
     */
    private fun collectSearchNames(item: KitchenProductItem?, namesMap: MutableMap<Long, MutableSet<String>>) {
        if (item == null) return
        if (item.productUid > 0) {
            val set = namesMap.getOrPut(item.productUid) { mutableSetOf() }
            item.name?.trim()?.let { name ->
                if (name.isNotEmpty()) {
                    set.add(name)
                }
            }
        }
        item.mergedList?.forEach { child ->
            collectSearchNames(child, namesMap)
        }
    }

    /**
     * Uids of 0 or below get a fresh, uncached holder. Any other uid is looked up once and then
     * served from holderCache for as long as that map holds it.
     */
    private fun getProductCache(productUid: Long): ItemStateHolder {
        if (productUid <= 0L) {
            return ItemStateHolder()
        }
        return holderCache.getOrPut(productUid) {
            ItemStateHolder(ProductDao.getInstance().findByUid(productUid))
        }
    }

    private fun notifyCountdownChanged(
        adapter: RecyclerView.Adapter<*>?,
        adapterList: List<KitchenProductItem>,
        uidPosMap: Map<Long, Int>
    ) {
        if (adapter == null) return
        if (batchCountdownMap.isEmpty()) return

        // Positions come from a separate map that can be stale. The uniqueUid check makes sure
        // only the row that still holds that item is updated, and the payload limits the bind to
        // the countdown part.
        for (uniqueUid in batchCountdownMap.keys) {
            val pos = uidPosMap.get(uniqueUid) ?: continue
            val item = adapterList.getOrNull(pos) ?: continue
            if (item.uniqueUid != uniqueUid) continue
            try {
                adapter.notifyItemChanged(pos, "payload_batch_countdown")
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

    private fun onRefreshClick(v: View?) {
        showProcessPicker()
    }

    private fun switchToWholeFlow(
        currentItem: KitchenProductItem,
        operateProcessUid: Long,
        operateProductMakeState: Int,
        operateProcessTimeoutMin: Long
    ) {
        SdkLogger.getInstance().info(
            "kdsV2 数量完成达到整份，改走整份流转：order=${currentItem.numberName}, " +
                "product=${currentItem.name}, totalQty=${DecimalUtil.formatNumber(getTotalQuantity(currentItem))}, " +
                "process=${operateProcessUid}"
        )
        if (currentItem.isMergedMain) {
            val targetFinishState = computeFinishState(
                operateProcessUid,
                currentItemIsFinishStatus = true
            )
            // Only children still below the finish state are finished, so a merged child that
            // already reached this process is not finished a second time.
            val sourceItems = currentItem.mergedList?.filter {
                it.v2_state < targetFinishState
            } ?: emptyList()
            for (source in sourceItems) {
                finishProductItem(
                    source,
                    false,
                    operateProcessUid,
                    operateProductMakeState,
                    operateProcessTimeoutMin
                )
            }
        } else {
            finishProductItem(
                currentItem,
                false,
                operateProcessUid,
                operateProductMakeState,
                operateProcessTimeoutMin
            )
        }
    }

    /**
     * Only the host collects pending items. An item is queued only when it has valid source and
     * order uids, has no next process for its product, and its source counts as finished. Items
     * are grouped per order, and the sets keep insertion order and drop duplicate source uids.
     */
    private fun addItemsToPending(items: Collection<KitchenProductItem>, operateProcessUid: Long) {
        if (!KdsRuntimeConfig.isHostMode || items.isEmpty()) return
        val toPending = linkedMapOf<Long, LinkedHashSet<Long>>()
        for (item in items) {
            val sourceUid = getSourceUid(item)
            if (sourceUid <= 0L || item.orderUid <= 0L) continue
            if (findNextProcessForProduct(operateProcessUid, item.productUid) != null) continue
            if (isSourceFinished(sourceUid, item, operateProcessUid)) {
                toPending.getOrPut(item.orderUid) { linkedSetOf() }.add(sourceUid)
            }
        }
        for ((orderUid, pendingUids) in toPending) {
            savePendingItems(orderUid, pendingUids)
        }
    }

    private fun refreshConnectionStatus() {
        val roleStr = AppSettings.lanSyncRole
        // A stored role string that does not match any enum constant is treated as NONE rather
        // than failing.
        val role = try {
            LanSyncRole.valueOf(roleStr)
        } catch (e: Exception) {
            LanSyncRole.NONE
        }

        when (role) {
            LanSyncRole.HOST -> {
                val conn = hostConnection
                if (conn != null && conn.isConnected()) {
                    showNetworkStatus(
                        "主机在线",
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_ic_host_online_white,
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_selector_pill_host_online
                    )
                } else if (isRunning) {
                    showNetworkStatus(
                        "主机启动中...",
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_ic_host_online_white,
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_selector_pill_host_online
                    )
                } else {
                    showNetworkStatus(
                        "主机离线",
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_ic_host_online_white,
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_selector_pill_host_online
                    )
                }
            }
            // Branch order sets precedence: connected, then connecting, then auto-search (showing
            // the retry countdown only while pendingCount > 0), then reconnecting, then failed.
            LanSyncRole.CLIENT -> {
                if (hostConnected) {
                    showNetworkStatus(
                        "连接成功",
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_ic_client_online_white,
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_selector_pill_client_ok
                    )
                } else if (clientPendingFlag) {
                    showNetworkStatus(
                        "正在连接主机...",
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_ic_client_offline_white,
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_selector_pill_client_offline
                    )
                } else if (clientAutoConnect) {
                    showNetworkStatus(
                        if (pendingCount > 0) "未发现主机，${pendingCount}s后重试" else "正在搜索主机...",
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_ic_client_offline_white,
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_selector_pill_client_offline
                    )
                } else if (clientSyncFlag) {
                    showNetworkStatus(
                        "分机断开，正在重连...",
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_ic_client_offline_white,
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_selector_pill_client_offline
                    )
                } else {
                    showNetworkStatus(
                        "连接失败，请确认主机",
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_ic_client_offline_white,
                        cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_selector_pill_client_offline
                    )
                }
            }
            LanSyncRole.NONE -> {
                showNetworkStatus(
                    "未设置主分机",
                    cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_ic_machine_un_set_white,
                    cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.v2_selector_pill_unset
                )
            }
            else -> {}
        }
    }


    private val filteredProductItems = ArrayList<KitchenProductItem>()
    private val expandedKeys = ArrayList<Long>()
    private val processes = ArrayList<SyncRestaurantKdsProcess>()
    private var processedUids: Set<Long> = HashSet()
    private var selectedTableUids: Set<Long> = HashSet()
    private var searchKeywords: Set<String> = HashSet()
    private var filterProcess = false
    private var productProcessMap: Map<Long, Set<Long>> = HashMap()

    private val mainHandler2 = android.os.Handler(android.os.Looper.getMainLooper())
    private val pendingTasks = mutableMapOf<Long, Runnable>()
    /**
     * Keyed by item uniqueUid, like pendingTasks and pendingContextMap. Its emptiness decides when
     * the shared timers stop.
     */
    private val batchCountdownMap = mutableMapOf<Long, Long>()
    private val pendingContextMap = mutableMapOf<Long, ItemTimeoutState>()
    private val holderCache = HashMap<Long, ItemStateHolder>()
    private val orderCounts = HashMap<Long, Int>()

    private var lastRefreshTime: Long = Long.MIN_VALUE

    private val pageName: String
}
