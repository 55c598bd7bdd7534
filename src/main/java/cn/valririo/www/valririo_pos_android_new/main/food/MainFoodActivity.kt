/*
 * Drives a kitchen display screen that lists dishes or whole orders waiting at, or already
 * finished at, one chosen kitchen process. onSyncStopped is the central reload: it reads rows from
 * the local database by v2_state, narrows them by process assignment and station, and then
 * refreshCounts and refreshFilteredLists refill the lists that the adapters built in setMainView
 * hold by reference. Finishing a dish writes a new v2_state, may move split quantities, recomputes
 * the order state, and can send serve commands and print jobs. A LanManager connection swaps
 * config and ext rows between host and client devices, and the newer dateTime wins.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputFilter
import android.view.View
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kds.DishCategoryIndex
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.DialogDishMargeList
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.db.KitchenOrderDao
import app.db.KitchenProductDao
import app.db.RestaurantKdsProcessTable
import app.lan.LanLog
import app.lan.LanManager
import app.network.InternetConnectivityMonitor
import app.prefs.KdsRuntimeConfig
import app.kds.lan.KdsLanServer
import app.kds.sync.CancelledOrderNotifier
import app.kds.sync.MachineSettingDialog
import app.kds.sync.OrderChannel
import java.math.BigDecimal
import kotlin.math.min
import android.text.Editable
import android.text.TextWatcher
import app.db.KitchenProductSplitExtDao
import app.kds.sync.CancelledOrderCache
import app.log.SdkLogger
import app.prefs.AppSettings
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.util.JsonUtil
import app.db.KdsStationDao
import app.db.RestaurantKdsProcessProductTable
import app.kds.dialog.MainMenuPopup
import app.report.event.KdsTraceEvents
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.util.AmountUtils as DecimalUtil
import app.db.ProductDao
import app.db.RestaurantKdsStationProductDao
import app.db.RestaurantKdsStationTableDao
import cn.valririo.www.hardware.printer.oject.KitchenItemPrinter
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.util.ClickGuard
import app.config.PrintConfig
import android.content.DialogInterface
import app.kds.widget.KeyWordPopup
import cn.valririo.www.hostclient.communication.entity.NewNotifyResponse
import org.json.JSONObject
import android.content.Intent
import android.text.Spanned
import android.text.TextUtils
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import app.kds.notify.ActionItemFilter
import app.kds.notify.ActionMessageBuilder
import app.kds.notify.TransferStateMigrator
import app.kds.dialog.ProductFinishQtyDialog
import app.kds.widget.BaseDialog
import cn.valririo.www.mo.kdsV2Valririo.KitchenExtStockData
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMoExt
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMoExtCallback
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItemExtCallback
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductSplitExtCallback
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItemExt
import app.db.KitchenOrderExtDao
import app.db.KitchenProductItemExtTable
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductSplitExt
import cn.valririo.www.service.TakeOutPollingService
import org.json.JSONException
import android.graphics.Color
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import app.kds.widget.GestureLogRepository
import app.kitchen.KitchenMessageHandler as KdsMainHandler
import app.kitchen.KitchenGlobals
import app.net.TaskExecutor as BackgroundExecutor
import androidx.recyclerview.widget.LinearLayoutManager
import app.pendingorder.PendingOrderDao
import app.pendingorder.PendingOrderItemDao
import app.dao.TableStatusDao
import app.order2.PendingOrderCheckoutHelper as PendingOrderService
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.util.AmountUtils as MoneyUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import config.DisplayConfig
import kitchen.display.ItemWidthHelper
import log.Logger2 as Logger
import android.widget.ImageView
import android.widget.TextView
import config.AppSettings as ConfigAppSettings
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.LoadingEvent
import com.squareup.otto.Subscribe
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ForwardBody
import cn.valririo.www.hostclient.communication.entity.NoticeType
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.WebOrderEvent
import app.kds.widget.TypeCode
import cn.valririo.www.hostclient.communication.common.ClientActionType
import cn.valririo.www.vo.SdkProduct

class MainFoodActivity : BaseMainActivity() {
    /**
     * Set first thing in onCreate. canRefreshAdapters and scheduleRefresh test
     * ::binding.isInitialized, so paths that can run before the views exist, such as
     * cancelUnfinishedTasks, do not touch it.
     */
    private lateinit var binding: ActivityMainFoodV2Binding

    /** 主线程Handler */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read only by the countdown loop in startRefreshTimer. While either this flag or
     * isRefreshPending is true, a tick skips redrawing the dish rows, but it still redraws the
     * merge dialog and keeps rescheduling itself.
     */
    private var isPaused = false
    private var isRefreshPending = false
    /**
     * Holds the station uid whose name sits in cachedStationName, not a time. initRecyclerViews
     * writes it and getStationName compares it with the selected station. Long.MIN_VALUE, which
     * resetLastRefresh restores, matches no station, so the next call queries the name again.
     */
    private var lastRefreshTime: Long = Long.MIN_VALUE
    /**
     * Key of the open trace session. getCacheKey creates it lazily as kds_main: plus the
     * wall-clock millis, and reportPendingStats sends the close event and then empties it, so the
     * next getCacheKey starts a new session. An empty value means no session is open, and
     * reportPendingStats does nothing.
     */
    private var kdsCacheKey: String = ""
    /**
     * Assigned in initHelpers during onCreate. List paging, order redraws, icon binding, the
     * scroll listeners and the finish-quantity dialog all go through it, so it must exist before
     * any refresh or event handler runs.
     */
    internal lateinit var mainHelper: MainHelper
    private var lanServer: KdsLanServer? = null
    private var connectivityMonitor: InternetConnectivityMonitor? = null
    private var lanManager: LanManager? = null

    /**
     * Uid of the process whose queue is shown. It is 0 until loadProcesses picks the first process
     * in sort order. enterFinishPanel swaps in the chosen process and parks the old one in
     * pendingProcessUid, and showFinishPanel restores it. computeFinishState turns this uid into
     * the state values every query uses.
     */
    internal var currentProcessUid = 0L
    /** 当前工序的完成状态 */
    private var currentFinishState = 1
    /** 工序列表 */
    private var processes = ArrayList<SyncRestaurantKdsProcess>()
    // 分类索引
    private var categoryIndexes = ArrayList<DishCategoryIndex>()
    /**
     * Station filter caches that loadStationFilter fills for cachedStationUid: product uids here,
     * table uids in selectedTableUids, and channel codes in searchKeywords. An empty set means no
     * limit of that kind. The getters reuse a set only when the station matches and the set is
     * non-empty, so a station with an empty kind queries the database again.
     */
    private var processedUids: Set<Long> = HashSet()
    private var selectedTableUids: Set<Long> = HashSet()
    /**
     * Holds station channel codes, not search text. resolveStationChannels returns it as its
     * cache, and filterByStation passes it on as the order sources to match.
     */
    private var searchKeywords: Set<String> = HashSet()
    /**
     * Maps a product uid to the set of process uids it may pass through, built by
     * loadProductProcessMap from the process-product table. isProcessAllowedForProduct treats a
     * product that is missing from the map, or has an empty set, as allowed at every process.
     */
    private var productProcessMap: Map<Long, Set<Long>> = HashMap()
    //菜品模式：第一个面板的adapter
    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    /**
     * finishedAdapter shows filteredProductItems, the take-out dishes of dish show type 1, and
     * fullScreenProductAdapter shows finishedProducts for show type 3. setMainView sets both to
     * null and recreates only the ones the current layout uses, so a refresh through the ?. calls
     * skips the rest.
     */
    private var finishedAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var fullScreenProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    /** 菜品数据列表 */
    private var allProductItems = ArrayList<KitchenProductItem>()
    /** 外卖产品项 */
    private var filteredProductItems = ArrayList<KitchenProductItem>()
    /**
     * Holds every matching dish for dish show types 2 and 3, whatever its state; classifyProducts
     * fills it. In show type 2 the category adapter filters it per category; in show type 3 the
     * full-screen adapter shows all of it. The countdown loop reads positions from it.
     */
    private var finishedProducts = ArrayList<KitchenProductItem>()
    /**
     * Keyed by uniqueUid, the process uid, state and timeout captured when a three-second
     * completion was armed. onItemTimeout prefers this copy. cancelDelayedTask, cancelPendingTasks
     * and finishProductItem drop entries together with pendingTasks and batchCountdownMap, so the
     * three maps stay in step.
     */
    private val pendingContextMap = LinkedHashMap<Long, PendingBatchCompleteContext>()
    private var processedItems = ArrayList<KitchenProductItem>()

    /**
     * In order show type 2, orderAdapter shows firstOrders, the store orders, and
     * completedOrderAdapter shows kitchenOrders, the take-out orders. In show type 1,
     * cancelledOrderAdapter shows orderListThree with every order. The adapter names do not
     * reflect order states.
     */
    private var orderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var completedOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var cancelledOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    /**
     * Backs the horizontal process tabs over processes. Each label shows the count cached in
     * orderCounts, which applyWaitTimes fills from a background count.
     */
    private var processAdapter: CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>? = null
    private var categoryAdapter: CommonRecyclerViewAdapter<DishCategoryIndex>? = null

    /**
     * Order lists derived from allOrders. refreshFilteredLists clears and refills all three, after
     * refreshCounts has also filled firstOrders and kitchenOrders, so the final contents come from
     * refreshFilteredLists. The adapters keep these same list objects, so the lists are only
     * cleared and refilled, never replaced.
     */
    private var firstOrders = ArrayList<KitchenOrderMo>()
    private var kitchenOrders = ArrayList<KitchenOrderMo>()
    private var orderListThree = ArrayList<KitchenOrderMo>()
    /**
     * Orders that onSyncStopped loaded for the current process. filterByStation narrows it in
     * place. It is the source for the order counts and for every order list, and filterByStation
     * and onSyncStopped replace it with new list objects rather than mutating it.
     */
    private var allOrders = ArrayList<KitchenOrderMo>()

    /** 站点筛选只在 stationUid 变化或筛选集为空时查库，其余情况复用结果。 */
    private var cachedStationUid = 0L
    
    /**
     * Posts the auto-dismiss of the internet tip (scheduleDelayed) and, after the host starts, the
     * startup poller. dismissPendingTip and the host error path remove their own runnables from
     * it.
     */
    internal val delayHandler = Handler(Looper.getMainLooper())
    
    /**
     * Dialog state handed to CancelledOrderNotifier when a cancelled web order warning is shown.
     * onDestroy passes it back so the warning is dismissed with the activity.
     */
    private val eventListener = CancelledOrderNotifier.DialogState()

    /** 搜索输入框的输入过滤器 */
    private val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterDishName(source, start, end, dest, dstart, dend)
    }

    /**
     * uniqueUid to the Runnable posted on mainHandler that finishes the dish after three seconds.
     * cancelPendingTasks removes every one of them from the handler without running it.
     * setMainView keeps only those entries of expandItemUidKeyList that are still keys here.
     */
    private val pendingTasks = LinkedHashMap<Long, Runnable>()

    private var refreshRunnable: Runnable? = null
    private var clearTipTask: Runnable? = null
    /**
     * The internet-unavailable tip while it is shown. showInternetUnavailableTip does nothing
     * while it is showing, its dismiss listener clears it, and dismissPendingTip closes it when
     * the network returns or the screen stops.
     */
    private var operateTipDialog: DialogOperateTip? = null
    /**
     * Connection flags set by the LanManager callbacks and read by refreshConnectionStatus to
     * choose the status pill. In the client role the checks run in a fixed order (hostConnected,
     * clientPendingFlag, clientAutoConnect, clientSyncFlag), so the first true flag decides the
     * text. The flags are also pushed into an open machine setting dialog.
     */
    internal var clientAutoConnect = false
    /**
     * Pending auto-dismiss of the tip on delayHandler. scheduleDelayed posts one only while this
     * is null, so repeated calls never stack timers. dismissPendingTip and
     * showInternetUnavailableTip reset it.
     */
    private var dismissTipRunnable: Runnable? = null
    internal var hostConnected = false
    /**
     * HostStartupPoller posted 200 ms after this device becomes host. Each host start removes the
     * previous poller before posting a new one, and a connection error in the host role removes it
     * and sets this to null.
     */
    internal var retryRunnable: Runnable? = null
    private var refreshScheduled = false

    private var cachedStationName: String? = null
    /**
     * The open same-product merge dialog. handleDishClick assigns it before show because the
     * convert callback reads its adapter while binding rows. The dismiss handler sets it to null,
     * and selectUnmergedItem rebinds or closes it after each reload.
     */
    private var mergeDialog: DialogDishMargeList? = null
    /**
     * The machine setting dialog while it is open. The LAN callbacks push the four connection
     * flags into it, and its dismiss listener clears it.
     */
    internal var activeDialog: MachineSettingDialog? = null
    /**
     * Last internet reachability reported by networkMonitor. It is null before the first report,
     * and later reports act only when the value changes. false appends the external-network note
     * to the status pill and keeps re-showing the unavailable tip.
     */
    private var lastSyncFlag: Boolean? = null
    /**
     * Process to return to when the finish panel closes. enterFinishPanel sets it only when it is
     * still 0, so picking a second finished process keeps the original one, and showFinishPanel
     * restores it and resets it to 0.
     */
    private var pendingProcessUid = 0L

    /**
     * Generation counter for the per-process counts. scheduleRefresh increments it before posting
     * a load, and applyWaitTimes drops any result whose generation no longer matches. A slower
     * background count therefore cannot overwrite a newer one.
     */
    private var pageIndex = 0
    internal var clientRetryCount = 0
    internal var clientPendingFlag = false
    internal var clientSyncFlag = false
    internal var retryCount = 0
    internal var pendingCount = 0

    /** 按工序过滤开关：true=只保留当前工序允许的菜品 */
    private var filterByProcess = false
    /**
     * Last adapter position at which each uniqueUid was bound. There is one map per dish adapter:
     * productAdapter here, finishedAdapter in remainingQtys, fullScreenProductAdapter in
     * finishQtyByProduct. bindDishViewHolder writes them by comparing adapter identity.
     */
    private val finishedCounts = LinkedHashMap<Long, Int>()
    private val remainingQtys = LinkedHashMap<Long, Int>()
    private val finishQtyByProduct = LinkedHashMap<Long, Int>()
    /**
     * Debounced station-change reload posted by onRefreshEvent. A new event removes the old
     * runnable first, so bursts of changes cause one reload 500 ms after the last; onDestroy
     * removes it.
     */
    private var delayedRefreshTask: Runnable? = null
    /**
     * The once-a-second countdown runnable. Non-null means the loop is running, which
     * startRefreshTimer uses to avoid starting a second loop; the loop sets it to null itself when
     * no countdown is left.
     */
    private var delayedRunnable: Runnable? = null
    /**
     * elapsedRealtime when reportStart opened the trace session. reportPendingStats turns it into
     * whole seconds of screen time and resets it to 0, and 0 reports a duration of 0.
     */
    private var actionStartTime = 0L
    private var lastClickTime = 0L
    private var lastSyncTime = 0L
    /**
     * The last status view chosen in refreshFilteredLists. Text changes and reloads pass it back
     * in, so the selected status tab survives a refresh or a search edit.
     */
    private var emptyView: View? = null

    /**
     * Product catalog rows from ProductDao, keyed by productUid, for weight and unit lookups.
     * getProductCache fills an entry on first use and reuses it afterwards, including when the
     * catalog returned no row.
     */
    private val holderCache = HashMap<Long, WeightProductMeta>()
    /*---------------------- 搜索缓存 ---------------------- */
    /**
     * 搜索缓存：按菜品 UID 索引
     */
    private val cardCache = HashMap<Long, FoodSearchMeta>()
    var viewCache: MutableMap<Int, View> = LinkedHashMap()


    private var pendingOrderUid: Long? = null
    /**
     * A separate main-thread handler only for the debounced process count load (dismissRunnable),
     * so removing that task never touches the countdown or completion tasks on mainHandler.
     */
    private val mainHandler2 = Handler(Looper.getMainLooper())

    /**
     * uniqueUid to the elapsedRealtime deadline of its three-second completion. While it is
     * non-empty the countdown loop keeps running, and getConfirmCountdownText turns each deadline
     * into the 确定(Ns) label.
     */
    private val batchCountdownMap = LinkedHashMap<Long, Long>()
    /** 完成面板是否已显示 */
    private var finishPanelShown = false
    /**
     * Cleaned search keyword. It is used only while isDishModeActive is true, when
     * getSelectedProcessName returns it. onSyncStopped reloads it from the search box, and
     * enterFinishPanel empties it.
     */
    private var filterText: String = ""
    /**
     * uniqueUids whose follow-up action row is open. finishProductItem called with
     * needCheckCompleteUniqueUid returns early for a dish not listed here, so a button on a row
     * that is already closed does nothing.
     */
    private var expandedKeys = ArrayList<Long>()
    /** 每个工序的待处理数量 */
    private val orderCounts = HashMap<Long, Int>()

    /**
     * Message type of config broadcasts. buildConfigJson writes it, and onMessageReceived sends
     * any message with this type to applyRemoteConfig before trying other types.
     */
    private val configSyncKey = "kds_config_sync"
    /**
     * Also used as orderSnapshotType, the type of both forwarded and snapshot order messages;
     * initListeners writes the same literal when the host forwards POS orders.
     */
    private val logTag = "pos_kitchen_forward"
    /**
     * Becomes snapshotSyncReason. Snapshot messages that carry it are dropped on the receiving
     * side when the order already exists locally; forwarded orders carry no reason and are always
     * processed.
     */
    private val finishedLabel = "client_join_snapshot"


    /**
     * Static click helpers that take the activity explicitly. Each one looks the item up by
     * position in the list its own adapter was built on, so that list and the adapter's data must
     * be the same object.
     */
    companion object {
        /**
         * Handles a tap on a row of the first dish list, the store dishes in show type 1.
         */
        private fun onFirstListItemClick(outerAdapter: MainFoodActivity, view: View, holder: ViewHolder, position: Int) {
            val actionLayout: View = view.findViewById<View>(R.id.action_follow_up_ll)
            // A tap counts only while the follow-up action row is
            // hidden.
            if (actionLayout.visibility != View.VISIBLE) {
                // getOrNull tolerates a position from a stale holder, and handleDishClick ignores
                // null.
                val item = outerAdapter.allProductItems.getOrNull(position)
                outerAdapter.handleDishClick(item)
                outerAdapter.productAdapter?.notifyDataSetChanged()
            }
        }

        private fun onSecondListItemClick(outerAdapter: MainFoodActivity, view: View, holder: ViewHolder, position: Int) {
            val actionLayout: View = view.findViewById<View>(R.id.action_follow_up_ll)
            if (actionLayout.visibility != View.VISIBLE) {
                val item = outerAdapter.filteredProductItems.getOrNull(position)
                outerAdapter.handleDishClick(item)
                outerAdapter.finishedAdapter?.notifyDataSetChanged()
            }
        }

        private fun onThirdListItemClick(outerAdapter: MainFoodActivity, view: View, holder: ViewHolder, position: Int) {
            val actionLayout: View = view.findViewById<View>(R.id.action_follow_up_ll)
            if (actionLayout.visibility != View.VISIBLE) {
                val item = outerAdapter.finishedProducts.getOrNull(position)
                outerAdapter.handleDishClick(item)
                outerAdapter.fullScreenProductAdapter?.notifyDataSetChanged()
            }
        }

        /**
         * Runs showPingResult only after common init is done; setMainView posts this 500 ms after
         * rebuilding the views.
         */
        private fun refreshIfActive(outerAdapter: MainFoodActivity) {
            if (outerAdapter.isCommonInitDone) {
                outerAdapter.showPingResult()
            }
        }
    }


    private fun getWaitingLabel(process: SyncRestaurantKdsProcess?): String {
        return "待${process?.name.orEmpty()}"
    }


    /**
     * LAN sync counts as on only when the host/client switch is open and the stored role parses to
     * something other than NONE. An unknown role string makes valueOf throw, which is logged and
     * treated as off.
     */
    private fun isLanSyncEnabled(): Boolean {
        if (!AppSettings.isOpenHostClientSetting()) {
            return false
        }
        return try {
            LanSyncRole.valueOf(AppSettings.getLanSyncRole()) != LanSyncRole.NONE
        } catch (e: Exception) {
            LanLog.warn("[APP] 检查主分机状态失败: ${e.message}")
            false
        }
    }

    /**
     * Gate for the finish-quantity dialog. Outside host mode it always allows; in host mode it
     * allows only with partial finish enabled.
     */
    private fun isSyncAllowed(): Boolean {
        return if (!KdsRuntimeConfig.isHostMode) {
            true
        } else {
            AppSettings.isV2EnablePartFinish()
        }
    }

    /**
     * Builds print copies that cover printQty units. A plain item gives one clone with that
     * quantity. A merged row takes units from its children in order until printQty is used up.
     * Example: children of 2 and 3 units with printQty 4 give clones of 2 and 2. A non-positive
     * printQty gives an empty list.
     */
    private fun splitByPrintQty(item: KitchenProductItem, printQty: Int): List<KitchenProductItem> {
        if (printQty <= 0) {
            return ArrayList()
        }
        if (!item.isMergedMain) {
            val single = cloneForPrint(item, printQty) ?: return ArrayList()
            return mutableListOf(single)
        }
        val results = ArrayList<KitchenProductItem>()
        var remaining = printQty
        item.mergedList?.forEach { source ->
            if (remaining <= 0) {
                return@forEach
            }
            // toInt drops any fractional part, so 2.5 counts as 2, and a null qty counts as zero.
            val available = (source.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
            val take = min(remaining, available)
            // cloneForPrint returns null for a take of 0, so an empty child adds nothing.
            val clone = cloneForPrint(source, take) ?: return@forEach
            results.add(clone)
            remaining -= take
        }
        return results
    }

    /**
     * Print copies for the part still unfinished: each unit's qty minus its clamped partFinishQty.
     * Example: a child with qty 5 and 2 already finished prints 3. Merged rows do this per child;
     * plain items go through splitByPrintQty.
     */
    private fun collectMergedItems(item: KitchenProductItem): List<KitchenProductItem> {
        if (item.isMergedMain) {
            val results = ArrayList<KitchenProductItem>()
            item.mergedList?.forEach { source ->
                val qty = (source.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
                val printQty = qty - getFinishedQty(source)
                val clone = cloneForPrint(source, printQty.coerceAtLeast(0)) ?: return@forEach
                results.add(clone)
            }
            return results
        }
        val qty = (item.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
        val printQty = qty - getFinishedQty(item)
        return splitByPrintQty(item, printQty.coerceAtLeast(0))
    }

    /**
     * Concatenates the unfinished print copies of every item, in item order.
     */
    private fun collectAllPrintItems(items: List<KitchenProductItem>): List<KitchenProductItem> {
        val allItems = ArrayList<KitchenProductItem>()
        items.forEach { allItems.addAll(collectMergedItems(it)) }
        return allItems
    }


    /**
     * True only in dish mode, on the pending view, without scan-to-complete, and when processType
     * is not 4. It decides whether the finish and filter layouts show and whether the keyword
     * filter applies to dishes.
     */
    private fun isDishModeActive(): Boolean {
        return KdsRuntimeConfig.operateModel == "菜品模式"
                && !finishPanelShown && !AppSettings.isNeedScanCompleteProduct()
                && KdsRuntimeConfig.processType != 4
    }


    // Next process by sort order that the product is assigned to
    private fun findNextProcessForProduct(currentProcessUid: Long, productUid: Long): SyncRestaurantKdsProcess? {
        // Without process assignments, or for a product with none, the next process is simply the
        // one with sortOrder + 1.
        if (!filterByProcess) {
            return findNextProcess(currentProcessUid)
        }
        val allowed = productProcessMap[productUid]
        if (allowed.isNullOrEmpty()) {
            return findNextProcess(currentProcessUid)
        }
        // Walks the sort orders up from the current one and returns the first existing process
        // this product is assigned to, skipping gaps and processes it is not assigned to. Example:
        // current sort 1 and the product assigned only to sort 3 skips sort 2 and returns sort 3.
        // Returns null when the current process is not in the table or nothing assigned follows.
        val rows = RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
        val currentProcess = rows.firstOrNull { it.uid == currentProcessUid } ?: return null
        val maxSortOrder = rows.maxOfOrNull { it.sortOrder } ?: 0
        for (sort in (currentProcess.sortOrder + 1)..maxSortOrder) {
            val next = rows.firstOrNull { it.sortOrder == sort } ?: continue
            if (allowed.contains(next.uid)) {
                return next
            }
        }
        return null
    }

    /**
     * Looks for the current process only in the loaded list but for the next one in the whole
     * table, so the next process can be one that is not selected on this device. Returns null when
     * the current process is not loaded or no sortOrder + 1 exists.
     */
    private fun findNextProcess(currentProcessUid: Long): SyncRestaurantKdsProcess? {
        val current = processes.firstOrNull { it.uid == currentProcessUid } ?: return null
        return RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
            .firstOrNull { it.sortOrder == current.sortOrder + 1 }
    }

    /**
     * Seconds round up, so 2001 ms left shows 确定(3s) and a passed deadline shows 0s. Returns null
     * when this dish has no countdown, and the caller then shows the default label.
     */
    private fun getConfirmCountdownText(productUid: Long): String? {
        val deadline = batchCountdownMap.get(productUid) ?: return null
        val remaining = (deadline - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        val seconds = ((remaining + 999L) / 1000L).toInt().coerceAtLeast(0)
        return "确定($seconds" + "s)"
    }

    /**
     * Collects table#product keys of the pending items, across all loaded processes, that pass the
     * station's table and channel filters. handleNewNotify passes them as the visible keys of a
     * notice. The result is empty when no processes are loaded.
     */
    private fun collectStationKeys(selectedStationUid: Long, productUids: Set<Long>, tableUids: Set<Long>): Set<String> {
        if (processes.isEmpty()) {
            return emptySet()
        }
        val channelCodes: Set<String> = if (selectedStationUid > 0L) {
            resolveStationChannels(selectedStationUid)
        } else {
            emptySet()
        }
        val results = HashSet<String>()
        processes.forEach { process ->
            if (process.uid > 0L) {
                results.addAll(collectProcessKeys(process.uid, productUids, tableUids, channelCodes))
            }
        }
        return results
    }

    /**
     * Loads the items waiting at the process, narrows them by assignment and by productUids, and
     * returns a key for each row, or for each child of a merged row, with positive table and
     * product uids. A failed query gives an empty set instead of an exception.
     */
    private fun collectProcessKeys(
        processUid: Long,
        productUids: Set<Long>,
        tableUids: Set<Long>,
        channelCodes: Set<String>
    ): Set<String> {
        val finishState = computeFinishState(processUid, false)
        var pendingItems: List<KitchenProductItem> = try {
            KitchenProductDao.getInstance().getItemsByState(finishState, isAutoFinishEnabled())
        } catch (e: Throwable) {
            return emptySet()
        }
        if (pendingItems.isEmpty()) {
            return emptySet()
        }
        if (filterByProcess) {
            pendingItems = pendingItems.filter { isProcessAllowedForProduct(it.productUid, processUid) }
        }
        if (pendingItems.isEmpty()) {
            return emptySet()
        }
        // The stored order sources are loaded only when a channel filter exists. In
        // matchesStationFilter they take precedence over the item's own source.
        val orderSourceMap: Map<Long, String> = if (channelCodes.isNotEmpty()) {
            val orderUids = HashSet<Long>()
            pendingItems.forEach { item ->
                val merged = try {
                    item.mergedList
                } catch (e: Throwable) {
                    null
                }
                if (!merged.isNullOrEmpty()) {
                    merged.forEach { if (it.orderUniqueUid > 0) orderUids.add(it.orderUniqueUid) }
                } else if (item.orderUniqueUid > 0) {
                    orderUids.add(item.orderUniqueUid)
                }
            }
            KitchenOrderDao.getInstance().querySourcesByUniqueUids(orderUids)
        } else {
            emptyMap<Long, String>()
        }
        val results = HashSet<String>(pendingItems.size * 2)
        pendingItems.forEach { item ->
            if (productUids.isNotEmpty() && !productUids.contains(item.productUid)) return@forEach
            // Reading mergedList is guarded; if it throws, the row is treated as not merged.
            val merged = try {
                item.mergedList
            } catch (e: Throwable) {
                null
            }
            if (!merged.isNullOrEmpty()) {
                merged.forEach { sub ->
                    if (sub.tableUid > 0 && sub.productUid > 0 &&
                        matchesStationFilter(sub.tableUid, sub.orderUniqueUid, sub.orderSource, tableUids, channelCodes, orderSourceMap)) {
                        results.add(buildProductKey(sub.tableUid, sub.productUid))
                    }
                }
            } else if (item.tableUid > 0 && item.productUid > 0 &&
                matchesStationFilter(item.tableUid, item.orderUniqueUid, item.orderSource, tableUids, channelCodes, orderSourceMap)) {
                results.add(buildProductKey(item.tableUid, item.productUid))
            }
        }
        return results
    }

    /**
     * Empty filter sets mean no limit. When tables are set, the item needs a positive table uid
     * that is listed. When channels are set, the stored order source (used when the order uid is
     * positive and known) replaces the item's own source and must match one of the codes.
     */
    private fun matchesStationFilter(
        tableUid: Long,
        orderUid: Long,
        source: String?,
        tableUids: Set<Long>,
        channelCodes: Set<String>,
        orderSourceMap: Map<Long, String>
    ): Boolean {
        if (tableUids.isNotEmpty() && (tableUid <= 0 || !tableUids.contains(tableUid))) return false
        if (channelCodes.isNotEmpty()) {
            var finalSource = source
            if (orderUid > 0) {
                orderSourceMap[orderUid]?.let { finalSource = it }
            }
            if (!OrderChannel.matchesOrderSource(finalSource, channelCodes)) return false
        }
        return true
    }

    /** true=统计已完成指定工序的菜品/单据 */
    private var showFinished: Boolean = false

    /**
     * KdsLanServer started by initListeners when the order source mode is 1. onDestroy removes its
     * listener and stops it.
     */
    private var dataLoader: KdsLanServer? = null

    private var uidSet: Set<Long> = HashSet()

    // ========== 初始化方法 ==========

    /**
     * 绑定点击监听器和其他事件处理
     * 处理所有UI控件的点击事件
     */
    private fun bindClickListeners() {
        // 设置EditText的输入过滤器
        binding.searchEt.filters = arrayOf(inputFilter)

        // 全部菜品标签点击事件
        binding.allDishTv.setOnClickListener(View.OnClickListener { view ->
            onAllDishClick(this, view)
        })

        // Each numbered tab calls refreshFilteredLists with itself as the target and no keyword.
        // refreshFilteredLists picks the filter by the view's id and remembers the view in
        // emptyView, so later reloads keep that tab.
        binding.secondTab.setOnClickListener(View.OnClickListener { view ->
            onSecondTabClick(this, view)
        })

        binding.thirdTab.setOnClickListener(View.OnClickListener { view ->
            onThirdTabClick(this, view)
        })

        binding.fourthTab.setOnClickListener(View.OnClickListener { view ->
            onFourthTabClick(this, view)
        })

        binding.fifthTab.setOnClickListener(View.OnClickListener { view ->
            onFifthTabClick(this, view)
        })

        binding.sixthTab.setOnClickListener(View.OnClickListener { view ->
            onSixthTabClick(this, view)
        })

        // 输入内容变化时按关键字刷新列表
        binding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Every edit refilters with the remembered status view, or allDishTv when none has
            // been chosen yet, so typing keeps the current tab. In dish mode the text becomes
            // filterText; in whole-order mode it searches order numbers.
            override fun afterTextChanged(s: Editable?) {
                val panelView = emptyView
                    ?: binding.allDishTv
                refreshFilteredLists(panelView, s.toString())
            }
        })

        binding.seventhTab.setOnClickListener(View.OnClickListener { view ->
            onSeventhTabClick(this, view)
        })

        binding.eighthTab.setOnClickListener(View.OnClickListener { view ->
            onEighthTabClick(this, view)
        })

        binding.leftPanel.setOnClickListener(View.OnClickListener { view ->
            onLeftPanelClick(view)
        })

        binding.leftPanelOption.setOnClickListener(View.OnClickListener { view ->
            onLeftPanelLongClick(view)
        })

        binding.rightPanel.setOnClickListener(View.OnClickListener { view ->
            onRightPanelClick(view)
        })

        binding.rightPanelOption.setOnClickListener(View.OnClickListener { view ->
            onRightPanelLongClick(view)
        })

        // retryBtn leaves the finish panel through showFinishPanel, and refreshBtn opens the
        // process picker that enters it.
        binding.retryBtn.setOnClickListener(View.OnClickListener { view ->
            onRetryClick(view)
        })

        binding.refreshBtn.setOnClickListener(View.OnClickListener { view ->
            onRefreshClick(view)
        })

        binding.l.setOnClickListener { view -> onMainMenuClick(view) }
    }

    /**
     * 处理actionType=6004的推送
     * 解析其中被删除的挂单UID并记入缓存
     */
    private fun handleDeletePendingOrders(actionItem: ActionItem?) {
        if (actionItem == null) return // 如果actionItem为空，直接返回

        // 检查actionType是否为6004
        if (actionItem.actionType != 6004) return

        // 检查fromActionType是否为1002或2007
        val fromActionType = actionItem.fromActionType
        if (fromActionType != 1002 &&
            fromActionType != 2007
        ) return

        // 解析actionData
        val actionData = actionItem.actionData
        if (actionData.isNullOrEmpty()) return // 如果actionData为空，直接返回

        // Only uids above zero go into the cache. A JSON error is logged and leaves the cache
        // unchanged.
        try {
            // 使用Gson解析JSON
            val gson = JsonUtil.getGson()
            val dto = gson.fromJson(
                actionData,
                ChangeTableStatusAndPendingOrderSimpleDto::class.java
            )

            // 获取deletePendingOrderUIds列表
            val uids = dto?.deletePendingOrderUIds?.filter { it > 0 } ?: emptyList()

            // 更新缓存
            if (uids.isNotEmpty()) {
                CancelledOrderCache.addUids(uids)
                SdkLogger.getInstance()
                    .info("KDS缓存收银清台单据：${uids.joinToString(",")}")
            }
        } catch (e: Exception) {
            SdkLogger.getInstance().warn("KDS解析收银清台单据失败：${e.message}")
        }
    }

    // ========== v2_state相关方法 ==========

    /**
     * 根据v2_state值获取该值对应的工序
     *
     * @param v2State 菜品或单据当前的v2_state值
     * @return 对应的SyncRestaurantKdsProcess工序，如果没有找到返回null
     */
    private fun findProcessByState(v2State: Int): SyncRestaurantKdsProcess? {
        // Example: v2_state 4 and 5 both map to sortOrder 3, the reverse of computeFinishState. A
        // negative state gives null.
        if (v2State < 0) return null

        // v2_state=2n或2n+1都映射到sortOrder=n+1的工序
        val processSortOrder = if (v2State % 2 == 1) {
            (v2State - 1) / 2 + 1
        } else {
            v2State / 2 + 1
        }

        // 在当前工序列表中查找sortOrder匹配的工序，找不到时查询未删除的工序
        val process = processes.firstOrNull { it.sortOrder == processSortOrder }
        // Falls back to the whole table, so a state that belongs to a process not selected on this
        // device still resolves, which showCannotRevertTip relies on for its message.
        if (process == null) {
            return RestaurantKdsProcessTable.query(
                "isDeleted=?", arrayOf("0")
            ).firstOrNull { it.sortOrder == processSortOrder }
        }
        return process
    }

    /**
     * 检查商品项是否已完成指定工序
     *
     * @return true表示该商品项允许进入该工序且已完成该工序
     */
    private fun isItemInProcess(
        item: KitchenProductItem,
        processUid: Long
    ): Boolean {
        // Example: a process with sortOrder 2 has finished state 3. An item at 3, or at 4 (waiting
        // at the next process), counts as done; one at 2 does not. An item not assigned to the
        // process never counts.
        if (processUid <= 0) return false

        // 检查该工序是否适用于该商品
        if (!isProcessAllowedForProduct(item.productUid, processUid)) return false

        // v2_state>=targetFinishState 表示该工序已完成
        val targetFinishState = computeFinishState(processUid, isFinish = true)
        return item.v2_state >= targetFinishState
    }

    /**
     * 点击全部标签时的处理
     */
    private fun onAllDishClick(activity: MainFoodActivity, view: View) {
        activity.refreshFilteredLists(activity.binding.allDishTv, null)
    }

    // ========== 核心过滤方法 ==========

    /**
     * 获取商品在指定工序下的v2_state
     * 存在下一工序时返回下一工序的未开始状态，否则返回当前工序的完成状态
     */
    private fun getProductStateInProcess(currentProcessUid: Long, productUid: Long): Int {
        // Example: current sortOrder 1 and a next assigned process with sortOrder 3 give state 4,
        // so the item jumps straight to waiting at that process. Without a next process it gets 1,
        // finished at the current one.
        val targetFinishState = computeFinishState(currentProcessUid, isFinish = true)

        // 寻找该商品的下一个工序
        val nextProcess = findNextProcessForProduct(currentProcessUid, productUid)

        return if (nextProcess != null) {
            // 有下一工序，返回下一工序未开始状态
            computeFinishState(nextProcess.uid, isFinish = false)
        } else {
            // 没有下一工序，返回当前工序完成状态
            targetFinishState
        }
    }

    /**
     * 统一计算指定工序的显示数量
     * 根据当前操作模式（菜品/整单）和状态过滤条件
     */
    private fun countItemsInProcess(processUid: Long): Int {
        // Runs on the background executor through loadWaitTimes. targetV2State is the waiting or
        // finished state, depending on isFollowUpMode when the call runs. With showFinished, every
        // item or order is scanned for those that already passed the process instead of querying
        // one state.
        val targetV2State = computeFinishState(processUid, isFollowUpMode())
        var count = 0

        when (KdsRuntimeConfig.operateModel) {
            "菜品模式" -> {
                // 菜品模式
                val allItems = if (showFinished) {
                    val all = KitchenProductDao.getInstance().queryItemList(null, null)
                    all.filter { isItemInProcess(it, processUid) }
                } else {
                    val items = KitchenProductDao.getInstance().getItemsByState(targetV2State, isAutoFinishEnabled())
                    if (filterByProcess) {
                        items.filter { isProcessAllowedForProduct(it.productUid, processUid) }
                    } else {
                        items
                    }
                }
                count = allItems.size
            }

            "整单模式" -> {
                // 整单模式
                val allOrders = if (showFinished) {
                    val all = KitchenOrderDao.getInstance().queryOrders(null, null)
                    all.filter { order -> filterProductItems(order, processUid, onlyFinishProcess = true).isNotEmpty() }
                } else {
                    val orders = KitchenOrderDao.getInstance().queryByV2State(targetV2State)
                    if (filterByProcess) {
                        orders.filter { order ->
                            order.productItems.any { item -> isProcessAllowedForProduct(item.productUid, processUid) }
                        }
                    } else {
                        orders
                    }
                }
                count = allOrders.size
            }
        }

        // 按 Station 过滤
        val stationUid = AppSettings.getSelectedStationUid()
        if (stationUid > 0) {
            val stationProductUids = getStationProductUids(stationUid)
            val stationTableUids = getStationTableUids(stationUid)
            val stationChannelCodes = resolveStationChannels(stationUid)

            if (stationProductUids.isNotEmpty() || stationTableUids.isNotEmpty() || stationChannelCodes.isNotEmpty()) {
                when (KdsRuntimeConfig.operateModel) {
                    "菜品模式" -> {
                        val baseItems = if (showFinished) {
                            KitchenProductDao.getInstance().queryItemList(null, null).filter { isItemInProcess(it, processUid) }
                        } else {
                            val items = KitchenProductDao.getInstance().getItemsByState(targetV2State, isAutoFinishEnabled())
                            if (filterByProcess) items.filter { isProcessAllowedForProduct(it.productUid, processUid) } else items
                        }
                        count = filterStationProducts(baseItems, stationProductUids, stationTableUids, stationChannelCodes).size
                    }
                    "整单模式" -> {
                        val baseOrders = if (showFinished) {
                            KitchenOrderDao.getInstance().queryOrders(null, null).filter { order -> filterProductItems(order, processUid, onlyFinishProcess = true).isNotEmpty() }
                        } else {
                            val orders = KitchenOrderDao.getInstance().queryByV2State(targetV2State)
                            if (filterByProcess) orders.filter { order -> order.productItems.any { item -> isProcessAllowedForProduct(item.productUid, processUid) } } else orders
                        }
                        // An order matches when any item is a station product, its table is
                        // listed, and its source matches a channel code. An empty set passes that
                        // test.
                        val filteredOrders = baseOrders.filter { kitchenOrder ->
                            val productMatch = stationProductUids.isEmpty() || kitchenOrder.productItems.any { stationProductUids.contains(it.productUid) }
                            val tableMatch = stationTableUids.isEmpty() || (kitchenOrder.tableUid > 0 && stationTableUids.contains(kitchenOrder.tableUid))
                            val channelMatch = stationChannelCodes.isEmpty() || OrderChannel.matchesOrderSource(kitchenOrder.orderSource, stationChannelCodes)
                            productMatch && tableMatch && channelMatch
                        }
                        count = filteredOrders.size
                    }
                }
            }
        }

        return count
    }

    /**
     * 判断切分拆单源单是否已完成
     *
     * 查询该源单的拆份记录：
     * - 有拆份记录：遍历判断是否全部 v2_state >= targetFinishState
     * - 无拆份记录：降级取源单商品的最新 v2_state，查不到时使用传入 item 的 v2_state
     *
     * @return true 表示源单已完成
     */
    private fun isSourceFinished(
        sourceUid: Long,
        item: KitchenProductItem,
        operateProcessUid: Long
    ): Boolean {
        // Example: a source split into rows at states 3 and 5, with finished state 3, counts as
        // finished; rows at 2 and 3 do not.
        val targetFinishState = computeFinishState(operateProcessUid, isFinish = true)

        // 查询该源单的拆份扩展记录
        val activeRows = KitchenProductSplitExtDao.findBySourceUid(sourceUid)

        if (activeRows.isNotEmpty()) {
            // 有拆份行 → 遍历判断是否全部 v2_state >= targetFinishState
            return activeRows.all { it.v2_state >= targetFinishState }
        }

        // 无拆份行 → 降级查询源单商品的最新 v2_state
        val sourceProduct =
            KitchenProductDao.getInstance().queryItemList("uid=?", arrayOf(sourceUid.toString()))
                .firstOrNull()
        val sourceV2State = sourceProduct?.v2_state ?: item.v2_state
        return sourceV2State >= targetFinishState
    }

    /**
     * 处理第二个标签点击事件
     */
    private fun onSecondTabClick(activity: MainFoodActivity, view: View) {
        activity.refreshFilteredLists(activity.binding.secondTab, null)
    }

    private fun onThirdTabClick(activity: MainFoodActivity, view: View) {
        activity.refreshFilteredLists(activity.binding.thirdTab, null)
    }

    private fun onFourthTabClick(activity: MainFoodActivity, view: View) {
        activity.refreshFilteredLists(activity.binding.fourthTab, null)
    }

    private fun onFifthTabClick(activity: MainFoodActivity, view: View) {
        activity.refreshFilteredLists(activity.binding.fifthTab, null)
    }

    private fun onSixthTabClick(activity: MainFoodActivity, view: View) {
        activity.refreshFilteredLists(activity.binding.sixthTab, null)
    }

    private fun onSeventhTabClick(activity: MainFoodActivity, view: View) {
        activity.refreshFilteredLists(activity.binding.seventhTab, null)
    }

    private fun onEighthTabClick(activity: MainFoodActivity, view: View) {
        activity.refreshFilteredLists(activity.binding.eighthTab, null)
    }
    private val refreshHandler = Handler(Looper.getMainLooper())

    private var showAllFinished = false
    private var initialLoadDone = false
    private var reloadPending = false
    private var selectedTabIndex = 0
    private var hostSyncPaused = false

    private var appOpTimeoutSeconds = 0L
    /**
     * Filled by refreshCounts for dish show types 2 and 3.
     */
    private var combinedProductItems = ArrayList<KitchenProductItem>()
    /**
     * Set by refreshOrderCache to the same list as products, and refreshCounts counts over it.
     */
    private var productItems = ArrayList<KitchenProductItem>()
    private var orderList = ArrayList<KitchenOrderMo>()

    // 按当前模式统计各状态数量并刷新顶部计数
    private fun refreshCounts() {
        allProductItems.clear()
        filteredProductItems.clear()
        combinedProductItems.clear()
        firstOrders.clear()
        kitchenOrders.clear()
        orderList.clear()

        // Each item is counted in every mark it carries, so one dish can add to the quick, timeout
        // and chase counts at once. totalCount is the size of the whole list. The timeout count
        // uses appOpTimeoutSeconds, not defaultTimeoutMin.
        val currentAppTimeout = appOpTimeoutSeconds

        var totalCount = 0
        var quickCount = 0
        var timeoutCount = 0
        var chaseCount = 0
        var holdCount = 0
        var waitCount = 0
        var storeCount = 0
        var takeoutCount = 0

        val operateModel = KdsRuntimeConfig.operateModel
        if (operateModel == "菜品模式") {
            for (item in productItems) {
                if (item.isQuickProduct) quickCount++
                if (item.isTimeOutWarnV2InFood(currentAppTimeout)) timeoutCount++
                if (item.isChaseProduct) chaseCount++
                if (item.state == 6) holdCount++
                if (item.state == 5) waitCount++

                when (KdsRuntimeConfig.dishShowType) {
                    1 -> {
                        if (item.isStoreOrderType) {
                            storeCount++
                            allProductItems.add(item)
                        }
                        if (item.isTakeOutOrderType) {
                            takeoutCount++
                            filteredProductItems.add(item)
                        }
                    }
                    2, 3 -> {
                        combinedProductItems.add(item)
                    }
                }
            }
            totalCount = productItems.size
        } else if (operateModel == "整单模式") {
            val orderShowType = KdsRuntimeConfig.orderShowType
            for (order in allOrders) {
                if (order.productItems.any { it.isQuickProduct }) quickCount++
                if (order.isTimeOutWarnV2InFood(currentAppTimeout)) timeoutCount++
                if (order.productItems.any { it.isChaseProduct }) chaseCount++
                if (order.productItems.any { it.state == 6 }) holdCount++
                if (order.productItems.any { it.state == 5 }) waitCount++

                when (orderShowType) {
                    1 -> {
                        orderList.add(order)
                    }
                    2 -> {
                        if (order.isStoreOrderTypeV2) {
                            storeCount++
                            firstOrders.add(order)
                        }
                        if (order.isTakeOutOrderTypeV2) {
                            takeoutCount++
                            kitchenOrders.add(order)
                        }
                    }
                }
            }
            totalCount = allOrders.size
        }

        // The title is 已<name> when showAllFinished is set, <name>完成 on a follow-up view, and
        // otherwise just the name. It stays empty when no loaded process matches
        // currentProcessUid.
        var title = ""
        val selectedProcess = processes.firstOrNull { it.uid == currentProcessUid }
        if (selectedProcess != null) {
            title = when {
                showAllFinished -> buildProcessLabel(selectedProcess)
                isFollowUpMode() -> selectedProcess.name + "完成"
                else -> selectedProcess.name
            }
        }

        binding.c.text = "$title $totalCount"
        binding.d.text = if (showAllFinished && title.isNotEmpty()) "$title $totalCount"
        else getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.status_finish_str)

        binding.p.text = getString(
            cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.count_format,
            storeCount
        )
        binding.q.text = getString(
            cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.count_format,
            takeoutCount
        )
        binding.A.text =
            "${getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.state_cui)} $quickCount"
        binding.y.text =
            "${getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.state_chao)} $timeoutCount"
        binding.E.text =
            "${getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.state_jia)} $chaseCount"
        binding.G.text =
            "${getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.state_jiao_qi)} $holdCount"
        binding.C.text =
            "${getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.state_deng)} $waitCount"
    }

    /**
     * Case-insensitive. It checks the row's own name, then the names cached for its product uid by
     * rebuildSearchCache, then whether the catalog pinyin contains the keyword. A product without
     * a cache entry matches only by its own name.
     */
    private fun matchesSearch(product: KitchenProductItem?, keyword: String): Boolean {
        if (product == null) return false
        val name = product.name
        if (name != null && name.contains(keyword, true)) {
            return true
        }
        val searchData = cardCache[product.productUid] ?: return false
        return searchData.names.any { it.contains(keyword, true) } ||
            searchData.pinyin.lowercase(Locale.getDefault()).contains(keyword.lowercase(Locale.getDefault()))
    }

    private fun onFilterAllClick(view: View) {
        refreshFilteredLists(binding.z, null)
    }

    /**
     * A positive scaleQty marks the item as weighed regardless of product config; otherwise the
     * cached catalog row's weighing flag decides.
     */
    internal fun isWeighedItem(item: KitchenProductItem): Boolean {
        if (item.scaleQty != null && item.scaleQty!! > java.math.BigDecimal.ZERO) {
            return true
        }
        return getProductCache(item.productUid).isWeightProduct()
    }

    private fun onFilterQuickClick(view: View) {
        refreshFilteredLists(binding.F, null)
    }

    /**
     * Finishing part of a quantity is allowed only on the pending view, for items that are not
     * weighed, whose total quantity is above 1, and that are still below this process's finished
     * state. Example: qty 3 at state 2 with finished state 3 qualifies; qty 1 never does.
     */
    private fun canProcessItem(item: KitchenProductItem): Boolean {
        if (isFollowUpMode()) return false
        if (isWeighedItem(item)) return false
        if (getItemTotalQty(item) <= BigDecimal.ONE) return false
        val allowedState = computeFinishState(currentProcessUid, true)
        return item.v2_state < allowedState
    }

    /**
     * Also needs partial finish enabled, and merged rows only when allowMergedMain is true. The
     * qty above 1 check repeats the one inside canProcessItem.
     */
    internal fun isMultiQtyItem(item: KitchenProductItem, allowMergedMain: Boolean): Boolean {
        if (!AppSettings.isV2EnablePartFinish()) return false
        if (!allowMergedMain && item.isMergedMain) return false
        return getItemTotalQty(item) > BigDecimal.ONE && canProcessItem(item)
    }

    private fun onFilterChaseClick(view: View) {
        refreshFilteredLists(binding.H, null)
    }

    /**
     * Loads the non-deleted processes and keeps those in the comma-separated selection. Uids that
     * fail to parse are logged and skipped, and an empty selection keeps all of them. Then it
     * sorts by sort order, defaults currentProcessUid to the first, and reloads the
     * product-process map so both stay in step.
     */
    private fun loadProcesses() {
        val all = RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
        val configUids = AppSettings.getSelectedProcessUids()
        val selectedUids = HashSet<Long>()
        if (configUids.isNotEmpty()) {
            val split = configUids.split(",")
            for (uidStr in split) {
                try {
                    selectedUids.add(uidStr.toLong())
                } catch (ex: Exception) {
                    SdkLogger.getInstance().warn("kdsV2 工序选择配置解析失败：value=$uidStr, err=${ex.message}")
                }
            }
        }
        processes.clear()
        if (selectedUids.isNotEmpty()) {
            processes.addAll(all.filter { selectedUids.contains(it.uid) })
        } else {
            processes.addAll(all)
        }
        if (processes.size > 1) {
            processes.sortWith(SortOrderComparator<SyncRestaurantKdsProcess>())
        }
        if (processes.isNotEmpty() && currentProcessUid == 0L) {
            currentProcessUid = processes[0].uid
        }
        loadProductProcessMap()
    }

    // 局域网同步开启、本机为主机且同步可用时才返回 true
    private fun canRunHostSync(): Boolean {
        if (!isLanSyncEnabled()) return false
        if (!isLanRoleAllowed(LanSyncRole.HOST)) return false
        if (lanManager?.isConnected() != true) return false
        return !hostSyncPaused
    }

    // 部分完成数量限制在 0 到商品数量之间
    private fun finishedPartQty(item: KitchenProductItem): Int {
        // Example: qty 2.5 truncates to 2, so a partFinishQty of 3 reads as 2 and -1 reads as 0.
        val qty = item.qty
        val maxQty = (qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
        return item.partFinishQty.coerceIn(0, maxQty)
    }

    private fun onFilterDoneClick(view: View) {
        refreshFilteredLists(binding.D, null)
    }

    /**
     * With showAllFinished, keeps only items whose state, folded to odd, equals the current
     * process's finished state. Example: finished state 3 keeps items at 3 and 4, because 4 folds
     * to 3.
     */
    private fun isAllowedForLan(item: KitchenProductItem): Boolean {
        if (showAllFinished) {
            val processUid = currentProcessUid
            if (processUid > 0L && computeFinishState(processUid, true) != toOddState(item.v2_state)) {
                return false
            }
        }
        return true
    }

    /**
     * Any row in the mapping table turns filterByProcess on for all products, while products with
     * no rows still pass isProcessAllowedForProduct. With no rows, the map is empty and filtering
     * is off.
     */
    private fun loadProductProcessMap() {
        val mappings = RestaurantKdsProcessProductTable.query(null, null)
        hasPendingSelectionFlag = mappings.isNotEmpty()
        filterByProcess = hasPendingSelectionFlag
        if (hasPendingSelectionFlag) {
            val map = HashMap<Long, HashSet<Long>>()
            for (mapping in mappings) {
                val productUid = mapping.productUid
                val processUid = mapping.processUid
                if (!map.containsKey(productUid)) {
                    map[productUid] = HashSet()
                }
                map[productUid]!!.add(processUid)
            }
            productProcessMap = map
        } else {
            productProcessMap = HashMap()
        }
    }

    private var hasPendingSelectionFlag = false

    private fun onFilterClearClick(view: View) {
        binding.n.setText("")
    }

    /**
     * Sends the finish-panel-open trace event with the same context fields that the other report
     * methods send.
     */
    private fun logMainViewOpen() {
        KdsTraceEvents.logFinishPanelOpen(
            getCacheKey(),
            AppSettings.getFoodOrderSourceMode(),
            KdsRuntimeConfig.operateModel,
            KdsRuntimeConfig.dishShowType,
            KdsRuntimeConfig.orderShowType,
            getSyncRoleText(),
            isLanSyncEnabled(),
            AppSettings.getSelectedStationUid(),
            getStationName(),
            buildSelectedProcessText(),
            currentProcessUid,
            findProcessNameForCurrentUid()
        )
    }

    /**
     * Returns the configured selection string as it is; otherwise the uids of all loaded processes
     * joined by commas; otherwise an empty string.
     */
    private fun buildSelectedProcessText(): String {
        val selected = AppSettings.getSelectedProcessUids()
        if (selected.isNotEmpty()) return selected
        if (processes.isEmpty()) return ""
        return processes.joinToString(",") { it.uid.toString() }
    }

    // 拆分商品优先取拆分来源，其次取排序来源，最后取自身
    private fun resolveSourceUid(item: KitchenProductItem): Long {
        // addItemsToPending uses the uid returned here as the pending order item uid it hands to
        // sendServeCommand.
        val ext = KitchenProductSplitExtDao.findBySplitUid(item.uid)
        val sourceUid = ext?.sourceUid ?: 0L
        if (sourceUid > 0L) return sourceUid
        return if (item.sortSourceUid > 0L) item.sortSourceUid else item.uid
    }

    /**
     * Logged when a remote row is not newer than the local one but carries a different state, so
     * skipped updates can be traced.
     */
    private fun logStateSkip(dataType: String, uid: Long, remoteState: Int, localState: Int, remoteTime: String, localTime: String) {
        SdkLogger.getInstance().info("kdsV2 主分机状态同步跳过：type=$dataType, uid=$uid, remoteState=$remoteState, localState=$localState, remoteTime=$remoteTime, localTime=$localTime")
    }

    private fun onMainMenuClick(view: View?) {
        // The setting-open trace event is sent before the menu popup shows.
        reportFinish()
        val popup = MainMenuPopup.create(this@MainFoodActivity)
        popup.showAsDropDown(binding.l)
    }

    /**
     * Removes every queued three-second completion from mainHandler without running it, so those
     * dishes stay unfinished. It also empties the deadline and context maps and stops the
     * countdown loop.
     */
    private fun cancelPendingTasks() {
        for (runnable in pendingTasks.values) {
            mainHandler.removeCallbacks(runnable)
        }
        pendingTasks.clear()
        batchCountdownMap.clear()
        pendingContextMap.clear()
        stopRefreshTimer()
    }

    /**
     * Reuses searchKeywords only when they were cached for this same station and are non-empty.
     * Otherwise it reads the station's channelCode, so a station without channels is queried on
     * every call. The result is empty when the station is missing or deleted.
     */
    private fun resolveStationChannels(stationUid: Long): Set<String> {
        if (cachedStationUid == stationUid && searchKeywords.isNotEmpty()) {
            return searchKeywords
        }
        val stations = KdsStationDao.query(
            "uid=? AND isDeleted=0",
            arrayOf(stationUid.toString())
        )
        if (stations.isNotEmpty()) {
            return OrderChannel.parseChannelCodes(stations[0].channelCode)
        }
        return emptySet()
    }
    internal var isRunning = false
    internal var hostConnection: LanManager? = null

    /**
     * Closes the trace session. It does nothing without an open key. It reports whole seconds
     * since reportStart and then clears both fields, so onPause followed by onDestroy reports only
     * once.
     */
    private fun reportPendingStats() {
        val cacheKey = kdsCacheKey
        if (cacheKey.isEmpty()) {
            return
        }

        val now = SystemClock.elapsedRealtime()
        val duration = if (actionStartTime > 0) ((now - actionStartTime) / 1000L).coerceAtLeast(0L) else 0L

        val lanSyncEnabled = isLanSyncEnabled()

        KdsTraceEvents.logMainViewClose(
            cacheKey,
            duration,
            AppSettings.getFoodOrderSourceMode(),
            KdsRuntimeConfig.operateModel,
            KdsRuntimeConfig.dishShowType,
            KdsRuntimeConfig.orderShowType,
            getSyncRoleText(),
            lanSyncEnabled,
            AppSettings.getSelectedStationUid(),
            getStationName(),
            buildSelectedProcessText(),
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
     * Drops one dish's pending completion from all three maps, and stops the countdown loop when
     * it was the last one.
     */
    private fun cancelDelayedTask(uniqueUid: Long) {
        pendingTasks.remove(uniqueUid)?.let { mainHandler.removeCallbacks(it) }
        batchCountdownMap.remove(uniqueUid)
        pendingContextMap.remove(uniqueUid)
        if (batchCountdownMap.isEmpty()) {
            stopRefreshTimer()
        }
    }

    /**
     * Reuses the name cached by initRecyclerViews when it belongs to the same station uid. A uid
     * of 0 or less gives 全部档口, and a failed or empty lookup gives an empty string.
     */
    private fun getStationName(): String {
        val stationUid = AppSettings.getSelectedStationUid()
        if (stationUid == lastRefreshTime && !cachedStationName.isNullOrEmpty()) {
            return cachedStationName!!
        }
        if (stationUid <= 0L) {
            return "全部档口"
        }
        return runCatching {
            KdsStationDao.queryStations("uid=? AND isDeleted=?", arrayOf(stationUid.toString(), "0")).firstOrNull()?.name
        }.getOrNull() ?: ""
    }

    /**
     * Called from onResume. It stamps actionStartTime and opens the trace session through
     * getCacheKey, which reuses a key that has not been closed yet.
     */
    private fun reportStart() {
        actionStartTime = SystemClock.elapsedRealtime()

        val cacheKey = getCacheKey()
        val lanSyncEnabled = isLanSyncEnabled()

        KdsTraceEvents.logMainViewOpen(
            cacheKey,
            AppSettings.getFoodOrderSourceMode(),
            KdsRuntimeConfig.operateModel,
            KdsRuntimeConfig.dishShowType,
            KdsRuntimeConfig.orderShowType,
            getSyncRoleText(),
            lanSyncEnabled,
            AppSettings.getSelectedStationUid(),
            getStationName(),
            buildSelectedProcessText(),
            currentProcessUid,
            findProcessNameForCurrentUid(),
            finishPanelShown
        )
    }

    private fun onLeftPanelLongClick(view: View) {
        mainHelper.scrollDown(binding.L)
    }

    /**
     * With no non-deleted process it shows a tip whose callback restarts the app and returns
     * false. onCreate then stops before helpers, listeners or the LAN connection are set up.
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
     * Uses the cache only for the same station and only when it is non-empty, so a station without
     * products queries the database on every call.
     */
    private fun getStationProductUids(stationUid: Long): Set<Long> {
        if (cachedStationUid == stationUid && processedUids.isNotEmpty()) {
            return processedUids
        }

        val productList = RestaurantKdsStationProductDao.queryProducts("stationUid=?", arrayOf(stationUid.toString()))
        return productList.map { it.productUid }.toSet()
    }

    /**
     * Sends the process-switch trace event with the old and new process and the current display
     * context.
     */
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
            AppSettings.getFoodOrderSourceMode(),
            KdsRuntimeConfig.operateModel,
            KdsRuntimeConfig.dishShowType,
            KdsRuntimeConfig.orderShowType,
            getSyncRoleText(),
            lanSyncEnabled,
            AppSettings.getSelectedStationUid(),
            getStationName(),
            buildSelectedProcessText(),
            finishPanelShown
        )
    }

    private fun onRightPanelClick(view: View) {
        mainHelper.scrollUp(binding.P)
    }

    /**
     * Called on process switch, panel change, restart and config change. It drops queued
     * three-second completions and open action rows, then redraws the lists if the views exist.
     * With nothing pending it neither logs nor redraws, and failures while logging or redrawing
     * are swallowed.
     */
    private fun cancelUnfinishedTasks(reason: String) {
        if (pendingTasks.isEmpty() && expandedKeys.isEmpty()) {
            return
        }
        try {
            SdkLogger.getInstance().info(
                "kdsV2 取消未完成(3s)任务：reason=$reason, pending=${pendingTasks.size}, pick=${expandedKeys.size}"
            )
        } catch (e: Throwable) {
            // ignore
        }
        cancelPendingTasks()
        expandedKeys.clear()
        if (!canRefreshAdapters()) {
            return
        }
        try {
            refreshAllAdapters()
        } catch (e: Throwable) {
            // ignore
        }
    }

    /**
     * Same caching rule as getStationProductUids, for the station's table uids.
     */
    private fun getStationTableUids(stationUid: Long): Set<Long> {
        if (cachedStationUid == stationUid && selectedTableUids.isNotEmpty()) {
            return selectedTableUids
        }

        val tableList = RestaurantKdsStationTableDao.queryTables("stationUid=?", arrayOf(stationUid.toString()))
        return tableList.map { it.tableUid }.toSet()
    }

    /**
     * Sends the setting-open trace event; called when the main menu opens.
     */
    private fun reportFinish() {
        val cacheKey = getCacheKey()
        val lanSyncEnabled = isLanSyncEnabled()
        KdsTraceEvents.logSettingOpen(
            cacheKey,
            AppSettings.getFoodOrderSourceMode(),
            KdsRuntimeConfig.operateModel,
            KdsRuntimeConfig.dishShowType,
            KdsRuntimeConfig.orderShowType,
            getSyncRoleText(),
            lanSyncEnabled,
            AppSettings.getSelectedStationUid(),
            getStationName(),
            buildSelectedProcessText(),
            currentProcessUid,
            findProcessNameForCurrentUid(),
            finishPanelShown
        )
    }

    private fun onRightPanelLongClick(view: View) {
        mainHelper.scrollDown(binding.P)
    }

    /**
     * Resets the process list and every station and process filter cache, then reloads the station
     * filter for the current setting. Runs when the station changes and in onDestroy.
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
        loadStationFilter()
    }

    /**
     * Maps a process to a v2_state: waiting is (sortOrder - 1) * 2 and finished is one more.
     * Example: sortOrder 3 gives 4 and 5. An unknown uid falls back to the first loaded process,
     * and with none loaded gives 0 for both isFinish values.
     */
    internal fun computeFinishState(operateProcessUid: Long, isFinish: Boolean): Int {
        val currentProcess = processes.firstOrNull { it.uid == operateProcessUid }
            ?: RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
                .firstOrNull { it.uid == operateProcessUid }

        return if (currentProcess == null) {
            if (processes.isNotEmpty()) {
                val first = processes[0]
                if (isFinish) first.sortOrder.minus(1).times(2) + 1 else first.sortOrder.minus(1) * 2
            } else {
                0
            }
        } else {
            if (isFinish) currentProcess.sortOrder.minus(1).times(2) + 1 else currentProcess.sortOrder.minus(1) * 2
        }
    }

    /**
     * Removes CR and LF and then trims; null gives an empty string.
     */
    private fun cleanSearchKeyword(keyword: String?): String {
        if (keyword == null) return ""
        return keyword.replace("\r", "").replace("\n", "").trim()
    }

    private fun onRetryClick(view: View?) {
        showFinishPanel()
    }

    /**
     * Adds the trimmed, non-empty name under the product uid, creating an empty set even when
     * there is no name, then recurses into merged children so a merged row registers every child's
     * name.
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
     * A uid of 0 or less gives an empty meta without caching. Any other uid is looked up once and
     * cached, including when the catalog has no row for it.
     */
    private fun getProductCache(productUid: Long): WeightProductMeta {
        if (productUid <= 0L) {
            return WeightProductMeta()
        }
        return holderCache.getOrPut(productUid) {
            WeightProductMeta(ProductDao.getInstance().findByUid(productUid))
        }
    }

    /**
     * Redraws only the rows whose countdown uid still sits at the remembered position, with a
     * payload so the holder can refresh just the label; a stale or moved position is skipped.
     */
    private fun notifyCountdownChanged(
        adapter: RecyclerView.Adapter<*>?,
        adapterList: List<KitchenProductItem>,
        uidPosMap: Map<Long, Int>
    ) {
        if (adapter == null) return
        if (batchCountdownMap.isEmpty()) return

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

    /**
     * Used when the finished count reaches the whole quantity. A merged row finishes each child
     * still below the finished state; other rows finish directly. needCheckCompleteUniqueUid is
     * false, so no open action row is needed.
     */
    private fun switchToWholeFlow(
        currentItem: KitchenProductItem,
        operateProcessUid: Long,
        operateProductMakeState: Int,
        operateProcessTimeoutMin: Long
    ) {
        SdkLogger.getInstance().info(
            "kdsV2 数量完成达到整份，改走整份流转：order=${currentItem.numberName}, " +
                "product=${currentItem.name}, totalQty=${DecimalUtil.formatDefault(getItemTotalQty(currentItem))}, " +
                "process=${operateProcessUid}"
        )
        if (currentItem.isMergedMain) {
            val targetFinishState = computeFinishState(
                operateProcessUid,
                isFinish = true
            )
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
     * Host mode only. Each item whose product has no next process and whose source is fully
     * finished adds its source uid under the item's orderUid; items still heading to another
     * process are skipped. Example: two finished items of order 7 from sources 11 and 12 produce
     * one serve command with {11, 12}.
     */
    private fun addItemsToPending(items: Collection<KitchenProductItem>, operateProcessUid: Long) {
        if (!KdsRuntimeConfig.isHostMode || items.isEmpty()) return
        val toPending = linkedMapOf<Long, LinkedHashSet<Long>>()
        for (item in items) {
            val sourceUid = resolveSourceUid(item)
            if (sourceUid <= 0L || item.orderUid <= 0L) continue
            if (findNextProcessForProduct(operateProcessUid, item.productUid) != null) continue
            if (isSourceFinished(sourceUid, item, operateProcessUid)) {
                toPending.getOrPut(item.orderUid) { linkedSetOf() }.add(sourceUid)
            }
        }
        for ((orderUid, pendingUids) in toPending) {
            sendServeCommand(orderUid, pendingUids)
        }
    }

    /**
     * Chooses the status pill by role. The host shows online when its connection reports
     * connected, starting while isRunning, and offline otherwise. The client checks its flags in
     * order, and a positive pendingCount shows the retry countdown. An unparseable role is treated
     * as NONE.
     */
    internal fun refreshConnectionStatus() {
        val roleStr = AppSettings.getLanSyncRole()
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
    private var filterProcess = false

    private var dismissRunnable: Runnable? = null

    /**
     * Timeout minutes of the current process, set by updateDefaultTimeout, with 20 when the
     * process has none. It drives the 超时 marks on cards and the timeout tab.
     */
    internal var defaultTimeoutMin = 0L
    private val foodSearchMetas = HashMap<Long, FoodSearchMeta>()

    /**
     * Applies only in host mode with source mode 0, and only when the card is a split row with a
     * positive qty. The card's qty moves from the split's state to finalState in the source's
     * split records. On success its partial count is cleared and the order ext state recomputed;
     * false makes finishProductItem write the rows itself.
     */
    private fun moveSplitCardToSource(currentItem: KitchenProductItem, operateProcessUid: Long, finalState: Int): Boolean {
        if (!KdsRuntimeConfig.isHostMode) return false
        if (AppSettings.getFoodOrderSourceMode() != 0) return false
        val splitExt = KitchenProductSplitExtDao.findBySplitUid(currentItem.uid) ?: return false
        val moveQty = (currentItem.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
        if (moveQty <= 0) return false

        if (!moveProductState(
                sourceUid = splitExt.sourceUid,
                fromState = splitExt.v2_state,
                delta = moveQty,
                toState = finalState
            )
        ) {
            return false
        }

        currentItem.partFinishQty = 0
        currentItem.completeV2State = finalState
        syncOrderItemStates(currentItem.orderUid, listOf(splitExt.sourceUid))
        SdkLogger.getInstance().info(
            "kdsV2 拆分子卡整份完成改走sourceUid重建：order=${currentItem.numberName}, product=${currentItem.name}, splitUid=${currentItem.uid}, sourceUid=${splitExt.sourceUid}, moveQty=${moveQty}, targetState=${finalState}, process=${operateProcessUid}"
        )
        mainHelper.refreshOrderDisplay()
        return true
    }

    /**
     * Skips an empty list, and take-out items when take-out dish printing is off.
     */
    private fun printProductItems(sourceItem: KitchenProductItem, printItems: List<KitchenProductItem>) {
        if (printItems.isEmpty()) {
            return
        }
        if (!AppSettings.isTakeOutDishPrint() && sourceItem.isTakeOutOrderType) {
            return
        }
        PrintConfig.printManager.addJob(KitchenItemPrinter(printItems, findProcessNameByUid()))
    }

    /**
     * 按当前 panel 语义处理整单操作
     * - 正常取餐器面板：整单流转下一个工序
     * - FinishingPanel / 重新出单架：整单回到本工序
     */
    internal fun operateWholeOrder(kitchenOrder: KitchenOrderMo, isPrint: Boolean) {
        val orderOldState = kitchenOrder.v2_state
        val finishAsNextProcessState = computeFinishState(currentProcessUid, true)
        val finishAsCurrentProcessState = computeFinishState(currentProcessUid, false)

        // Works on the items filterProductItems keeps for the current process and station. On the
        // normal panel an empty result falls back to every item of the order; on the finish panel
        // nothing happens.
        val filteredItems = filterProductItems(kitchenOrder)
        val useAllItemsFallback = filteredItems.isEmpty() && !isFollowUpMode()
        val operateItems: List<KitchenProductItem> = when {
            filteredItems.isNotEmpty() -> filteredItems
            useAllItemsFallback -> kitchenOrder.productItems ?: ArrayList()
            else -> ArrayList()
        }
        if (operateItems.isEmpty()) {
            return
        }

        // Print copies are collected before any state change, so the earlier partial finishes are
        // still excluded.
        val printItems = collectAllPrintItems(operateItems)

        val currentProcessName = processes.firstOrNull { it.uid == currentProcessUid }?.name ?: ""
        SdkLogger.getInstance().info(
            "kdsV2 整单操作开始：order=${kitchenOrder.numberName}, process=$currentProcessUid($currentProcessName), isFinishPanel=${isFollowUpMode()}, filteredCount=${filteredItems.size}, operateCount=${operateItems.size}, usedFallbackAllItems=${useAllItemsFallback}, oldOrderState=${orderOldState}"
        )

        if (isFollowUpMode()) {
            // A revert is all or nothing: if any item has finished a later process, nothing
            // changes and a toast explains why.
            if (!operateItems.all { item -> canRevertItem(item) }) {
                showPartialFinishBlocked()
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
                KdsTraceEvents.logOrderReBack(
                    kitchenOrder.uid,
                    kitchenOrder.numberName,
                    currentProcessUid,
                    currentProcessName,
                    orderOldState,
                    finishAsCurrentProcessState,
                    operateItems.size,
                    kitchenOrder.datetime,
                    kitchenOrder.isDine
                )
            } catch (e: Throwable) {
            }
            // 埋点：逐商品退回
            for (item in operateItems) {
                try {
                    KdsTraceEvents.logProductReBack(
                        item.orderUid,
                        item.productUid,
                        item.name,
                        DecimalUtil.formatDefault(item.qty),
                        item.numberName,
                        currentProcessUid,
                        currentProcessName,
                        orderOldState,
                        finishAsCurrentProcessState,
                        item.datetime,
                        item.waitMinute,
                        item.isDine
                    )
                } catch (e: Throwable) {
                }
            }
        } else {
            // 正常面板：整单统一判断下一工序（有后工序→internalFinish，无后工序→finalFinish）
            var nextProcess: cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess? = null
            // The order moves to the earliest next process among its items, and every item gets
            // that process's waiting state. Example: items heading to sort orders 3 and 4 all get
            // state 4, the waiting state of sort 3.
            for (item in operateItems) {
                val np = findNextProcessForProduct(currentProcessUid, item.productUid)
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

            // The order's own state is set to the batch state and saved with updateOrder(…, true).
            // A finish-panel revert instead recomputes it from the database through completeOrder.
            kitchenOrder.v2_state = batchFinishState
            SdkLogger.getInstance().info(
                "kdsV2 整单流转完成：order=${kitchenOrder.numberName}, newOrderState=${kitchenOrder.v2_state}, finalState=$batchFinishState"
            )
            // 埋点：整单完成
            try {
                val isTimeOut = operateItems.any { it.isTimeOutWarnV2InFood(defaultTimeoutMin) }
                val maxWait = operateItems.maxOfOrNull { it.waitMinute } ?: 0L
                KdsTraceEvents.logOrderComplete(
                    kitchenOrder.uid,
                    kitchenOrder.numberName,
                    currentProcessUid,
                    currentProcessName,
                    orderOldState,
                    batchFinishState,
                    operateItems.size,
                    kitchenOrder.datetime,
                    isPrint,
                    kitchenOrder.isDine,
                    kitchenOrder.orderSource,
                    isTimeOut,
                    maxWait
                )
            } catch (e: Throwable) {
            }
            // 埋点：逐商品完成（非整单完成）
            for (item in notYetDoneItems) {
                try {
                    val isFinal = findNextProcessForProduct(currentProcessUid, item.productUid) == null
                    KdsTraceEvents.logProductComplete(
                        item.orderUid,
                        item.productUid,
                        item.name,
                        DecimalUtil.formatDefault(item.qty),
                        item.numberName,
                        currentProcessUid,
                        currentProcessName,
                        orderOldState,
                        batchFinishState,
                        item.datetime,
                        item.waitMinute,
                        item.isTimeOutWarnV2InFood(defaultTimeoutMin),
                        item.isQuickProduct,
                        item.isChaseProduct,
                        item.isDine,
                        item.orderSource,
                        item.isMergedMain,
                        "ORDER_COMPLETE",
                        isFinal
                    )
                } catch (e: Throwable) {
                }
            }
        }

        // 订单最终 state 按 panel 语义决定
        if (isFollowUpMode()) {
            completeOrder(kitchenOrder.uid)
        } else {
            // 把已经在循环中更新过 itemState 的最新 kitchenOrder.v2_state 落库
            KitchenOrderDao.getInstance().updateOrder(kitchenOrder, true)
        }

        // Reloads after the write so the lists and counts show the new states.
        onSyncStopped()

        // Printing needs the normal panel, the print flag (false from the last-dish dialog), and
        // something still unfinished to print.
        if (isAutoFinishEnabled() && isPrint && printItems.isNotEmpty()) {
            PrintConfig.printManager.addJob(KitchenItemPrinter(printItems, findProcessNameByUid()))
        }

        // 退回面板成功时写日志
        if (isFollowUpMode()) {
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
        // Ignores taps on cards that are not clickable, taps on the finish panel, and fast
        // repeated taps.
        if (!clickable || isFollowUpMode() || ClickGuard.isFastClick()) {
            return
        }
        val currentItem = orderDetailItems.getOrNull(pos) ?: return
        if (isMultiQtyItem(currentItem, allowMergedMain = true)) {
            finishDish(currentItem)
            return
        }

        if (!canCompleteAll(listOf(currentItem))) {
            return
        }

        val finishStateFinal = computeFinishState(currentProcessUid, isFinish = true)
        val finishStateInternal = computeFinishState(currentProcessUid, isFinish = false)
        val currentState = currentItem.v2_state

        // A state at or above the finished state, including one waiting at a later process, is
        // written back to this process's waiting state without a dialog.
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
        // This is the last dish when every other item is already at or beyond the finished state.
        // The dialog then lets the user move the whole order or finish only this dish
        // (TransferConfirmCallback).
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
            dialog.setCallback(TransferConfirmCallback(kitchenOrder, this, currentPName, currentItem, finishStateInternal, orderProductAdapter))
        } else {
            // 非最后一菜 → 单菜品完成
            val oldState = currentState
            // Otherwise the item alone jumps to its next process's waiting state, or to finished
            // here when no process follows.
            val finishStateCurrent = getProductStateInProcess(currentProcessUid, currentItem.productUid)
            currentItem.completeV2State = finishStateCurrent
            KitchenProductDao.getInstance().finishItem(currentItem)
            addItemsToPending(listOf(currentItem), currentProcessUid)

            // 埋点：逐商品完成（非整单最后一菜）
            try {
                val pName = processes.firstOrNull { it.uid == currentProcessUid }?.name ?: ""
                val isFinal = findNextProcessForProduct(currentProcessUid, currentItem.productUid) == null
                KdsTraceEvents.logProductComplete(
                    currentItem.orderUid,
                    currentItem.productUid,
                    currentItem.name,
                    DecimalUtil.formatDefault(currentItem.qty),
                    currentItem.numberName,
                    currentProcessUid,
                    pName,
                    oldState,
                    finishStateCurrent,
                    currentItem.datetime,
                    currentItem.waitMinute,
                    currentItem.isTimeOutWarnV2InFood(defaultTimeoutMin),
                    currentItem.isQuickProduct,
                    currentItem.isChaseProduct,
                    currentItem.isDine,
                    currentItem.orderSource,
                    currentItem.isMergedMain,
                    "ORDER_DETAIL_CLICK",
                    isFinal
                )
            } catch (e: Throwable) {
            }

            pendingOrderUid = null
            syncOrderState(kitchenOrder)
            orderProductAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Posted from onCreate, so initCommonConfig runs on a later main-loop pass, after
     * setContentView.
     */
    private fun initDelayedLoad(activity: MainFoodActivity) {
        activity.initCommonConfig()
    }

    /**
     * The card's bottom button. It checks the waiting-state limits for every item and then moves
     * or reverts the whole order with printing requested.
     */
    private fun onPrintOrderClick(activity: MainFoodActivity, orderDetailItems: ArrayList<KitchenProductItem>, kitchenOrder: KitchenOrderMo, view: View) {
        if (!activity.canCompleteAll(orderDetailItems)) return
        activity.operateWholeOrder(kitchenOrder, isPrint = true)
    }

    private fun refreshHelperAfterSync(activity: MainFoodActivity) {
        activity.mainHelper.refreshOrderDisplay()
    }

    /**
     * Example: with map {5 → {10}}, product 5 is allowed only at process 10, while product 6 with
     * no entry is allowed at every process, as is everything when filterByProcess is off.
     */
    private fun isProcessAllowedForProduct(productUid: Long, processUid: Long): Boolean {
        if (!filterByProcess) return true
        val allowSet = productProcessMap[productUid]
        if (allowSet.isNullOrEmpty()) return true
        return allowSet.contains(processUid)
    }

    private fun refreshHelperAfterDelay(activity: MainFoodActivity) {
        activity.mainHelper.refreshOrderDisplay()
    }

    /**
     * Answers the last-dish dialog. Confirm moves the whole order without printing. Cancel writes
     * finishStateInternal, the current process's waiting state, to the dish, runs the serve check,
     * and recomputes the order state.
     */
    private inner class TransferConfirmCallback(
        private val kitchenOrder: KitchenOrderMo,
        private val activity: MainFoodActivity,
        private val currentPName: String,
        private val currentItem: KitchenProductItem,
        private val finishStateInternal: Int,
        private val adapter: CommonRecyclerViewAdapter<KitchenProductItem>
    ) : BaseDialog.ActionCallback {
        override fun onConfirm(data: Intent?) {
            activity.operateWholeOrder(kitchenOrder, false)
            adapter.notifyDataSetChanged()
        }
        override fun onCancel() {
            val oldState = currentItem.v2_state
            SdkLogger.getInstance().info(
                "kdsV2 最后一菜完成（用户选择不流转）：order=${kitchenOrder.numberName}, process=${currentProcessUid}($currentPName), product=${currentItem.name}(${currentItem.productUid})"
            )
            // 埋点：最后一菜完成但用户选择不流转整单
            try {
                val isFinal = findNextProcessForProduct(currentProcessUid, currentItem.productUid) == null
                KdsTraceEvents.logProductComplete(
                    currentItem.orderUid,
                    currentItem.productUid,
                    currentItem.name,
                    DecimalUtil.formatDefault(currentItem.qty),
                    currentItem.numberName,
                    currentProcessUid,
                    currentPName,
                    oldState,
                    finishStateInternal,
                    currentItem.datetime,
                    currentItem.waitMinute,
                    currentItem.isTimeOutWarnV2InFood(defaultTimeoutMin),
                    currentItem.isQuickProduct,
                    currentItem.isChaseProduct,
                    currentItem.isDine,
                    currentItem.orderSource,
                    currentItem.isMergedMain,
                    "ORDER_COMPLETE",
                    isFinal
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
    /**
     * Timestamp of the last applied remote config. Messages with a ts at or below it are ignored,
     * so broadcasts that arrive out of order cannot roll the settings back.
     */
    private var lastConfigTs = 0L

    /**
     * Registered in onStart, unregistered in onStop and onDestroy. Its callback is set up in
     * onCreate.
     */
    private var networkMonitor: InternetConnectivityMonitor? = null

    /**
     * The central single-dish finish. It first clears the dish's countdown. With
     * needCheckCompleteUniqueUid it goes on only while the dish's action row is open. On the
     * pending view it splits the rows by quantity, writes the next process's waiting state (or
     * finished here), recomputes the order, logs and prints. On the finish view it writes nothing.
     */
    private fun finishProductItem(
        currentItem: KitchenProductItem,
        needCheckCompleteUniqueUid: Boolean,
        operateProcessUid: Long,
        operateProductMakeState: Int,
        operateProcessTimeoutMin: Long
    ) {
        batchCountdownMap.remove(currentItem.uniqueUid)
        pendingContextMap.remove(currentItem.uniqueUid)
        if (batchCountdownMap.isEmpty()) {
            stopRefreshTimer()
        }
        if (needCheckCompleteUniqueUid && !expandedKeys.contains(currentItem.uniqueUid)) {
            return
        }
        if (isAutoFinishEnabled()) {
            expandedKeys.remove(currentItem.uniqueUid)
            // Print copies are taken before the rows change, so parts already finished are left
            // out.
            val mergedItems = collectMergedItems(currentItem)
            val toMark = KitchenProductDao.getInstance()
                .splitItemsByQty(currentItem, operateProductMakeState)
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
            // Split cards go through the source-quantity path first; only when that does not apply
            // are the split rows written one by one.
            val movedSourceCard = moveSplitCardToSource(currentItem, operateProcessUid, currentState)
            if (!movedSourceCard) {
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
            runCatching {
                val processName = processes.firstOrNull { it.uid == operateProcessUid }?.name ?: ""
                val finishMode = when (AppSettings.getDishFinishType()) {
                    1 -> "BATCH_ALL"
                    2 -> "INPUT_QTY"
                    3 -> "BY_ONE"
                    else -> ""
                }
                KdsTraceEvents.logProductComplete(
                    currentItem.orderUid,
                    currentItem.productUid,
                    currentItem.name,
                    DecimalUtil.formatQuantity(currentItem.qty),
                    currentItem.numberName,
                    operateProcessUid,
                    processName,
                    operateProductMakeState,
                    currentState,
                    currentItem.datetime,
                    currentItem.waitMinute,
                    currentItem.isTimeOutWarnV2InFood(operateProcessTimeoutMin),
                    currentItem.getIsQuickProduct(),
                    currentItem.getIsChaseProduct(),
                    currentItem.getIsDine(),
                    currentItem.orderSource,
                    currentItem.isMergedMain(),
                    finishMode,
                    nextProcess == null
                )
            }
            if (!movedSourceCard) {
                completeOrder(currentItem.orderUid)
                onSyncStopped()
            }
            // Prints unless the dish is take-out and take-out dish printing is off.
            val hasTakeoutInList =
                AppSettings.isTakeOutDishPrint() || !currentItem.isTakeOutOrderType()
            if (hasTakeoutInList && mergedItems.isNotEmpty()) {
                PrintConfig.printManager.addJob(KitchenItemPrinter(mergedItems, findProcessNameByUid()))
            }
        }
    }

    /**
     * The re_back button. It cancels the countdown, reverts the dish on the finish panel
     * (removeItemState does nothing elsewhere), and closes the action row.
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

    /**
     * Runs after a forward notice. It refreshes the orders, then shows the cancelled-order warning
     * only when the invalidated order is visible under the current station filter; a null id only
     * refreshes.
     */
    private val dismissWebOrderAlert: (Long?, MainFoodActivity) -> Unit = { orderId, activity ->
        val topVisible = orderId?.let {
            CancelledOrderNotifier.isOrderVisible(it, activity.getKdsContext())
        } ?: false
        activity.mainHelper.refreshOrderDisplay()
        orderId?.let { id ->
            if (topVisible) {
                CancelledOrderNotifier.showCancelledOrderWarning(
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
     * A partial quantity moves straight to the next process only in host mode, with source mode 0,
     * a positive count, and a next process assigned to the product.
     */
    private fun canEnterFinishPanel(item: KitchenProductItem, finishQty: Int): Boolean {
        if (finishQty <= 0) return false
        if (!KdsRuntimeConfig.isHostMode) return false
        if (AppSettings.getFoodOrderSourceMode() != 0) return false
        return findNextProcessForProduct(currentProcessUid, item.productUid) != null
    }

    /**
     * Cancels the scheduled auto-dismiss and closes the tip if it is showing, so no dismiss fires
     * for a tip that is already gone.
     */
    private fun dismissPendingTip() {
        dismissTipRunnable?.let { delayHandler.removeCallbacks(it) }
        dismissTipRunnable = null
        if (operateTipDialog?.isShowing == true) {
            operateTipDialog?.dismiss()
        }
        operateTipDialog = null
    }

    /**
     * The close_time button finishes now instead of waiting for the countdown. completeItem passes
     * needCheckCompleteUniqueUid as true, so it acts only while the row is open; the row is closed
     * afterwards.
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

    /**
     * Switches to the finished view of a process. It drops pending work, remembers the process to
     * return to, and flips the bar visibility; onSyncStopped then reloads the items that already
     * passed the process.
     */
    private fun enterFinishPanel(processUid: Long) {
        cancelUnfinishedTasks("enterFinishPanel")
        if (processes.isEmpty()) {
            loadProcesses()
        }
        val target = processes.find { it.uid == processUid }
        if (target == null) {
            showToast("暂无工序")
            return
        }
        if (pendingProcessUid <= 0L) {
            pendingProcessUid = currentProcessUid
        }
        currentProcessUid = target.uid
        SdkLogger.getInstance().info(
            "kdsV2 进入完成面板：process=${currentProcessUid}(${processes.find { it.uid == currentProcessUid }?.name ?: ""}), " +
                "operateModel=${KdsRuntimeConfig.operateModel}"
        )
        // finishPanelShown makes isFollowUpMode true, which switches the lists, buttons and click
        // handling to revert behaviour.
        finishPanelShown = true
        currentFinishState = computeFinishState(currentProcessUid, true)
        // written from its callers; the tree shows no rule for what the finish panel resets
        filterText = ""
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
        binding.finishFilter.performClick()
    }

    /**
     * Keys are created on demand and live until reportPendingStats closes the session.
     */
    private fun getCacheKey(): String {
        if (kdsCacheKey.isEmpty()) {
            kdsCacheKey = "kds_main:${System.currentTimeMillis()}"
        }
        return kdsCacheKey
    }

    /**
     * A tap on the quantity area. Multi-quantity dishes open the finish-quantity dialog; other
     * dishes forward the tap to the whole row, so the list's item click handles it.
     */
    private val onProductClick: (
        MainFoodActivity,
        KitchenProductItem,
        ViewHolder,
        View
    ) -> Unit = { activity, item, holder, _ ->
        val enableStyle = activity.isMultiQtyItem(item, true)
        activity.bindStyle(holder, enableStyle)
        if (enableStyle) {
            activity.finishDish(item)
        } else {
            holder.convertView.performClick()
        }
    }

    /**
     * When the merge dialog closes, children with a pending countdown are finished at once instead
     * of being dropped, and children that were only expanded have their action row closed.
     */
    private val onMergeDialogDismiss: (MainFoodActivity, DialogInterface) -> Unit =
        { activity, _ ->
            val dialog = activity.mergeDialog

            activity.mergeDialog = null

            val selectedList =
                dialog?.getSelectedItem()?.mergedList.orEmpty()

            selectedList.forEach { item ->

                if (
                    activity.pendingTasks.containsKey(item.uniqueUid)
                ) {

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

    /**
     * Lists every loaded process as 已<name>. The chosen position comes back in the intent and
     * opens that process's finish panel.
     */
    private fun showProcessPicker() {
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
                onIntentSelected(intent)
            },
            null
        ).showBelowAnchor(binding.processSelector)
    }

    /**
     * Removes add-dish actions (action code 2002 with type Add) from each detail. A detail left
     * empty is dropped, a partly filtered one is copied with only its remaining actions, and an
     * untouched detail is kept as the same object. Details without actions pass through.
     */
    private fun filterActionDetails(
        detailItems: List<NewNotifyResponse.ClientActionDetailItem>?
    ): List<NewNotifyResponse.ClientActionDetailItem>? {
        if (detailItems.isNullOrEmpty()) return detailItems
        val filtered = ArrayList<NewNotifyResponse.ClientActionDetailItem>(detailItems.size)
        var removedAddCount = 0
        detailItems.forEach { detail ->
            val actionItems = detail.getActionItems()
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
        remoteConfig: JSONObject
    ) {
        if (!isLanSyncEnabled()) {
            return
        }
        if (!isLanRoleAllowed(LanSyncRole.CLIENT)) {
            return
        }
        // ts is the sender's wall-clock millis from buildConfigJson. A missing or non-positive ts
        // ignores the whole message.
        val ts = remoteConfig.optLong("ts", 0)
        if (ts <= 0L) return

        if (ts <= lastConfigTs) {
            LanLog.debug("[APP] 忽略旧配置: ts=$ts <= lastTs=$lastConfigTs")
            return
        }

        // 解析所有配置字段
        val remoteModel = remoteConfig.optString("operateModel", "")
        val dishShowType = remoteConfig.optInt("dishShowType", -1)
        val orderShowType = remoteConfig.optInt("orderShowType", -1)

        val remoteIsSingleMode = remoteConfig.optBoolean("isTheSameProductMerge", AppSettings.isTheSameProductMerge())
        val remoteEnablePartFinish = remoteConfig.optBoolean("enablePartFinish", AppSettings.isV2EnablePartFinish())

        // 检查是否有实际变化
        var hasChange = false

        // Only recognised values are applied; an unknown mode or show type leaves the local
        // setting. The boolean defaults are the local values, so a missing key counts as no
        // change.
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

        // The timestamp is accepted even when nothing changed, so the same broadcast is ignored if
        // it arrives again.
        lastConfigTs = ts

        val logMsg = "[APP] ✅ 分机收到配置: operateModel=$remoteModel, dishShowType=$dishShowType, " +
                "orderShowType=$orderShowType, isTheSameProductMerge=$remoteIsSingleMode, " +
                "enablePartFinish=$remoteEnablePartFinish, ts=$ts, changed=$hasChange"
        LanLog.infoRemote(logMsg)

        if (hasChange) {
            // runOnUiThread keeps the view rebuild on the main thread, whatever thread delivered
            // the message.
            runOnUiThread { refreshAfterConfigChange() }
        }
    }

    /** 计时结束回调：清理挂起状态后完成商品。 */
    private fun onItemTimeout(itemUid: Long, pendingContext: PendingBatchCompleteContext, currentItem: KitchenProductItem) {
        // The context captured when the countdown started is used, so the dish finishes in that
        // process with that state and timeout. Nothing is written until common init is done.
        pendingTasks.remove(itemUid)
        batchCountdownMap.remove(itemUid)
        val ctx = pendingContextMap.remove(itemUid) ?: pendingContext
        if (batchCountdownMap.isEmpty()) {
            stopRefreshTimer()
        }
        if (isCommonInitDone) {
            finishProductItem(currentItem, false, ctx.processUid, ctx.productMakeState, ctx.processTimeoutMin)
        }
    }

    /**
     * A missing or out-of-range position selects nothing.
     */
    private fun onIntentSelected(data: Intent?) {
        val position = data?.getIntExtra("position", -1) ?: -1
        val selectedProcess = processes.getOrNull(position)
        selectedProcess?.uid?.let { processUid -> enterFinishPanel(processUid) }
    }

    /**
     * Refreshes the station filter caches and applies them to products and allOrders through
     * filterByStation. A station with no products, tables or channels applies no filter.
     */
    private fun loadStationFilter() {
        val stationUid = AppSettings.getSelectedStationUid()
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
            filterByStation(processedUids, selectedTableUids, searchKeywords)
            return
        }
        val products = RestaurantKdsStationProductDao.queryProducts("stationUid=?", arrayOf(stationUid.toString()))
            .map { it.productUid }
            .toSet()
        val tables = RestaurantKdsStationTableDao.queryTables("stationUid=?", arrayOf(stationUid.toString()))
            .map { it.tableUid }
            .toSet()
        val keywords = resolveStationChannels(stationUid)
        cachedStationUid = stationUid
        processedUids = products
        selectedTableUids = tables
        searchKeywords = keywords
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
            onSyncStopped()
            initRecyclerViews()
        }
    }

    /**
     * Keeps the station's products. For a merged row it keeps the children whose table and channel
     * match: one survivor replaces the row, and several become a clone of the first with their
     * quantities summed. Example: a merged row of 3 children where 2 match becomes a merged row of
     * those 2. Plain rows must match the table and channel filters themselves.
     */
    private fun filterStationProducts(raw: List<KitchenProductItem>, stationProductUids: Set<Long>, stationTableUids: Set<Long>, stationChannelCodes: Set<String>): ArrayList<KitchenProductItem> {
        /** 预取订单来源：按订单唯一 uid 批量查询。 */
        val cachedSources: Map<Long, String?> = if (stationChannelCodes.isNotEmpty()) {
            val orderUniqueUids = HashSet<Long>()
            for (item in raw) {
                val mergedList = try { item.mergedList } catch (_: Throwable) { null }
                if (!mergedList.isNullOrEmpty()) {
                    for (m in mergedList) {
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
            if (stationProductUids.isNotEmpty() && !stationProductUids.contains(item.productUid)) continue
            /** 合并行逐个子项匹配后重组；普通菜品直接判定。 */
            val mergedList = try { item.mergedList } catch (_: Throwable) { null }
            if (!mergedList.isNullOrEmpty()) {
                val kept = ArrayList<KitchenProductItem>()
                for (m in mergedList) {
                    val tableOK = stationTableUids.isEmpty() || (m.tableUid > 0 && stationTableUids.contains(m.tableUid))
                    val channelOK = tableOK && (stationChannelCodes.isEmpty() ||
                            OrderChannel.matchesOrderSource(
                                if (m.orderUniqueUid > 0) cachedSources[m.orderUniqueUid] ?: m.orderSource else m.orderSource,
                                stationChannelCodes
                            ))
                    if (channelOK) kept.add(m)
                }
                if (kept.isNotEmpty()) {
                    if (kept.size == 1) {
                        out.add(kept[0])
                    } else {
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
            TransferStateMigrator.applyTransferMigration(information.newNotifyActionDetailItems)
        } catch (t: Throwable) {
            SdkLogger.getInstance().warn("kdsV2 转菜工序迁移失败：${t.message}")
            false
        }
        if (migrated) {
            binding.root.post { mainHelper.refreshOrderDisplay() }
        }
        // Station sets come from the caches or the database. With no station selected they are
        // empty, and the visible keys then cover every table.
        val activeStationUid = AppSettings.getSelectedStationUid()
        val stationProductUids = if (activeStationUid > 0) getStationProductUids(activeStationUid) else emptySet()
        val stationTableUids = if (activeStationUid > 0) getStationTableUids(activeStationUid) else emptySet()
        val stationChannelCodes = collectStationKeys(activeStationUid, stationProductUids, stationTableUids)
        val filtered = ActionItemFilter.filterActionDetails(
            detailItems = information.newNotifyActionDetailItems,
            selectedStationUid = activeStationUid,
            stationProductUids = stationProductUids,
            stationTableUids = stationTableUids,
            visibleTableProductKeys = stationChannelCodes,
            logInfo = { message -> SdkLogger.getInstance().warn(message) },
        )
        // When nothing is left after filtering, a code 300 notice still shows its own message;
        // code 0 only logs.
        if (filtered.isNullOrEmpty()) {
            val message = information.msg?.trim()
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
        val nextProcess = findNextProcessForProduct(currentProcessUid, item.productUid) ?: return false
        val currentStateCode = computeFinishState(currentProcessUid, isFinish = false)
        val nextStateCode = computeFinishState(nextProcess.uid, isFinish = false)

        val sourceUidsByOrder = LinkedHashMap<Long, MutableSet<Long>>()
        /** 合并行取全部子项，按分片来源 uid 汇总数量。 */
        val children = if (item.isMergedMain) item.mergedList ?: ArrayList() else listOf(item)
        // Quantities are grouped by each child's split source uid, so one source moves only once.
        // Example: finishQty 4 over sources holding 3 and 2 units moves 3 from the first and 1
        // from the second.
        val qtyBySource = LinkedHashMap<Long, Pair<KitchenProductItem, Int>>()
        for (child in children) {
            val childQty = (child.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
            if (childQty <= 0) continue
            val ext = KitchenProductSplitExtDao.findBySplitUid(child.uid)
            val sourceUid = ext?.sourceUid ?: child.uid
            val existing = qtyBySource[sourceUid]
            if (existing == null) {
                qtyBySource[sourceUid] = Pair(child, childQty)
            } else {
                qtyBySource[sourceUid] = Pair(existing.first, existing.second + childQty)
            }
        }

        var remainingFinishQty = finishQty
        for ((sourceUid, pair) in qtyBySource) {
            if (remainingFinishQty <= 0) break
            val (child, childQty) = pair
            val moveQty = minOf(remainingFinishQty, childQty)
            // A failed move returns false at once. Moves already made stay written, and the caller
            // then records partFinishQty instead.
            if (!moveSplitQty(child, moveQty, currentStateCode, nextStateCode)) return false
            sourceUidsByOrder.getOrPut(child.orderUid) { LinkedHashSet() }.add(sourceUid)
            remainingFinishQty -= moveQty
        }
        // Returns false when the children hold fewer units than finishQty.
        if (remainingFinishQty > 0) return false

        for ((orderUid, updatedSourceUids) in sourceUidsByOrder) {
            syncOrderItemStates(orderUid, updatedSourceUids)
        }

        SdkLogger.getInstance().info("kdsV2 部分完成直接流转：order=${item.numberName}, product=${item.name}, finishQty=$finishQty, totalQty=${DecimalUtil.formatDefault(getItemTotalQty(item))}, nextProcess=${nextProcess.name}")
        /** 流转后立即刷新显示。 */
        mainHelper.refreshOrderDisplay()
        return true
    }

    /**
     * A split row moves quantity within its source's split records. A row without splits is split
     * for the first time into the remaining units at the current state and moveQty at the next.
     * Example: qty 5 moving 2 writes 3 at state 2 and 2 at state 4.
     */
    private fun moveSplitQty(item: KitchenProductItem, moveQty: Int, currentStateCode: Int, nextStateCode: Int): Boolean {
        if (moveQty <= 0) return true
        val ext = KitchenProductSplitExtDao.findBySplitUid(item.uid)
        if (ext != null) {
            return moveProductState(ext.sourceUid, ext.v2_state, moveQty, nextStateCode)
        }

        val totalQty = (item.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
        if (totalQty <= 0) return false
        val remainingQty = (totalQty - moveQty).coerceAtLeast(0)
        val updates = linkedMapOf<Int, Int>()
        updates[currentStateCode] = remainingQty
        updates[nextStateCode] = moveQty
        saveSplitStates(item.uid, updates)
        return true
    }

    private fun showPartialFinishBlocked() {
        showToast("部分菜品已完成后续工序，不能从当前看板整单撤回")
    }

    /** 页面未结束时弹窗展示提示文案。 */
    private fun showContentTip(content: String) {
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
        // Returning null keeps the typed text unchanged and "" rejects it completely. Example:
        // pasting "a b" inserts "ab".
        return if (filtered == input) null else if (filtered.isEmpty()) "" else filtered
    }
    private var flag = false

    // Rebuilds the filtered and grouped kitchen product and order lists for the food screen,
    // based on the selected status tab and the search keyword.
    // "\u83dc\u54c1\u6a21\u5f0f" is the dish mode, "\u6574\u5355\u6a21\u5f0f" the whole-order mode.
    private fun refreshFilteredLists(v: View?, searchKeyWord: String?) {
        allProductItems.clear()
        filteredProductItems.clear()
        finishedProducts.clear()
        firstOrders.clear()
        kitchenOrders.clear()
        orderListThree.clear()

        binding.m.visibility = View.GONE

        // A null view reuses the last remembered status view, and the choice is stored so later
        // reloads keep it.
        val target = v ?: emptyView ?: binding.c
        emptyView = target

        updateStatusTabs(target)

        if (KdsRuntimeConfig.operateModel == "\u83dc\u54c1\u6a21\u5f0f") {

            // In dish mode a null keyword keeps the previous filterText.
            searchKeyWord?.let { filterText = cleanSearchKeyword(it) }

            // Filters by status tab first, then by keyword only while isDishModeActive, because
            // getSelectedProcessName returns filterText only then.
            var products = filterByStatusView(target)

            val processName = getSelectedProcessName()
            binding.m.visibility = if (processName.isEmpty()) View.GONE else View.VISIBLE

            if (processName.isNotEmpty()) {
                products = products.filter { matchesKeyword(it, processName) }
            }

            classifyProducts(products)
        } else {

            // In whole-order mode a keyword searches order numbers only and ignores the status
            // tab; without a keyword the status tab picks the orders.
            val cleanText = cleanSearchKeyword(searchKeyWord)

            if (TextUtils.isEmpty(cleanText)) {

                // The fallback status view shows every order, split by order type in show type 2.
                if (target == binding.c) {
                    if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {

                        when (KdsRuntimeConfig.orderShowType) {
                            1 -> orderListThree.addAll(allOrders)
                            2 -> {
                                firstOrders.addAll(allOrders.filter { it.isStoreOrderTypeV2 })
                                kitchenOrders.addAll(allOrders.filter { it.isTakeOutOrderTypeV2 })
                            }
                        }
                    }
                } else {
                    val timeoutMin = defaultTimeoutMin

                    when (target.id) {

                        R.id.status_chao_ll -> {
                            if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                                when (KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        orderListThree.addAll(allOrders.filter { it.isTimeOutWarnV2InFood(timeoutMin) })
                                    }
                                    2 -> {
                                        firstOrders.addAll(allOrders.filter { it.isTimeOutWarnV2InFood(timeoutMin) && it.isStoreOrderTypeV2 })
                                        kitchenOrders.addAll(allOrders.filter { it.isTimeOutWarnV2InFood(timeoutMin) && it.isTakeOutOrderTypeV2 })
                                    }
                                }
                            }
                        }

                        R.id.status_cui_ll -> {
                            if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                                when (KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        orderListThree.addAll(allOrders.filter { it.productItems.any { it.isQuickProduct } })
                                    }
                                    2 -> {
                                        firstOrders.addAll(allOrders.filter { it.productItems.any { it.isQuickProduct } && it.isStoreOrderTypeV2 })
                                        kitchenOrders.addAll(allOrders.filter { it.productItems.any { it.isQuickProduct } && it.isTakeOutOrderTypeV2 })
                                    }
                                }
                            }
                        }

                        R.id.status_deng_ll -> {
                            if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                                when (KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        orderListThree.addAll(allOrders.filter { it.productItems.any { product -> product.state == 5 } })
                                    }
                                    2 -> {
                                        firstOrders.addAll(allOrders.filter { it.productItems.any { product -> product.state == 5 } && it.isStoreOrderTypeV2 })
                                        kitchenOrders.addAll(allOrders.filter { it.productItems.any { product -> product.state == 5 } && it.isTakeOutOrderTypeV2 })
                                    }
                                }
                            }
                        }

                        R.id.status_jia_ll -> {
                            if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                                when (KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        orderListThree.addAll(allOrders.filter { it.productItems.any { product -> product.isChaseProduct } })
                                    }
                                    2 -> {
                                        firstOrders.addAll(allOrders.filter { it.productItems.any { product -> product.isChaseProduct } && it.isStoreOrderTypeV2 })
                                        kitchenOrders.addAll(allOrders.filter { it.productItems.any { product -> product.isChaseProduct } && it.isTakeOutOrderTypeV2 })
                                    }
                                }
                            }
                        }

                        R.id.status_qi_ll -> {
                            if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                                when (KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        orderListThree.addAll(allOrders.filter { it.productItems.any { product -> product.state == 6 } })
                                    }
                                    2 -> {
                                        firstOrders.addAll(allOrders.filter { it.productItems.any { product -> product.state == 6 } && it.isStoreOrderTypeV2 })
                                        kitchenOrders.addAll(allOrders.filter { it.productItems.any { product -> product.state == 6 } && it.isTakeOutOrderTypeV2 })
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                    when (KdsRuntimeConfig.orderShowType) {
                        1 -> {
                            orderListThree.addAll(allOrders.filter { it.numberName.contains(cleanText, ignoreCase = true) })
                        }
                        2 -> {
                            firstOrders.addAll(allOrders.filter { it.numberName.contains(cleanText, ignoreCase = true) && it.isStoreOrderTypeV2 })
                            kitchenOrders.addAll(allOrders.filter { it.numberName.contains(cleanText, ignoreCase = true) && it.isTakeOutOrderTypeV2 })
                        }
                    }
                }
            }
        }

        refreshAllAdapters()
    }

    /**
     * Blocks a batch that contains a dish in state 5 on the pending view when it is a web order
     * (dialog) or when the wait-state limit setting is on (toast). One blocked item rejects the
     * whole list.
     */
    private fun canCompleteAll(productItems: List<KitchenProductItem?>): Boolean {
        for (productItem in productItems) {
            if (!TextUtils.isEmpty(productItem?.webOrderNo) && isAutoFinishEnabled() && productItem?.state ?: 0 == 5) {//拒绝
                val dialogOperateTip = DialogOperateTip.create(activity)
                dialogOperateTip.show()
                dialogOperateTip.setInfo(getString(R.string.deng_jiao_limit))
                return false
            } else if (AppSettings.isDengJiaoOperateLimit() && isAutoFinishEnabled() && productItem?.state ?: 0 == 5) {//拒绝
                showToastRes(R.string.deng_jiao_limit)
                SdkLogger.getInstance().info(getString(R.string.deng_jiao_limit) + ",currentItem:" + productItem!!.productExtInfo)
                return false
            }
        }
        return true
    }

    /** 增加完成的数量 */
    internal fun finishDish(item: KitchenProductItem) {
        if (!isSyncAllowed()) return
        if (!isMultiQtyItem(item, true)) return
        if (ClickGuard.isFastClick()) return
        // 弹出输入完成数量的对话框
        val dialog = ProductFinishQtyDialog.createDialog(activity, mainHelper)
        // The process, state and timeout are captured before the dialog opens, so the confirmed
        // finish applies to the process that was shown when it opened.
        val partFinishResumeProcessUid = currentProcessUid
        val partFinishResumeState = currentFinishState
        val partFinishResumeTimeout = defaultTimeoutMin
        dialog?.item = item
        dialog?.show()
        if (dialog == null) return
        dialog.setActionCallback(object : BaseDialog.ActionCallback {
            override fun onCancel() {}
            override fun onConfirm(data: Intent?) {
                // The dialog returns only the newly finished count; adding the part already
                // finished gives the running total. Example: 2 of 5 done and 3 entered gives 5 and
                // finishes the dish, while 1 entered records 3. Text that does not parse counts as
                // 0.
                val qty = DecimalUtil.parseDecimalOrZero(data?.getStringExtra("finishQty")).toInt()
                val willMarkFullFinish =
                    getFinishedQty(item) + qty
                if (isProductFinished(item, willMarkFullFinish)) {
                    finishProductItem(
                        item,
                        false,
                        partFinishResumeProcessUid,
                        partFinishResumeState,
                        partFinishResumeTimeout
                    )
                } else {
                    finishProductQty(
                        item,
                        willMarkFullFinish
                    )
                }
                // An open merge dialog is redrawn now and once more after the posted work.
                if (this@MainFoodActivity.mergeDialog != null && this@MainFoodActivity.mergeDialog!!.isShowing) {
                    this@MainFoodActivity.mergeDialog!!.getAdapter()?.notifyDataSetChanged()
                }
                this@MainFoodActivity.mainHandler.post(Runnable {
                    if (this@MainFoodActivity.mergeDialog != null && this@MainFoodActivity.mergeDialog!!.isShowing
                    ) {
                        this@MainFoodActivity.mergeDialog!!.getAdapter()?.notifyDataSetChanged()
                    }
                })
            }
        })
    }

    /**
     * Finish-panel revert of one dish. It is blocked with a message when a later process is
     * already finished. Otherwise every split row is written back to this process's waiting state,
     * and the order state is recomputed from the database.
     */
    private fun removeItemState(currentItem: KitchenProductItem) {
        if (!isFollowUpMode()) return
        if (!canRevertItem(currentItem)) {
            showCannotRevertTip(currentItem)
            return
        }

        // 取出需要写库的菜品行，并计算撤回后的工序状态
        val splitList = KitchenProductDao.getInstance().splitItemsByQty(currentItem, currentItem.v2_state)
        val backendFinishState = computeFinishState(currentProcessUid, false)
        SdkLogger.getInstance().info(
            "kdsV2 单品撤回写库：name=${currentItem.name}, productUid=${currentItem.productUid}, uniqueUid=${currentItem.uniqueUid}, " +
                "writeCount=${splitList.size}, processState=$backendFinishState, process=$currentProcessUid"
        )
        val state = currentItem.v2_state
        splitList.forEach { localItem ->
            localItem.partFinishQty = 0
            localItem.completeV2State = backendFinishState
            KitchenProductDao.getInstance().finishItem(localItem)
        }
        try {
            val fromProcName = processes.find { it.uid == currentProcessUid }?.name ?: ""
            KdsTraceEvents.logProductReBack(
                currentItem.orderUid,
                currentItem.productUid,
                currentItem.name,
                DecimalUtil.formatDefault(currentItem.qty),
                currentItem.numberName,
                currentProcessUid,
                fromProcName,
                state,
                backendFinishState,
                currentItem.datetime,
                currentItem.waitMinute,
                currentItem.isDine
            )
        } catch (_: Throwable) {}

        completeOrder(currentItem.orderUid)
        onSyncStopped()
        SdkLogger.getInstance()
            .info(getString(R.string.log_dish_re_back, currentItem.name, DateUtils.getCurrentDateStr()))
    }

    /** An item can go back while it has not finished a process after the current one. */
    private fun canRevertItem(item: KitchenProductItem): Boolean =
        toOddState(item.v2_state) <= computeFinishState(currentProcessUid, true)

    /**
     * Names the process that owns the item's folded state. Example: state 6 folds to 5, which
     * belongs to sortOrder 3.
     */
    private fun showCannotRevertTip(item: KitchenProductItem) {
        val blocking = findProcessByState(toOddState(item.v2_state))?.name
        showWarning("该菜品已完成【${blocking ?: "后续工序"}】，不能从【已${currentProcessName()}】撤回")
    }
    private var reconnecting = false
    private var retryAttempt = 0
    // written from its callers; the tree shows no value of its own for the snapshot message type
    private val orderSnapshotType: String = logTag
    private val snapshotSyncReason: String = finishedLabel

    /**
     * Wires the LAN connection. It creates the LanManager with callbacks that update the
     * connection flags and merge incoming data, registers ext callbacks that broadcast local
     * changes, and starts the last role when the host/client switch is on; otherwise it stops
     * everything.
     */
    private fun initAdapters() {
        hostConnection = LanManager(this, object : LanManager.LanCallback {
            override fun onHostFound(host: String) {
                clientAutoConnect = false
                reconnecting = false
                isRunning = false
                clientSyncFlag = true
                pendingCount = 0
                runOnUiThread {
                    refreshConnectionStatus()
                    activeDialog?.updateConnectionStatus(hostConnected, clientAutoConnect, clientSyncFlag, clientPendingFlag)
                }
            }

            // On becoming host it marks itself connected and posts a new startup poller 200 ms
            // later, replacing any earlier one.
            override fun onHostStarted() {
                LanLog.infoRemote("[APP] 本机成为主机")
                hostConnected = true
                clientAutoConnect = false
                reconnecting = false
                runOnUiThread {
                    dismissLoading()
                    refreshConnectionStatus()
                }
                retryRunnable?.let { delayHandler.removeCallbacks(it) }
                retryCount = 0
                retryRunnable = HostStartupPoller(this@MainFoodActivity)
                delayHandler.postDelayed(retryRunnable!!, 200L)
            }

            // A new client gets order snapshots (source mode 1 only), the recent ext data, and
            // after 300 ms the current config.
            override fun onClientJoined(clientId: String) {
                if (AppSettings.getFoodOrderSourceMode() == 1 && isLanSyncEnabled() &&
                    isLanRoleAllowed(LanSyncRole.HOST)
                ) {
                    sendOrderSnapshotToClient(clientId)
                }
                sendFullDataToClient(clientId)
                LanLog.infoRemote("[APP] 主机向分机 $clientId 发送全量数据(ext)")
                mainHandler.postDelayed({
                    broadcastConfig("client_join")
                }, 300L)
            }

            // After connecting, clientPendingFlag asks the first merge-driven reload to redraw the
            // orders, and local data is pushed to the host one second later.
            override fun onConnected2(host: String) {
                LanLog.infoRemote("[APP] 已连接主机: $host")
                clientAutoConnect = true
                reconnecting = false
                isRunning = false
                clientSyncFlag = false
                pendingCount = 0
                clientPendingFlag = true
                mainHandler.postDelayed({
                    sendFullDataToHost()
                }, 1000L)
                runOnUiThread {
                    dismissLoading()
                    showToast("已成功连接到主机")
                    refreshConnectionStatus()
                    activeDialog?.updateConnectionStatus(hostConnected, clientAutoConnect, clientSyncFlag, clientPendingFlag)
                }
            }

            override fun onDisconnected() {
                LanLog.warnRemote("[APP] 分机连接断开，正在重连...")
                clientAutoConnect = false
                reconnecting = true
                isRunning = false
                clientSyncFlag = false
                pendingCount = 0
                runOnUiThread {
                    refreshConnectionStatus()
                    activeDialog?.updateConnectionStatus(hostConnected, clientAutoConnect, clientSyncFlag, clientPendingFlag)
                }
            }

            // Dispatches by type: config messages, order snapshot or forward messages, and
            // anything else parsed as a KitchenExtStockData push. If the type probe fails to
            // parse, the message falls through to the ext parse.
            override fun onMessageReceived(json: String) {
                try {
                    LanLog.info("[APP] 收到消息(len=${json.length})")
                    try {
                        val jsonObject = JSONObject(json)
                        if (configSyncKey == jsonObject.optString("type")) {
                            applyRemoteConfig(jsonObject)
                            return
                        }
                        if (jsonObject.optString("type") == orderSnapshotType) {
                            val payload = jsonObject.optString("kitchenOrderJson").takeIf { it.isNotEmpty() }
                                ?: jsonObject.optString("payload")
                            if (payload.isNotEmpty()) {
                                // Snapshot replays are dropped when the order already exists by
                                // markNo or uid; forwarded orders always go to processOrder.
                                if (jsonObject.optString("syncReason") == snapshotSyncReason) {
                                    try {
                                        val order = JsonUtil.getGson().fromJson(payload, KitchenOrderMo::class.java)
                                        if (order != null && KitchenOrderDao.getInstance()
                                                .existsByMarkOrUid(order.markNo, order.uid)
                                        ) {
                                            LanLog.debug(
                                                "[APP] 快照补发：本地已存在，忽略 uid=${order.uid}, markNo=${order.markNo}"
                                            )
                                            return
                                        }
                                    } catch (ignored: Exception) {
                                    }
                                }
                                KdsLanServer.getInstance(this@MainFoodActivity).processOrder(payload, 11)
                            }
                            return
                        }
                    } catch (ignored: Exception) {
                    }
                    // Anything else is treated as a full ext data push
                    val ext = JsonUtil.getGson().fromJson(json, KitchenExtStockData::class.java)
                    if (ext == null) {
                        LanLog.warn("[APP] JSON解析结果为空: $json")
                        return
                    }
                    val inboundOrders = ext.kitchenOrderMoExtList
                    val inboundOrderCount = inboundOrders?.size ?: 0
                    val inboundProducts = ext.kitchenProductItemExtList
                    val inboundProductCount = inboundProducts?.size ?: 0
                    val inboundSplits = ext.kitchenProductSplitExtList
                    val inboundSplitCount = inboundSplits?.size ?: 0
                    LanLog.info("[APP] 消息摘要：orders=$inboundOrderCount, products=$inboundProductCount, splits=$inboundSplitCount")
                    var needsDataRefresh = false
                    if (!inboundOrders.isNullOrEmpty()) {
                        // dateTime values compare as strings, so the newer one wins as long as
                        // both sides write the same fixed-width format.
                        val localOrderMap = KitchenOrderExtDao.queryExts(null, null).associateBy { it.uid }
                        val orderUpdates = ArrayList<KitchenOrderMoExt>()
                        for (remote in inboundOrders) {
                            val local = localOrderMap[remote.uid]
                            val remoteTime = remote.dateTime
                            val localTime = local?.dateTime
                            // Remote wins when the local copy is missing, undated, or older
                            val shouldUpdate = when {
                                local == null -> true
                                localTime.isNullOrBlank() -> true
                                remoteTime.isNullOrBlank() -> false
                                else -> {
                                    val newer = remoteTime > localTime
                                    // A differing state that loses on time is logged, not applied.
                                    if (!newer && remote.v2_state != local.v2_state) {
                                        logStateSkip("order", remote.uid, remote.v2_state, local.v2_state, remoteTime, localTime)
                                    }
                                    newer
                                }
                            }
                            if (shouldUpdate) orderUpdates.add(remote)
                        }
                        if (orderUpdates.isNotEmpty()) {
                            LanLog.debug("[APP] 更新 ${orderUpdates.size} 条订单数据（冲突解决后）")
                            KitchenOrderExtDao.saveAll(orderUpdates)
                            KitchenOrderDao.getInstance().updateV2States(orderUpdates)
                            needsDataRefresh = true
                        } else {
                            LanLog.debug("[APP] 订单数据无需更新（本地数据已是最新）")
                        }
                    }
                    if (!inboundProducts.isNullOrEmpty()) {
                        val localProductMap = KitchenProductItemExtTable.queryExts(null, null).associateBy { it.uid }
                        val productUpdates = ArrayList<KitchenProductItemExt>()
                        for (remote in inboundProducts) {
                            val local = localProductMap[remote.uid]
                            val remoteTime = remote.dateTime
                            val localTime = local?.dateTime
                            val shouldUpdate = when {
                                local == null -> true
                                localTime.isNullOrBlank() -> true
                                remoteTime.isNullOrBlank() -> false
                                else -> {
                                    val newer = remoteTime > localTime
                                    if (!newer && remote.v2_state != local.v2_state) {
                                        logStateSkip("product", remote.uid, remote.v2_state, local.v2_state, remoteTime, localTime)
                                    }
                                    newer
                                }
                            }
                            if (shouldUpdate) productUpdates.add(remote)
                        }
                        if (productUpdates.isNotEmpty()) {
                            LanLog.debug("[APP] 更新 ${productUpdates.size} 条产品数据（冲突解决后）")
                            KitchenProductItemExtTable.saveAll(productUpdates)
                            KitchenProductDao.getInstance().updateV2States(productUpdates)
                            needsDataRefresh = true
                        } else {
                            LanLog.debug("[APP] 产品数据无需更新（本地数据已是最新）")
                        }
                    }
                    if (!inboundSplits.isNullOrEmpty()) {
                        val localSplits = KitchenProductSplitExtDao.queryList(null, null)
                        val localSplitMap = localSplits.associateBy { it.splitUid }
                        var groupUpdateCount = 0
                        // Splits are replaced per source item: when any split is newer or the split count differs
                        for ((sourceUid, remoteSplitGroup) in inboundSplits.groupBy { it.sourceUid }) {
                            val shouldUpdate = remoteSplitGroup.any { remote ->
                                val local = localSplitMap[remote.splitUid]
                                local == null || local.dateTime.isNullOrBlank() || (!remote.dateTime.isNullOrBlank() && remote.dateTime!! > local.dateTime!!)
                            }
                            val localSplitCount = localSplits.count { it.sourceUid == sourceUid }
                            if (shouldUpdate || localSplitCount != remoteSplitGroup.size) {
                                KitchenProductSplitExtDao.replaceForSourceUid(sourceUid, remoteSplitGroup)
                                groupUpdateCount++
                                needsDataRefresh = true
                            }
                        }
                        if (groupUpdateCount > 0) {
                            reloadPending = true
                            LanLog.debug("[APP] 更新 $groupUpdateCount 组拆分数据（冲突解决后）")
                        } else {
                            LanLog.debug("[APP] 拆分数据无需更新（本地数据已是最新）")
                        }
                    }
                    // Reloads are debounced: each merge cancels the pending reload and posts a new
                    // one 300 ms out. After a first sync or a split change, a full order redraw
                    // follows 350 ms later if the activity is in the foreground.
                    if (needsDataRefresh) {
                        loadTask?.let { mainHandler.removeCallbacks(it) }
                        loadTask = Runnable {
                            onSyncStopped()
                            if (clientPendingFlag || reloadPending) {
                                clientPendingFlag = false
                                reloadPending = false
                                pendingTask?.let { mainHandler.removeCallbacks(it) }
                                pendingTask = Runnable {
                                    try {
                                        if (isForeground) {
                                            mainHelper.refreshOrderDisplay()
                                        }
                                    } catch (ignored: Throwable) {
                                    }
                                    pendingTask = null
                                }
                                mainHandler.postDelayed(pendingTask!!, 350L)
                            }
                        }
                        mainHandler.postDelayed(loadTask!!, 300L)
                    }
                } catch (e: Exception) {
                    val maxLen = 512
                    val prefix = if (json.length > maxLen) {
                        json.substring(0, maxLen) + "...(truncated)"
                    } else {
                        json
                    }
                    LanLog.errorWithCause("[APP] 处理消息异常, len=${json.length}, prefix=$prefix", e)
                }
            }

            // On a worker thread, sends the ext rows dated since computeSinceDate in one message.
            // Nothing is sent when all three lists are empty.
            private fun sendFullDataToClient(clientId: String) {
                if (!isLanSyncEnabled()) {
                    LanLog.debug("[APP] 未设置主分机，跳过发送全量数据给分机")
                    return
                }
                Thread {
                    try {
                        val since = computeSinceDate()
                        val orders =
                            KitchenOrderExtDao.queryExts("dateTime >= ?", arrayOf(since))
                        val products =
                            KitchenProductItemExtTable.queryExts("dateTime >= ?", arrayOf(since))
                        val splits = KitchenProductSplitExtDao.queryList(
                            "dateTime >= ?",
                            arrayOf(since)
                        )
                        if (orders.isEmpty() && products.isEmpty() && splits.isEmpty()) {
                            LanLog.debug("[APP] 主机无需发送数据（最近7天无数据）")
                            return@Thread
                        }
                        val stockData = KitchenExtStockData().apply {
                            kitchenOrderMoExtList = orders
                            kitchenProductItemExtList = products
                            kitchenProductSplitExtList = splits
                        }

                        hostConnection?.sendMessage(JSONObject(JsonUtil.toJson(stockData)))
                        LanLog.infoRemote(
                            "[APP] ✅ 主机发送全量数据给分机 $clientId（最近7天）：" +
                                "订单${orders.size}条，产品${products.size}条，拆分${splits.size}条"
                        )

                    } catch (e: Exception) {
                        LanLog.errorWithCause("[APP] 主机发送全量数据失败", e)
                    }
                }.start()
            }

            // Same as sendFullDataToClient but sent from a client to the host right after it
            // connects.
            private fun sendFullDataToHost() {
                if (!isLanSyncEnabled()) {
                    LanLog.debug("[APP] 未设置主分机，跳过发送全量数据给主机")
                    return
                }
                Thread {
                    try {
                        val since = computeSinceDate()
                        val orders =
                            KitchenOrderExtDao.queryExts("dateTime >= ?", arrayOf(since))
                        val products =
                            KitchenProductItemExtTable.queryExts("dateTime >= ?", arrayOf(since))
                        val splits = KitchenProductSplitExtDao.queryList(
                            "dateTime >= ?",
                            arrayOf(since)
                        )
                        if (orders.isEmpty() && products.isEmpty() && splits.isEmpty()) {
                            LanLog.debug("[APP] 分机无需发送数据（最近7天无数据）")
                            return@Thread
                        }
                        val stockData = KitchenExtStockData().apply {
                            kitchenOrderMoExtList = orders
                            kitchenProductItemExtList = products
                            kitchenProductSplitExtList = splits
                        }

                        hostConnection?.sendMessage(JSONObject(JsonUtil.toJson(stockData)))
                        LanLog.infoRemote(
                            "[APP] ✅ 分机发送全量数据给主机（最近7天）：" +
                                "订单${orders.size}条，产品${products.size}条，拆分${splits.size}条"
                        )
                    } catch (e: Exception) {
                        LanLog.errorWithCause("[APP] 分机发送全量数据失败", e)
                    }
                }.start()
            }

            // Sends each order since the cut-off as its own message with seq and total, pausing 15
            // ms between sends. The payload carries the snapshot reason, and its app id, local
            // name and order state are cleared.
            private fun sendOrderSnapshotToClient(clientId: String) {
                if (!isLanSyncEnabled()) {
                    LanLog.debug("[APP] 未设置主分机，跳过补发订单快照给分机")
                    return
                }
                if (AppSettings.getFoodOrderSourceMode() != 1) {
                    return
                }
                if (!isLanRoleAllowed(LanSyncRole.HOST)) {
                    return
                }
                Thread {
                    try {
                        val since = computeSinceDate()
                        val orders = KitchenOrderDao.getInstance().queryOrders("datetime >= ?", arrayOf(since))
                        if (orders.isEmpty()) {
                            LanLog.debug("[APP] 主机无可补发订单快照（since=$since）")
                            return@Thread
                        }
                        LanLog.infoRemote("[APP] ✅ 主机补发订单快照给分机 $clientId：${orders.size}条（since=$since）")
                        val total = orders.size
                        var seq = 0
                        for (o in orders) {
                            seq++
                            val payloadJson = try {
                                val jo = JSONObject(JsonUtil.toJson(o))
                                jo.put("__lan_sync_reason", snapshotSyncReason)
                                jo.put("uniqueAppId", "")
                                jo.put("kdsLocalName", "")
                                jo.put("orderState", 0)
                                jo.toString()
                            } catch (e: Exception) {
                                JsonUtil.toJson(o)
                            }
                            val msg = JSONObject().apply {
                                put("type", orderSnapshotType)
                                put("kitchenOrderJson", payloadJson)
                                put("syncReason", snapshotSyncReason)
                                put("targetClientId", clientId)
                                put("seq", seq)
                                put("total", total)
                            }
                            hostConnection?.sendMessage(msg)
                            SystemClock.sleep(15L)
                        }
                    } catch (e: Exception) {
                        LanLog.errorWithCause("[APP] 主机补发订单快照失败", e)
                    }
                }.start()
            }

            // Start of the day orderSaveDay days ago, and always at least one day back.
            private fun computeSinceDate(): String {
                return DateUtils.getDayOffsetDate(-KdsRuntimeConfig.orderSaveDay.coerceAtLeast(1)) + " 00:00:00"
            }

            // The client search failed; pendingCount holds the seconds until the next attempt,
            // which the pill shows.
            override fun onRetry(attempt: Int, nextRetrySec: Int) {
                clientAutoConnect = false
                clientSyncFlag = false
                reconnecting = false
                isRunning = true
                retryAttempt = attempt
                pendingCount = nextRetrySec
                runOnUiThread {
                    refreshConnectionStatus()
                    activeDialog?.updateConnectionStatus(hostConnected, clientAutoConnect, clientSyncFlag, clientPendingFlag)
                }
            }

            // Error path. It clears the client flags, and in the host role also the host flag and
            // the poller; the reason picks the tip text.
            override fun showMessage(reason: String?) {
                LanLog.warnRemote("[APP] 连接异常: $reason")
                clientAutoConnect = false
                reconnecting = false
                isRunning = false
                clientSyncFlag = false
                pendingCount = 0
                if (AppSettings.getLanSyncRole() == LanSyncRole.HOST.name) {
                    hostConnected = false
                    retryRunnable?.let { delayHandler.removeCallbacks(it) }
                    retryRunnable = null
                }
                runOnUiThread {
                    val tip = DialogOperateTip.newInstance(this@MainFoodActivity)
                    tip.show()
                    val message = when {
                        reason?.contains("未发现主机") == true || reason?.contains("未检测到主机") == true ->
                            "未发现主机\n\n请检查：\n• 主机是否已启动\n• 是否在同一局域网\n• 主机是否已登录\n\n确认后请重试连接"
                        reason?.contains("检测到已有主机") == true ||
                            reason?.contains("检测到局域网中已有主机") == true ||
                            reason?.contains("当前已是") == true ||
                            reason?.contains("当前设备已是") == true ||
                            reason?.contains("正在连接中") == true -> reason
                        else -> reason ?: "连接异常，请重试"
                    }
                    tip.setInfo(message)
                    dismissLoading()
                    refreshConnectionStatus()
                    activeDialog?.updateConnectionStatus(hostConnected, clientAutoConnect, clientSyncFlag, clientPendingFlag)
                }
            }

        })

        // Local ext writes are broadcast at once through these callbacks while LAN sync is on.
        KdsRuntimeConfig.orderExtCallback = KitchenOrderMoExtCallback { orders ->
            sendOrderData(orders)
        }
        KdsRuntimeConfig.productItemExtCallback = KitchenProductItemExtCallback { items ->
            sendProductData(items)
        }
        KdsRuntimeConfig.productSplitExtCallback = KitchenProductSplitExtCallback { splits ->
            sendSplitData(splits)
        }

        refreshConnectionStatus()
        binding.v.setOnClickListener { showMachineSettingDialog(it) }
        // With the switch off, the flags are cleared and any running connection is stopped;
        // failures while stopping are ignored.
        val openSetting = AppSettings.isOpenHostClientSetting()
        if (openSetting) {
            restoreLastRole()
        } else {
            isRunning = false
            clientAutoConnect = false
            hostConnected = false
            clientSyncFlag = false
            reconnecting = false
            pendingCount = 0
            retryAttempt = 0
            try {
                hostConnection?.stopAll()
            } catch (ignored: Throwable) {
            }
        }
    }
    private var processingProducts = ArrayList<KitchenProductItem>()


    /**
     * 刷新全部列表，并按显示模式切换列表与空视图
     */
    private fun updateViews() {
        productAdapter?.notifyDataSetChanged()
        finishedAdapter?.notifyDataSetChanged()
        fullScreenProductAdapter?.notifyDataSetChanged()
        categoryAdapter?.notifyDataSetChanged()
        orderAdapter?.notifyDataSetChanged()
        completedOrderAdapter?.notifyDataSetChanged()
        cancelledOrderAdapter?.notifyDataSetChanged()

        binding.singleListView.visibility = View.GONE
        binding.singleEmptyView.visibility = View.GONE
        binding.leftListView.visibility = View.GONE
        binding.leftEmptyView.visibility = View.GONE
        binding.rightListView.visibility = View.GONE
        binding.rightEmptyView.visibility = View.GONE

        when (KdsRuntimeConfig.operateModel) {
            "整单模式" -> when (KdsRuntimeConfig.orderShowType) {
                1 -> {
                    binding.singleListView.visibility =
                        if (kitchenOrders.size == 0) View.GONE else View.VISIBLE
                    binding.singleEmptyView.visibility =
                        if (kitchenOrders.size == 0) View.VISIBLE else View.GONE
                }

                2 -> {
                    binding.leftListView.visibility =
                        if (firstOrders.size == 0) View.GONE else View.VISIBLE
                    binding.leftEmptyView.visibility =
                        if (firstOrders.size == 0) View.VISIBLE else View.GONE
                    binding.rightListView.visibility =
                        if (orderListThree.size == 0) View.GONE else View.VISIBLE
                    binding.rightEmptyView.visibility =
                        if (orderListThree.size == 0) View.VISIBLE else View.GONE
                }
            }

            "菜品模式" -> when (KdsRuntimeConfig.dishShowType) {
                1 -> {
                    binding.leftListView.visibility =
                        if (allProductItems.size == 0) View.GONE else View.VISIBLE
                    binding.leftEmptyView.visibility =
                        if (allProductItems.size == 0) View.VISIBLE else View.GONE
                    binding.rightListView.visibility =
                        if (filteredProductItems.size == 0) View.GONE else View.VISIBLE
                    binding.rightEmptyView.visibility =
                        if (filteredProductItems.size == 0) View.VISIBLE else View.GONE
                }

                2, 3 -> {
                    binding.singleListView.visibility =
                        if (finishedProducts.size == 0) View.GONE else View.VISIBLE
                    binding.singleEmptyView.visibility =
                        if (finishedProducts.size == 0) View.VISIBLE else View.GONE
                }
            }
        }
    }


    /**
     * Gives the unit name for weighed products and an empty string for all others.
     */
    private fun getProductNote(productUid: Long): String {
        val holder = getProductCache(productUid)
        if (!holder.isWeightProduct()) {
            return ""
        }
        return holder.getUnitName()
    }

    /**
     * 在拆分表中把 [fromState] 的数量移动 [delta] 到 [toState]
     */
    private fun moveProductState(
        sourceUid: Long,
        fromState: Int,
        delta: Int,
        toState: Int
    ): Boolean {
        // 读取当前拆分状态
        val exts = KitchenProductSplitExtDao.findBySourceUid(sourceUid)
        // Example: splits {2: 5} moving 2 to state 4 become {2: 3, 4: 2}. A request larger than
        // what is available moves only what is there. Returns false when the source has no splits
        // or nothing at fromState.
        if (exts.isEmpty()) return false

        // 转换为 map: state -> sum(qty)
        val stateMap = mutableMapOf<Int, Int>()
        // Records at the same state are summed, and non-positive or unparseable quantities are
        // dropped.
        for (e in exts) {
            val qty = DecimalUtil.parseDecimalOrZero(e.qty).toInt()
            if (qty > 0) {
                stateMap[e.v2_state] = (stateMap[e.v2_state] ?: 0) + qty
            }
        }

        val fromCount = stateMap[fromState] ?: 0
        if (fromCount <= 0) return false

        val moveCount = minOf(delta, fromCount)

        stateMap[fromState] = (fromCount - moveCount).coerceAtLeast(0)
        stateMap[toState] = (stateMap[toState] ?: 0) + moveCount

        saveSplitStates(sourceUid, stateMap)
        return true
    }

    /**
     * 写入 KitchenProductSplitExt
     */
    private fun saveSplitStates(sourceUid: Long, stateMap: Map<Int, Int>) {
        // Each call replaces all split records of the source with new uids, one per state with a
        // positive qty, in ascending state order, stamped with the current time so peers see them
        // as newer.
        val now = DateUtils.getCurrentDateStr()
        val items: MutableList<KitchenProductSplitExt> = ArrayList()

        for (state in stateMap.keys.sorted()) {
            val qty = stateMap[state]?.coerceAtLeast(0) ?: 0
            if (qty <= 0) continue

            val ext = KitchenProductSplitExt()
            ext.sourceUid = sourceUid
            ext.splitUid = DecimalUtil.generateLongId()
            ext.qty = qty.toBigDecimal().toPlainString()
            ext.v2_state = state
            ext.dateTime = now
            items.add(ext)
        }

        KitchenProductSplitExtDao.replaceForSourceUid(sourceUid, items)
    }

    /**
     * 每秒刷新计时中的列表，没有计时项时停止
     */
    private fun startRefreshTimer() {
        // Only one loop runs, and it ends itself when no countdown is left. Each tick redraws just
        // the counting rows, or the whole category list in show type 2, plus the merge dialog.
        if (delayedRunnable != null) {
            return
        }
        val runnable = object : Runnable {
            override fun run() {
                if (batchCountdownMap.isEmpty()) {
                    delayedRunnable = null
                    return
                }
                if (KdsRuntimeConfig.operateModel == "菜品模式" && !isPaused && !isRefreshPending) {
                    when (KdsRuntimeConfig.dishShowType) {
                        1 -> {
                            refreshAdapter(getWaitingAdapter(), getWaitingProducts(), waitingTimerPositions)
                            refreshAdapter(getFinishedAdapter(), getMakingProducts(), makingTimerPositions)
                        }

                        2 -> getCategoryAdapter()?.notifyDataSetChanged()

                        3 -> refreshAdapter(getProductAdapter(), getFinishedProducts(), finishedTimerPositions)
                    }
                }
                val dialog = mergeDialog
                if (dialog != null && dialog.isShowing) {
                    dialog.getAdapter()?.notifyDataSetChanged()
                }
                mainHandler.postDelayed(this, 1000L)
            }
        }
        delayedRunnable = runnable
        mainHandler.post(runnable)
    }

    /** Positions of the rows of a list whose items are counting down (batchCountdownMap). */
    private val waitingTimerPositions: List<Int> get() = countdownPositions(getWaitingProducts())
    private val makingTimerPositions: List<Int> get() = countdownPositions(getMakingProducts())
    private val finishedTimerPositions: List<Int> get() = countdownPositions(getFinishedProducts())

    /**
     * Indexes of the items in the list that have a countdown deadline.
     */
    private fun countdownPositions(items: List<KitchenProductItem>): List<Int> =
        items.indices.filter { batchCountdownMap.containsKey(items[it].uniqueUid) }

    /** Redraws the given rows of the adapter. */
    private fun refreshAdapter(adapter: CommonRecyclerViewAdapter<KitchenProductItem>?, items: List<KitchenProductItem>, positions: List<Int>) {
        // Positions past the end of the list are skipped.
        positions.filter { it < items.size }.forEach { adapter?.notifyItemChanged(it) }
    }

    /** Adapters exist once the views are bound. */
    private fun canRefreshAdapters(): Boolean = ::binding.isInitialized

    /** Redraws every list of the screen. */
    private fun refreshAllAdapters() {
        productAdapter?.notifyDataSetChanged()
        finishedAdapter?.notifyDataSetChanged()
        fullScreenProductAdapter?.notifyDataSetChanged()
        orderAdapter?.notifyDataSetChanged()
        completedOrderAdapter?.notifyDataSetChanged()
        cancelledOrderAdapter?.notifyDataSetChanged()
        processAdapter?.notifyDataSetChanged()
        categoryAdapter?.notifyDataSetChanged()
    }

    /**
     * Safe to call when the loop is not running.
     */
    private fun stopRefreshTimer() {
        val runnable = delayedRunnable
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable)
        }
        delayedRunnable = null
    }


    /**
     * 按上次保存的主分机角色自动恢复
     */
    private fun restoreLanSyncRole(role: LanSyncRole) {
        // Starts host mode or the client retry loop for the saved role, setting the flags first so
        // the pill shows starting or connecting right away.
        when (role) {
            LanSyncRole.HOST -> {
                LanLog.info("[APP] 检测到上次是主机，自动启动主机模式")
                isRunning = true
                refreshConnectionStatus()
                showToast("正在启动主机模式...")
                hostConnection?.startHostMode()
            }

            LanSyncRole.CLIENT -> {
                LanLog.info("[APP] 检测到上次是分机，自动连接主机")
                hostConnected = false
                clientAutoConnect = false
                clientSyncFlag = true
                clientPendingFlag = false
                clientRetryCount = 1
                pendingCount = 0
                refreshConnectionStatus()
                showToast("正在连接主机，请稍候...")
                hostConnection?.startClientWithRetry()
            }

            LanSyncRole.NONE -> {
                LanLog.info("[APP] 首次启动，等待用户手动设置主分机")
                isRunning = false
            }

            else -> {
            }
        }
    }

    /**
     * Each sender wraps one kind of ext rows in a KitchenExtStockData and sends it over the
     * connection; receivers merge whichever lists are present.
     */
    private fun sendOrderData(data: List<KitchenOrderMoExt>) {
        if (!isLanSyncEnabled()) {
            LanLog.debug("[APP] 未设置主分机，跳过发送订单数据")
            return
        }
        val sendData = KitchenExtStockData()
        sendData.kitchenOrderMoExtList = data
        hostConnection?.sendMessage(JSONObject(JsonUtil.toJson(sendData)))
    }

    private fun sendProductData(productExtList: List<KitchenProductItemExt>) {
        if (!isLanSyncEnabled()) {
            LanLog.debug("[APP] 未设置主分机，跳过发送产品数据")
            return
        }
        val sendData = KitchenExtStockData()
        sendData.kitchenProductItemExtList = productExtList
        hostConnection?.sendMessage(JSONObject(JsonUtil.toJson(sendData)))
    }

    /**
     * 发送批度拆分信息
     */
    private fun sendSplitData(productExtList: List<KitchenProductSplitExt?>?) {
        if (!isLanSyncEnabled()) {
            LanLog.debug("[APP] 未设置主分机，跳过发送拆分数据")
            return
        }
        val sendData = KitchenExtStockData()
        sendData.kitchenProductSplitExtList = productExtList
        hostConnection?.sendMessage(JSONObject(JsonUtil.toJson(sendData)))
    }

    private fun runDelayedRestart() {
        restartApp()
    }

    /**
     * Drops pending completions and restarts the app 800 ms after the toast.
     */
    private fun restartKds() {
        cancelUnfinishedTasks("reStart")
        showToastRes(
            R.string.restart_ing
        )
        binding.mainLayout.postDelayed({ runDelayedRestart() }, 800)
    }


    /**
     * 订单来源为 1 时启动局域网接收，主机把收到的订单转发给分机；否则启动外卖轮询
     */
    private fun initListeners() {
        val sourceMode: Int = AppSettings.getFoodOrderSourceMode()
        if (sourceMode == 1) {
            dataLoader = KdsLanServer.getInstance(context)
            dataLoader?.start3()
            dataLoader?.setListener(object : KdsLanServer.OrderListener {
                @Throws(JSONException::class)
                override fun onOrderReceived(json: String?) {
                    if (json == null || json.isEmpty()) return
                    // Only the host forwards. The forward message uses the snapshot type with no
                    // syncReason, so clients pass it to processOrder without the existence check.
                    if (isLanSyncEnabled() && isLanRoleAllowed(LanSyncRole.HOST)) {
                        val forward: JSONObject = JSONObject()
                        forward.put("type", "pos_kitchen_forward")
                        forward.put("kitchenOrderJson", json)
                        hostConnection?.sendMessage(forward)
                    }
                }
            })
        } else {
            TakeOutPollingService.start(this)
        }
    }

    /**
     * 打开主分机设置弹窗并带入当前连接状态
     */
    // written from its callers; the tree shows no rule for what closing the dialog changes besides
    // dropping it and showing the connection state again
    private fun onMachineSettingDismissed(dialog: DialogInterface) {
        activeDialog = null
        refreshConnectionStatus()
    }

    /** The LAN connection of the host and client roles. */
    internal fun getPrinterState(): LanManager? = hostConnection

    /** Marks the host as starting (busy) or not. */
    internal fun setBusy(busy: Boolean) {
        isRunning = busy
    }

    /** Shows the connection state again. */
    internal fun refreshAll() = refreshConnectionStatus()

    // written from its callers: with the LAN stopped, the connection flags are cleared as the
    // connection callbacks clear them
    internal fun stopLanConnection() {
        hostConnected = false
        clientAutoConnect = false
        clientSyncFlag = false
        clientPendingFlag = false
        isRunning = false
        pendingCount = 0
        refreshConnectionStatus()
    }

    /**
     * The dialog gets the current flags right after it shows, and LanSyncRoleListener receives
     * role changes.
     */
    private fun showMachineSettingDialog(view: View) {
        val dialog = MachineSettingDialog.create(context)
        activeDialog = dialog
        dialog?.setOnDismissListener { onMachineSettingDismissed(it) }
        dialog?.setCallback(LanSyncRoleListener(this))
        dialog?.show()
        dialog?.updateConnectionStatus(hostConnected, clientAutoConnect, clientSyncFlag, clientPendingFlag)
    }

    private var pendingProductItems = ArrayList<KitchenProductItem>()


    /**
     * 重建搜索缓存：菜品模式下从 pendingProductItems 收集每个菜品的搜索名称与拼音
     */
    private fun rebuildSearchCache() {
        // Built only in dish mode. For each product uid it stores the names of all displayed rows
        // and children plus the catalog name, with the catalog pinyin. A failed lookup keeps the
        // row names with an empty pinyin.
        cardCache.clear()
        if (KdsRuntimeConfig.operateModel != "菜品模式") return

        val itemSums = pendingProductItems
        if (itemSums.isEmpty()) return

        val searchNamesByProductUid = itemSums.fold(LinkedHashMap<Long, MutableSet<String>>()) { acc, it ->
            collectSearchNames(it, acc)
            acc
        }

        searchNamesByProductUid.forEach { (productUid, names) ->
            if (productUid <= 0L) return@forEach
            val product = Result.runCatching { ProductDao.getInstance().findByUid(productUid) }.getOrNull()
            product?.name?.trim()?.takeIf { it.isNotEmpty() }?.let(names::add)
            cardCache[productUid] = FoodSearchMeta(names = names, pinyin = (product?.pinyin?.trim()).orEmpty())
        }
    }

    /**
     * 刷新合并弹窗：
     *  - 在 pendingProductItems 中找到包含当前选中菜品的项并更新弹窗
     *  - 找不到时关闭弹窗
     */
    private fun selectUnmergedItem() {
        // After a reload, binds the open merge dialog to the new row that holds any of its
        // children, since merged rows are rebuilt as new objects; it closes the dialog when none
        // remain.
        val dialog = mergeDialog?.takeIf { it.isShowing } ?: return

        val selectedItem = dialog.getSelectedItem()
        val mergedItems = (selectedItem?.mergedList?.takeIf { it.isNotEmpty() } ?: dialog.getSelectedItem()?.let(::listOf).orEmpty())
        if (mergedItems.isEmpty()) return

        val mergedUids = mergedItems.mapTo(HashSet()) { it.uniqueUid }

        val nextItem = pendingProductItems.firstOrNull { item ->
            mergedUids.contains(item.uniqueUid) ||
                (item.mergedList?.any { mergedUids.contains(it.uniqueUid) } == true)
        }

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
        // A dish that is both store and take-out type goes into both lists.
        when (KdsRuntimeConfig.dishShowType) {
            1 -> {
                products.forEach { product ->
                    if (product.isStoreOrderType) allProductItems.add(product)
                    if (product.isTakeOutOrderType) filteredProductItems.add(product)
                }
            }
            2, 3 -> {
                finishedProducts.addAll(products)
            }
        }

    }

    /**
     * Looks in the loaded list first, then the whole table, and finally falls back to 当前工序.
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
        // Leaves the finish panel. It restores the remembered process and its waiting state,
        // restores the bar visibility, reloads, and clicks the default status view.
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
        binding.c.performClick()
    }

    /** 根据被更新的来源（[updatedSourceUids]）重新计算订单的最小 v2_state 并写入 orderExt；
     *  没有可计算的状态时删除 orderExt。 */
    private fun syncOrderItemStates(orderUid: Long, updatedSourceUids: Collection<Long>) {
        try {
            // 过滤无效的来源 UID
            val sourceUids = updatedSourceUids.filter { it > 0L }.toSet()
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
            // Example: order items from source 11 (updated, split minimum 4) and source 12 (state
            // 2) give 2; once 12 reaches 6, the order state becomes 4.
            orderItems.forEach { item ->
                val sourceUid = if (item.sortSourceUid > 0L) item.sortSourceUid else item.uid
                if (sourceUid in sourceUids) {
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
    internal fun bindStyle(holder: ViewHolder, enableStyle: Boolean) {
        // Without the qty_ll view in the holder's layout it does nothing.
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

    /**
     * Debounces the per-process counts: cancels the previously posted load, bumps pageIndex and
     * posts a new one. It is skipped while the views are bound but the container it checks is
     * hidden, or before processes are loaded.
     */
    private fun scheduleRefresh(delayMs: Long) {
        // 列表不可见时不调度刷新
        if (::binding.isInitialized && binding.s.visibility != View.VISIBLE) return
        // 工序尚未加载时不调度
        if (processes.isEmpty()) return
        dismissRunnable?.let { mainHandler2.removeCallbacks(it) }
        val thisPageIndex = ++pageIndex
        dismissRunnable = Runnable {
            refreshProcessWaitTimes(thisPageIndex)
        }
        mainHandler2.postDelayed(dismissRunnable!!, delayMs)
    }

    // ---------- 同步 ----------

    /**
     * 按 DB 中的商品项同步订单状态；没有商品项或订单时删除 orderExt。
     */
    internal fun completeOrder(orderUid: Long) {
        // Reloads the order's items from the database and makes their minimum state the order
        // state. With no items or no order row, the ext record is deleted.
        try {
            val orderItems = KitchenProductDao.getInstance().queryItemList(
                "orderUid=?", arrayOf(orderUid.toString())
            )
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
            orderMo.productItems = orderItems
            syncOrderState(orderMo)
        } catch (e: Throwable) {
            SdkLogger.getInstance().warn("kdsV2 按DB同步订单状态失败：orderUid=$orderUid, err=${e.message}")
        }
    }

    // ---------- UI ----------

    private fun showNetworkStatus(text: String, iconRes: Int, bgRes: Int) {
        // Draws the status pill. While LAN sync is on and the internet is known to be down, 外网不可用
        // is appended to the text.
        if (isFinishing) return
        if (isDestroyed) return
        (binding.v as TextView).run {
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
        drawable?.setBounds(0, 0, iconSize, iconSize)
        setCompoundDrawables(drawable, null, null, null)
        compoundDrawablePadding = this@MainFoodActivity.resources.getDimensionPixelSize(R.dimen.dp_8)

            val pad = this@MainFoodActivity.resources.getDimensionPixelSize(R.dimen.dp_12)
            setPadding(pad, this.paddingTop, pad, this.paddingBottom)
        }
    }

    /**
     * Dish rows after station filtering; the status tabs and the keyword search read it.
     */
    private var products: ArrayList<KitchenProductItem> = ArrayList()

    private val dishNameFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterDishName(source, start, end, dest, dstart, dend)
    }

    private val countByUid: MutableMap<Long, Int> = LinkedHashMap()

    private val entryCache = HashMap<Long, FoodSearchMeta>()

    // ------------------------------------------------------------------------
    // KDS 初始化
    // ------------------------------------------------------------------------

    private fun initKds() {
        // postRefresh runs on a background thread and hops to the kitchen handler and then the UI
        // thread to rebuild the views and restart polling; refreshKds reloads two seconds later.
        showToast("初始化KDS,请稍后...")

        // 定时发心跳 + 定时拉订单
        BackgroundExecutor.getInstance().execute {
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
        // Writes only when the minimum differs, saving with updateOrder(…, false), unlike
        // operateWholeOrder's true.
        try {
            val items = order.productItems ?: return
            if (items.isEmpty()) return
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
        // Narrows products in dish mode or allOrders in whole-order mode, in place. An order
        // passes when any item is a station product, its table is listed and its source matches.
        if (KdsRuntimeConfig.operateModel == "菜品模式") {
            products = filterStationProducts(products, productUids, tableUids, orderSources)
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
        // The shared handler must already hold a kitchen handler, which initHelpers sets; the cast
        // fails otherwise.
        val handler = GestureLogRepository.handler as KdsMainHandler
        handler.post { scheduleRestart() }
    }

    private fun refreshProcessWaitTimes(pageIndex: Int) {
        // The counts run off the UI thread, and the generation is checked again when they come
        // back.
        val processUids = processes.map { it.uid }
        BackgroundExecutor.getInstance().execute {
            loadWaitTimes(processUids, pageIndex)
        }
    }

    /**
     * 刷新默认超时。
     */

    private fun updateDefaultTimeout() {
        // The fallback of 20 also applies when the current process is not loaded.
        val defaultTimeoutMin = (processes.firstOrNull { it.uid == currentProcessUid }?.defaultTimeoutMin ?: 0).toLong()
        this.defaultTimeoutMin = if (defaultTimeoutMin > 0) defaultTimeoutMin else 20L
    }

    private fun updateStatusTabs(selectedView: View?) {
        // The all tab is matched by identity and the others by id, so at most one tab is
        // activated.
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
        // A process whose count fails is left out, so its tab label shows 0.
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
        // Both layouts hide outside the active dish pending view; the filter layout also needs a
        // keyword.
        binding.finishLayout.visibility = if (isDishModeActive()) View.VISIBLE else View.GONE
        binding.filterLayout.visibility = if (isDishModeActive() && filterText.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * When the running mode differs from the saved role, it stops the current mode and restores
     * 500 ms later. An unknown saved role is logged and ignored.
     */
    private fun restoreLastRole() {
        if (!AppSettings.isOpenHostClientSetting()) {
            LanLog.info("[APP] 主分机开关关闭，跳过按上次角色自动启动")
            return
        }
        try {
            val lastRoleStr = AppSettings.getLanSyncRole()
            val lastRole = LanSyncRole.valueOf(lastRoleStr)

            val currentConn = hostConnection
            val current = try {
                LanSyncRole.valueOf(currentConn?.modeName ?: "NONE")
            } catch (_: Exception) {
                LanSyncRole.NONE
            }

            if (current != LanSyncRole.NONE && current != lastRole) {
                LanLog.warnRemote("[APP] 检测到状态不一致，先停止当前模式")
                hostConnection?.stopAll()
                Handler(Looper.getMainLooper()).postDelayed({
                    restoreLanSyncRole(lastRole)
                }, 500)
            } else {
                restoreLanSyncRole(lastRole)
            }
        } catch (e: Exception) {
            LanLog.warnRemote("[APP] 读取上次角色失败: ${e.message}，当作首次启动处理")
        }
    }

    /**
     * Merged rows sum their children's clamped partial counts, capped at the row total. Example:
     * children with 2 and 1 finished give 3 of 5.
     */
    private fun getFinishedQty(item: KitchenProductItem): Int {
        if (!item.isMergedMain) {
            return finishedPartQty(item)
        }
        val totalQty = getItemTotalQty(item).toInt().coerceAtLeast(0)

        val finished = item.mergedList?.sumOf { finishedPartQty(it) } ?: 0
        return finished.coerceIn(0, totalQty)
    }

    private var manualFinishExcludeMergedPrint = false

    private fun refreshKds() {
        onSyncStopped()
    }


    private fun applyWaitTimes(pageIndex: Int, temp: Map<Long, Int>) {
        if (!isCommonInitDone) return
        // Drops results from an older generation and anything that arrives before common init.
        if (pageIndex != this.pageIndex) return
        orderCounts.clear()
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

        // finishQty is the new running total, and only the increase over what was already finished
        // is printed. Example: with 2 done, entering a total of 4 prints 2.
        val remaining = (finishQty - getFinishedQty(item)).coerceAtLeast(0)
        if (remaining <= 0) {
            return
        }

        val printItems = splitByPrintQty(item, remaining)
        // When the next process can take the units, they move there instead of being recorded as a
        // partial count.
        if (canEnterFinishPanel(item, finishQty)) {
            if (forwardPartialFinish(item, finishQty)) {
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
            // Merged rows spread the total over their children in order. Example: a total of 4
            // over children of 3 and 2 sets 3 and 1.
            item.partFinishQty = 0
            var remainingToAllocate = finishQty
            item.mergedList?.forEach { sub ->
                val subQty = (sub.qty ?: BigDecimal.ZERO).toInt().coerceAtLeast(0)
                val allocated = minOf(remainingToAllocate, subQty)
                sub.partFinishQty = allocated
                KitchenProductDao.getInstance().finishItem(sub)
                remainingToAllocate -= sub.partFinishQty
            }
        } else {
            item.partFinishQty = finishQty
            KitchenProductDao.getInstance().finishItem(item)
        }
        SdkLogger.getInstance().info(
            "kdsV2 部分完成标记：order=${item.numberName}, product=${item.name}, " +
                "finishQty=$finishQty, totalQty=${DecimalUtil.formatDefault(getItemTotalQty(item))}",
        )
        onSyncStopped()

        // ===== 自动打印 =====
        printProductItems(item, printItems)
    }

    /**
     * Used only when chaseProductFrontShow is on. It returns the weighed quantity for the title,
     * or null so the normal quantity view shows.
     */
    private fun getItemQty(item: KitchenProductItem?): BigDecimal? {
        if (item == null) return null
        if (!KdsRuntimeConfig.chaseProductFrontShow) return null

        // 合并行：累加子项数量
        if (item.isMergedMain) {
            val children = item.mergedList
            if (!children.isNullOrEmpty()) {
                var sum = BigDecimal.ZERO
                var hit = false
                for (child in children) {
                    val q = getItemQty(child)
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

        if (!isWeighedItem(item)) return null

        // 兜底：用原卖出数量
        val src = if (item.isMergedMain) item.mergedItemAllQty else item.qty
        return if (src != null && src > BigDecimal.ZERO) src else null
    }

    private fun scheduleDelayed(delayMs: Long) {
        // Posts at most one dismissal at a time.
        if (dismissTipRunnable != null) return
        val runnable = Runnable { dismissPendingTip() }
        dismissTipRunnable = runnable
        delayHandler.postDelayed(runnable, delayMs)
    }

    private fun restartRefreshTasks() {
        // Rebuilds the adapters, clears all messages on the shared handler, and schedules the two
        // periodic tasks again with their configured intervals.
        setMainView()
        GestureLogRepository.handler?.removeCallbacksAndMessages(null)
        // 重新排定等待时间刷新与短轮询任务
        GestureLogRepository.schedule(1011, GestureLogRepository.refreshWaitTimeTaktTime.toInt())
        GestureLogRepository.schedule(10111, GestureLogRepository.shortRollPollingTaskTime.toInt())

        reportHeartbeat()
        mainHelper.refreshOrderDisplay()
    }
    private var kitchenItems: ArrayList<KitchenProductItem> = arrayListOf()

    /**
     * 功能：初始化厨档显示名称
     * 参数：无
     * 返回值：无
     */
    private fun initRecyclerViews() {
        // Caches the station name by uid in lastRefreshTime and cachedStationName;
        // resetLastRefresh forces a new lookup. A deleted or blank station shows 未设置.
        val selectedStationUid = AppSettings.getSelectedStationUid()
        if (selectedStationUid == lastRefreshTime && cachedStationName != null) {
            binding.stationNameTv.text = cachedStationName
            return
        }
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
        // Finished items show the full quantity, others what remains. Example: qty 5 with 2 done
        // shows 3.
        val qty = getItemTotalQty(item)
        val targetState = computeFinishState(currentProcessUid, true)
        if (item.v2_state >= targetState) {
            holder.getTextView(R.id.qty_tv).text = DecimalUtil.formatDefault(qty)
            return
        }
        val finishedQty = getFinishedQty(item)
        holder.getTextView(R.id.qty_tv).text = buildRemainQtyText(finishedQty, qty)
    }

    private fun getItemTotalQty(item: KitchenProductItem): BigDecimal {
        // A null total counts as zero.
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
        // Tapping a tab switches the process, cancels pending work only when the process really
        // changes, and then reloads.
        loadProcesses()
        if (currentProcessUid > 0) {
            currentFinishState = computeFinishState(currentProcessUid, isFollowUpMode())
        }
        updateDefaultTimeout()
        processAdapter = object : CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>(
            baseActivity,
            processes,
            R.layout.adapter_process
        ) {
            override fun convert(holder: ViewHolder, item: SyncRestaurantKdsProcess, position: Int) {
                val countView = holder.getTextView(R.id.name_tv)
                val count = orderCounts[item.uid] ?: 0
                val finishedCount = count
                // written from its callers; the tree shows no short process name
                val baseName = item.name ?: ""
                countView.text = "$baseName $finishedCount"
                countView.isActivated = item.uid == currentProcessUid
            }
        }.also { adapter ->
            adapter.setOnItemClickListener { _, _, i ->
                val process = processes.getOrNull(i) ?: return@setOnItemClickListener
                val oldProcessUid = currentProcessUid
                val oldProcessName = processes.firstOrNull { it.uid == oldProcessUid }?.name.orEmpty()
                if (oldProcessUid != process.uid) {
                    SdkLogger.getInstance().info(
                        "kdsV2 切换工序：" + oldProcessUid + "(" + oldProcessName + ") -> " + process.uid + "(" + process.name + "), operateModel=" + KdsRuntimeConfig.operateModel + ", showAllFinished=" + showAllFinished
                    )
                    cancelUnfinishedTasks("switchProcess")
                }
                currentProcessUid = process.uid
                if (oldProcessUid != process.uid) {
                    reportProcessTransfer(oldProcessUid, oldProcessName, process.uid, process.name ?: "")
                }
                currentFinishState = computeFinishState(currentProcessUid, isFollowUpMode())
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
        // While still offline, the tip comes back 1.5 s after each dismissal.
        dismissTipRunnable = null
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
            if (lastSyncFlag == false && !isFinishing) {
                mainHandler.postDelayed({ showInternetUnavailableTip() }, 1500L)
            }
        }
        tip.show()
        tip.setInfo(getString(R.string.kds_internet_unavailable_tip))
        operateTipDialog = tip
    }

    /**
     * 功能：解析商品单位名称，优先主商品单位，其次合并明细，最后按商品UID查询
     * 参数：item: KitchenProductItem - 商品条目
     * 返回值：String - 单位名称文本
     */
    private fun resolveUnitName(item: KitchenProductItem?): String {
        // Falls back from the row's unit to its merged children and then to the catalog unit,
        // giving an empty string when none is found.
        if (item == null) {
            return ""
        }
        val unitRaw = item.productUnitName
        val unit = unitRaw?.trim().orEmpty()
        if (unit.isNotEmpty()) {
            return unit
        }
        if (item.isMergedMain) {
            item.mergedList?.forEach { mergeItem ->
                val mergeUnit = resolveUnitName(mergeItem)
                if (mergeUnit.isNotEmpty()) {
                    return mergeUnit
                }
            }
        }
        if (item.productUid <= 0L) {
            return ""
        }
        return getProductCache(item.productUid).getUnitName()
    }

    /**
     * 功能：构造当前档口的过滤条件（工序、商品、桌台、渠道）
     * 参数：无
     * 返回值：CancelledOrderNotifier.StationFilter - 档口过滤条件
     */
    private fun getKdsContext(): CancelledOrderNotifier.StationFilter {
        // Bundles the station sets and loaders so CancelledOrderNotifier can check visibility
        // itself.
        if (processes.isEmpty()) {
            loadProcesses()
        } else if (productProcessMap.isEmpty() && !filterByProcess) {
            loadProductProcessMap()
        }
        val stationUid = AppSettings.getSelectedStationUid()
        val stationProductUids = if (stationUid > 0) getStationProductUids(stationUid) else emptySet()
        val stationTableUids = if (stationUid > 0) getStationTableUids(stationUid) else emptySet()
        val stationChannelCodes = if (stationUid > 0) resolveStationChannels(stationUid) else emptySet()
        val processUids = ArrayList<Long>()
        processes.forEach { process ->
            val uid = process.uid
            if (uid > 0) {
                processUids.add(uid)
            }
        }
        val productsLoader: (Long) -> List<KitchenProductItem> = { processUid ->
            val processIndex = computeFinishState(processUid, false)
            val productItems = try {
                KitchenProductDao.getInstance().getItemsByState(processIndex, isAutoFinishEnabled())
            } catch (t: Throwable) {
                emptyList()
            }
            if (filterByProcess) {
                productItems.filter { item -> isProcessAllowedForProduct(item.productUid, processUid) }
            } else {
                productItems
            }
        }
        // The stored source of each order, for the channel check.
        val processUidMapper: (Set<Long>) -> Map<Long, String> = { orderUids -> KitchenOrderDao.getInstance().querySourcesByUniqueUids(orderUids) }
        val orderSourceMapper: (String) -> Unit = { message -> SdkLogger.getInstance().info(message) }
        val orderMatcher: (Long, Long, String?, Set<Long>, Set<String>, Map<Long, String>) -> Boolean =
            { processUid, orderUid, orderSource, tableUids, channelCodes, orderSourceMap ->
                matchesStationFilter(processUid, orderUid, orderSource, tableUids, channelCodes, orderSourceMap)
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
        // Reads the current local settings each time, with a fresh timestamp.
        val operateModel = AppSettings.getOperateModel()
        val dishShowType = AppSettings.getDishShowType()
        val orderShowType = AppSettings.getOrderShowType()
        val isTheSameProductMerge = AppSettings.isTheSameProductMerge()
        val enablePartFinish = AppSettings.isV2EnablePartFinish()
        return JSONObject().apply {
            put("type", configSyncKey)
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
        // Filters in a chain: the optional finished-this-process filter, the assignment filter,
        // then the station. A table or channel mismatch rejects the whole order with an empty
        // list; the product filter only narrows its items.
        val items = kitchenOrder.getProductItems() ?: emptyList()
        if (items.isEmpty()) {
            return arrayListOf()
        }
        var filtered = items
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
            val stationChannels = resolveStationChannels(stationUid)
            if (stationProducts.isEmpty() && stationTables.isEmpty() && stationChannels.isEmpty()) {
                return ArrayList(filtered)
            }
            if (stationTables.isNotEmpty()) {
                val tableUid = kitchenOrder.getTableUid()
                if (tableUid <= 0L || !stationTables.contains(tableUid)) {
                    return arrayListOf()
                }
            }
            if (stationChannels.isNotEmpty()) {
                val orderSource = kitchenOrder.getOrderSource()
                if (!OrderChannel.matchesOrderSource(orderSource, stationChannels)) {
                    return arrayListOf()
                }
            }
            if (stationProducts.isNotEmpty()) {
                val productFilter: (KitchenProductItem) -> Boolean = { item -> stationProducts.contains(item.productUid) }
                filtered = filtered.filter(productFilter)
            }
        }
        return ArrayList(filtered)
    }

    private fun resetLastRefresh() {
        // Forces initRecyclerViews and getStationName to look the name up again.
        lastRefreshTime = Long.MIN_VALUE
        cachedStationName = null
    }

    /**
     * 功能：主机向其他终端广播当前配置
     * 参数：reason: String - 配置变更原因
     * 返回值：无
     */
    internal fun broadcastConfig(reason: String) {
        // Only the host broadcasts, and each call carries a fresh ts so clients apply it.
        if (!isLanRoleAllowed(LanSyncRole.HOST)) {
            return
        }
        try {
            val json = buildConfigJson(reason)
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
        // Marks the eligible pending order items as served through PendingOrderService, using the
        // row versions of the table status and order. Items of another order, the two fixed
        // product uids, and items already served are skipped; no command is sent when none remain.
        try {
            val order = PendingOrderDao.getInstance().getByUid(pendingOrderUid)
            if (order == null) {
                SdkLogger.getInstance().info("kdsV2 上菜指令跳过：找不到挂单，pendingOrderUid=$pendingOrderUid")
                return
            }
            val tableStatus = TableStatusDao.getInstance()
                .queryTableStatuses("uid=?", arrayOf(order.tableStatusUid.toString()))
                .firstOrNull()
            if (tableStatus == null) {
                SdkLogger.getInstance().info("kdsV2 上菜指令跳过：找不到桌台状态，pendingOrderUid=$pendingOrderUid, tableStatusUid=${order.tableStatusUid}")
                return
            }
            val targetUids = ArrayList<Long>()
            itemUids.forEach { itemUid ->
                val item = PendingOrderItemDao.getInstance().getByUid(itemUid) ?: return@forEach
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
            if (targetUids.isEmpty()) {
                return
            }
            PendingOrderService().modifyDishesStatus(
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
            SdkLogger.getInstance().warn("kdsV2 上菜指令发送失败：pendingOrderUid=$pendingOrderUid, err=${t.message}")
        }
    }

    private fun buildTotalQtyText(kitchenOrder: KitchenOrderMo): CharSequence {
        // Null quantities count as zero.
        var totalQty = BigDecimal.ZERO
        kitchenOrder.productItems?.forEach { item ->
            totalQty = totalQty.add(item.qty ?: BigDecimal.ZERO)
        }
        return getString(R.string.order_total_qty, MoneyUtils.formatDefault(totalQty))
    }

    private fun buildRemainQtyText(finishQty: Int, totalQty: BigDecimal): CharSequence {
        // Can go negative if more than the total is marked finished.
        val remain = totalQty.subtract(BigDecimal(finishQty))
        return MoneyUtils.formatDefault(remain)
    }

    private fun buildProcessLabel(process: SyncRestaurantKdsProcess?): String {
        // Names the finished view of a process as 已<name>.
        val name = process?.name ?: ""
        return "已${name}"
    }

    // Filters the products by the clicked status view; any other view returns the full list.
    private fun filterByStatusView(view: View?): List<KitchenProductItem> {
        return when (view?.id) {
            R.id.status_cui_ll -> products.filter { it.isQuickProduct }
            R.id.status_chao_ll -> products.filter { it.isTimeOutWarnV2InFood(defaultTimeoutMin) }
            R.id.status_jia_ll -> products.filter { it.isChaseProduct }
            R.id.status_qi_ll -> products.filter { it.state == 6 }
            R.id.status_deng_ll -> products.filter { it.state == 5 }
            else -> products
        }
    }

    private fun cloneForPrint(sourceItem: KitchenProductItem, printQty: Int): KitchenProductItem? {
        // Flattens to a single unmerged row with the print quantity; a non-positive quantity gives
        // null.
        if (printQty <= 0) return null
        return sourceItem.clone().apply {
            qty = BigDecimal.valueOf(printQty.toLong())
            partFinishQty = 0
            isMergedMain = false
            mergedList = null
        }
    }

    private fun getSyncRoleText(): String = try { AppSettings.getLanSyncRole() } catch (_: Throwable) { "" }

    private fun matchesKeyword(item: KitchenProductItem, keyword: String): Boolean {
        // An empty keyword matches every item, and merged rows also match through their children.
        if (keyword.isEmpty()) return true
        if (matchesSearch(item, keyword)) return true
        val mergedList = item.mergedList
        if (!mergedList.isNullOrEmpty()) {
            return mergedList.any { matchesSearch(it, keyword) }
        }
        return false
    }
    private var totalProducts: ArrayList<KitchenProductItem> = arrayListOf()
    private var orders: ArrayList<KitchenOrderMo> = arrayListOf()
    // endregion

    // region 可显示的分类集合
    // 可显示的分类集合
    private var showCategories: ArrayList<DishCategoryIndex> = arrayListOf()

    private var isExpandLast: Boolean = false
    private var expandItemUidKeyList: ArrayList<Long> = arrayListOf()

    private var reConnect = false

    private var currPage: Int = 0

    /**
     * Builds the adapters for the current mode and show type and sets the others to null so
     * refreshes skip them. The adapters hold the backing lists by reference, so those lists are
     * cleared and refilled, never replaced.
     */
    private fun setMainView() {

        // 清理所有列表观察者
        binding.storeRv.clearOnScrollListeners()
        binding.takeOutRv.clearOnScrollListeners()

        // 清理适配器引用
        productAdapter = null
        finishedAdapter = null
        fullScreenProductAdapter = null
        categoryAdapter = null
        orderAdapter = null
        completedOrderAdapter = null
        cancelledOrderAdapter = null

        expandItemUidKeyList.retainAll(pendingTasks.keys) // 只保留还存在的key

        if (KdsRuntimeConfig.operateModel == "菜品模式") {
            when (KdsRuntimeConfig.dishShowType) {
                1 -> {
                    binding.fullPanelLayout.visibility = View.GONE
                    binding.splitPanelLayout.visibility = View.VISIBLE
                    val context = this
                    productAdapter = object : CommonRecyclerViewAdapter<KitchenProductItem>(
                        baseActivity, allProductItems, R.layout.adapter_product_v2
                    ) {
                        override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                            bindDishViewHolder(this, holder, item, position)
                        }
                    }.also {
                        it.setOnItemClickListener { view: View, holder: ViewHolder, pos: Int ->
                            onFirstListItemClick(context, view, holder, pos)
                        }
                    }
                    binding.storeRv.adapter = productAdapter
                    binding.storeRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    finishedAdapter = object : CommonRecyclerViewAdapter<KitchenProductItem>(
                        baseActivity, filteredProductItems, R.layout.adapter_product_v2
                    ) {
                        override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                            bindDishViewHolder(this, holder, item, position)
                        }
                    }.also {
                        it.setOnItemClickListener { view: View, holder: ViewHolder, pos: Int ->
                            onSecondListItemClick(context, view, holder, pos)
                        }
                    }
                    binding.takeOutRv.adapter = finishedAdapter
                    binding.takeOutRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    context.mainHelper.setRvScrolledListener(
                        binding.storeRv,
                        binding.storePageLeftLl,
                        binding.storePageRightLl,
                        binding.takeOutRv,
                        binding.takeOutPageLeftLl,
                        binding.takeOutPageRightLl
                    )
                }

                2 -> {
                    binding.fullPanelLayout.visibility = View.VISIBLE
                    binding.splitPanelLayout.visibility = View.GONE
                    val context = this

                    categoryAdapter = object : CommonRecyclerViewAdapter<DishCategoryIndex>(
                        baseActivity, showCategories, R.layout.adapter_dish_category
                    ) {
                        override fun convert(holder: ViewHolder, categoryIndex: DishCategoryIndex, position: Int) {
                            // The category with uid -9999 collects the dishes of no other listed
                            // category.
                            val shouldUseOutCategory = categoryIndex.categoryUid == -9999L
                            val allCategoryUid = arrayListOf<Long>()
                            if (categoryIndex.categoryUid == -9999L) {
                                for (mCi in getCategoryIndexes()) {
                                    if (mCi.categoryUid == -9999L) {
                                        continue
                                    }
                                    allCategoryUid.add(mCi.categoryUid)
                                }
                            }

                            var dataList = arrayListOf<KitchenProductItem>()
                            when (DisplayConfig.categoryFilterMode) {
                                0 -> {
                                    dataList = if (shouldUseOutCategory) {
                                        Logger.info("categoryUidList:$allCategoryUid")
                                        getFinishedProducts().filter { mProduct: KitchenProductItem ->
                                            !allCategoryUid.contains(mProduct.categoryUid)
                                        } as ArrayList<KitchenProductItem>
                                    } else {
                                        getFinishedProducts().filter { mProduct: KitchenProductItem ->
                                            mProduct.categoryUid == categoryIndex.categoryUid
                                        } as ArrayList<KitchenProductItem>
                                    }
                                }
                                1 -> {
                                    categoryIndex.categoryUid
                                }
                            }

                            holder.setText(R.id.category_name_tv, "${categoryIndex.categoryName} (${dataList.size})")
                            val adapter = PostProductAdapter(Ref.ObjectRef<ArrayList<KitchenProductItem>>().apply { element = dataList }, context, baseActivity)
                            adapter.setOnItemClickListener { mView: View, mHolder: ViewHolder, pos: Int ->
                                handleDishClick(dataList.getOrNull(pos))
                                adapter.notifyDataSetChanged()
                            }
                            val rv = holder.getView<RecyclerView>(R.id.product_rv)
                            rv.adapter = adapter
                            // Category columns are capped at 5.
                            if (categoryIndex.showProductColumns > 1) {
                                if (categoryIndex.showProductColumns > 5) {
                                    categoryIndex.showProductColumns = 5
                                }
                                rv.layoutManager = StaggeredGridLayoutManager(categoryIndex.showProductColumns, RecyclerView.VERTICAL)
                            } else {
                                rv.layoutManager = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)
                            }
                        }
                    }
                    binding.fullPanelRv.adapter = categoryAdapter
                    binding.fullPanelRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }

                3 -> {
                    binding.fullPanelLayout.visibility = View.VISIBLE
                    binding.splitPanelLayout.visibility = View.GONE
                    val context = this
                    fullScreenProductAdapter = object : CommonRecyclerViewAdapter<KitchenProductItem>(
                        baseActivity, finishedProducts, R.layout.adapter_product_v2_for_full_sceen
                    ) {
                        override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                            bindDishViewHolder(this, holder, item, position)
                        }
                    }.also {
                        it.setOnItemClickListener { view: View, holder: ViewHolder, pos: Int ->
                            onThirdListItemClick(context, view, holder, pos)
                        }
                    }
                    binding.fullPanelRv.adapter = fullScreenProductAdapter
                    binding.fullPanelRv.layoutManager =
                        GridLayoutManager(
                            context, ItemWidthHelper.calcItemCount(baseActivity, 224, 12)
                        )
                }
            }
        } else if (KdsRuntimeConfig.operateModel == "整单模式") {
            when (KdsRuntimeConfig.orderShowType) {
                1 -> {
                    binding.fullPanelLayout.visibility = View.VISIBLE
                    binding.splitPanelLayout.visibility = View.GONE
                    cancelledOrderAdapter = object : CommonRecyclerViewAdapter<KitchenOrderMo>(
                        baseActivity, orderListThree, R.layout.adapter_order_v2
                    ) {
                        override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                            bindOrderHolder(holder, kitchenOrder)
                        }
                    }
                    binding.fullPanelRv.adapter = cancelledOrderAdapter
                    binding.fullPanelRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                }

                // Show type 2 splits the screen. firstOrders fill the first list, kitchenOrders fill
                // the second, and both share the paging controls set up below.
                2 -> {
                    binding.fullPanelLayout.visibility = View.GONE
                    binding.splitPanelLayout.visibility = View.VISIBLE
                    val context = this
                    orderAdapter = object : CommonRecyclerViewAdapter<KitchenOrderMo>(
                        baseActivity, firstOrders, R.layout.adapter_order_v2_for_order_type
                    ) {
                        override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                            bindOrderHolder(holder, kitchenOrder)
                        }
                    }
                    binding.storeRv.adapter = orderAdapter
                    binding.storeRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    completedOrderAdapter = object : CommonRecyclerViewAdapter<KitchenOrderMo>(
                        baseActivity, kitchenOrders, R.layout.adapter_order_v2_for_order_type
                    ) {
                        override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                            bindOrderHolder(holder, kitchenOrder)
                        }
                    }
                    binding.takeOutRv.adapter = completedOrderAdapter
                    binding.takeOutRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    context.mainHelper.setRvScrolledListener(
                        binding.storeRv,
                        binding.storePageLeftLl,
                        binding.storePageRightLl,
                        binding.takeOutRv,
                        binding.takeOutPageLeftLl,
                        binding.takeOutPageRightLl
                    )
                }
            }
        }

        // Ends by leaving the finish panel state, which reloads the data.
        showFinishPanel()
        showFinishLayout()

        binding.hostClientLayout.visibility = if (AppSettings.isOpenHostClientSetting()) View.VISIBLE else View.GONE

        val context = this
        binding.fullPanelLayout.postDelayed({ refreshIfActive(context) }, 500)
    }

    private var dishes = ArrayList<KitchenProductItem>()

    // written from its callers; the tree shows no merge rule here: the freshly loaded dishes
    // become the product list the tabs, the search cache and the merge dialog read, then the
    // station filter is applied to it and to the orders; the tabs count and list it as productItems
    private fun refreshOrderCache() {
        products = ArrayList(dishes)
        loadStationFilter()
        pendingProductItems = products
        productItems = products
    }

    private val getFinishedList = LinkedHashMap<Long, Int>()

    private val getItemQtyList = LinkedHashMap<Long, Int>()

    private val receiptFinishedQtyMap = LinkedHashMap<Long, Int>()

    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun handleKitchenOrder(kitchenOrder: KitchenOrderMo) {
        super.handleKitchenOrder(kitchenOrder)
    }

    /**
     * The central reload, run after state writes, tab switches, sync merges and events.
     */
    override fun onSyncStopped() {
        super.onSyncStopped()
        getFinishedList.clear()
        getItemQtyList.clear()
        receiptFinishedQtyMap.clear()
        if (processes.isEmpty()) loadProcesses()
        updateDefaultTimeout()
        if (productProcessMap.isEmpty() && !filterByProcess) loadProductProcessMap()
        // The finish state is recomputed only when a process is selected: its finished state while
        // the finish panel is shown, else its waiting state. With uid 0 the previous value stays,
        // which starts at 1.
        currentProcessUid.takeIf { it > 0 }?.let {
            currentFinishState = computeFinishState(it, finishPanelShown)
        }
        dishes.clear()
        allOrders.clear()
        // The finish panel loads everything and keeps what already passed the current process; the
        // pending view asks KitchenProductDao for the rows at the current state.
        when (KdsRuntimeConfig.operateModel) {
            "菜品模式" -> if (finishPanelShown) {
                dishes = KitchenProductDao.getInstance()
                    .queryItemList(null, null)
                    .filter { isItemInProcess(it, currentProcessUid) } as ArrayList<KitchenProductItem>
            } else {
                dishes = KitchenProductDao.getInstance().getItemsByState(currentFinishState, isAutoFinishEnabled())
                if (filterByProcess && currentProcessUid > 0)
                    dishes = dishes.filter { isProcessAllowedForProduct(it.productUid, currentProcessUid) } as ArrayList<KitchenProductItem>
            }
            "整单模式" -> if (finishPanelShown) {
                allOrders = KitchenOrderDao.getInstance()
                    .queryOrders(null, null)
                    .filter { filterProductItems(it).isNotEmpty() } as ArrayList<KitchenOrderMo>
            } else {
                allOrders = KitchenOrderDao.getInstance().queryByV2State(currentFinishState)
                if (filterByProcess && currentProcessUid > 0)
                    allOrders = allOrders.filter { order ->
                        order.productItems.any { isProcessAllowedForProduct(it.productUid, currentProcessUid) }
                    } as ArrayList<KitchenOrderMo>
            }
        }
        refreshOrderCache()
        // In whole-order mode on the finish panel, the order filter runs again after the station
        // filter.
        if (finishPanelShown && KdsRuntimeConfig.operateModel == "整单模式") {
            allOrders = allOrders.filter {
                filterProductItems(it).isNotEmpty()
            } as ArrayList<KitchenOrderMo>
        }
        rebuildSearchCache()
        refreshCounts()
        // The keyword comes from the search box, so a reload keeps the search.
        filterText = cleanSearchKeyword(binding.searchEt.text?.toString())
        val filterView: View = emptyView ?: binding.allDishTv
        refreshFilteredLists(
            filterView,
            if (KdsRuntimeConfig.operateModel == "菜品模式") filterText else null
        )
        selectUnmergedItem()
        processAdapter?.notifyDataSetChanged()
        refreshProcessWaitTimes(pageIndex)
    }

    /**
     * The host announces its service again when the local IP changes.
     */
    override fun showPingResult() {
        super.showPingResult()
        if (ConfigAppSettings.checkLocalIpChange) {
            val currentIp = ClickGuard.getLocalIp()
            val previousIp = AppSettings.getLastCheckLocalIp()
            if (TextUtils.isEmpty(previousIp) || previousIp != currentIp) {
                SdkLogger.getInstance().info(getString(R.string.log_local_ip_change, previousIp, currentIp))
            }
        }
        try {
            if (isLanSyncEnabled() && isLanRoleAllowed(LanSyncRole.HOST)) {
                hostConnection?.refreshHostNsdIfIpChanged()
            }
        } catch (_: Throwable) {
        }
    }

    fun bindOrderHolder(holder: ViewHolder, kitchenOrder: KitchenOrderMo) {
        bindOrderCard(holder, kitchenOrder, true)
    }

    /**
     * Each card gets its own item adapter over filterProductItems, so it shows only the items
     * relevant to the process and station.
     */
    fun bindOrderCard(holder: ViewHolder, kitchenOrder: KitchenOrderMo, isItemClickable: Boolean) {
        mainHelper.bindOrderTypeIcons(
            holder.getView(R.id.order_type_iv) as ImageView,
            holder.getView(R.id.pick_type_iv) as ImageView,
            holder.getView(R.id.reservation_delivery_order_iv) as ImageView,
            kitchenOrder
        )
        holder.setText(R.id.number_name_tv, kitchenOrder.numberName)
        holder.setVisible(
            R.id.order_warn_msg_tv,
            !TextUtils.isEmpty(kitchenOrder.warnMessage)
        )
        holder.setText(R.id.order_warn_msg_tv, kitchenOrder.warnMessage)
        holder.setVisible(
            R.id.order_delivery_time_tv,
            kitchenOrder.isReservationDeliveryOrder
        )
        holder.setText(R.id.order_delivery_time_tv, kitchenOrder.deliveryTime)
        val products = filterProductItems(kitchenOrder)
        val adapterRef = Ref.ObjectRef<Any>()
        val adapter = OrderProductAdapter(products, this, activity)
        adapterRef.element = adapter
        adapter.setOnItemClickListener { view, itemHolder, position ->
            onOrderDetailItemClick(
                isItemClickable,
                products,
                kitchenOrder,
                adapter,
                view,
                itemHolder,
                position
            )
        }
        val rv = holder.getView(R.id.product_rv) as RecyclerView
        rv.setAdapter(adapterRef.element as RecyclerView.Adapter<*>)
        // Vertical and not reversed.
        rv.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        val waitMin =
            DateUtils.getDistanceTime(
                kitchenOrder.datetime,
                DateUtils.getCurrentDateStr()
            )
        // Wait minutes are capped at 999.
        holder.setText(
            R.id.wait_time_tv,
            java.lang.Long.min(waitMin.toLong(), 999L).toString()
        )
        val bottomPanel = holder.getView(R.id.bottom_panel_ll) as LinearLayout?
        val stateDesc = holder.getView(R.id.state_desc_tv) as TextView?
        val pickTv = holder.getView(R.id.order_pick_tv) as TextView?
        stateDesc?.text = ""
        stateDesc?.setBackground(getResources().getDrawable(R.drawable.v2_bg_white_left_radius2))
        bottomPanel?.setBackground(getResources().getDrawable(R.drawable.v2_bg_gray_bottom_radius4))
        bottomPanel?.setActivated(false)
        (holder.getView(R.id.order_total_qty_tv) as TextView?)?.text = buildTotalQtyText(kitchenOrder)
        if (!isFollowUpMode()) {
            val currentProcess = processes.firstOrNull { it.uid == currentProcessUid }
            if (currentProcess != null && pickTv != null) {
                pickTv.text = "整单" + currentProcess.name
            }
            stateDesc?.visibility = View.GONE
            if (kitchenOrder.isTimeOutWarnV2InFood(defaultTimeoutMin)) {
                bottomPanel?.setBackground(getResources().getDrawable(R.drawable.v2_bg_orange_bottom_radius4))
                bottomPanel?.setActivated(true)
                stateDesc?.visibility = View.VISIBLE
                stateDesc?.text = getString(R.string.state_chao)
                stateDesc?.setTextColor(getResources().getColor(R.color.v2_state_orange))
            }
        } else {
            stateDesc?.text = getString(R.string.state_finish)
            stateDesc?.visibility = View.VISIBLE
            pickTv?.text = getString(R.string.order_re_back)
        }
        holder.setOnClickListener(
            R.id.order_pick_tv,
            View.OnClickListener { printView ->
                onPrintOrderClick(this, products, kitchenOrder, printView)
            }
        )
    }

    fun bindDishTitle(holder: ViewHolder, item: KitchenProductItem) {
        // The weighed view applies when getItemQty returns a quantity: the unit defaults to kg and
        // the auxiliary unit is appended. Otherwise the remaining-quantity view shows with 份 as
        // the default unit.
        val qty = getItemQty(item)
        if (qty != null) {
            holder.setText(R.id.scale_qty_tv, DecimalUtil.formatDefault(qty))
            holder.setVisible(R.id.scale_qty_ll, true)
            holder.setVisible(R.id.qty_ll, false)
            var unitText = resolveUnitName(item)
            if (unitText.isEmpty()) unitText = "kg"
            if (item.auxiliaryUnitQuantity != null) {
                unitText =
                    unitText + "(" + item.auxiliaryUnitQuantity?.auxiliaryQuantity +
                        item.auxiliaryUnitQuantity?.auxiliaryProductUnit + ")"
            }
            holder.setText(R.id.scale_unit_tv, unitText)
            return
        }
        holder.setVisible(R.id.scale_qty_ll, false)
        holder.setVisible(R.id.qty_ll, true)
        val unit = if (item.productUnitName.isNullOrEmpty()) "份" else item.productUnitName
        bindQtyText(holder, item)
        holder.setText(R.id.unit_tv, unit)
    }

    fun completeItem(currentItem: KitchenProductItem) {
        // Passes true for needCheckCompleteUniqueUid, so it finishes only while the row's action
        // row is open.
        finishProductItem(
            currentItem,
            true,
            currentProcessUid,
            currentFinishState,
            defaultTimeoutMin
        )
    }

    fun completeDish(currentItem: KitchenProductItem, needCheckCompleteUniqueUid: Boolean) {
        // Lets the caller choose whether an open action row is required.
        finishProductItem(
            currentItem,
            needCheckCompleteUniqueUid,
            currentProcessUid,
            currentFinishState,
            defaultTimeoutMin
        )
    }
    private var autoCloseTask: Runnable? = null
    private var postedTask: Runnable? = null

    fun bindDishViewHolder(
        adapter: CommonRecyclerViewAdapter<KitchenProductItem>?,
        holder: ViewHolder,
        item: KitchenProductItem,
        position: Int
    ) {
        // Remember the position at which each adapter bound the item
        if (adapter != null) {
            if (adapter === productAdapter) {
                finishedCounts.put(item.uniqueUid, position)
            } else if (adapter === finishedAdapter) {
                remainingQtys.put(item.uniqueUid, position)
            } else if (adapter === fullScreenProductAdapter) {
                finishQtyByProduct.put(item.uniqueUid, position)
            }
        }
        holder.setText(R.id.number_tv, if (item.isMergedMain) item.mergedNumberNames else item.numberName)
        holder.setText(R.id.wait_time_tv, min(item.waitMinute, 999L).toString())
        val textView = holder.getTextView(R.id.name_tv)
        mainHelper.setDishNameWithIcons(
            textView,
            item,
            defaultTimeoutMin, isWeighedItem(item)
        )
        bindDishTitle(holder, item)
        holder.setText(R.id.taste_tv, item.tasteStr)
        holder.setVisible(
            R.id.taste_tv,
            if (!TextUtils.isEmpty(item.tasteStr)) View.VISIBLE else View.GONE
        )
        holder.setText(R.id.remark_tv, item.remarks)
        holder.setVisible(
            R.id.remark_tv,
            if (!TextUtils.isEmpty(item.remarks)) View.VISIBLE else View.GONE
        )
        holder.setVisible(R.id.order_delivery_time_tv, item.isReservationDeliveryOrder)
        holder.setText(R.id.order_delivery_time_tv, item.deliveryTime)
        mainHelper.bindProductTypeIcons(
            (holder.getView<View>(R.id.order_type_iv) as ImageView),
            (holder.getView<View>(R.id.reservation_delivery_order_iv) as ImageView),
            item
        )

        bindActions(holder, item)

        // Action row visibility is set here only in batch finish type 1 or follow-up mode;
        // otherwise the layout's default stays.
        if (AppSettings.getDishFinishType() == 1 || isFollowUpMode()) {
            holder.setVisible(
                R.id.action_follow_up_ll,
                if (expandedKeys.contains(item.uniqueUid)) View.VISIBLE else View.GONE
            )
        }
        holder.setActivated(R.id.action_follow_up_ll, isFollowUpMode())
        holder.itemView.setSelected(isFollowUpMode())

        var process: SyncRestaurantKdsProcess? = null
        for (eachProcess in processes) {
            if (eachProcess.uid == currentProcessUid) {
                process = eachProcess
                break
            }
        }
        holder.setText(R.id.action_desc_tv, if (process != null) process.name + "完成" else "")
        holder.setVisible(R.id.action_desc_tv, if (!isFollowUpMode()) View.VISIBLE else View.GONE)

        holder.setOnClickListener(R.id.re_back_tv) { v -> this@MainFoodActivity.onDiscardItem(this, item, adapter, v) }
        holder.setText(
            R.id.re_back_tv,
            this.getString(if (isFollowUpMode()) R.string.re_back_str else R.string.cancle_str)
        )

        // The close button shows the countdown while a completion is pending, and the default text
        // otherwise.
        val confirmCountdown =
            if (isFollowUpMode()) this.getString(R.string.close_tv) else this.getConfirmCountdownText(item.uniqueUid)
        holder.setText(
            R.id.close_time_tv,
            confirmCountdown ?: this.getString(R.string.close_three_tv)
        )
        holder.setOnClickListener(R.id.close_time_tv) { v -> this@MainFoodActivity.onCloseTimeClick(this, item, adapter, v) }

        holder.setOnClickListener(R.id.qty_ll) { v -> this@MainFoodActivity.onProductClick(this, item, holder, v) }

        bindStyle(holder, isMultiQtyItem(item, true))
    }

    /**
     * A tap on a dish. A multi-quantity dish opens the quantity dialog, and blocked waiting states
     * stop. A merged row opens the merge dialog. Any other dish opens its action row and, in batch
     * type 1 on the pending view, arms a three-second auto-complete that the row buttons can
     * cancel or hurry.
     */
    fun handleDishClick(currentItem: KitchenProductItem?) {
        if (currentItem == null) {
            return
        }

        if (isMultiQtyItem(currentItem, true)) {
            finishDish(currentItem)
            return
        }

        if (!canCompleteAll(listOf(currentItem))) {
            return
        }

        if (KdsRuntimeConfig.sameProductMerge && currentItem.isMergedMain) {
            val dialog = DialogDishMargeList.create(this@MainFoodActivity)
            dialog?.setSelectedItem(currentItem)
            dialog?.setConvertCallback { holder, item, position ->
                bindDishViewHolder(
                    mergeDialog?.getAdapter(),
                    holder,
                    item,
                    position
                )
            }
            dialog?.setFilterCallback { list -> canCompleteAll(list) }
            dialog?.setItemClickCallback { listItem ->
                handleDishClick(listItem)
                val adapter = mergeDialog?.getAdapter()
                adapter?.notifyDataSetChanged()
            }
            // Assigned before show() because the convert callback reads mergeDialog?.getAdapter() when
            // it binds rows.
            mergeDialog = dialog
            dialog?.setOnDismissListener { di -> onMergeDialogDismiss(this@MainFoodActivity, di) }
            dialog?.show()
            dialog?.setActionCallback(object : BaseDialog.ActionCallback {
                override fun onResult(data: Intent?) {
                    val resultItems = data?.getSerializableExtra("items")
                    var items: List<KitchenProductItem>? = null
                    if (resultItems is ArrayList<*>) {
                        items = resultItems as ArrayList<KitchenProductItem>
                    }
                    items?.forEach { completeDish(it, false) }
                }

                override fun onCancel() {
                }
            })
            return
        }

        expandedKeys.add(currentItem.uniqueUid)

        if (isAutoFinishEnabled() && AppSettings.getDishFinishType() == 1) {
            // Complete the item after a three-second delay
            val uniqueUid = currentItem.uniqueUid
            val context = PendingBatchCompleteContext(currentProcessUid, currentFinishState, defaultTimeoutMin)
            cancelDelayedTask(uniqueUid)
            // Re-arming first cancels any earlier countdown of the same dish.
            batchCountdownMap[uniqueUid] = SystemClock.elapsedRealtime() + 3000L
            pendingContextMap[uniqueUid] = context
            startRefreshTimer()
            val task = Runnable { this.onItemTimeout(uniqueUid, context, currentItem) }
            pendingTasks[uniqueUid] = task
            mainHandler.postDelayed(task, 3000L)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    fun initHelpers() {
        mainHelper = MainHelper(this, this@MainFoodActivity)
        GestureLogRepository.handler = KdsMainHandler(this).also { KitchenGlobals.handler = it }
        postUpdateLayout()
        initAdapters()
    }

    /**
     * Order: binding, window, process check (stopping when none exists), helpers and LAN, clicks,
     * station name, order sources, deferred common config, then the connectivity monitor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainFoodV2Binding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        initWindow()
        if (!checkCustomProcessConfigured()) {
            return
        }
        initHelpers()
        bindClickListeners()
        initRecyclerViews()
        initListeners()
        binding.root.post{  initDelayedLoad(this) }

        networkMonitor = InternetConnectivityMonitor(this@MainFoodActivity) { online: Boolean ->
            if (lastSyncFlag == online) {
                return@InternetConnectivityMonitor
            }
            lastSyncFlag = online
            runOnUiThread { refreshConnectionStatus() }
            if (online) {
                dismissPendingTip()
            } else {
                SdkLogger.getInstance()
                    .info("kdsV2 外网不可用：厨打单据同步可能不可用，已提示用户检查网络/认证/外网")
                val dialog: Dialog? = operateTipDialog
                if (dialog != null && dialog.isShowing) return@InternetConnectivityMonitor
                mainHandler.postDelayed({ showInternetUnavailableTip() }, 1500L)
            }
        }
    }

    /**
     * Closes the trace session, cancels every posted task and handler message, stops LAN and
     * polling, and dismisses the cancelled-order dialog.
     */
    override fun onDestroy() {
        reportPendingStats()
        if (autoCloseTask != null) {
            mainHandler.removeCallbacks(autoCloseTask!!)
        }
        autoCloseTask = null
        if (networkMonitor != null) {
            networkMonitor!!.unregister()
        }
        dismissPendingTip()
        if (delayedRefreshTask != null) {
            mainHandler.removeCallbacks(delayedRefreshTask!!)
        }
        if (dismissRunnable != null) {
            mainHandler2.removeCallbacks(dismissRunnable!!)
        }
        if (clearTipTask != null) {
            mainHandler2.removeCallbacks(clearTipTask!!)
        }
        cancelPendingTasks()
        val handler = GestureLogRepository.handler
        if (handler != null) {
            handler.removeCallbacksAndMessages(null)
        }
        releaseSocket()
        if (hostConnection != null) {
            hostConnection!!.stopAll()
        }
        TakeOutPollingService.stop(this)
        if (dataLoader != null) {
            dataLoader!!.setListener(null)
        }
        if (dataLoader != null) {
            dataLoader!!.stop()
        }
        CancelledOrderNotifier.dismissDialog(eventListener)
        super.onDestroy()
    }

    @Subscribe
    fun onInitEvent(event: InitEvent) {
        if (isExiting() && event.type == 6) {
            logout()
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val code = event.callBackCode
        if (code == 1 || code == 4) {
            exitApp()
        }
    }

    override fun onPause() {
        // Closes the trace session each time the screen leaves the foreground; onResume opens a
        // new one.
        reportPendingStats()
        super.onPause()
    }
    private val taskHandler = Handler(Looper.getMainLooper())
    private var processIndex = 0
    internal var isRefreshing = false
    private var lastPosition = 0
    private var lastOffset = 0
    private var isLoading = false
    private var hasPendingReload = false
    private var isUserScrolling = false
    private var pendingTask: Runnable? = null
    private var loadTask: Runnable? = null

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        val information = event.notifyInformation
        Logger.info("$logTag >>>> onPendingOrderNotifyEvent type = ", information.notifyType)
        if (information.notifyType == NotifyType.NOTIFY_NEW_NOTIFY) {
            handleNewNotify(information)
            return
        }
        val actionCode: Int = information.code
        if (actionCode != 0) {
            return
        }
        when (information.notifyType) {
            NotifyType.NOTIFY_INIT_SCENE -> {
                Logger.info("lqj-- NotifyType.NOTIFY_INIT_SCENE")
                binding.root.post { this.refreshHelperAfterSync(this) }
            }
            NotifyType.NOTIFY_SYNC -> { // (数据变化通知)
                Logger.info("lqj-- NotifyType.NOTIFY_SYNC")
                handleDeletePendingOrders(information.actionItem)
                binding.root.post { this.refreshHelperAfterDelay(this) }
            }
            NotifyType.NOTIFY_FORWARD -> { // (透传)
                Logger.info("lqj-- NotifyType.NOTIFY_FORWARD")
                val requestCallbackData = information.callbackData
                val body = requestCallbackData?.forwardBodyJson
                val invalidWebOrderId = Ref.ObjectRef<Long?>()
                try {
                    if (!body.isNullOrEmpty()) {
                        val forwardBody = JsonUtil.getGson().fromJson(body, ForwardBody::class.java)
                        val webOrderId = CancelledOrderNotifier.parseOrderId(forwardBody)
                        val noticeType = forwardBody?.noticeType
                        if (noticeType == NoticeType.WebOrderOfferKitchen.value) {
                            val finishState = if (processes.isNotEmpty()) computeFinishState(processes[0].uid, false) else 0
                            if (webOrderId != null) {
                                KitchenOrderExtDao.updateState(webOrderId, finishState)
                                // 埋点异常忽略
                                try { KdsTraceEvents.logForwardReceive(webOrderId, forwardBody.noticeType, finishState) } catch (_: Throwable) {}
                            }
                        } else if (noticeType == NoticeType.WebOrderInvalid.value && webOrderId != null) {
                            invalidWebOrderId.element = webOrderId
                            KitchenOrderExtDao.updateState(webOrderId, -1)
                            // 埋点异常忽略
                            try { KdsTraceEvents.logForwardReceive(webOrderId, forwardBody.noticeType, -1) } catch (_: Throwable) {}
                        }
                    }
                } catch (e: Throwable) {
                    SdkLogger.getInstance().warn("MainFoodActivity NOTIFY_FORWARD parse error: ${e.message}")
                }
                binding.root.post { this.dismissWebOrderAlert(invalidWebOrderId.element, this) }
            }
            else -> {}
        }
    }

    /**
     * 事件处理
     *
     * @param event 待处理事件
     */
    @Subscribe
    fun onProcessEvent(event: TypeCode) {
        when (event.type) {
            6661 -> this.startHandover()
            6662 -> {
                this.startHandover()
                this.setClearAccountOnExit(true)
            }
            8883 -> this.restartKds()
            8884 -> this.onSyncStopped()
            8885 -> this.onSyncStopped()
        }
    }

    /**
     * 工作站变更后，延迟刷新
     *
     * @param event 待处理事件
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 68) {
            Logger.info("RefreshEvent.TYPE_TYPE_REFRESH_RESTAURANT_KDS_STATION")
            releaseSocket()
            delayedRefreshTask?.let { mainHandler.removeCallbacks(it) }
            delayedRefreshTask = Runnable { refreshHelperAfterSync(this) }
            mainHandler.postDelayed(delayedRefreshTask!!, 500)
        }
    }

    /**
     * Refreshes the station name and the process counts and opens a new trace session.
     */
    override fun onResume() {
        super.onResume()
        initRecyclerViews()
        scheduleRefresh(0L)
        reportStart()
    }

    /**
     * 服务初始化完成事件
     *
     * @param event 待处理事件
     */
    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        Logger.info("DDDDDDDDD onSericeInitedOK")
        if (event.type == 0) {
            initKds()
        }
    }

    override fun onStart() {
        super.onStart()
        networkMonitor?.register()
    }

    override fun onStop() {
        networkMonitor?.unregister()
        dismissPendingTip()
        super.onStop()
    }

    /**
     * 网单
     *
     * @param event 待处理事件
     */
    @Subscribe
    fun onWebOrderEvent(event: WebOrderEvent) {
        if (event.type == 0) {
            SdkLogger.getInstance().info("MainFoodActivity -- onWebOrderEvent来新网单了")
            binding.root.post { refreshHelperAfterSync(this) }
        }
    }

    /**
     * Applies changed display settings: reloads the config, rebuilds the adapters, and
     * rebroadcasts to clients when this device is host.
     */
    override fun onServiceReady() {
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
        broadcastConfig("changeOrInitOperateModel")
    }

    /**
     * Marks are applied in a fixed order, so when several apply the last one wins: quick over
     * timeout over chase over hold over wait.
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
            bottomPanel?.isActivated = count > 0
            stateDesc?.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
        mainHelper.setConvertBackground(holder.convertView, selectorResId)
    }

    /**
     * 状态值折叠为奇数：非正数返回 -1，偶数减一，奇数原样返回
     */
    private fun toOddState(v2State: Int): Int = when {
        // Example: 4 gives 3, 5 stays 5, and 0 gives -1.
        v2State <= 0 -> -1
        v2State % 2 != 1 -> v2State - 1
        else -> v2State
    }

    private fun isLanRoleAllowed(role: LanSyncRole): Boolean =
        try { LanSyncRole.valueOf(AppSettings.getLanSyncRole()) == role } catch (_: Exception) { false }

    /**
     * A row with zero quantity never counts as finished.
     */
    private fun isProductFinished(item: KitchenProductItem, finishQty: Int): Boolean {
        val requiredQty = getItemTotalQty(item).toInt().coerceAtLeast(0)
        return requiredQty > 0 && finishQty >= requiredQty
    }

    private fun isProductConfigEnabled(item: KitchenProductItem): Boolean =
        getProductCache(item.productUid).sdkProduct?.enable == 1

    private var isSyncing = false
    private var isPendingSync = false
    private var mainFoodComponent: Any? = null
    private var isInitialized = false
    var selectedUid: Long? = null
    private var isLoaded = false
    private var isNotified = false
    private var isFirstLoad = false
    private var mainFoodSupport: Any? = null
    private val linkedUids: MutableMap<Long, Long> = mutableMapOf()

    private val countsByUid: MutableMap<Long, Int> = HashMap()



    private fun getSelectedProcessName() = if (isDishModeActive()) filterText else ""

    private fun postContent(content: String) {
        binding.root.post {
            binding.tvReceiptLogTitle.text = content
        }
    }

    private fun findProcessNameByUid() = processes.find { it.uid == currentProcessUid }?.name ?: ""


    // 辅助判断
    internal fun isFollowUpMode() = currentFinishState % 2 == 1 || finishPanelShown

    /**
     * True only on the pending view. Before a process sets currentFinishState, its starting value
     * 1 is odd, so the screen counts as follow-up.
     */
    private fun isAutoFinishEnabled() = !isFollowUpMode()

    private fun postUpdateLayout() {
        binding.contentLayout.post {
            initKds()
        }
    }


    // 其他
    private fun buildProductKey(tableUid: Long, productUid: Long) = tableUid.toString() + "#" + productUid

    private fun findProcessNameForCurrentUid() = processes.find { it.uid == currentProcessUid }?.name ?: ""


    /**
     * Code 2002 with the Add type marks an add-dish action.
     */
    private fun isAddAction(actionCode: Int, actionItem: NewNotifyResponse.ClientActionItem) =
        actionCode == 2002 && actionItem.clientActionType == ClientActionType.Add

    fun getFinishedProducts(): ArrayList<KitchenProductItem> = finishedProducts

    fun getWaitingProducts(): ArrayList<KitchenProductItem> = allProductItems

    fun getMakingProducts(): ArrayList<KitchenProductItem> = filteredProductItems

    fun getCategoryAdapter(): CommonRecyclerViewAdapter<DishCategoryIndex>? = categoryAdapter

    fun getProductAdapter(): CommonRecyclerViewAdapter<KitchenProductItem>? {
        return fullScreenProductAdapter
    }

    fun getWaitingAdapter(): CommonRecyclerViewAdapter<KitchenProductItem>? {
        return productAdapter
    }

    fun getFinishedAdapter(): CommonRecyclerViewAdapter<KitchenProductItem>? {
        return finishedAdapter
    }

    fun getCategoryIndexes(): ArrayList<DishCategoryIndex> = categoryIndexes

    /**
     * Snapshot of where a three-second completion should finish, kept with the countdown.
     */
    private data class PendingBatchCompleteContext(
        val processUid: Long,
        val productMakeState: Int,
        val processTimeoutMin: Long
    )

    /**
     * Wraps the catalog row; a missing row reads as not weighed with no unit.
     */
    private data class WeightProductMeta(
        val sdkProduct: SdkProduct? = null
    ) {
        // 是否称重
        fun isWeightProduct() = sdkProduct?.isWeighting == true

        // 单位
        fun getUnitName() = sdkProduct?.baseUnitName?.trim() ?: ""
    }

    /** 搜索索引 */
    private data class FoodSearchMeta(
        val names: Set<String> = emptySet(),
        val pinyin: String = ""
    )
}
