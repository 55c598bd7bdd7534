package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.KdsStationDao
import app.db.KitchenProductDao
import app.kds.sync.CancelledOrderNotifier
import app.kds.sync.OrderChannel
import app.lan.LanLog
import app.lan.LanManager
import app.log.SdkLogger
import app.pendingorder.PendingOrderDao
import app.pendingorder.PendingOrderItemDao
import app.pendingorder.TableStatusDao
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.selfservice.PendingOrderService
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal
import org.json.JSONObject

class MainFoodActivity : BaseMainActivity() {

    private lateinit var binding: ActivityMainFoodV2Binding
    private val mainHandler = Handler(Looper.getMainLooper())
    private var dismissTipRunnable: Runnable? = null
    private var operateTipDialog: DialogOperateTip? = null
    private var lastSyncFlag: Boolean? = null
    private var clientRetryCount = 0
    private var isRunning = false
    private var actionStartTime = 0L
    private var currentProcessUid: Long = 0L
    private var showAllFinished = false
    private var hostConnection: LanManager? = null
    private var kitchenItems: ArrayList<KitchenProductItem> = arrayListOf()
    private var currentFinishState = 1
    private var processes: ArrayList<SyncRestaurantKdsProcess> = arrayListOf()
    private var processAdapter: CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>? = null
    private var filterByProcess = false
    private var productProcessMap: Map<Long, Set<Long>> = hashMapOf()
    private val cardCache: HashMap<Long, FoodSearchMeta> = hashMapOf()

    private var cachedStationName: String? = null
    private var lastRefreshTime = Long.MIN_VALUE
    private val configSyncKey: String
    private val syncAckKey: String

    /**
     * 功能：初始化厨档显示名称
     * 参数：无
     * 返回值：无
     */
    private fun initRecyclerViews() {
        val selectedStationUid = AppSettings.getSelectedStationUid()
        // lastRefreshTime holds the station uid whose name is cached, not a time. Long.MIN_VALUE
        // (set by resetLastRefresh) matches no uid, so the next call always queries again.
        if (selectedStationUid == lastRefreshTime && cachedStationName != null) {
            binding.stationNameTv.text = cachedStationName
            return
        }
        // A uid of 0 or less means all stations. A deleted station, a missing station or a blank
        // name falls back to the placeholder text, and that placeholder is cached too.
        val stationName = if (selectedStationUid > 0) {
            KdsStationDao
                .queryStations("uid=? AND isDeleted=?", arrayOf(selectedStationUid.toString(), "0"))
                .firstOrNull()
                ?.name
                ?.takeIf { it.isNotBlank() }
                ?: "未设置"
        } else {
            "全部档口"
        }
        lastRefreshTime = selectedStationUid
        cachedStationName = stationName
        binding.stationNameTv.text = stationName
    }

    private fun bindQtyText(holder: ViewHolder, item: KitchenProductItem) {
        val qty = getItemQty(item)
        val targetState = computeFinishState(currentProcessUid, true)
        // Once the item reaches the finish state of the current process, only the full quantity is
        // shown. Before that, the text combines the finished and total quantities.
        if (item.v2_state >= targetState) {
            holder.getTextView(R.id.qty_tv).text = DecimalUtil.formatDecimal(qty)
            return
        }
        val finishedQty = getFinishedQty(item)
        holder.getTextView(R.id.qty_tv).text = buildRemainQtyText(finishedQty, qty)
    }

    private fun getItemQty(item: KitchenProductItem): BigDecimal {
        // A merged main item shows the combined quantity of its merged rows. A null quantity
        // counts as zero, so formatting never receives null.
        return if (item.isMergedMain) {
            item.mergedItemAllQty ?: BigDecimal.ZERO
        } else {
            item.qty ?: BigDecimal.ZERO
        }
    }

    /**
     * 功能：初始化工序列表
     * 参数：无
     * 返回值：无
     */
    private fun initProcessList() {
        loadProcesses()
        // With no process selected (uid 0), currentFinishState keeps its previous value, which
        // starts at 1.
        if (currentProcessUid > 0) {
            currentFinishState = computeFinishState(currentProcessUid, isFollowUpMode)
        }
        updateDefaultTimeout()
        processAdapter = object : CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>(
            baseActivity,
            processes,
            R.layout.adapter_process
        ) {
            override fun convert(holder: ViewHolder, item: SyncRestaurantKdsProcess, position: Int) {
                val countView = holder.getTextView(R.id.name_tv)
                val count = getProcessCounts()[item.uid] ?: 0
                val finishedCount = count
                val baseName = if (useShortProcessName()) getShortProcessName(item) else getProcessName(item)
                countView.text = "$baseName $finishedCount"
                countView.isActivated = item.uid == currentProcessUid
            }
        }.also { adapter ->
            adapter.setOnItemClickListener { _, _, i ->
                val process = processes.getOrNull(i) ?: return@setOnItemClickListener
                // The old uid and name are captured before currentProcessUid is overwritten, so
                // the log line and the transfer report both see the previous process.
                val oldProcessUid = currentProcessUid
                val oldProcessName = processes.firstOrNull { it.uid == oldProcessUid }?.name.orEmpty()
                if (oldProcessUid != process.uid) {
                    SdkLogger.getInstance().info(
                        "kdsV2 切换工序：" + oldProcessUid + "(" + oldProcessName + ") -> " + process.uid + "(" + process.name + "), operateModel=" + KdsRuntimeConfig.operateModel + ", showAllFinished=" + showAllFinished
                    )
                    // Pending work is cancelled only on a real switch. Clicking the selected
                    // process again still recomputes the state and calls onSyncStopped.
                    cancelUnfinishedTasks("switchProcess")
                }
                currentProcessUid = process.uid
                if (oldProcessUid != process.uid) {
                    reportProcessTransfer(oldProcessUid, oldProcessName, process.uid, process.name ?: "")
                }
                currentFinishState = computeFinishState(currentProcessUid, isFollowUpMode)
                updateDefaultTimeout()
                onSyncStopped()
            }
        }
        binding.processRecyclerView.adapter = processAdapter
        binding.processRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        scheduleRefresh(0L)
    }

    /**
     * 功能：显示网络不可用提示弹窗，弹窗关闭后若仍未连通则稍后再次提示
     * 参数：无
     * 返回值：无
     */
    private fun showInternetUnavailableTip() {
        dismissTipRunnable = null
        // A dialog is not created when sync is known to be up, when the activity is finishing, or
        // when a tip dialog is already showing.
        if (lastSyncFlag == true) {
            return
        }
        if (isFinishing) {
            return
        }
        if (operateTipDialog?.isShowing == true) {
            return
        }
        val tip = DialogOperateTip.create(baseActivity)
        tip.setOnDismissListener {
            operateTipDialog = null
            // Re-prompting after 1500 ms happens only while lastSyncFlag is exactly false. A null
            // (unknown) state does not loop.
            if (lastSyncFlag == false && !isFinishing) {
                scheduleNetworkTip(1500L)
            }
        }
        tip.show()
        tip.setTipText(getString(R.string.kds_internet_unavailable_tip))
        operateTipDialog = tip
    }

    /**
     * 功能：解析商品单位名称，优先主商品单位，其次合并明细，最后按商品UID查询
     * 参数：item: KitchenProductItem - 商品条目
     * 返回值：String - 单位名称文本
     */
    private fun resolveUnitName(item: KitchenProductItem?): String {
        if (item == null) {
            return ""
        }
        val unitRaw = item.productUnitName
        val unit = unitRaw?.trim().orEmpty()
        if (unit.isNotEmpty()) {
            return unit
        }
        // Merged rows are searched in list order, recursively, and the first non-empty unit wins.
        // The product lookup is a last resort when no unit is found there.
        if (item.isMergedMain) {
            item.mergedList?.forEach { mergeItem ->
                val mergeUnit = resolveUnitName(mergeItem)
                if (mergeUnit.isNotEmpty()) {
                    return mergeUnit
                }
            }
        }
        if (!needsProductUnitLookup(item)) {
            return ""
        }
        return getProductUnitName(item.productUid)
    }

    /**
     * 功能：构造当前档口的过滤条件（工序、商品、桌台、渠道）
     * 参数：无
     * 返回值：CancelledOrderNotifier.StationFilter - 档口过滤条件
     */
    private fun getKdsContext(): CancelledOrderNotifier.StationFilter {
        // Processes are loaded lazily. The product-process map is reloaded only when processes
        // exist but the map is empty and filtering by process is off.
        if (processes.isEmpty()) {
            loadProcesses()
        } else if (productProcessMap.isEmpty() && !filterByProcess) {
            loadProductProcessMap()
        }
        val stationUid = AppSettings.getSelectedStationUid()
        val stationProductUids = if (stationUid > 0) getStationProductUids(stationUid) else emptySet()
        val stationTableUids = if (stationUid > 0) getStationTableUids(stationUid) else emptySet()
        val stationChannelCodes = if (stationUid > 0) getStationChannelCodes(stationUid) else emptySet()
        val processUids = ArrayList<Long>()
        processes.forEach { process ->
            val uid = process.uid
            // Uids of 0 or less are left out of the filter's process list.
            if (uid > 0) {
                processUids.add(uid)
            }
        }
        val productsLoader: (Long) -> List<KitchenProductItem> = { processUid ->
            val processIndex = computeFinishState(processUid, false)
            val productItems = try {
                KitchenProductDao.getInstance().getItemsByState(processIndex, checkAllStationsDone())
            } catch (t: Throwable) {
                emptyList()
            }
            if (filterByProcess) {
                productItems.filter { item -> isProcessAllowedForProduct(item.productUid, processUid) }
            } else {
                productItems
            }
        }
        // Each process maps only to itself.
        val processUidMapper: (Long) -> List<Long> = { processUid -> listOf(processUid) }
        val orderSourceMapper: (String?) -> String? = { source -> OrderChannel.normalizeOrderSource(source) }
        val orderMatcher: (Long, Long, String?, Set<Long>, Set<String>, Map<Long, String>) -> Boolean =
            { processUid, orderUid, orderSource, tableUids, channelCodes, orderSourceMap ->
                matchOrderSource(processUid, orderUid, orderSource, tableUids, channelCodes, orderSourceMap)
            }
        return CancelledOrderNotifier.StationFilter(
            processUids,
            stationUid,
            stationProductUids,
            stationTableUids,
            stationChannelCodes,
            productsLoader,
            processUidMapper,
            orderMatcher,
            orderSourceMapper
        )
    }

    /**
     * 功能：构造配置同步 JSON
     * 参数：reason: String - 配置变更原因
     * 返回值：JSONObject - 配置同步数据
     */
    private fun buildConfigJson(reason: String): JSONObject {
        val operateModel = AppSettings.getOperateModel()
        val dishShowType = AppSettings.getDishShowType()
        val orderShowType = AppSettings.getOrderShowType()
        val isTheSameProductMerge = AppSettings.isTheSameProductMerge()
        val enablePartFinish = AppSettings.isV2_enablePartFinish()
        return JSONObject().apply {
            put("type", configSyncKey)
            // The timestamp is taken when the JSON is built, so each broadcast carries its own
            // send time.
            put("ts", System.currentTimeMillis())
            put("reason", reason)
            put("operateModel", operateModel)
            put("dishShowType", dishShowType)
            put("orderShowType", orderShowType)
            put("isTheSameProductMerge", isTheSameProductMerge)
            put("enablePartFinish", enablePartFinish)
        }
    }

    private fun filterProductItems(
        kitchenOrder: KitchenOrderMo,
        processUid: Long = currentProcessUid,
        onlyFinishProcess: Boolean = showAllFinished
    ): ArrayList<KitchenProductItem> {
        val items = kitchenOrder.getProductItems() ?: emptyList()
        if (items.isEmpty()) {
            return arrayListOf()
        }
        var filtered = items
        // Filters run in a fixed order: membership in the process, then process permission per
        // product, then station table, channel and product rules.
        if (onlyFinishProcess) {
            filtered = filtered.filter { item -> isItemInProcess(item, processUid) }
            if (filtered.isEmpty()) {
                return arrayListOf()
            }
        }
        if (filterByProcess && processUid > 0) {
            val processFilter: (KitchenProductItem) -> Boolean = {
                    item -> isProcessAllowedForProduct(item.productUid, processUid)
            }
            filtered = filtered.filter(processFilter)
        }
        val stationUid = AppSettings.getSelectedStationUid()
        if (stationUid > 0) {
            val stationProducts = getStationProductUids(stationUid)
            val stationTables = getStationTableUids(stationUid)
            val stationChannels = getStationChannelCodes(stationUid)
            // A station with no products, tables or channels configured accepts every item that
            // passed the process filters.
            if (stationProducts.isEmpty() && stationTables.isEmpty() && stationChannels.isEmpty()) {
                return ArrayList(filtered)
            }
            if (stationTables.isNotEmpty()) {
                val tableUid = kitchenOrder.getTableUid()
                // When the station restricts tables, an order without a table (uid 0 or less) is
                // rejected as a whole.
                if (tableUid <= 0L || !stationTables.contains(tableUid)) {
                    return arrayListOf()
                }
            }
            if (stationChannels.isNotEmpty()) {
                val orderSource = kitchenOrder.getOrderSource()
                // A channel mismatch rejects the whole order, while the product rule drops items
                // one by one.
                if (!OrderChannel.matchesOrderSource(orderSource, stationChannels)) {
                    return arrayListOf()
                }
            }
            if (stationProducts.isNotEmpty()) {
                val productFilter: (KitchenProductItem) -> Boolean = { item -> stationProducts.contains(item.productUid) }
                filtered = filtered.filter(productFilter)
            }
        }
        // A new ArrayList is always returned, never the order's own list.
        return ArrayList(filtered)
    }

    private fun resetLastRefresh() {
        lastRefreshTime = Long.MIN_VALUE
        cachedStationName = null
    }

    /**
     * 功能：主机向其他终端广播当前配置
     * 参数：reason: String - 配置变更原因
     * 返回值：无
     */
    private fun broadcastConfig(reason: String) {
        // Only the host broadcasts. Other terminals return without building any JSON.
        if (!isHost()) {
            return
        }
        try {
            val json = buildConfigJson(reason)
            // When hostConnection is null nothing is sent, but the success line is still logged.
            hostConnection?.sendMessage(json)
            LanLog.infoRemote(
                "[APP] ✅ 主机广播配置: operateModel=" + json.optString("operateModel") +
                    ", dishShowType=" + json.optInt("dishShowType") +
                    ", orderShowType=" + json.optInt("orderShowType") +
                    ", isTheSameProductMerge=" + json.optBoolean("isTheSameProductMerge") +
                    ", enablePartFinish=" + json.optBoolean("enablePartFinish") +
                    ", ts=" + json.optLong("ts") +
                    ", reason=" + reason
            )
        } catch (e: Exception) {
            // Broadcast errors are logged and swallowed, so a config change never fails because of
            // the LAN.
            LanLog.errorWithCause("[APP] 主机广播配置失败", e)
        }
    }

    /**
     * 功能：KDS 上菜指令发送
     * 参数：pendingOrderUid: Long - 挂单UID
     * 参数：itemUids: Collection<Long> - 挂单项UID集合
     * 返回值：无
     */
    private fun sendServeCommand(pendingOrderUid: Long, itemUids: Collection<Long>) {
        try {
            val order = PendingOrderDao.getInstance().getByUid(pendingOrderUid)
            // A missing order or table status skips the command with an info log, and no status
            // update is sent.
            if (order == null) {
                SdkLogger.getInstance().info("kdsV2 上菜指令跳过：找不到挂单，pendingOrderUid=$pendingOrderUid")
                return
            }
            val tableStatus = TableStatusDao.getInstance()
                .query("uid=?", arrayOf(order.tableStatusUid.toString()))
                .firstOrNull()
            if (tableStatus == null) {
                SdkLogger.getInstance().info("kdsV2 上菜指令跳过：找不到桌台状态，pendingOrderUid=$pendingOrderUid, tableStatusUid=${order.tableStatusUid}")
                return
            }
            val targetUids = ArrayList<Long>()
            itemUids.forEach { itemUid ->
                val item = PendingOrderItemDao.getInstance().getByUid(itemUid) ?: return@forEach
                // Item uids that belong to another pending order are ignored, so a stale uid
                // cannot change a different order.
                if (item.pendingOrderUid != pendingOrderUid) {
                    return@forEach
                }
                // 跳过两种特殊商品UID以及已上菜的明细
                if (item.productUid == 999912388869479999L ||
                    item.productUid == 88881238886947888L ||
                    item.dishesStatus == DishesStatus.ServeOfFood
                ) {
                    return@forEach
                }
                targetUids.add(itemUid)
            }
            // When every item was filtered out, updateDishesStatus is not called at all.
            if (targetUids.isEmpty()) {
                return
            }
            // Both rowVersion values come from the freshly queried rows, not from any cached copy.
            PendingOrderService().updateDishesStatus(
                tag + "_kdsServeOfFood",
                tableStatus.uid,
                tableStatus.rowVersion,
                order.uid,
                order.rowVersion,
                targetUids,
                DishesStatus.ServeOfFood
            )
            SdkLogger.getInstance().info("kdsV2 上菜指令已发送：pendingOrderUid=$pendingOrderUid, itemUids=${targetUids.joinToString(",")}")
        } catch (t: Throwable) {
            // Any failure, including from the DAO lookups, is logged as a warning and not rethrown
            // to the caller.
            SdkLogger.getInstance().warn("kdsV2 上菜指令发送失败：pendingOrderUid=$pendingOrderUid, err=${t.message}")
        }
    }
}
