/*
 * Decides whether a cancelled web order announced through a ForwardBody belongs to this kitchen
 * station and, if so, shows a warning dialog describing the order. Visibility is computed by
 * querying kitchen products for each process UID. Where the station filters by channel, order
 * sources are batch-loaded first, and each takeout order line is then passed to the caller's
 * station constraint check. All data access and logging arrive through StationFilter's function
 * fields. A caller-owned DialogState holds the last order ID, show time and open dialog, which the
 * show and dismiss functions use to suppress repeats and to replace or close the current dialog.
 */
package app.kds.sync

import android.content.Intent
import android.os.SystemClock
import app.db.TakeoutOrderDao
import app.log.SdkLogger
import app.weborder.WebOrderHelper
import cn.valririo.www.hostclient.communication.entity.ForwardBody
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.vo.web_order.ProductOrderAndItems

object CancelledOrderNotifier {

    /**
     * noticeContent may be a number or text: "123" gives 123, "123.0" falls back through Double to
     * 123 (fractions truncate), and anything else gives null.
     */
    fun parseOrderId(forwardBody: ForwardBody?): Long? {
        val rawOrderId = forwardBody?.noticeContent ?: return null
        return when (rawOrderId) {
            is Number -> rawOrderId.toLong()
            else -> rawOrderId.toString().toLongOrNull()
                ?: rawOrderId.toString().toDoubleOrNull()?.toLong()
        }
    }

    /**
     * Returns false without querying for a non-positive ID or an empty process list; otherwise it
     * rebuilds the whole visible set on every call.
     */
    fun isOrderVisible(orderId: Long, context: StationFilter): Boolean {
        if (orderId <= 0L) {
            return false
        }
        if (context.processUids.isEmpty()) {
            context.logInfo("kdsV2 网单作废提醒过滤失败: processList empty, orderId=$orderId")
            return false
        }
        val visibleTakeOutOrders = collectAllVisibleOrderUids(context)
        val isVisible = visibleTakeOutOrders.contains(orderId)
        context.logInfo(
            "kdsV2 网单作废提醒过滤: orderId=$orderId, " +
                "matched=$isVisible, visibleTakeOutOrders=${visibleTakeOutOrders.size}, " +
                "station=${context.selectedStationUid}, processCount=${context.processUids.size}"
        )
        return isVisible
    }

    fun showCancelledOrderWarning(
        activity: BaseActivity,
        orderId: Long,
        dialogState: DialogState
    ) {
        // 本地去重：同一订单的弹窗仍在显示，或 3 秒内已弹过，则不再弹出。
        val now = SystemClock.elapsedRealtime()
        // Skips when the same positive order is still on screen or was shown less than 3000 ms
        // ago; the range also rejects a negative gap. With shownAt 10000, a call at 12500 is
        // skipped and one at 13000 shows again.
        if (orderId > 0L &&
            dialogState.orderId == orderId &&
            ((dialogState.dialogFragment != null && dialogState.dialogFragment!!.isShown) ||
                (now - dialogState.shownAt) in 0L until DUPLICATE_NOTICE_INTERVAL_MS)
        ) {
            SdkLogger.getInstance().info("kdsV2 网单作废通知去重, orderId=$orderId")
            return
        }
        // Checked after the dedup test, so a closing activity leaves DialogState untouched.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val warningText = buildWarningText(orderId)
        // State is recorded before showing, so an immediate repeat is suppressed even if showing
        // fails.
        dialogState.orderId = orderId
        dialogState.shownAt = SystemClock.elapsedRealtime()
        // Closes any earlier dialog, even for another order, so one DialogState keeps at most one
        // warning open.
        dialogState.dialogFragment?.dismissAllowingStateLoss()
        val dialog = WarningDialogFragment.withTitleAndMessage("网单已作废", warningText)
        dialog.isCancelable = true
        // Each outcome clears the reference, after which dedup for that order relies only on the
        // time window.
        dialog.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                dialogState.dialogFragment = null
            }

            override fun onCancelled() {
                dialogState.dialogFragment = null
            }

            override fun onConfirmed() {
                dialogState.dialogFragment = null
            }
        })
        dialog.showInActivity(activity)
        dialogState.dialogFragment = dialog
    }

    /**
     * orderId and shownAt are kept, so the same order is still suppressed within the window after
     * a dismiss.
     */
    fun dismissDialog(dialogState: DialogState) {
        dialogState.dialogFragment?.dismissAllowingStateLoss()
        dialogState.dialogFragment = null
    }

    private fun collectAllVisibleOrderUids(context: StationFilter): Set<Long> {
        val visibleOrderUids = HashSet<Long>()
        // Non-positive process UIDs are skipped; results are unioned, so an order visible under
        // any process counts.
        context.processUids.forEach { processUid ->
            if (processUid > 0L) {
                visibleOrderUids.addAll(collectVisibleOrderUids(processUid, context))
            }
        }
        return visibleOrderUids
    }

    private fun collectVisibleOrderUids(processUid: Long, context: StationFilter): Set<Long> {
        // A query that throws is treated like one that returns nothing for this process.
        val processList = runCatching { context.queryProductsByProcessUid(processUid) }.getOrDefault(emptyList())
        if (processList.isEmpty()) {
            return emptySet()
        }
        // Sources are loaded only when the station filters by channel, in one batch per process
        // covering takeout UIDs from both items and their merged lists.
        val orderSourceMap = if (context.stationChannelCodes.isEmpty()) {
            emptyMap()
        } else {
            val orderUids = HashSet<Long>()
            processList.forEach { item ->
                if (item.isTakeOutOrderType && item.orderUniqueUid > 0L) {
                    orderUids.add(item.orderUniqueUid)
                }
                runCatching { item.mergedList }.getOrNull()?.forEach { merged ->
                    if (merged.isTakeOutOrderType && merged.orderUniqueUid > 0L) {
                        orderUids.add(merged.orderUniqueUid)
                    }
                }
            }
            context.loadOrderSourceMap(orderUids)
        }
        val visibleOrderUids = HashSet<Long>()
        processList.forEach { item ->
            if (context.stationProductUids.isNotEmpty() &&
                !context.stationProductUids.contains(item.productUid)
            ) {
                return@forEach
            }
            addVisibleOrderUids(item, context, orderSourceMap, visibleOrderUids)
        }
        return visibleOrderUids
    }

    private fun addVisibleOrderUids(
        product: KitchenProductItem,
        context: StationFilter,
        orderSourceMap: Map<Long, String>,
        visibleOrderUids: MutableSet<Long>
    ) {
        // If the product has merged entries, only those are checked and its own order UID is
        // ignored; otherwise the product itself is checked.
        val orderItems = runCatching { product.mergedList }.getOrDefault(emptyList())
        if (!orderItems.isNullOrEmpty()) {
            orderItems.forEach { item ->
                val orderUid = item.orderUniqueUid
                if (item.isTakeOutOrderType &&
                    orderUid > 0L &&
                    context.isProductMatchedStationConstraints(
                        item.tableUid,
                        orderUid,
                        item.orderSource,
                        context.stationTableUids,
                        context.stationChannelCodes,
                        orderSourceMap
                    )
                ) {
                    visibleOrderUids.add(orderUid)
                }
            }
            return
        }

        val orderUid = product.orderUniqueUid
        if (product.isTakeOutOrderType &&
            orderUid > 0L &&
            context.isProductMatchedStationConstraints(
                product.tableUid,
                orderUid,
                product.orderSource,
                context.stationTableUids,
                context.stationChannelCodes,
                orderSourceMap
            )
        ) {
            visibleOrderUids.add(orderUid)
        }
    }

    private fun buildWarningText(orderId: Long): String {
        // A failed lookup or missing order yields only the channel line with "-".
        val order = runCatching {
            TakeoutOrderDao.getInstance().getById(orderId)
        }.getOrNull() ?: return "渠道号：-"

        return buildString {
            append("渠道号：")
            append(buildChannelNumber(order))
            append("\n备注：")
            append(order.comment?.trim()?.takeIf { it.isNotEmpty() } ?: "-")
            append("\n菜品：")
            val dishSummary = buildDishSummary(order)
            // Dishes start on their own line when present, e.g. "菜品：\nA x1\nB x2"; an empty list
            // stays inline as "菜品：-".
            if (dishSummary == "-") {
                append(dishSummary)
            } else {
                append("\n")
                append(dishSummary)
            }
        }
    }

    private fun buildChannelNumber(
        order: ProductOrderAndItems
    ): String {
        val sourceLabel = runCatching {
            WebOrderHelper.getOrderSourceNameBySubType(
                order.subOrderSource,
                order.platType,
                order.businessType
            )
        }.getOrNull()?.trim()?.takeIf { it.isNotEmpty() }

        val daySeq = order.daySeq?.trim()?.takeIf { it.isNotEmpty() }
        return when {
            // A label "X" and day sequence "12" give "X-12"; either alone is used as is, and
            // neither gives "-".
            !sourceLabel.isNullOrEmpty() && !daySeq.isNullOrEmpty() -> "$sourceLabel-$daySeq"
            !sourceLabel.isNullOrEmpty() -> sourceLabel
            !daySeq.isNullOrEmpty() -> daySeq
            else -> "-"
        }
    }

    private fun buildDishSummary(
        order: ProductOrderAndItems
    ): String {
        val orderItems = order.orderItems
            ?.map {
                val name = it.productName?.trim()?.takeIf { value -> value.isNotEmpty() } ?: "未知菜品"
                // A missing name shows as "未知菜品" and a missing quantity as "0".
                val quantity = it.productQuantity?.let { value -> MoneyUtils.formatDefault(value) } ?: "0"
                "$name x$quantity"
            }
            ?.filter { it.isNotEmpty() }
            .orEmpty()
        return if (orderItems.isEmpty()) {
            "-"
        } else {
            orderItems.joinToString("\n")
        }
    }

    /**
     * shownAt holds SystemClock.elapsedRealtime milliseconds; orderId 0 never matches the dedup
     * test, which requires a positive ID.
     */
    class DialogState {
        var orderId: Long = 0L
        var shownAt: Long = 0L
        var dialogFragment: WarningDialogFragment? = null
    }

    /**
     * The matcher receives the table UID, order UID, item source, table set, channel set and
     * source map, in that order.
     */
    class StationFilter(
        val processUids: List<Long>,
        val selectedStationUid: Long,
        val stationProductUids: Set<Long>,
        val stationTableUids: Set<Long>,
        val stationChannelCodes: Set<String>,
        val queryProductsByProcessUid: (Long) -> List<KitchenProductItem>,
        val loadOrderSourceMap: (Set<Long>) -> Map<Long, String>,
        val isProductMatchedStationConstraints: (Long, Long, String?, Set<Long>, Set<String>, Map<Long, String>) -> Boolean,
        val logInfo: (String) -> Unit
    )

    /**
     * Window for the time-based dedup in showCancelledOrderWarning.
     */
    private const val DUPLICATE_NOTICE_INTERVAL_MS = 3_000L
}
