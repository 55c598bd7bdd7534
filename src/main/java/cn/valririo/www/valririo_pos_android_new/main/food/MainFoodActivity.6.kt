package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import app.config.PrintConfig
import app.db.KitchenProductDao
import app.kds.sync.CancelledOrderNotifier
import app.kds.widget.KeyWordPopup
import app.lan.LanLog
import app.log.SdkLogger
import app.network.InternetConnectivityMonitor
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.report.event.KdsTraceEvents
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.hardware.printer.oject.KitchenItemPrinter
import cn.valririo.www.hostclient.communication.entity.NewNotifyResponse
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.main.DialogDishMargeList
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import org.json.JSONObject

class MainFoodActivity : BaseMainActivity() {
    private lateinit var binding: ActivityMainFoodV2Binding
    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    private var isRunning = false

    private var currentProcessUid = 0L
    private var currentFinishState = 1

    private var defaultTimeoutMin = 0L
    private val pendingTasks = mutableMapOf<Long, Runnable>()
    private val batchCountdownMap = mutableMapOf<Long, Long>()
    private val pendingContextMap = mutableMapOf<Long, ItemTimeoutState>()
    private val cardCache = HashMap<Long, FoodSearchMeta>()
    private val delayHandler = Handler(Looper.getMainLooper())
    private val eventListener = CancelledOrderNotifier.DialogState()
    private var lastRefreshTime = Long.MIN_VALUE
    private var kdsCacheKey: String = ""
    private val sideAddBlockKey: String
    private var pendingProcessUid = 0L
    private var lastConfigTs = 0L
    private var expandedKeys: ArrayList<Long> = arrayListOf()
    private var operateTipDialog: DialogOperateTip? = null
    private var dismissTipRunnable: Runnable? = null

    private var networkMonitor: InternetConnectivityMonitor? = null
    private var dismissRunnable: Runnable? = null
    private var clearTipTask: Runnable? = null
    private lateinit var mainHelper: MainHelper

    private var emptyView: View? = null
    private var processes: ArrayList<SyncRestaurantKdsProcess> = arrayListOf()
    private var finishPanelShown: Boolean = false
    private var mergeDialog: DialogDishMargeList? = null

    private fun finishProductItem(
        currentItem: KitchenProductItem,
        needCheckCompleteUniqueUid: Boolean,
        operateProcessUid: Long,
        operateProductMakeState: Int,
        operateProcessTimeoutMin: Long
    ) {
        batchCountdownMap.remove(currentItem.uniqueUid)
        pendingContextMap.remove(currentItem.uniqueUid)
        // Shared timers are cleared only when no batch countdown remains.
        if (batchCountdownMap.isEmpty()) {
            clearPendingTimers()
        }
        // When needCheckCompleteUniqueUid is set, an item no longer in expandedKeys (discarded,
        // closed or already handled) stops here. Its countdown entries above are still cleared.
        if (needCheckCompleteUniqueUid && !expandedKeys.contains(currentItem.uniqueUid)) {
            return
        }
        if (isAutoFinishEnabled()) {
            expandedKeys.remove(currentItem.uniqueUid)
            // Merged items are collected before any state is written. They are only used for the
            // kitchen print at the end.
            val mergedItems = collectMergedItems(currentItem)
            val toMark = KitchenProductDao.getInstance()
                .splitItemsByQty(currentItem, operateProductMakeState)
            // The state defaults to the finished state of the operated process. If the product has
            // a next process, it is replaced by the entry state of that process.
            var currentState = computeFinishState(operateProcessUid, true)
            val nextProcess = findNextProcessForProduct(operateProcessUid, currentItem.productUid)
            if (nextProcess != null) {
                currentState = computeFinishState(nextProcess.uid, false)
                SdkLogger.getInstance().info(
                    "菜品 ${currentItem.name} 完成工序 ${processes.firstOrNull { it.uid == operateProcessUid }?.name}" +
                        "，自动进入下一个工序 ${nextProcess.name}"
                )
            }
            SdkLogger.getInstance().info(
                "kdsV2 单品流转写库：name=${currentItem.name}, productUid=${currentItem.productUid}, " +
                    "uniqueUid=${currentItem.uniqueUid}, writeCount=${toMark.size}, " +
                    "finalState=$currentState, process=$operateProcessUid"
            )
            // When the split card is moved back to its source, the per-item database writes and
            // the order completion below are skipped. Only currentItem goes to the pending list.
            val movedSourceCard = moveSplitCardToSource(currentItem, operateProcessUid, currentState)
            if (!movedSourceCard) {
                // Each split row is written with partFinishQty reset to 0. currentItem is only
                // updated inside the loop, so an empty toMark leaves its state unchanged.
                for (item in toMark) {
                    item.partFinishQty = 0
                    item.completeV2State = currentState
                    currentItem.completeV2State = currentState
                    currentItem.partFinishQty = 0
                    KitchenProductDao.getInstance().finishItem(item)
                }
            }
            val uiMarkedItems = if (movedSourceCard) listOf(currentItem) else toMark
            addItemsToPending(uiMarkedItems, operateProcessUid)
            // Trace logging is wrapped so that a failure there cannot stop order completion or
            // printing.
            runCatching {
                val processName = processes.firstOrNull { it.uid == operateProcessUid }?.name ?: ""
                // Setting values 1 to 3 map to trace names, and anything else logs an empty mode.
                val finishMode = when (AppSettings.getDishFinishType()) {
                    1 -> "BATCH_ALL"
                    2 -> "INPUT_QTY"
                    3 -> "BY_ONE"
                    else -> ""
                }
                KdsTraceEvents.logProductComplete(
                    orderUid = currentItem.orderUid,
                    productUid = currentItem.productUid,
                    name = currentItem.name,
                    qty = DecimalUtil.formatQty(currentItem.qty),
                    tag = currentItem.numberName,
                    processUid = operateProcessUid,
                    processName = processName,
                    splitQty = operateProductMakeState,
                    completeState = currentState,
                    orderedDatetime = currentItem.datetime,
                    waitMinute = currentItem.waitMinute,
                    isTimeoutWarn = currentItem.isTimeOutWarnV2InFood(operateProcessTimeoutMin),
                    isQuick = currentItem.getIsQuickProduct(),
                    isChase = currentItem.getIsChaseProduct(),
                    isDineIn = currentItem.getIsDine(),
                    orderSource = currentItem.orderSource,
                    isMergeMain = currentItem.isMergedMain(),
                    finishMode = finishMode,
                    isLastProcess = nextProcess == null
                )
            }
            if (!movedSourceCard) {
                completeOrder(currentItem.orderUid)
                onSyncStopped()
            }
            // Printing runs when takeout dish printing is on or the item is not a takeout order,
            // and only when there are merged items.
            val hasTakeoutInList =
                AppSettings.isTakeOutDishPrint() || !currentItem.isTakeOutOrderType()
            if (hasTakeoutInList && mergedItems.isNotEmpty()) {
                PrintConfig.c.d0(KitchenItemPrinter(mergedItems, findProcessNameByUid()))
            }
        }
    }

    /**
     * The scheduled finish is cancelled before state removal, so the item is not completed later.
     */
    private val onDiscardItem: (
        MainFoodActivity,
        KitchenProductItem,
        CommonRecyclerViewAdapter<KitchenProductItem>?,
        View
    ) -> Unit = { activity, item, adapter, _ ->
        activity.cancelDelayedTask(item.uniqueUid)
        activity.removeItemState(item)
        activity.expandedKeys.remove(item.uniqueUid)
        adapter?.notifyDataSetChanged()
    }

    private val dismissWebOrderAlert: (Long?, MainFoodActivity) -> Unit = { orderId, activity ->
        val topVisible = orderId?.let {
            // Visibility is read before refreshOrderDisplay, so the decision reflects what was on
            // screen before the refresh. A null orderId only refreshes the display.
            CancelledOrderNotifier.instance.isOrderVisible(it, activity.getKdsContext())
        } ?: false
        activity.mainHelper.refreshOrderDisplay()
        orderId?.let { id ->
            if (topVisible) {
                CancelledOrderNotifier.instance.showCancelledOrderWarning(
                    activity,
                    id,
                    activity.eventListener
                )
            } else {
                SdkLogger.getInstance().info("kdsV2 网单作废提醒过滤后不弹窗, orderId=$id")
            }
        }
    }

    /**
     * Entering the finish panel requires a positive quantity, host mode, source mode 0 and a
     * following process for the product.
     */
    private fun canEnterFinishPanel(item: KitchenProductItem, finishQty: Int): Boolean {
        if (finishQty <= 0) return false
        if (!KdsRuntimeConfig.isHostMode) return false
        if (AppSettings.getFoodOrderSourceMode() != 0) return false
        return findNextProcessForProduct(currentProcessUid, item.productUid) != null
    }

    private fun dismissPendingTip() {
        // The scheduled dismissal is removed first so it cannot fire later. The method can be
        // called when no dialog is showing.
        dismissTipRunnable?.let { delayHandler.removeCallbacks(it) }
        dismissTipRunnable = null
        if (operateTipDialog?.isShowing == true) {
            operateTipDialog?.dismiss()
        }
        operateTipDialog = null
    }

    /**
     * Same as discard, except the item is completed instead of having its state removed.
     */
    private val onCloseTimeClick: (
        MainFoodActivity,
        KitchenProductItem,
        CommonRecyclerViewAdapter<KitchenProductItem>?,
        View
    ) -> Unit = { activity, item, adapter, _ ->
        activity.cancelDelayedTask(item.uniqueUid)
        activity.completeItem(item)
        activity.expandedKeys.remove(item.uniqueUid)
        adapter?.notifyDataSetChanged()
    }

    private fun enterFinishPanel(processUid: Long) {
        // Pending tasks are cancelled before the lookup, so they are gone even when no matching
        // process is found.
        cancelUnfinishedTasks("enterFinishPanel")
        if (processes.isEmpty()) {
            loadProcesses()
        }
        val target = processes.find { it.uid == processUid }
        if (target == null) {
            showToast("暂无工序")
            return
        }
        // The process to return to is saved only once. Entering again while the panel is open
        // keeps the first saved process.
        if (pendingProcessUid <= 0L) {
            pendingProcessUid = currentProcessUid
        }
        currentProcessUid = target.uid
        SdkLogger.getInstance().info(
            "kdsV2 进入完成面板：process=${currentProcessUid}(${processes.find { it.uid == currentProcessUid }?.name ?: ""}), " +
                "operateModel=${KdsRuntimeConfig.operateModel}"
        )
        finishPanelShown = true
        currentFinishState = computeFinishState(currentProcessUid, true)
        resetFinishPanel()
        binding.processBar.visibility = View.INVISIBLE
        binding.pendingBar.visibility = View.GONE
        binding.finishBar.visibility = View.VISIBLE
        binding.pendingTitle.visibility = View.GONE
        binding.finishTitle.visibility = View.VISIBLE
        binding.processSelector.visibility = View.GONE
        binding.processSwitch.visibility = View.GONE
        binding.finishButtons.visibility = View.VISIBLE
        binding.finishFilter.visibility = View.GONE
        binding.pendingButtons.visibility = View.GONE
        showFinishLayout()
        onSyncStopped()
        // performClick calls the click handler even though finishFilter was just set to GONE.
        binding.finishFilter.performClick()
    }

    private fun getCacheKey(): String {
        // The key is created once per activity instance, and an empty value means it has not been
        // made yet.
        if (kdsCacheKey.isEmpty()) {
            kdsCacheKey = "kds_main:${DecimalUtil.timestamp()}"
        }
        return kdsCacheKey
    }

    private val onProductClick: (
        MainFoodActivity,
        KitchenProductItem,
        ViewHolder,
        View
    ) -> Unit = { activity, item, holder, _ ->
        val enableStyle = activity.canFinishItem(item)
        activity.bindStyle(holder, enableStyle)
        if (enableStyle) {
            activity.finishDish(item)
        } else {
            // If the item cannot be finished, the click is passed on to the row view.
            holder.convertView.performClick()
        }
    }

    private val onMergeDialogDismiss: (MainFoodActivity, DialogInterface) -> Unit =
        { activity, _ ->
            val dialog = activity.mergeDialog

            activity.mergeDialog = null

            val selectedList =
                dialog?.selectedItem?.mergedList.orEmpty()

            selectedList.forEach { item ->

                if (
                    activity.pendingTasks.containsKey(item.uniqueUid)
                ) {

                    // Items that still have a scheduled finish are cancelled and completed at
                    // once. The rest only lose their expanded flag.
                    activity.cancelDelayedTask(
                        item.uniqueUid
                    )

                    activity.completeDish(
                        item,
                        false
                    )

                } else {

                    activity.expandedKeys.remove(
                        item.uniqueUid
                    )
                }
            }

            Unit
        }

    private fun showProcessPicker() {
        // Processes are reloaded once. If the list is still empty, no picker is shown.
        if (processes.isEmpty()) {
            loadProcesses()
        }
        if (processes.isEmpty()) {
            showToast("暂无工序")
            return
        }
        val options = processes.map { buildProcessLabel(it) }
        KeyWordPopup.create(
            activity,
            options,
            KeyWordPopup.ResultCallback { intent ->
                onIntentSelected(this, intent)
            },
            null
        ).showBelowAnchor(binding.processSelector)
    }

    private fun filterActionDetails(
        detailItems: List<NewNotifyResponse.ClientActionDetailItem>?
    ): List<NewNotifyResponse.ClientActionDetailItem>? {
        // Null or empty input is returned unchanged.
        if (detailItems.isNullOrEmpty()) return detailItems
        val filtered = ArrayList<NewNotifyResponse.ClientActionDetailItem>(detailItems.size)
        var removedAddCount = 0
        detailItems.forEach { detail ->
            val actionItems = detail.getActionItems()
            // Details with no action items are kept as they are.
            if (actionItems.isNullOrEmpty()) {
                filtered.add(detail)
                return@forEach
            }
            val restItems = ArrayList<NewNotifyResponse.ClientActionItem>()
            actionItems.forEach { action ->
                if (isAddAction(detail.getActionCode(), action)) {
                    removedAddCount++
                } else {
                    restItems.add(action)
                }
            }
            // A detail whose action items were all add actions is dropped entirely. For example, 3
            // add actions give removedAddCount 3 and no detail.
            if (restItems.isEmpty()) return@forEach
            if (restItems.size == actionItems.size) {
                filtered.add(detail)
            } else {
                // 只保留未被过滤的 actionItems，其余字段沿用原 detail
                val newDetail = NewNotifyResponse.ClientActionDetailItem().apply {
                    tableUid = detail.getTableUid()
                    remark = detail.getRemark()
                    actionCode = detail.getActionCode()
                    setActionItems(ArrayList(restItems))
                }
                filtered.add(newDetail)
            }
        }
        if (removedAddCount > 0) {
            SdkLogger.getInstance().info("kdsV2 NewNotify 已过滤加菜通知，count=$removedAddCount")
        }
        return filtered
    }

    // 分机应用主机广播的配置，仅在有实际变化时刷新界面
    private fun applyRemoteConfig(
        obj: JSONObject
    ) {
        if (!isLanSyncEnabled()) {
            return
        }
        if (!isLanRoleAllowed(LanSyncRole.CLIENT)) {
            return
        }
        val ts = obj.optLong("ts", 0)
        if (ts <= 0L) return

        // An equal timestamp counts as already applied. Only strictly newer configs are used.
        if (ts <= lastConfigTs) {
            LanLog.debug("[APP] 忽略旧配置: ts=$ts <= lastTs=$lastConfigTs")
            return
        }

        // 解析所有配置字段
        val remoteModel = obj.optString("operateModel", "")
        val dishShowType = obj.optInt("dishShowType", -1)
        val orderShowType = obj.optInt("orderShowType", -1)

        // A missing boolean field falls back to the current setting, so it never counts as a
        // change.
        val remoteIsSingleMode = obj.optBoolean("isTheSameProductMerge", AppSettings.isTheSameProductMerge())
        val remoteEnablePartFinish = obj.optBoolean("enablePartFinish", AppSettings.isV2EnablePartFinish())

        // 检查是否有实际变化
        var hasChange = false

        // Unrecognised model names, dishShowType values outside 1 to 3 and orderShowType values
        // other than 1 or 2 leave the stored setting as it is.
        if (remoteModel == "整单模式" ||
            remoteModel == "菜品模式") {
            if (AppSettings.getOperateModel() != remoteModel) {
                AppSettings.setOperateModel(remoteModel)
                hasChange = true
            }
        }

        if (dishShowType in setOf(1, 2, 3)) {
            if (AppSettings.getDishShowType() != dishShowType) {
                AppSettings.setDishShowType(dishShowType)
                hasChange = true
            }
        }

        if (orderShowType == 1 ||
            orderShowType == 2) {
            if (AppSettings.getOrderShowType() != orderShowType) {
                AppSettings.setOrderShowType(orderShowType)
                hasChange = true
            }
        }

        if (AppSettings.isTheSameProductMerge() != remoteIsSingleMode) {
            AppSettings.setTheSameProductMerge(remoteIsSingleMode)
            hasChange = true
        }

        if (AppSettings.isV2EnablePartFinish() != remoteEnablePartFinish) {
            AppSettings.setV2EnablePartFinish(remoteEnablePartFinish)
            hasChange = true
        }

        // The timestamp advances even when nothing changed, so a repeat of the same broadcast is
        // dropped by the check above.
        lastConfigTs = ts

        val logMsg = "[APP] ✅ 分机收到配置: operateModel=$remoteModel, dishShowType=$dishShowType, " +
                "orderShowType=$orderShowType, isTheSameProductMerge=$remoteIsSingleMode, " +
                "enablePartFinish=$remoteEnablePartFinish, ts=$ts, changed=$hasChange"
        LanLog.infoRemote(logMsg)

        if (hasChange) {
            // The refresh runs on the UI thread because this method may be reached from the LAN
            // receive path.
            runOnUiThread { refreshAfterConfigChange(this) }
        }
    }
}
