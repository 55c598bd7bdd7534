package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.view.View
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.hardware.printer.oject.KitchenItemPrinter
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.config.PrintConfig
import app.db.KitchenOrderDao
import app.db.KitchenProductDao
import app.db.KitchenProductSplitExtDao
import app.log.SdkLogger
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.report.event.KdsTraceEvents
import java.math.BigDecimal

class MainFoodActivity : BaseMainActivity() {
    private var dismissRunnable: Runnable? = null
    private lateinit var mainHelper: MainHelper
    private var pendingOrderUid: Long? = null
    private var currentProcessUid: Long = 0
    private var defaultTimeoutMin: Long = 0
    private var processAdapter: CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>? = null
    private var filterByProcess = false
    private var processes = ArrayList<SyncRestaurantKdsProcess>()
    private var productProcessMap: Map<Long, Set<Long>> = HashMap()
    private val foodSearchMetas = HashMap<Long, FoodSearchMeta>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pageTag: String

    private fun moveSplitCardToSource(currentItem: KitchenProductItem, operateProcessUid: Long, finalState: Int): Boolean {
        // Every false return before moveProductState leaves the item and the display untouched.
        if (!KdsRuntimeConfig.isHostMode) return false
        if (AppSettings.foodOrderSourceMode != 0) return false
        val splitExt = KitchenProductSplitExtDao.findBySplitUid(currentItem.uid) ?: return false
        // Quantity is truncated to a whole number and clamped at zero, so 2.7 moves 2 and 0.5
        // moves nothing, which returns false.
        val moveQty = (currentItem.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
        if (moveQty <= 0) return false

        if (!moveProductState(
                sourceUid = splitExt.sourceUid,
                operateState = splitExt.v2_state,
                moveQty = moveQty,
                nextState = finalState
            )
        ) {
            return false
        }

        // Reached only after moveProductState succeeded; when it fails, the split card keeps its
        // state.
        currentItem.partFinishQty = 0
        currentItem.completeV2State = finalState
        // Only the source uid is resynced here; the split card's own fields were reset just above.
        syncOrderItemStates(currentItem.orderUid, listOf(splitExt.sourceUid))
        SdkLogger.getInstance().info(
            "kdsV2 拆分子卡整份完成改走sourceUid重建：order=${currentItem.numberName}, product=${currentItem.name}, splitUid=${currentItem.uid}, sourceUid=${splitExt.sourceUid}, moveQty=${moveQty}, targetState=${finalState}, process=${operateProcessUid}"
        )
        mainHelper.refreshOrderDisplay()
        return true
    }

    private fun printProductItems(sourceItem: KitchenProductItem, printItems: List<KitchenProductItem>) {
        if (printItems.isEmpty()) {
            return
        }
        // Take-out orders print only when take-out dish printing is enabled.
        if (!AppSettings.isTakeOutDishPrint && sourceItem.isTakeOutOrderType) {
            return
        }
        PrintConfig.submit(KitchenItemPrinter(printItems, findProcessNameByUid()))
    }

    /**
     * 按当前 panel 语义处理整单操作
     * - 正常取餐器面板：整单流转下一个工序
     * - FinishingPanel / 重新出单架：整单回到本工序
     */
    private fun operateWholeOrder(kitchenOrder: KitchenOrderMo, isPrint: Boolean) {
        val orderOldState = kitchenOrder.v2_state
        val finishAsNextProcessState = computeFinishState(currentProcessUid, true)
        val finishAsCurrentProcessState = computeFinishState(currentProcessUid, false)

        val filteredItems = filterOrderItems(kitchenOrder)
        // An empty filter result falls back to every item only on the normal panel; in follow-up
        // mode it leaves nothing to operate on and the method returns early.
        val useAllItemsFallback = filteredItems.isEmpty() && !isFollowUpMode()
        val operateItems: List<KitchenProductItem> = when {
            filteredItems.isNotEmpty() -> filteredItems
            useAllItemsFallback -> kitchenOrder.productItems ?: ArrayList()
            else -> ArrayList()
        }
        if (operateItems.isEmpty()) {
            return
        }

        // Print items are collected before any item state is changed below.
        val printItems = collectAllPrintItems(operateItems)

        // Falls back to an empty name when the current process is not in the list.
        val currentProcessName = processes.firstOrNull { it.uid == currentProcessUid }?.name ?: ""
        SdkLogger.getInstance().info(
            "kdsV2 整单操作开始：order=${kitchenOrder.numberName}, process=$currentProcessUid($currentProcessName), isFinishPanel=${isFollowUpMode()}, filteredCount=${filteredItems.size}, operateCount=${operateItems.size}, usedFallbackAllItems=${useAllItemsFallback}, oldOrderState=${orderOldState}"
        )

        if (isFollowUpMode()) {
            // Follow-up mode is all or nothing: if any item is not blocking, no item is changed.
            if (!operateItems.all { item -> isBlockingItem(item) }) {
                handleBlockedOperate()
                return
            }
            operateItems.forEach { item ->
                item.partFinishQty = 0
                item.completeV2State = finishAsCurrentProcessState
                KitchenProductDao.getInstance().finishItem(item)
            }
            SdkLogger.getInstance().info(
                "kdsV2 整单退回完成：order=${kitchenOrder.numberName}, processState=${finishAsCurrentProcessState}"
            )
            // 埋点：整单退回
            try {
                // Trace failures are swallowed, so they never interrupt the state changes already
                // written.
                KdsTraceEvents.logOrderReBack(
                    orderUid = kitchenOrder.uid,
                    orderNumber = kitchenOrder.numberName,
                    processUid = currentProcessUid,
                    processName = currentProcessName,
                    orderOldState = orderOldState,
                    orderNewState = finishAsCurrentProcessState,
                    itemCount = operateItems.size,
                    eventTime = kitchenOrder.datetime,
                    isDine = kitchenOrder.isDine
                )
            } catch (e: Throwable) {
            }
            // 埋点：逐商品退回
            for (item in operateItems) {
                try {
                    KdsTraceEvents.logProductReBack(
                        orderUid = item.orderUid,
                        productUid = item.productUid,
                        productName = item.name,
                        qty = DecimalUtil.format(item.qty),
                        orderNumber = item.numberName,
                        processUid = currentProcessUid,
                        processName = currentProcessName,
                        orderOldState = orderOldState,
                        orderNewState = finishAsCurrentProcessState,
                        eventTime = item.datetime,
                        waitMinute = item.waitMinute,
                        isDine = item.isDine
                    )
                } catch (e: Throwable) {
                }
            }
        } else {
            // 正常面板：整单统一判断下一工序（有后工序→internalFinish，无后工序→finalFinish）
            var nextProcess: cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess? = null
            for (item in operateItems) {
                val np = findNextProcessForProduct(currentProcessUid, item.productUid)
                // The next process with the smallest sortOrder among all items wins, and that
                // single state is applied to every item, including items that have no next process
                // of their own.
                if (np != null && (nextProcess == null || np.sortOrder < nextProcess.sortOrder)) {
                    nextProcess = np
                }
            }
            val batchFinishState = if (nextProcess != null)
                computeFinishState(nextProcess.uid, false)
            else
                finishAsNextProcessState

            if (nextProcess != null) {
                SdkLogger.getInstance().info(
                    "整单 ${kitchenOrder.numberName} 完成工序 ${processes.firstOrNull { it.uid == currentProcessUid }?.name}，自动进入下一个工序 ${nextProcess.name}"
                )
            }

            // 计数未完成商品（调用 finishItem 之前快照，避免被修改）
            val notYetDoneItems = operateItems.filter {
                // Only items still below the final state get a per-item completion trace; items
                // already finished only count toward the order trace.
                it.v2_state < finishAsNextProcessState
            }

            // 批量完成所有商品
            operateItems.forEach { item ->
                item.partFinishQty = 0
                item.completeV2State = batchFinishState
                KitchenProductDao.getInstance().finishItem(item)
            }
            // 统一加入待处理集合
            addItemsToPending(operateItems, currentProcessUid)

            // Set before updateOrder below, so the persisted order carries the batch state.
            kitchenOrder.v2_state = batchFinishState
            SdkLogger.getInstance().info(
                "kdsV2 整单流转完成：order=${kitchenOrder.numberName}, newOrderState=${kitchenOrder.v2_state}, finalState=$batchFinishState"
            )
            // 埋点：整单完成
            try {
                val isTimeOut = operateItems.any { it.isTimeOutWarnV2InFood(defaultTimeoutMin) }
                val maxWait = operateItems.maxOfOrNull { it.waitMinute } ?: 0L
                KdsTraceEvents.logOrderComplete(
                    orderUid = kitchenOrder.uid,
                    orderNumber = kitchenOrder.numberName,
                    processUid = currentProcessUid,
                    processName = currentProcessName,
                    orderOldState = orderOldState,
                    orderNewState = batchFinishState,
                    itemCount = operateItems.size,
                    eventTime = kitchenOrder.datetime,
                    isPrint = isPrint,
                    isDine = kitchenOrder.isDine,
                    orderSource = kitchenOrder.orderSource,
                    isTimeOut = isTimeOut,
                    waitMinute = maxWait
                )
            } catch (e: Throwable) {
            }
            // 埋点：逐商品完成（非整单完成）
            for (item in notYetDoneItems) {
                try {
                    val isFinal = findNextProcessForProduct(currentProcessUid, item.productUid) == null
                    KdsTraceEvents.logProductComplete(
                        orderUid = item.orderUid,
                        productUid = item.productUid,
                        productName = item.name,
                        qty = DecimalUtil.format(item.qty),
                        orderNumber = item.numberName,
                        processUid = currentProcessUid,
                        processName = currentProcessName,
                        orderOldState = orderOldState,
                        orderNewState = batchFinishState,
                        eventTime = item.datetime,
                        waitMinute = item.waitMinute,
                        isTimeOut = item.isTimeOutWarnV2InFood(defaultTimeoutMin),
                        isQuickProduct = item.isQuickProduct,
                        isReRushProduct = item.isChaseProduct,
                        isDine = item.isDine,
                        orderSource = item.orderSource,
                        isMerge = item.isMergedMain,
                        actionType = "ORDER_COMPLETE",
                        isFinalFinish = isFinal
                    )
                } catch (e: Throwable) {
                }
            }
        }

        // 订单最终 state 按 panel 语义决定
        if (isFollowUpMode()) {
            // Follow-up mode closes the order through completeOrder, while the normal panel
            // persists the order with its new state.
            completeOrder(kitchenOrder.uid)
        } else {
            // 把已经在循环中更新过 itemState 的最新 kitchenOrder.v2_state 落库
            KitchenOrderDao.getInstance().updateOrder(kitchenOrder, true)
        }

        onSyncStopped()

        // Printing also needs auto finish enabled, so an isPrint request alone prints nothing.
        if (isAutoFinishEnabled() && isPrint && printItems.isNotEmpty()) {
            PrintConfig.submit(KitchenItemPrinter(printItems, findProcessNameByUid()))
        }

        // 退回面板成功时写日志
        if (isFollowUpMode()) {
            // toPlainString keeps a quantity like 1E+1 readable as 10. Items are joined with "、",
            // e.g. "Teax2、Ricex1".
            val operateProductStr = operateItems.joinToString("、") { "${it.name}x${it.qty.toPlainString()}" }
            SdkLogger.getInstance().info(
                getString(
                    R.string.log_order_re_back,
                    kitchenOrder.numberName,
                    operateProductStr,
                    DateUtils.getCurrentDateStr()
                )
            )
        }
    }

    /** 订单菜品明细点击事件：点第一道菜 → 判定整单/单菜/追加 */
    private fun onOrderDetailItemClick(
        clickable: Boolean,
        orderDetailItems: ArrayList<KitchenProductItem>,
        kitchenOrder: KitchenOrderMo,
        orderProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>,
        view: View,
        holder: ViewHolder,
        pos: Int
    ) {
        // Detail clicks do nothing in follow-up mode or on fast repeated taps.
        if (!clickable || isFollowUpMode() || ClickGuard.isFastClick()) {
            return
        }
        val currentItem = orderDetailItems.getOrNull(pos) ?: return
        // A dish that finishDish accepts is handled there and skips the order-level logic below.
        if (canFinishDish(currentItem, allowMergedMain = true)) {
            finishDish(currentItem)
            return
        }

        if (!canCompleteAll(listOf(currentItem))) {
            return
        }

        val finishStateFinal = computeFinishState(currentProcessUid, isFinish = true)
        val finishStateInternal = computeFinishState(currentProcessUid, isFinish = false)
        val currentState = currentItem.v2_state

        // An item already at or past the final state goes back to this process's internal state
        // instead of being finished again.
        if (currentState >= finishStateFinal) {
            // 已完成 → 单菜品返回当前工序
            val oldState = currentState
            SdkLogger.getInstance().info(
                "kdsV2 整单明细撤回到本工序：order=${kitchenOrder.numberName}, product=${currentItem.name}(${currentItem.productUid}), v2_state=$oldState -> $finishStateInternal, process=$currentProcessUid"
            )
            currentItem.completeV2State = finishStateInternal
            KitchenProductDao.getInstance().finishItem(currentItem)
            pendingOrderUid = null
            syncOrderState(kitchenOrder)
            orderProductAdapter.notifyDataSetChanged()
            return
        }

        // 判断是否是最后一个未完成菜（其他所有菜品均已进入终态）
        val otherItems = orderDetailItems.filter { it.uniqueUid != currentItem.uniqueUid }
        val isLastDish = otherItems.all { it.v2_state >= finishStateFinal }

        if (isLastDish) {
            // 最后一菜 → 弹整单流转确认框
            val currentPName = processes.firstOrNull { it.uid == currentProcessUid }?.name ?: ""
            SdkLogger.getInstance().info(
                "kdsV2 最后一菜弹窗：order=${kitchenOrder.numberName}, process=$currentProcessUid($currentPName), product=${currentItem.name}(${currentItem.productUid})"
            )
            val dialog = DialogOperateTip.create(context)
            dialog.show()
            dialog.setInfo("${kitchenOrder.numberName} [$currentPName] 菜品已全部完成\n是否整单流转？")
            // Confirming runs the whole-order flow without printing; cancelling finishes only this
            // item.
            dialog.setCallback(TransferConfirmCallback(kitchenOrder, this, currentPName, currentItem, finishStateInternal, orderProductAdapter))
        } else {
            // 非最后一菜 → 单菜品完成
            val oldState = currentState
            // Unlike the last-dish cancel path, a non-last dish takes the per-product state for
            // this process.
            val finishStateCurrent = getProductStateInProcess(currentProcessUid, currentItem.productUid)
            currentItem.completeV2State = finishStateCurrent
            KitchenProductDao.getInstance().finishItem(currentItem)
            addItemsToPending(listOf(currentItem), currentProcessUid)

            // 埋点：逐商品完成（非整单最后一菜）
            try {
                val pName = processes.firstOrNull { it.uid == currentProcessUid }?.name ?: ""
                val isFinal = findNextProcessForProduct(currentProcessUid, currentItem.productUid) == null
                KdsTraceEvents.logProductComplete(
                    orderUid = currentItem.orderUid,
                    productUid = currentItem.productUid,
                    productName = currentItem.name,
                    qty = DecimalUtil.format(currentItem.qty),
                    orderNumber = currentItem.numberName,
                    processUid = currentProcessUid,
                    processName = pName,
                    orderOldState = oldState,
                    orderNewState = finishStateCurrent,
                    eventTime = currentItem.datetime,
                    waitMinute = currentItem.waitMinute,
                    isTimeOut = currentItem.isTimeOutWarnV2InFood(defaultTimeoutMin),
                    isQuickProduct = currentItem.isQuickProduct,
                    isReRushProduct = currentItem.isChaseProduct,
                    isDine = currentItem.isDine,
                    orderSource = currentItem.orderSource,
                    isMerge = currentItem.isMergedMain,
                    actionType = "ORDER_DETAIL_CLICK",
                    isFinalFinish = isFinal
                )
            } catch (e: Throwable) {
            }

            pendingOrderUid = null
            syncOrderState(kitchenOrder)
            orderProductAdapter.notifyDataSetChanged()
        }
    }

    private fun initDelayedLoad(activity: MainFoodActivity) {
        activity.initCommonConfig()
    }

    private fun onPrintOrderClick(activity: MainFoodActivity, orderDetailItems: ArrayList<KitchenProductItem>, kitchenOrder: KitchenOrderMo, view: View) {
        if (!activity.canCompleteAll(orderDetailItems)) return
        activity.operateWholeOrder(kitchenOrder, isPrint = true)
    }

    private fun refreshHelperAfterSync(activity: MainFoodActivity) {
        activity.mainHelper.refreshOrderDisplay()
    }

    private fun isProcessAllowedForProduct(productUid: Long, processUid: Long): Boolean {
        if (!filterByProcess) return true
        val allowSet = productProcessMap[productUid]
        // With filtering off, or for a product with no mapping or an empty one, every process is
        // allowed.
        if (allowSet.isNullOrEmpty()) return true
        return allowSet.contains(processUid)
    }

    private fun refreshHelperAfterDelay(activity: MainFoodActivity) {
        activity.mainHelper.refreshOrderDisplay()
    }

    private inner class TransferConfirmCallback(
        private val kitchenOrder: KitchenOrderMo,
        private val activity: MainFoodActivity,
        private val currentPName: String,
        private val currentItem: KitchenProductItem,
        private val finishStateInternal: Int,
        private val adapter: CommonRecyclerViewAdapter<KitchenProductItem>
    ) : DialogOperateTip.OperateTipCallBack {
        override fun onRightClick() {
            activity.operateWholeOrder(kitchenOrder, false)
            adapter.notifyDataSetChanged()
        }
        override fun onCancel() {
            // Read before the item is finished below, so the trace records the old-to-new
            // transition.
            val oldState = currentItem.v2_state
            SdkLogger.getInstance().info(
                "kdsV2 最后一菜完成（用户选择不流转）：order=${kitchenOrder.numberName}, process=${currentProcessUid}($currentPName), product=${currentItem.name}(${currentItem.productUid})"
            )
            // 埋点：最后一菜完成但用户选择不流转整单
            try {
                val isFinal = findNextProcessForProduct(currentProcessUid, currentItem.productUid) == null
                KdsTraceEvents.logProductComplete(
                    orderUid = currentItem.orderUid,
                    productUid = currentItem.productUid,
                    productName = currentItem.name,
                    qty = DecimalUtil.format(currentItem.qty),
                    orderNumber = currentItem.numberName,
                    processUid = currentProcessUid,
                    processName = currentPName,
                    orderOldState = oldState,
                    orderNewState = finishStateInternal,
                    eventTime = currentItem.datetime,
                    waitMinute = currentItem.waitMinute,
                    isTimeOut = currentItem.isTimeOutWarnV2InFood(defaultTimeoutMin),
                    isQuickProduct = currentItem.isQuickProduct,
                    isReRushProduct = currentItem.isChaseProduct,
                    isDine = currentItem.isDine,
                    orderSource = currentItem.orderSource,
                    isMerge = currentItem.isMergedMain,
                    actionType = "ORDER_COMPLETE",
                    isFinalFinish = isFinal
                )
            } catch (e: Throwable) {
            }
            currentItem.completeV2State = finishStateInternal
            KitchenProductDao.getInstance().finishItem(currentItem)
            addItemsToPending(listOf(currentItem), currentProcessUid)
            pendingOrderUid = null
            activity.syncOrderState(kitchenOrder)
            adapter.notifyDataSetChanged()
        }
    }

}
