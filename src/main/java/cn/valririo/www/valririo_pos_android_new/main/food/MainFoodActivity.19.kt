package cn.valririo.www.valririo_pos_android_new.main.food

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ForwardBody
import cn.valririo.www.hostclient.communication.entity.NoticeType
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.WebOrderEvent
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.DialogDishMargeList
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.db.KitchenOrderExtDao
import app.kds.widget.TypeCode
import id.h_2
import kotlin.jvm.internal.Ref
import log.Logger
import app.log.SdkLogger
import app.network.InternetConnectivityMonitor
import app.report.event.KdsTraceEvents
import service.ServiceInitializer
import app.kds.sync.CancelledOrderNotifier

/**
 * 厨房v2版业务逻辑类
 */
class MainFoodActivity : BaseMainActivity() {
    private var isPaused = false
    private var filterByProcess = false
    private lateinit var mainHelper: MainHelper
    private var networkMonitor: InternetConnectivityMonitor? = null
    private var mergeDialog: DialogDishMargeList? = null
    private lateinit var binding: ActivityMainFoodV2Binding
    private var hostConnected: Boolean = false
    private var currentProcessUid = 0L
    private var defaultTimeoutMin = 0L // 超时预警默认时间
    private var processes: ArrayList<SyncRestaurantKdsProcess> = ArrayList() // 所有阶段列表
    private val remainingQtys = mutableMapOf<Long, Int>()
    private val cardCache = HashMap<Long, FoodSearchMeta>()
    private val orderCounts: MutableMap<Long, Int> = HashMap()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val taskHandler = Handler(Looper.getMainLooper())
    private var processIndex = 0
    private var emptyView: View? = null
    private var isRefreshing = false
    private var lastPosition = 0
    private var lastOffset = 0
    private var isLoading = false
    private var hasPendingReload = false
    private var isUserScrolling = false
    private var pendingTask: Runnable? = null
    private var delayedRefreshTask: Runnable? = null
    private var loadTask: Runnable? = null

    @h_2
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        val information = event.notifyInformation
        Logger.infoWithArgs("$logTag >>>> onPendingOrderNotifyEvent type = ", information.notifyType)
        if (information.notifyType == NotifyType.NOTIFY_NEW_NOTIFY) {
            handleNewNotify(information)
            return
        }
        val actionCode: Int = information.code
        // Only NEW_NOTIFY is handled before this check; every other type with a non-zero code is
        // dropped here.
        if (actionCode != 0) {
            return
        }
        when (information.notifyType) {
            NotifyType.NOTIFY_INIT_SCENE -> {
                Logger.info("lqj-- NotifyType.NOTIFY_INIT_SCENE")
                // View.post runs the refresh on the UI thread through the view's message queue.
                binding.root.post { this.refreshHelperAfterSync(this) }
            }
            NotifyType.NOTIFY_SYNC -> { // (数据变化通知)
                Logger.info("lqj-- NotifyType.NOTIFY_SYNC")
                // Pending orders are deleted before the refresh is queued, so the refresh runs
                // after the deletion.
                handleDeletePendingOrders(information.actionItem)
                binding.root.post { this.refreshHelperAfterDelay(this) }
            }
            NotifyType.NOTIFY_FORWARD -> { // (透传)
                Logger.info("lqj-- NotifyType.NOTIFY_FORWARD")
                val requestCallbackData = information.callbackData
                val body = requestCallbackData?.forwardBodyJson
                // This stays null unless a WebOrderInvalid notice with a parsed order id arrives,
                // and the dismissal below is posted either way.
                val invalidWebOrderId = Ref.ObjectRef<Long?>()
                // A parse or DAO failure is only logged, so the alert dismissal after this block
                // still runs.
                try {
                    if (!body.isNullOrEmpty()) {
                        val forwardBody = JsonUtil.getGson().fromJson(body, ForwardBody::class.java)
                        val webOrderId = CancelledOrderNotifier.parseOrderId(forwardBody)
                        val noticeType = forwardBody?.noticeType
                        if (noticeType == NoticeType.WebOrderOfferKitchen.value) {
                            // The finish state is computed from the first process; with no
                            // processes loaded it falls back to 0.
                            val finishState = if (processes.isNotEmpty()) computeFinishState(processes[0].uid, false) else 0
                            if (webOrderId != null) {
                                KitchenOrderExtDao.updateState(webOrderId, finishState)
                                // 埋点异常忽略
                                try { KdsTraceEvents.logForwardReceive(webOrderId, forwardBody.noticeType, finishState) } catch (_: Throwable) {}
                            }
                        } else if (noticeType == NoticeType.WebOrderInvalid.value && webOrderId != null) {
                            invalidWebOrderId.element = webOrderId
                            // An invalidated web order is stored with state -1.
                            KitchenOrderExtDao.updateState(webOrderId, -1)
                            // 埋点异常忽略
                            try { KdsTraceEvents.logForwardReceive(webOrderId, forwardBody.noticeType, -1) } catch (_: Throwable) {}
                        }
                    }
                } catch (e: Throwable) {
                    SdkLogger.getInstance().warn("MainFoodActivity NOTIFY_FORWARD parse error: ${e.message}")
                }
                binding.root.post { this.dismissWebOrderAlert(invalidWebOrderId, this) }
            }
            else -> {}
        }
    }

    /**
     * 事件处理
     *
     * @param event 待处理事件
     */
    @h_2
    fun onProcessEvent(event: TypeCode) {
        when (event.type) {
            // Types not listed here are ignored.
            6661 -> this.startHandover()
            6662 -> {
                // 6662 starts the same handover as 6661 and also sets the account to be cleared on
                // exit.
                this.startHandover()
                this.clearAccountOnExit = true
            }
            8883 -> this.restartKds()
            // 8884 and 8885 are handled the same way.
            8884 -> this.onSyncStopped()
            8885 -> this.onSyncStopped()
        }
    }

    /**
     * 工作站变更后，延迟刷新
     *
     * @param event 待处理事件
     */
    @h_2
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 68) {
            Logger.info("RefreshEvent.TYPE_TYPE_REFRESH_RESTAURANT_KDS_STATION")
            releaseSocket()
            // Any earlier queued refresh is cancelled, so station changes less than 500 ms apart
            // lead to a single refresh.
            delayedRefreshTask?.let { mainHandler.removeCallbacks(it) }
            delayedRefreshTask = Runnable { refreshOnStationChange(this) }
            mainHandler.postDelayed(delayedRefreshTask!!, 500)
        }
    }

    override fun onResume() {
        super.onResume()
        initRecyclerViews()
        scheduleDelayed()
        reportStart()
    }

    /**
     * 服务初始化完成事件
     *
     * @param event 待处理事件
     */
    @h_2
    fun onSericeInitedOK(event: InitEvent) {
        Logger.info("DDDDDDDDD onSericeInitedOK")
        // Only type 0 starts service initialisation.
        if (event.type == 0) {
            ServiceInitializer.init()
        }
    }

    override fun onStart() {
        super.onStart()
        networkMonitor?.register()
    }

    override fun onStop() {
        // Unregistering here pairs with the register call in onStart, so the monitor is registered
        // only while the activity is started.
        networkMonitor?.unregister()
        dismissPendingTip()
        super.onStop()
    }

    /**
     * 网单
     *
     * @param event 待处理事件
     */
    @h_2
    fun onWebOrderEvent(event: WebOrderEvent) {
        if (event.type == 0) {
            SdkLogger.getInstance().info("MainFoodActivity -- onWebOrderEvent来新网单了")
            binding.root.post { handleNewWebOrder(this) }
        }
    }

    override fun onServiceReady() {
        // Pending work is cancelled before settings reload, and the reload at the end is requested
        // only after adapters and views are rebuilt from the fresh settings.
        cancelUnfinishedTasks("changeOrInitOperateModel")
        KdsRuntimeConfig.reloadSettings()
        refreshAllAdapters()
        setMainView()
        initRecyclerViews()
        SdkLogger.getInstance().info(
            "kdsV2 应用显示配置：operateModel=${KdsRuntimeConfig.operateModel}, " +
                    "dishShowType=${KdsRuntimeConfig.dishShowType}, orderShowType=${KdsRuntimeConfig.orderShowType}, " +
                    "isTheSameProductMerge=${KdsRuntimeConfig.sameProductMerge}"
        )
        reloadForReason("changeOrInitOperateModel")
    }

    /**
     * Holder views are recycled, so text, backgrounds and the activated flag are reset before any
     * state is applied.
     */
    fun bindActions(holder: ViewHolder, item: KitchenProductItem) {
        val bottomPanel = holder.getView(R.id.bottom_panel_ll) as LinearLayout?
        val stateDesc = holder.getView(R.id.state_desc_tv) as TextView?
        stateDesc?.text = ""
        stateDesc?.background = resources.getDrawable(R.drawable.v2_bg_white_left_radius2)
        bottomPanel?.background = resources.getDrawable(R.drawable.v2_bg_gray_bottom_radius4)
        bottomPanel?.isActivated = false
        var count = 0
        var selectorResId: Int
        // In follow-up mode every card shows the finish label, and no per-item flag is checked.
        if (isFollowUpMode()) {
            stateDesc?.text = getString(R.string.state_finish)
            stateDesc?.setTextColor(Color.WHITE)
            stateDesc?.background = resources.getDrawable(R.drawable.v2_bg_blue_radius4)
            selectorResId = R.drawable.v2_selector_click_purple_white_radius4
        } else {
            selectorResId = R.drawable.v2_selector_click_purple_white_radius4
            if (item.state == 5) {
                bottomPanel?.background = resources.getDrawable(R.drawable.v2_bg_state_light_blue_bottom_radius4)
                stateDesc?.text = getString(R.string.state_deng)
                stateDesc?.setTextColor(resources.getColor(R.color.v2_state_light_blue))
                count++
                selectorResId = R.drawable.v2_selector_click_purple_state_deng_radius4
            }
            if (item.state == 6) {
                bottomPanel?.background = resources.getDrawable(R.drawable.v2_bg_purple_bottom_radius4)
                stateDesc?.text = getString(R.string.state_jiao_qi)
                stateDesc?.setTextColor(resources.getColor(R.color.v2_state_purple))
                count++
                selectorResId = R.drawable.v2_selector_click_purple_state_jiao_qi_radius4
            }
            // The checks run in order and the last match sets the label, colours and selector.
            // Priority is quick, then timeout, then chase, then state 6, then state 5.
            if (item.isChaseProduct) {
                bottomPanel?.background = resources.getDrawable(R.drawable.v2_bg_blue_bottom_radius4)
                stateDesc?.text = getString(R.string.state_jia)
                stateDesc?.setTextColor(resources.getColor(R.color.v2_text_blue))
                count++
                selectorResId = R.drawable.v2_selector_click_purple_state_jia_radius4
            }
            if (item.isTimeOutWarnV2InFood(defaultTimeoutMin)) {
                bottomPanel?.background = resources.getDrawable(R.drawable.v2_bg_orange_bottom_radius4)
                stateDesc?.text = getString(R.string.state_chao)
                stateDesc?.setTextColor(resources.getColor(R.color.v2_state_orange))
                count++
                selectorResId = R.drawable.v2_selector_click_purple_state_chao_radius4
            }
            if (item.isQuickProduct) {
                bottomPanel?.background = resources.getDrawable(R.drawable.v2_bg_red_bottom_radius4)
                stateDesc?.text = getString(R.string.state_cui)
                stateDesc?.setTextColor(resources.getColor(R.color.v2_state_red))
                count++
                selectorResId = R.drawable.v2_selector_click_purple_state_cui_radius4
            }
            // count only records whether any flag matched. With none, the label is hidden and the
            // panel is not activated.
            bottomPanel?.isActivated = count > 0
            stateDesc?.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
        // The selector is applied last, so it follows whichever branch set selectorResId.
        mainHelper.setConvertBackground(holder.convertView, selectorResId)
    }

    /**
     * 状态值折叠为奇数：非正数返回 -1，偶数减一，奇数原样返回
     */
    private fun toOddState(v2State: Int): Int = when {
        // Examples: 0 or -3 gives -1, 4 gives 3, and 7 stays 7.
        v2State <= 0 -> -1
        v2State % 2 != 1 -> v2State - 1
        else -> v2State
    }

    /**
     * A role name that cannot be parsed counts as not allowed instead of throwing.
     */
    private fun isLanRoleAllowed(role: LanSyncRole): Boolean =
        try { LanSyncRole.valueOf(AppSettings.getLanSyncRole()) == role } catch (_: Exception) { false }

    private fun isProductFinished(item: KitchenProductItem, finishQty: Int): Boolean {
        // A negative required quantity is clamped to 0. With a required quantity of 0 the item is
        // never finished. With 3 required, a finishQty of 3 or more counts as finished.
        val requiredQty = getRequiredQty(item).toInt().coerceAtLeast(0)
        return requiredQty > 0 && finishQty >= requiredQty
    }

    private fun isProductConfigEnabled(item: KitchenProductItem): Boolean =
        getProductConfig(item.productUid).isEnabled()
}
