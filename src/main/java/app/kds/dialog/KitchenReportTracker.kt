/*
 * Collects session, order and item details and forwards each event to LightKdsEventReporter. Every
 * call adds the current AppSettings and KdsRuntimeConfig values, plus the finish-panel flag from
 * the constructor lambda. A session id is made lazily by the first call that needs one and is
 * reused until reportSessionEnd sends the close event, which then clears the id and the start
 * time. A later call therefore begins a new id. Each public report method wraps its work in a
 * catch of Throwable, so failures in settings reads, in the provider or in the reporter are
 * dropped silently. The two session fields are plain vars with no locking.
 */
package app.kds.dialog

import android.os.SystemClock
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.util.AmountUtils as MoneyUtils
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.report.event.LightKdsEventReporter

/**
 * 菜单事件上报助手
 *
 * 负责集中处理上报相关逻辑：
 * - 会话开始/结束上报
 * - 订单/商品状态变化上报
 * - 生成并管理会话ID（sessionId）
 *
 * 说明：
 * - 上报采用“fire-and-forget”模式，异常直接吞掉，避免影响 KDS 主流程；
 */
class KitchenReportTracker(
    /** 完成面板是否显示（上报字段需要） */
    private val showFinishPanelProvider: () -> Boolean
) {
    /** 会话ID（会话结束后清空） */
    private var sessionId: String = ""
    /** 会话开始时的系统开机时长（用于计算会话时长） */
    private var startElapsedTime: Long = 0

    // --------- Session / View Mode ---------

    /** 生成或返回当前会话ID（sessionId） */
    private fun getAppEventSessionId(): String {
        // An empty id means no session is open. A new id comes from a generated long and is kept
        // for every later call until the end report resets it.
        if (sessionId.isEmpty()) {
            sessionId = MoneyUtils.generateLongId().toString()
        }
        return sessionId
    }

    /**
     * 会话结束上报（时长按秒计算）
     */
    fun reportSessionEnd() {
        try {
            val sid = sessionId
            // Nothing is sent if no id exists yet. Any earlier call that used getAppEventSessionId
            // (event, pause or mode switch) also creates an id, so an end after only those calls
            // still reports.
            if (sid.isEmpty()) {
                return
            }
            // The duration is in whole seconds of elapsedRealtime. For example, a start at 100000
            // ms and now at 165900 ms gives 65. If the id came from a call other than
            // reportSessionStart, the start time is 0 and 0 is sent.
            LightKdsEventReporter.reportMainViewClose(
                sid,
                if (startElapsedTime > 0) ((SystemClock.elapsedRealtime() - startElapsedTime) / 1000).coerceAtLeast(0) else 0,
                AppSettings.getFoodOrderSourceMode(),
                KdsRuntimeConfig.operateModel,
                KdsRuntimeConfig.processType,
                getStateName(),
                KdsRuntimeConfig.dishShowType,
                KdsRuntimeConfig.orderShowType,
                showFinishPanelProvider()
            )
            // 重置会话ID，会话结束后不再使用
            sessionId = ""
            // These resets run only after the reporter returns. If it throws, the id and start
            // time survive, so a later end call reports the same session again.
            startElapsedTime = 0
        } catch (_: Throwable) {
            // 上报失败不影响主流程
        }
    }

    /**
     * 会话内上报（不含完成面板状态）
     */
    fun reportSessionEvent() {
        try {
            // Obtains the id through getAppEventSessionId, so this call can open a session id
            // without setting a start time.
            LightKdsEventReporter.reportFinishPanelOpen(
                getAppEventSessionId(),
                AppSettings.getFoodOrderSourceMode(),
                KdsRuntimeConfig.operateModel,
                KdsRuntimeConfig.processType,
                getStateName(),
                KdsRuntimeConfig.dishShowType,
                KdsRuntimeConfig.orderShowType
            )
        } catch (_: Throwable) {
        }
    }

    /**
     * 会话开始上报，并记录开始时间
     */
    fun reportSessionStart() {
        try {
            // The start time is stored before the report call, so it is kept even if reporting
            // throws. A second start without an end keeps the same id but moves the start time
            // forward.
            startElapsedTime = SystemClock.elapsedRealtime()
            LightKdsEventReporter.reportMainViewOpen(
                getAppEventSessionId(),
                AppSettings.getFoodOrderSourceMode(),
                KdsRuntimeConfig.operateModel,
                KdsRuntimeConfig.processType,
                getStateName(),
                KdsRuntimeConfig.dishShowType,
                KdsRuntimeConfig.orderShowType,
                showFinishPanelProvider()
            )
        } catch (_: Throwable) {
        }
    }

    fun reportSessionPause() {
        try {
            // Sends the setting-open event under the current session id, creating one if needed.
            // Unlike the end report, it resets neither the id nor the start time.
            LightKdsEventReporter.reportSettingOpen(
                getAppEventSessionId(),
                AppSettings.getFoodOrderSourceMode(),
                KdsRuntimeConfig.operateModel,
                KdsRuntimeConfig.processType,
                getStateName(),
                KdsRuntimeConfig.dishShowType,
                KdsRuntimeConfig.orderShowType,
                showFinishPanelProvider()
            )
        } catch (_: Throwable) {
        }
    }

    // --------- Order / Item State Reporting ---------

    /**
     * 单据级状态变化上报（整单一批次）
     */
    fun reportOrderStateChangeWithItems(
        kitchenOrder: KitchenOrderMo,
        fromV2State: Int,
        toV2State: Int,
        productItems: List<KitchenProductItem>,
        isPrint: Boolean
    ) {
        try {
            val orderUid = kitchenOrder.uid
            val orderNumber = kitchenOrder.numberName
            val source = kitchenOrder.orderSource
            val isDine = kitchenOrder.isDine
            val orderTime = kitchenOrder.datetime
            // The product count comes from the passed list, not from the order, so it reflects
            // only the items in this batch.
            val productCount = productItems.size
            // A single timed-out item is enough to flag the whole batch.
            val anyTimeout = productItems.any { it.isTimeOutWarnV2 }
            // This is the longest wait among the items, for example waits 3, 7 and 5 give 7. An
            // empty list gives null, which is sent as 0.
            val maxWaitMinute = productItems.maxOfOrNull { it.waitMinute }
            // Order and item reports carry the order and item fields but no session id, unlike the
            // session calls.
            LightKdsEventReporter.reportOrderComplete(
                orderUid,
                orderNumber,
                source,
                isDine,
                orderTime,
                productCount,
                AppSettings.getFoodOrderSourceMode(),
                KdsRuntimeConfig.operateModel,
                KdsRuntimeConfig.processType,
                getStateName(),
                KdsRuntimeConfig.dishShowType,
                KdsRuntimeConfig.orderShowType,
                showFinishPanelProvider(),
                fromV2State,
                toV2State,
                isPrint,
                anyTimeout,
                maxWaitMinute ?: 0L
            )
        } catch (_: Throwable) {
        }
    }

    /**
     * 单据级状态变化上报（非批量）
     */
    fun reportOrderStateChange(kitchenOrder: KitchenOrderMo, fromV2State: Int, toV2State: Int, productCount: Int) {
        try {
            // Here the caller supplies the product count, and neither the timeout flag nor the
            // wait time is sent.
            LightKdsEventReporter.reportOrderReBack(
                kitchenOrder.uid,
                kitchenOrder.numberName,
                kitchenOrder.orderSource,
                kitchenOrder.isDine,
                kitchenOrder.datetime,
                productCount,
                AppSettings.getFoodOrderSourceMode(),
                KdsRuntimeConfig.operateModel,
                KdsRuntimeConfig.processType,
                getStateName(),
                KdsRuntimeConfig.dishShowType,
                KdsRuntimeConfig.orderShowType,
                showFinishPanelProvider(),
                fromV2State,
                toV2State
            )
        } catch (_: Throwable) {
        }
    }

    /**
     * 商品完成上报
     */
    fun reportItemFinish(
        currentItem: KitchenProductItem,
        fromV2State: Int,
        toV2State: Int,
        finishType: String
    ) {
        try {
            // The quantity is sent as text from MoneyUtils.formatDefault. The caller's finishType
            // string is passed through unchanged as the last field.
            LightKdsEventReporter.reportProductComplete(
                currentItem.orderUid,
                currentItem.numberName,
                currentItem.orderSource,
                currentItem.isDine,
                currentItem.datetime,
                currentItem.productUid,
                currentItem.name,
                MoneyUtils.formatDefault(currentItem.qty),
                AppSettings.getFoodOrderSourceMode(),
                KdsRuntimeConfig.operateModel,
                KdsRuntimeConfig.processType,
                getStateName(),
                KdsRuntimeConfig.dishShowType,
                KdsRuntimeConfig.orderShowType,
                showFinishPanelProvider(),
                fromV2State,
                toV2State,
                currentItem.waitMinute,
                currentItem.isTimeOutWarnV2,
                currentItem.isQuickProduct,
                currentItem.isChaseProduct,
                finishType
            )
        } catch (_: Throwable) {
        }
    }

    /**
     * 商品状态变化上报
     */
    fun reportItemStateChange(currentItem: KitchenProductItem, fromV2State: Int, toV2State: Int) {
        try {
            // Sends the same fields as reportItemFinish except finishType.
            LightKdsEventReporter.reportProductReBack(
                currentItem.orderUid,
                currentItem.numberName,
                currentItem.orderSource,
                currentItem.isDine,
                currentItem.datetime,
                currentItem.productUid,
                currentItem.name,
                MoneyUtils.formatDefault(currentItem.qty),
                AppSettings.getFoodOrderSourceMode(),
                KdsRuntimeConfig.operateModel,
                KdsRuntimeConfig.processType,
                getStateName(),
                KdsRuntimeConfig.dishShowType,
                KdsRuntimeConfig.orderShowType,
                showFinishPanelProvider(),
                fromV2State,
                toV2State,
                currentItem.waitMinute,
                currentItem.isTimeOutWarnV2,
                currentItem.isQuickProduct,
                currentItem.isChaseProduct
            )
        } catch (_: Throwable) {
        }
    }

    fun reportOperateModelChange(fromOperateModel: String, toOperateModel: String) {
        try {
            // The from and to models come from the caller, and KdsRuntimeConfig.operateModel
            // itself is not sent, unlike the other reports. The session id is created if none
            // exists.
            LightKdsEventReporter.reportViewModeSwitch(
                getAppEventSessionId(),
                fromOperateModel,
                toOperateModel,
                AppSettings.getFoodOrderSourceMode(),
                KdsRuntimeConfig.processType,
                getStateName(),
                KdsRuntimeConfig.dishShowType,
                KdsRuntimeConfig.orderShowType,
                showFinishPanelProvider()
            )
        } catch (_: Throwable) {
        }
    }

    // --------- Internal helpers ---------

    private fun getStateName(): String = when(KdsRuntimeConfig.processType) {
        // Maps processType values 1 to 4 to a stage label. Any other value sends an empty name in
        // every report.
        1 -> "配菜"
        2 -> "制作"
        3 -> "传菜"
        4 -> "控菜"
        else -> ""
    }

    fun getQtyInputModeName(): String {
        // Maps the dish finish type setting 1, 2 and 3 to a mode name, and any other value to an
        // empty string.
        return when (AppSettings.getDishFinishType()) {
            1 -> "BATCH_ALL"
            2 -> "INPUT_QTY"
            3 -> "BY_ONE"
            else -> ""
        }
    }
}
