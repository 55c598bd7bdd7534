package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.DialogInterface
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.DialogDishMargeList
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.prefs.KdsRuntimeConfig
import app.db.KitchenOrderDao
import app.db.KitchenOrderExtDao
import app.db.KitchenProductDao
import app.db.KitchenProductSplitExtDao
import app.db.ProductDao
import app.db.RestaurantKdsProcessTable
import app.kds.sync.MachineSettingDialog
import app.log.SdkLogger

class MainFoodActivity : BaseMainActivity() {

    override val logTag: String = ""

    // ==================== 状态字段 ====================

    private lateinit var binding: ActivityMainFoodV2Binding

    private var isRunning = false
    private var clientRetryCount = 0
    private var actionStartTime = 0L

    private var processes = ArrayList<SyncRestaurantKdsProcess>()
    private var currentProcessUid = 0L

    /** 堂食产品项 */
    private var allProductItems = ArrayList<KitchenProductItem>()
    /** 外卖产品项 */
    private var filteredProductItems = ArrayList<KitchenProductItem>()

    private var finishedProducts = ArrayList<KitchenProductItem>()

    private var pendingProductItems = ArrayList<KitchenProductItem>()

    /** 当前工序的完成状态 */
    private var currentFinishState = 1

    /** 菜品合并弹窗 */
    private var mergeDialog: DialogDishMargeList? = null

    /** 当前活动对话框 */
    private var activeDialog: MachineSettingDialog? = null

    /** 完成面板是否已显示 */
    private var finishPanelShown = false

    /** 退出完成面板时要恢复的工序 UID */
    private var pendingProcessUid = 0L

    /** 延迟刷新任务 */
    private var dismissRunnable: Runnable? = null
    private var pageIndex = 0

    private var lastSyncFlag: Boolean? = null
    private val mainHandler2 = Handler(Looper.getMainLooper())
    private val mainHandler = Handler(Looper.getMainLooper())

    /*---------------------- 搜索缓存 ---------------------- */

    /**
     * 搜索缓存：按菜品 UID 索引
     */
    private val cardCache = HashMap<Long, FoodSearchMeta>()


    /**
     * 重建搜索缓存：菜品模式下从 pendingProductItems 收集每个菜品的搜索名称与拼音
     */
    private fun rebuildSearchCache() {
        cardCache.clear()
        // The cache is cleared first, so it stays empty outside dish mode.
        if (KdsRuntimeConfig.operateModel != "菜品模式") return

        val itemSums = pendingProductItems
        if (itemSums.isEmpty()) return

        // LinkedHashMap keeps product UIDs in first-seen order.
        val searchNamesByProductUid = itemSums.fold(LinkedHashMap<Long, MutableSet<String>>()) { acc, it ->
            collectSearchNames(it, acc)
            acc
        }

        searchNamesByProductUid.forEach { (productUid, names) ->
            if (productUid <= 0L) return@forEach
            // A failed lookup counts as no product: collected names are still cached and the
            // pinyin is empty.
            val product = Result.runCatching { ProductDao.getInstance().findByUid(productUid) }.getOrNull()
            product?.name?.trim()?.takeIf { it.isNotEmpty() }?.let(names::add)
            cardCache[productUid] = FoodSearchMeta(pname = names, name = (product?.pinyin?.trim()).orEmpty())
        }
    }

    /**
     * 刷新合并弹窗：
     *  - 在 pendingProductItems 中找到包含当前选中菜品的项并更新弹窗
     *  - 找不到时关闭弹窗
     */
    private fun selectUnmergedItem() {
        val dialog = mergeDialog?.takeIf { it.isShowing } ?: return

        val selectedItem = dialog.getSelectedItem()
        // Without a merged list, the selected item alone is matched.
        val mergedItems = (selectedItem?.mergedList?.takeIf { it.isNotEmpty() } ?: dialog.getSelectedItem()?.let(::listOf).orEmpty())
        if (mergedItems.isEmpty()) return

        val mergedUids = mergedItems.mapTo(HashSet()) { it.uniqueUid }

        // A pending item matches if it, or any of its merged items, shares a UID with the
        // selection; the first match wins.
        val nextItem = pendingProductItems.firstOrNull { item ->
            mergedUids.contains(item.uniqueUid) ||
                (item.mergedList?.any { mergedUids.contains(it.uniqueUid) } == true)
        }

        // None of the selected dishes is pending any more, so the dialog closes.
        if (nextItem == null) {
            dialog.dismiss()
            return
        }

        dialog.updateItem(nextItem)
    }

    /**
     * 按菜品显示类型分类产品项：
     * 类型 1：分别收集堂食与外卖产品项
     * 类型 2、3：全部收集
     */
    private fun classifyProducts(products: List<KitchenProductItem>) {
        // The lists are not cleared here, so repeated calls append. Types other than 1, 2 and 3
        // collect nothing.
        when (KdsRuntimeConfig.dishShowType) {
            1 -> {
                products.forEach { product ->
                    if (product.isStoreOrderType) allProductItems.add(product)
                    // An item with both flags set lands in both lists.
                    if (product.isTakeOutOrderType) filteredProductItems.add(product)
                }
            }
            2, 3 -> {
                finishedProducts.addAll(products)
            }
        }

    }

    /**
     * Checks loaded processes first, then non-deleted table rows, then falls back to a fixed
     * label.
     */
    private fun currentProcessName(): String =
        processes.firstOrNull { it.uid == currentProcessUid }?.name
            ?: RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
                .firstOrNull { it.uid == currentProcessUid }?.name
            ?: "当前工序"

    /**
     * 对话框关闭时清除当前活动对话框引用
     */
    private fun onMergeDialogDismissed(dialog: DialogInterface) {
        activeDialog = null
    }

    /**
     * 退出完成面板：恢复工序、显示工序界面并刷新数据
     */
    private fun showFinishPanel() {
        cancelUnfinishedTasks("exitFinishPanel")
        val processName = processes.firstOrNull { it.uid == currentProcessUid }?.name.orEmpty()
        SdkLogger.getInstance().info("kdsV2 退出完成面板：process=${currentProcessUid}($processName), operateModel=${KdsRuntimeConfig.operateModel}")
        // 重置状态
        finishPanelShown = false
        // 恢复待恢复的工序
        if (pendingProcessUid > 0L) {
            currentProcessUid = pendingProcessUid
        }
        pendingProcessUid = 0L
        if (currentProcessUid > 0L) currentFinishState = computeFinishState(currentProcessUid, isFinish = false)
        binding.r.visibility = View.VISIBLE
        binding.l.visibility = View.VISIBLE
        binding.e.visibility = View.GONE
        binding.u.visibility = View.VISIBLE
        binding.t.visibility = View.GONE
        binding.h.visibility = View.VISIBLE
        binding.g.visibility = View.VISIBLE
        binding.d.visibility = View.GONE
        binding.c.visibility = View.VISIBLE
        binding.s.visibility = View.VISIBLE
        showFinishLayout()
        onSyncStopped()
        // Runs c's click listener as if the user had tapped it.
        binding.c.performClick()
    }

    /** 根据被更新的来源（[updatedSourceUids]）重新计算订单的最小 v2_state 并写入 orderExt；
     *  没有可计算的状态时删除 orderExt。 */
    private fun syncOrderItemStates(orderUid: Long, updatedSourceUids: Collection<Long>) {
        try {
            // 过滤无效的来源 UID
            val sourceUids = updatedSourceUids.filter { it > 0L }.toSet()
            // With no positive source UIDs, nothing is read or written and orderExt stays as it
            // was.
            if (sourceUids.isEmpty()) return
            // 读取各被更新来源拆分项的最小状态
            val updatedStateBySourceUid = sourceUids.mapNotNull { sourceUid ->
                KitchenProductSplitExtDao
                    .findBySourceUid(sourceUid)
                    .minOfOrNull { it.v2_state }
                    ?.let { sourceUid to it }
            }.toMap()

            // 查订单全部商品项，计算整单最小 v2_state
            val orderItems = KitchenProductDao.getInstance().queryItemList("orderUid=?", arrayOf(orderUid.toString()))
            var minState: Int? = null
            // 按来源 UID 去重：同一来源只计一次
            val countedSourceUids = HashSet<Long>(sourceUids.size)
            orderItems.forEach { item ->
                val sourceUid = if (item.sortSourceUid > 0L) item.sortSourceUid else item.uid
                if (sourceUid in sourceUids) {
                    // Several rows can share one source, so each updated source is counted once.
                    if (!countedSourceUids.add(sourceUid)) return@forEach
                    // 被更新的来源优先使用拆分项中的最新状态
                    val newState = updatedStateBySourceUid[sourceUid] ?: item.v2_state
                    minState = minState?.let { minOf(it, newState) } ?: newState
                } else {
                    minState = minState?.let { minOf(it, item.v2_state) } ?: item.v2_state
                }
            }
            // 补计订单商品项中没有对应行的来源
            sourceUids.forEach { sourceUid ->
                if (!countedSourceUids.add(sourceUid)) return@forEach
                updatedStateBySourceUid[sourceUid]?.let { state ->
                    minState = minState?.let { minOf(it, state) } ?: state
                }
            }
            // Neither rows nor split states produced a state, so the orderExt row is dropped.
            if (minState == null) {
                KitchenOrderExtDao.deleteByUid(orderUid)
            } else {
                KitchenOrderExtDao.updateState(orderUid, minState!!)
            }
        } catch (e: Throwable) {
            SdkLogger.getInstance().warn("kdsV2 LOCAL_CONVERT 同步 orderExt 状态失败：orderUid=$orderUid, sourceUids=$updatedSourceUids, err=${e.message}")
        }
    }

    /**
     * 设置数量区域样式：启用时带背景和内边距，否则清除
     */
    private fun bindStyle(holder: ViewHolder, enableStyle: Boolean) {
        // If the holder has no qty_ll view, nothing is styled.
        val ll = holder.getView<LinearLayout>(R.id.qty_ll) ?: return
        if (enableStyle) {
            ll.setBackgroundResource(R.drawable.v2_bg_black13_radius2)
            ll.setPadding(
                resources.getDimensionPixelOffset(R.dimen.dp_4),
                resources.getDimensionPixelOffset(R.dimen.dp_2),
                resources.getDimensionPixelOffset(R.dimen.dp_4),
                resources.getDimensionPixelOffset(R.dimen.dp_2)
            )
        } else {
            ll.background = null
            ll.setPadding(0, 0, 0, 0)
        }
    }

    private fun scheduleRefresh(delayMs: Long) {
        // 列表不可见时不调度刷新
        if (::binding.isInitialized && binding.s.visibility != View.VISIBLE) return
        // 工序尚未加载时不调度
        if (processes.isEmpty()) return
        dismissRunnable?.let { mainHandler2.removeCallbacks(it) }
        val thisPageIndex = ++pageIndex
        dismissRunnable = Runnable {
            refreshProcessWaitTimes(this, thisPageIndex)
        }
        mainHandler2.postDelayed(dismissRunnable!!, delayMs)
    }

    // ---------- 同步 ----------

    /**
     * 按 DB 中的商品项同步订单状态；没有商品项或订单时删除 orderExt。
     */
    private fun completeOrder(orderUid: Long) {
        try {
            val orderItems = KitchenProductDao.getInstance().queryItemList(
                "orderUid=?", arrayOf(orderUid.toString())
            )
            // With no items or no order row, orderExt is removed instead of being synced.
            if (orderItems.isEmpty()) {
                KitchenOrderExtDao.deleteByUid(orderUid)
                return
            }
            val orderMo = KitchenOrderDao.getInstance().queryOrders(
                "uid=?", arrayOf(orderUid.toString())
            ).firstOrNull() ?: run {
                KitchenOrderExtDao.deleteByUid(orderUid)
                return
            }
            // The order gets the fresh DB items before its state is synced.
            orderMo.productItems = orderItems
            syncOrderState(orderMo)
        } catch (e: Throwable) {
            SdkLogger.getInstance().warn("kdsV2 按DB同步订单状态失败：orderUid=$orderUid, err=${e.message}")
        }
    }

    // ---------- UI ----------

    private fun showNetworkStatus(text: String, iconRes: Int, bgRes: Int) {
        // Views are not touched once the activity is finishing or destroyed.
        if (isFinishing) return
        if (isDestroyed) return
        binding.v.run {
            // An exception counts as no hint. A null lastSyncFlag also shows no hint; only an
            // explicit false does.
            val hint = runCatching {
                isLanSyncEnabled() && lastSyncFlag == false
            }.getOrDefault(false)
            this.text = if (hint) "${text}（外网不可用）" else text
            setTextColor(Color.WHITE)
            isClickable = true
            isFocusable = true
        setBackgroundResource(bgRes)

        val drawable = AppCompatResources.getDrawable(context, iconRes)
        val iconSize = this@MainFoodActivity.resources.getDimensionPixelSize(R.dimen.dp_20)
        // setCompoundDrawables draws nothing without bounds, so a 20dp square is set first.
        drawable?.setBounds(0, 0, iconSize, iconSize)
        setCompoundDrawables(drawable, null, null, null)
        compoundDrawablePadding = this@MainFoodActivity.resources.getDimensionPixelSize(R.dimen.dp_8)

            val pad = this@MainFoodActivity.resources.getDimensionPixelSize(R.dimen.dp_12)
            // Only horizontal padding changes; top and bottom are kept.
            setPadding(pad, this.paddingTop, pad, this.paddingBottom)
        }
    }
}
