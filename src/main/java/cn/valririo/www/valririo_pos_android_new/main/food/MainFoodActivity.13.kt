package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.View
import app.db.KitchenOrderDao
import app.db.KitchenProductDao
import app.kds.sync.OrderChannel
import app.kds.widget.GestureLogRepository
import app.kds.widget.KdsMainHandler
import app.lan.LanLog
import app.lan.LanManager
import app.log.SdkLogger
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import api.BackgroundExecutor
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import java.math.BigDecimal

class MainFoodActivity : BaseMainActivity() {

    private lateinit var binding: ActivityMainFoodV2Binding

    private lateinit var mainHelper: MainHelper

    private val logTag: String

    private val mainHandler = Handler(Looper.getMainLooper())

    private val delayHandler = Handler(Looper.getMainLooper())

    private var dismissTipRunnable: Runnable? = null

    /** 总工序列表 */
    private var processes: ArrayList<SyncRestaurantKdsProcess> = ArrayList()

    private var products: ArrayList<KitchenProductItem> = ArrayList()

    private var allOrders: ArrayList<KitchenOrderMo> = ArrayList()

    private var orderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null

    private var processAdapter: CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>? = null

    private val dishNameFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterDishName(source, start, end, dest, dstart, dend)
    }

    private val countByUid: MutableMap<Long, Int> = LinkedHashMap()

    private val entryCache = HashMap<Long, CacheEntry>()

    /** 每个工序的待处理数量 */
    private val orderCounts: MutableMap<Long, Int> = HashMap()

    private var filterText: String = ""

    private var pageIndex = 0

    private var currentProcessUid = 0L

    private var defaultTimeoutMin = 0L

    private var hostConnection: LanManager? = null

    private var clientRetryCount = 0

    // ------------------------------------------------------------------------
    // KDS 初始化
    // ------------------------------------------------------------------------

    private fun initKds() {
        showMessage("初始化KDS,请稍后...")

        // 定时发心跳 + 定时拉订单
        BackgroundExecutor.getInstance().execute {
            // Runs off the main thread. postRefresh only queues work on the shared handler, and
            // the restart itself goes back to the UI thread.
            postRefresh()
        }
        binding.contentLayout.postDelayed({ refreshKds() }, 2_000)

        val processName = processes.firstOrNull { it.uid == currentProcessUid }?.name ?: "未知工序"
        SdkLogger.getInstance().info(getString(R.string.log_current_process_name, processName))
    }

    /**
     * 同步订单级 v2_state，取产品项 v2_state 的最小值。
     */
    private fun syncOrderState(order: KitchenOrderMo) {
        try {
            val items = order.productItems ?: return
            if (items.isEmpty()) return
            // The order takes the lowest item state, so it advances only when every item has
            // advanced. The DAO is written only when the value changes.
            var minState = items[0].v2_state
            for (item in items) {
                if (minState.toInt() > item.v2_state.toInt()) minState = item.v2_state
            }
            if (order.v2_state != minState) {
                order.v2_state = minState
                KitchenOrderDao.getInstance().updateOrder(order, false)
            }
        } catch (e: Throwable) {
            SdkLogger.getInstance().warn(
                "kdsV2 同步订单v2_state失败：order=${order.numberName}, err=${e.message}",
            )
        }
    }

    private fun filterByStation(
        productUids: Set<Long>,
        tableUids: Set<Long>,
        orderSources: Set<String>,
    ) {
        // In any other operate model, both lists are left unchanged.
        if (KdsRuntimeConfig.operateModel == "菜品模式") {
            products = filterProducts(products, productUids, tableUids, orderSources)
        }
        if (KdsRuntimeConfig.operateModel == "整单模式") {
            allOrders = ArrayList(
                allOrders.filter { order ->
                    val productMatch = productUids.isEmpty() || order.productItems.any { productUids.contains(it.productUid) }
                    val tableMatch = tableUids.isEmpty() || (order.tableUid > 0 && tableUids.contains(order.tableUid))
                    val sourceMatch = orderSources.isEmpty() || OrderChannel.matchesOrderSource(order.orderSource, orderSources)
                    productMatch && tableMatch && sourceMatch
                },
            )
        }
    }

    private fun postRefresh() {
        // The shared handler must be a KdsMainHandler, or this cast throws.
        val handler = GestureLogRepository.handler as KdsMainHandler
        handler.postTask { scheduleRestart() }
    }

    private fun refreshProcessWaitTimes(pageIndex: Int) {
        // The uids are copied on the calling thread, so the background task never reads processes
        // while it may be replaced.
        val processUids = processes.map { it.uid }
        BackgroundExecutor.getInstance().execute {
            loadWaitTimes(processUids, pageIndex)
        }
    }

    /**
     * 刷新默认超时。
     */

    private fun updateDefaultTimeout() {
        val defaultTimeoutMin = (processes.firstOrNull { it.uid == currentProcessUid }?.defaultTimeoutMin ?: 0).toLong()
        // A missing, zero or negative process timeout falls back to 20 minutes.
        this.defaultTimeoutMin = if (defaultTimeoutMin > 0) defaultTimeoutMin else 20L
    }

    private fun updateStatusTabs(selectedView: View?) {
        // The "all" tab is matched by view identity and the rest by id. A null selection
        // deactivates every tab.
        binding.statusAllLl.isActivated = selectedView == binding.statusAllLl
        binding.statusCuiLl.isActivated = selectedView?.id == R.id.status_cui_ll
        binding.statusChaoLl.isActivated = selectedView?.id == R.id.status_chao_ll
        binding.statusJiaLl.isActivated = selectedView?.id == R.id.status_jia_ll
        binding.statusQiLl.isActivated = selectedView?.id == R.id.status_qi_ll
        binding.statusDengLl.isActivated = selectedView?.id == R.id.status_deng_ll
    }

    private fun scheduleRestart() {
        runOnUiThread {
            restartRefreshTasks()
        }
    }


    private fun loadWaitTimes(processUids: List<Long>, pageIndex: Int) {
        val temp = HashMap<Long, Int>(processUids.size)
        for (uid in processUids) {
            try {
                temp[uid] = countItemsInProcess(uid)
            } catch (_: Throwable) {
                // 单个工序拉取失败不影响其他工序
            }
        }
        runOnUiThread {
            applyWaitTimes(pageIndex, temp)
        }
    }

    private fun showFinishLayout() {
        binding.finishLayout.visibility = if (isDishModeActive()) View.VISIBLE else View.GONE
        // The filter bar is shown only in dish mode and only while a filter text is set.
        binding.filterLayout.visibility = if (isDishModeActive() && filterText.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun restoreLastRole() {
        if (!AppSettings.getIsOpenHostClientSetting()) {
            LanLog.info("[APP] 主分机开关关闭，跳过按上次角色自动启动")
            return
        }
        try {
            val lastRoleStr = AppSettings.getLanSyncRole()
            // valueOf throws on an unrecognised stored role, and the outer catch then treats the
            // launch as a first start.
            val lastRole = LanSyncRole.valueOf(lastRoleStr)

            val currentConn = hostConnection
            val current = try {
                // An unrecognised or absent current mode is treated as NONE, so no stop is
                // attempted.
                LanSyncRole.valueOf(currentConn?.modeName ?: "NONE")
            } catch (_: Exception) {
                LanSyncRole.NONE
            }

            if (current != LanSyncRole.NONE && current != lastRole) {
                LanLog.warnRemote("[APP] 检测到状态不一致，先停止当前模式")
                hostConnection?.stopAll()
                // After stopping a mismatched mode, the restore waits 500 ms instead of starting
                // the new role at once.
                Handler(Looper.getMainLooper()).postDelayed({
                    restoreLanRole(lastRole)
                }, 500)
            } else {
                restoreLanRole(lastRole)
            }
        } catch (e: Exception) {
            LanLog.warnRemote("[APP] 读取上次角色失败: ${e.message}，当作首次启动处理")
        }
    }

    private fun getFinishedQty(item: KitchenProductItem): Int {
        if (!item.isMergedMain) {
            return getItemFinishedQty(item)
        }
        val totalQty = getItemTotalQty(item).toInt().coerceAtLeast(0)

        val finished = item.mergedList?.sumOf { getItemFinishedQty(it) } ?: 0
        // The children's finished total is clamped to the merged row's total. For example,
        // children at 3 and 4 with a total of 5 give 5.
        return finished.coerceIn(0, totalQty)
    }

    private var manualFinishExcludeMergedPrint = false

    private fun refreshKds() {
        reloadData()
    }


    private fun applyWaitTimes(pageIndex: Int, temp: Map<Long, Int>) {
        if (!isCommonInitDone()) return
        // Results that arrive after the page has changed are dropped, so a slow load never
        // overwrites the counts of the current page.
        if (pageIndex != this.pageIndex) return
        orderCounts.clear()
        // A process whose count failed to load is missing from temp, so after the clear it has no
        // entry until a later load succeeds.
        orderCounts.putAll(temp)
        processAdapter?.notifyDataSetChanged()
    }

    /**
     * 部分完成：将完成数写入 partFinishQty。
     * 合并行按各子产品 qty 依次分摊，写入后打印本次新增完成的部分。
     */
    private fun finishProductQty(item: KitchenProductItem, finishQty: Int) {
        if (finishQty < 0) {
            return
        }

        // finishQty is a cumulative target, not an increment. With 2 already finished and
        // finishQty 5, only the new 3 are split for printing. A target at or below the finished
        // count does nothing.
        val remaining = (finishQty - getFinishedQty(item)).coerceAtLeast(0)
        if (remaining <= 0) {
            return
        }

        val printItems = splitByPrintQty(item, remaining)
        if (canEnterFinishPanel(item, finishQty)) {
            if (canFinishQty(item, finishQty)) {
                if (!item.isMergedMain) {
                    item.partFinishQty = finishQty
                }
                printProductItems(item, printItems)
                return
            }
        }

        // ===== 部分完成写入 =====
        // 合并行：按子产品数量依次分摊
        if (item.isMergedMain) {
            // For a merged row, progress is kept on the children, so the main row's own
            // partFinishQty is reset to 0.
            item.partFinishQty = 0
            var remainingToAllocate = finishQty
            item.mergedList?.forEach { sub ->
                val subQty = (sub.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
                val allocated = minOf(remainingToAllocate, subQty)
                sub.partFinishQty = allocated
                KitchenProductDao.getInstance().finishItem(sub)
                // Each child receives at most its own qty, in list order, until finishQty is used
                // up. For example, with child qtys 2 and 3 and finishQty 4, they get 2 and 2. Any
                // amount beyond the sum of the children is dropped.
                remainingToAllocate -= sub.partFinishQty
            }
        } else {
            item.partFinishQty = finishQty
            KitchenProductDao.getInstance().finishItem(item)
        }
        SdkLogger.getInstance().info(
            "kdsV2 部分完成标记：order=${item.numberName}, product=${item.name}, " +
                "finishQty=$finishQty, totalQty=${DecimalUtil.format(getItemTotalQty(item))}",
        )
        onSyncStopped()

        // ===== 自动打印 =====
        printProductItems(item, printItems)
    }

    private fun getItemQty(item: KitchenProductItem?): BigDecimal? {
        if (item == null) return null
        // While front display of chase quantity is off, no quantity is shown for any item.
        if (!KdsRuntimeConfig.chaseProductFrontShow) return null

        // 合并行：累加子项数量
        if (item.isMergedMain) {
            val children = item.mergedList
            if (!children.isNullOrEmpty()) {
                var sum = BigDecimal.ZERO
                var hit = false
                for (child in children) {
                    val q = getItemQty(child)
                    // Only positive child quantities count. If none is positive, the scale qty and
                    // the sold qty below are tried instead.
                    if (q != null && q > BigDecimal.ZERO) {
                        sum = sum.add(q)
                        hit = true
                    }
                }
                if (hit) return sum
            }
        }

        // 称重数量优先
        val scaleQty = item.scaleQty
        if (scaleQty != null && scaleQty > BigDecimal.ZERO) return scaleQty

        // A scale qty is used even for items that are not weighable. The sold-qty fallback applies
        // only to weighable items.
        if (!isWeighable(item)) return null

        // 兜底：用原卖出数量
        val src = if (item.isMergedMain) item.mergedItemAllQty else item.qty
        return if (src != null && src > BigDecimal.ZERO) src else null
    }

    private fun scheduleDelayed(delayMs: Long) {
        // While a dismiss runnable is stored, further calls do nothing and the first delay stands.
        if (dismissTipRunnable != null) return
        val runnable = Runnable { dismissTip() }
        dismissTipRunnable = runnable
        delayHandler.postDelayed(runnable, delayMs)
    }

    private fun restartRefreshTasks() {
        setMainView()
        // All pending tasks are removed before rescheduling, so repeated restarts do not stack
        // duplicate polling tasks.
        GestureLogRepository.handler?.removeCallbacksAndMessages(null)
        // 重新排定等待时间刷新与短轮询任务
        GestureLogRepository.schedule(1011, GestureLogRepository.refreshWaitTimeTaktTime.toInt())
        GestureLogRepository.schedule(10111, GestureLogRepository.shortRollPollingTaskTime.toInt())

        reportHeartbeat()
        mainHelper.refreshOrderDisplay()
    }

}
