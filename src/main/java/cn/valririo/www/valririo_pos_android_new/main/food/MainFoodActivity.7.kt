package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.TextUtils
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import app.db.KitchenOrderDao
import app.db.KitchenProductSplitExtDao
import app.db.RestaurantKdsStationProductDao
import app.db.RestaurantKdsStationTableDao
import java.math.BigDecimal
import app.log.SdkLogger
import app.kds.notify.ActionItemFilter
import app.kds.notify.ActionMessageBuilder
import app.kds.notify.TransferStateMigrator
import app.prefs.AppSettings
import app.kds.sync.OrderChannel

class MainFoodActivity : BaseMainActivity() {

    private lateinit var mainHelper: MainHelper
    private lateinit var binding: ActivityMainFoodV2Binding
    private var clientRetryCount: Int = 0

    private lateinit var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>

    private var currentProcessUid: Long = 0L
    /** 站点筛选只在 stationUid 变化或筛选集为空时查库，其余情况复用结果。 */
    private var cachedStationUid: Long = 0L
    private var filterByProcess = false
    private var processes = ArrayList<SyncRestaurantKdsProcess>()

    private var processedUids: Set<Long> = HashSet()
    private var selectedTableUids: Set<Long> = HashSet()
    private var searchKeywords: Set<String> = HashSet()

    private val pendingTasks = LinkedHashMap<Long, Runnable>()
    private val batchCountdownMap = LinkedHashMap<Long, Long>()
    private val pendingContextMap = LinkedHashMap<Long, ItemTimeoutState>()

    private val cardCache = HashMap<Long, FoodSearchMeta>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val logTag = "MainFoodActivity"

    /** 计时结束回调：清理挂起状态后完成商品。 */
    private fun onItemTimeout(itemUid: Long, pendingContext: ItemTimeoutState, currentItem: KitchenProductItem) {
        // All three maps are cleared for this uid. The stored context is preferred over the one
        // passed in.
        pendingTasks.remove(itemUid)
        batchCountdownMap.remove(itemUid)
        val ctx = pendingContextMap.remove(itemUid) ?: pendingContext
        // Shared timers are cleared only once no countdown is left.
        if (batchCountdownMap.isEmpty()) {
            clearPendingTimers()
        }
        // Before common init finishes, the timeout only clears state and does not finish the item.
        if (isCommonInitDone) {
            finishProductItem(currentItem, false, ctx.processUid, ctx.productMakeState, ctx.processTimeoutMin)
        }
    }

    private fun onIntentSelected(data: Intent?) {
        // A null intent or a missing extra gives -1, so getOrNull returns null and nothing
        // happens.
        val position = data?.getIntExtra("position", -1) ?: -1
        val selectedProcess = processes.getOrNull(position)
        selectedProcess?.uid?.let { processUid -> enterFinishPanel(processUid) }
    }

    private fun loadStationFilter() {
        val stationUid = AppSettings.selectedStationUid
        if (stationUid == 0L) {
            /** 未选站点：清空之前缓存的站点筛选。 */
            if (cachedStationUid != 0L) {
                cachedStationUid = 0L
                processedUids = HashSet()
                selectedTableUids = HashSet()
                searchKeywords = HashSet()
            }
            return
        }
        /**
         * 幂等短路：stationUid 未变且筛选集已填充，直接复用缓存结果。
         * 首次进入 cachedStationUid=0，stationUid>0 → 走查库；切站点 stationUid 变化 → 走查库。
         */
        if (cachedStationUid == stationUid &&
            (processedUids.isNotEmpty() || selectedTableUids.isNotEmpty() || searchKeywords.isNotEmpty())
        ) {
            // The station is unchanged and its sets are already loaded, so the cached sets are
            // reapplied without a query.
            filterByStation(processedUids, selectedTableUids, searchKeywords)
            return
        }
        val products = RestaurantKdsStationProductDao.queryProducts("stationUid=?", arrayOf(stationUid.toString()))
            .map { it.productUid }
            .toSet()
        val tables = RestaurantKdsStationTableDao.queryTables("stationUid=?", arrayOf(stationUid.toString()))
            .map { it.tableUid }
            .toSet()
        val keywords = getStationChannelCodes(stationUid)
        cachedStationUid = stationUid
        processedUids = products
        selectedTableUids = tables
        searchKeywords = keywords
        // A station with no products, tables or channels is still cached, but the shortcut above
        // needs a non-empty set, so every later call queries the database again.
        if (products.isEmpty() && tables.isEmpty() && keywords.isEmpty()) return
        filterByStation(products, tables, keywords)
    }

    private fun refreshAfterConfigChange() {
        onServiceReady()
    }

    /**
     * 刷新站点菜品网格。
     */
    private fun refreshStationGrid() {
        if (isCommonInitDone) {
            SdkLogger.getInstance().info("TYPE_TYPE_REFRESH_RESTAURANT_KDS_STATION 触发 refreshGrid()")
            // Sync is stopped before the lists are rebuilt.
            onSyncStopped()
            initRecyclerViews()
        }
    }

    private fun filterStationProducts(raw: List<KitchenProductItem>, stationProductUids: Set<Long>, stationTableUids: Set<Long>, stationChannelCodes: Set<String>): ArrayList<KitchenProductItem> {
        /** 预取订单来源：按订单唯一 uid 批量查询。 */
        val cachedSources: Map<Long, String?> = if (stationChannelCodes.isNotEmpty()) {
            val orderUniqueUids = HashSet<Long>()
            for (item in raw) {
                // If mergedList cannot be read, the row is treated as a plain item.
                val mergedList = try { item.mergedList } catch (_: Throwable) { null }
                if (!mergedList.isNullOrEmpty()) {
                    for (m in mergedList) {
                        // Only positive uids are queried, matching the lookup condition below.
                        if (m.orderUniqueUid > 0) orderUniqueUids.add(m.orderUniqueUid)
                    }
                } else {
                    if (item.orderUniqueUid > 0) orderUniqueUids.add(item.orderUniqueUid)
                }
            }
            KitchenOrderDao.getInstance().querySourcesByUniqueUids(orderUniqueUids)
        } else {
            emptyMap()
        }

        val out = ArrayList<KitchenProductItem>(raw.size)
        for (item in raw) {
            // The product check uses the row's own productUid for the whole row, merged children
            // included. An empty set means no product restriction.
            if (stationProductUids.isNotEmpty() && !stationProductUids.contains(item.productUid)) continue
            /** 合并行逐个子项匹配后重组；普通菜品直接判定。 */
            val mergedList = try { item.mergedList } catch (_: Throwable) { null }
            if (!mergedList.isNullOrEmpty()) {
                val kept = ArrayList<KitchenProductItem>()
                for (m in mergedList) {
                    // An empty table set accepts any table. Otherwise a child without a positive
                    // tableUid is rejected.
                    val tableOK = stationTableUids.isEmpty() || (m.tableUid > 0 && stationTableUids.contains(m.tableUid))
                    val channelOK = tableOK && (stationChannelCodes.isEmpty() ||
                            OrderChannel.matchesOrderSource(
                                if (m.orderUniqueUid > 0) cachedSources[m.orderUniqueUid] ?: m.orderSource else m.orderSource,
                                stationChannelCodes
                            ))
                    if (channelOK) kept.add(m)
                }
                if (kept.isNotEmpty()) {
                    // A single surviving child is emitted as itself, not wrapped as a merged row.
                    if (kept.size == 1) {
                        out.add(kept[0])
                    } else {
                        // The rebuilt row is a clone of the first kept child. With kept quantities
                        // 2 and 3, mergedItemAllQty becomes 5.
                        val merged = kept[0].clone()
                        merged.mergedList = ArrayList(kept)
                        merged.isMergedMain = true
                        var allQty = BigDecimal.ZERO
                        for (m in kept) allQty = allQty.add(m.qty)
                        merged.mergedItemAllQty = allQty
                        out.add(merged)
                    }
                }
            } else {
                if (stationTableUids.isNotEmpty() && (item.tableUid <= 0 || !stationTableUids.contains(item.tableUid))) continue
                if (stationChannelCodes.isNotEmpty() && !OrderChannel.matchesOrderSource(
                        if (item.orderUniqueUid > 0) cachedSources[item.orderUniqueUid] ?: item.orderSource else item.orderSource,
                        stationChannelCodes
                    )) continue
                out.add(item)
            }
        }
        return out
    }

    /** 新通知入口：迁移转菜工序、按站点过滤后弹窗提示。 */
    private fun handleNewNotify(information: NotifyInformation) {
        /** 仅处理 code=0 与 code=300 的通知。 */
        if (information.code != 0 && information.code != 300) {
            return
        }
        /** 转菜工序迁移成功后刷新显示。 */
        val migrated = try {
            // A migration failure is logged and treated as "not migrated", and the notification is
            // still processed.
            TransferStateMigrator.applyTransferMigration(information.newNotifyActionDetailItems)
        } catch (t: Throwable) {
            SdkLogger.getInstance().warn("kdsV2 转菜工序迁移失败：${t.message}")
            false
        }
        if (migrated) {
            // Posting runs the refresh after the current handling on the UI queue.
            binding.root.post { mainHelper.refreshOrderDisplay() }
        }
        val activeStationUid = AppSettings.selectedStationUid
        // With no station selected (uid 0), every station set is empty.
        val stationProductUids = if (activeStationUid > 0) getStationProductUids(activeStationUid) else emptySet()
        val stationTableUids = if (activeStationUid > 0) getStationTableUids(activeStationUid) else emptySet()
        val stationChannelCodes = collectStationKeys(activeStationUid, stationProductUids, stationTableUids)
        val filtered = ActionItemFilter.filterActionDetails(
            items = information.newNotifyActionDetailItems,
            activeStationUid = activeStationUid,
            stationProductUids = stationProductUids,
            stationTableUids = stationTableUids,
            stationChannelCodes = stationChannelCodes,
            errorSink = { message -> SdkLogger.getInstance().warn(message) },
        )
        if (filtered.isNullOrEmpty()) {
            val message = information.msg?.trim()
            // When nothing matches, a code 300 notification still shows its own trimmed msg.
            if (information.code == 300 && !TextUtils.isEmpty(message)) {
                postContent(message!!)
                return
            }
            SdkLogger.getInstance().info("kdsV2 NewNotify 过滤后无匹配项，不弹窗")
            return
        }
        /** 加菜通知（code=0）再做一次筛选。 */
        val filteredForDispatch = if (information.code == 0) {
            filterActionDetails(filtered)
        } else {
            filtered
        }
        if (filteredForDispatch.isNullOrEmpty()) {
            SdkLogger.getInstance().info("kdsV2 NewNotify 加菜通知不弹窗")
            return
        }
        /**
         * 提示文案：优先用 [ActionMessageBuilder.buildNotifyText]；
         * 为空时拼接各项 remark；最后用 [NotifyInformation.msg]。
         */
        val content = ActionMessageBuilder.buildNotifyText(filteredForDispatch)
            ?: filteredForDispatch.mapNotNull { it.remark?.trim()?.takeIf { r -> r.isNotEmpty() } }
                .joinToString("\n").takeIf { it.isNotEmpty() }
            ?: information.msg?.trim()
        // When no source yields text, no dialog is shown.
        if (TextUtils.isEmpty(content)) return
        postContent(content!!)
    }

    private fun refreshMainDisplay() {
        mainHelper.refreshOrderDisplay()
    }

    // ======================================================================
    //  部分完成直接流转下一工序
    // ======================================================================

    /**
     * 完成数量 finishQty 流转到下一工序，剩余数量留在当前工序。
     *
     * @param item 当前操作的卡片（可能是合并行）。
     * @param finishQty 部分完成的数量。
     * @return 是否成功流转到下一工序。
     */
    private fun forwardPartialFinish(item: KitchenProductItem, finishQty: Int): Boolean {
        // Without a next process for this product, nothing is moved and false is returned.
        val nextProcess = findNextProcessForProduct(currentProcessUid, item.productUid) ?: return false
        val currentStateCode = computeFinishState(currentProcessUid, isFinish = false)
        val nextStateCode = computeFinishState(nextProcess.uid, isFinish = false)

        val sourceUidsByOrder = LinkedHashMap<Long, MutableSet<Long>>()
        /** 合并行取全部子项，按分片来源 uid 汇总数量。 */
        val children = if (item.isMergedMain) item.mergedList ?: ArrayList() else listOf(item)
        val qtyBySource = LinkedHashMap<Long, Pair<KitchenProductItem, Int>>()
        for (child in children) {
            // toInt truncates the fraction: a qty of 2.5 counts as 2, and a null or negative qty
            // counts as 0 and is skipped.
            val childQty = (child.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
            if (childQty <= 0) continue
            val ext = KitchenProductSplitExtDao.findBySplitUid(child.uid)
            // Unsplit rows have no split record, so they are keyed by their own uid and form their
            // own source.
            val sourceUid = ext?.sourceUid ?: child.uid
            val existing = qtyBySource[sourceUid]
            if (existing == null) {
                qtyBySource[sourceUid] = Pair(child, childQty)
            } else {
                qtyBySource[sourceUid] = Pair(existing.first, existing.second + childQty)
            }
        }

        var remainingFinishQty = finishQty
        // Quantity is taken from sources in insertion order. With finishQty=5 and sources holding
        // 3 and 4, the first moves 3 and the second moves 2.
        for ((sourceUid, pair) in qtyBySource) {
            if (remainingFinishQty <= 0) break
            val (child, childQty) = pair
            val moveQty = minOf(remainingFinishQty, childQty)
            if (!moveSplitQty(child, moveQty, currentStateCode, nextStateCode)) return false
            sourceUidsByOrder.getOrPut(child.orderUid) { LinkedHashSet() }.add(sourceUid)
            remainingFinishQty -= moveQty
        }
        // A finishQty larger than the summed child quantity returns false.
        if (remainingFinishQty > 0) return false

        // States are synced once per order, after all moves, with only the sources touched in that
        // order.
        for ((orderUid, updatedSourceUids) in sourceUidsByOrder) {
            syncOrderItemStates(orderUid, updatedSourceUids)
        }

        SdkLogger.getInstance().info("kdsV2 部分完成直接流转：order=${item.numberName}, product=${item.name}, finishQty=$finishQty, totalQty=${DecimalUtil.formatNumber(getTotalQty(item))}, nextProcess=${nextProcess.name}")
        /** 流转后立即刷新显示。 */
        mainHelper.refreshOrderDisplay()
        return true
    }

    private fun moveSplitQty(item: KitchenProductItem, moveQty: Int, currentStateCode: Int, nextStateCode: Int): Boolean {
        // A zero or negative move is a successful no-op.
        if (moveQty <= 0) return true
        val ext = KitchenProductSplitExtDao.findBySplitUid(item.uid)
        // A split row moves quantity from its source's recorded state, not from currentStateCode.
        if (ext != null) {
            return moveProductState(ext.sourceUid, ext.v2_state, moveQty, nextStateCode)
        }

        val totalQty = (item.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
        if (totalQty <= 0) return false
        // For qty=5 and moveQty=2, current keeps 3 and next gets 2. If moveQty exceeds qty, the
        // remainder is clamped to 0.
        val remainingQty = (totalQty - moveQty).coerceAtLeast(0)
        val updates = linkedMapOf<Int, Int>()
        updates[currentStateCode] = remainingQty
        updates[nextStateCode] = moveQty
        saveSplitStates(item.uid, updates)
        return true
    }

    private fun showPartialFinishBlocked() {
        showMessage("部分菜品已完成后续工序，不能从当前看板整单撤回")
    }

    /** 页面未结束时弹窗展示提示文案。 */
    private fun showContentTip(content: String) {
        // No dialog is created once the activity is finishing.
        if (isFinishing) return
        val dialog = DialogOperateTip.create(context)
        dialog.show()
        dialog.setInfo(content)
    }

    /**
     * 输入过滤：删除所有空白字符。
     * - 剥离半角空格 ' '、制表符、换行、不换行空格 U+00A0 / \u3000 等空白
     */
    @Suppress("UNUSED_PARAMETER")
    private fun filterDishName(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val input = source?.subSequence(start, end)?.toString().orEmpty()
        if (input.isEmpty()) return null
        val filtered = buildString(input.length) {
            for (ch in input) {
                if (!ch.isWhitespace()) append(ch)
            }
        }
        // Under the InputFilter contract, null keeps the typed text as is, "" drops it, and any
        // other value replaces it. Input with no whitespace therefore passes through untouched,
        // and pure-whitespace input is discarded.
        return if (filtered == input) null else if (filtered.isEmpty()) "" else filtered
    }

}
