/*
 * Runs the main kitchen display screen. It loads dishes or whole orders for the current process
 * stage and tab from the local DAOs, splits them into the lists the RecyclerView adapters show,
 * and moves items or orders to their finished state, or back again, when they are tapped. Start-up
 * runs onCreate, then refreshOrders, then postRefresh, then initKds, whose handler callback builds
 * the adapters in setMainView, starts the periodic schedules and loads process products and
 * categories from the server. Each state change writes through KitchenProductDao or
 * KitchenOrderDao, pushes the change to linked devices and reports it. It then calls refreshData,
 * which rereads the database in initOnFirstFocus, recounts in refreshCounts and refilters in
 * applyFilter. The state these steps share is currentPage (which tab of which process is shown),
 * the source lists allItems and allOrders, the display lists the adapters hold, and uniqueUids,
 * the tapped items still waiting to be completed.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.GestureDetector
import android.view.View
import app.net.TaskExecutor
import beldavo.AiManager
import config.AppSettings as AppConfig
import app.config.PrintConfig
import app.db.KitchenProductDao
import app.kds.dialog.KdsSocketServer
import app.kds.dialog.KitchenReportTracker
import app.dialog.KdsSocketServer2 as KitchenTask
import app.kitchen.KdsSocketServer as GestureLogStore
import app.kds.widget.GestureLogRepository as KdsTaskScheduler
import app.kitchen.KitchenMessageHandler as MainHandler
import app.kitchen.KitchenGlobals
import app.log.SdkLogger
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.hardware.printer.oject.OrderLabelPrinter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.kds.DishCategoryIndex
import cn.valririo.www.mo.kds.DishCategoryIndexResponse
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.ai.BakeryKitchenAIFragment
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import java.math.BigDecimal
import cn.valririo.www.util.ClickGuard
import app.net.ApiConfig
import app.callback.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.kds.ProductCompleteDetail
import com.android.volley.Response
import com.android.volley.VolleyError
import android.view.ViewGroup
import android.widget.RelativeLayout
import cn.valririo.www.hardware.printer.oject.KitchenItemPrinter
import kitchen.display.KdsApiRequests
import app.log.TvMarkFun as TerminalConnector
import app.db.KdsProcessCustomCategoryDao as CustomCategoryDao
import app.db.KdsProcessCustomProductDao as CustomProductDao
import app.db.KitchenOrderDao
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.settings.KdsSettings
import kitchen.display.ItemWidthHelper
import log.Logger2 as Logger
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import cn.valririo.www.mo.kdsV2Valririo.KdsProcessProduct
import cn.valririo.www.util.ListUtil
import app.config.RamStatic
import kitchen.display.OrderInfoBinder
import app.kds.dialog.MainMenuPopup
import app.db.KitchenProcessProductTable as ProcessProductTable
import app.db.ProductDao
import app.kds.dialog.MakeDevLinkTipDialog
import cn.valririo.www.util.SerializeUtil as ProductCopyUtil
import beldavo.AiManager as AiSettings
import android.content.Intent
import app.kds.widget.BaseDialog
import cn.valririo.www.util.AmountUtils as DecimalUtil
import app.kds.dialog.ProductFinishQtyDialog
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.mo.kdsV2Valririo.ClientIpMo
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.KeyCharMapper as KeyCharUtils
import app.kds.dialog.ClearLocalDialog
import com.squareup.otto.Subscribe
import app.kds.widget.TypeCode as ProcessEvent
import android.widget.ImageView
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import kotlin.jvm.internal.Ref
import kotlin.math.min
import flags.AppFlags
import app.kds.widget.GestureLogRepository
import cn.valririo.www.mo.kds.GestureMoveDistanceLog
import java.util.ArrayList
import kotlin.Lazy
import kotlin.math.sqrt

/**
 * State changes are keyed on KdsRuntimeConfig.processType and currentPage. Process 1 moves items
 * between v2 states 0 and 1, process 2 between 2 and 3, process 3 between 4 and 5, and process 4
 * between 10 and 11, as changeOrderState and completeItemChecked set them. The lower value is the
 * waiting tab's state and the higher one the finished tab's. A processType outside 1 to 4 falls
 * through most of those when blocks and leaves the state untouched.
 */
class MainActivity : BaseMainActivity(){

    // AI识别结果回调的持有者
    object ListenerHolder{
        /**
         * Set by setupAiCamera right before the AI fragment is attached. Because it lives on a
         * nested object, the value is shared by every instance of the activity, and this class
         * never sets it back to null.
         */
        var listener: KitchenOrderBinder? = null
    }

    /**
     * Assigned in initHelpers, which onCreate calls before bindClickListeners and before the
     * posted refresh; reading it earlier throws because it is lateinit. Scrolling, paging, icon
     * binding, scan hand-off and the finished-dish text all go through it.
     */
    private lateinit var mainHelper: MainHelper
    private var waitingOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var makingOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var completedOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var lastOrderUid: Long? = null
    private var waitingProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var makingProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var completedProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    /**
     * The three device-link tasks are created and started by initTasksByMode according to
     * processType, and stopped by stopTasks. Whichever task stays null for the current process is
     * skipped there.
     */
    private var printTask: GestureLogStore? = null
    private var labelTask: KdsSocketServer? = null
    private var kitchenTask: KitchenTask? = null

    /**
     * Filled only when kds/getProcessCategory succeeds. buildCategoryIndexes checks isInitialized
     * before reading it, so category source 0 with no response yet yields only the trailing
     * other-category entry.
     */
    lateinit var categoryIndexResponse: DishCategoryIndexResponse
    private var categoryAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    /**
     * Built by setupGestureDetector during initHelpers. onTouchEvent uses it without a check, so
     * it has to exist before any forwarded touch arrives.
     */
    private lateinit var gestureDetector: GestureDetector

    private var aiFragment: BakeryKitchenAIFragment?= null


    private lateinit var binding: ActivityMainV2Binding
    /**
     * Running scroll distance in pixels for the current touch. onTouchEvent resets both fields on
     * ACTION_UP, and gestureActive stops a second log entry from being written within the same
     * gesture.
     */
    private var gestureOffset: Double = 0.0
    private var gestureActive: Boolean = false
    /**
     * The filter view last passed to applyFilter. initOnFirstFocus reapplies it on every reload
     * unless a search keyword is present or it is the all-category view.
     */
    private var currentView: View? = null

    private var allProducts = ArrayList<KitchenProductItem>()
    private var waitingProducts = ArrayList<KitchenProductItem>()
    private var makingProducts = ArrayList<KitchenProductItem>()
    private var completedProducts = ArrayList<KitchenProductItem>()
    /**
     * 所有单据
     */
    private var allOrders = ArrayList<KitchenOrderMo>()
    private var waitingOrders = ArrayList<KitchenOrderMo>()
    private var makingOrders = ArrayList<KitchenOrderMo>()
    private var completedOrders = ArrayList<KitchenOrderMo>()
    private var selectedOrderUids = ArrayList<Long>()
    private var pageIndex = 1
    /**
     * Backing list of the category adapter in dish show type 2. buildCategoryIndexes clears and
     * refills it in place, so the adapter keeps seeing the same list object, and the entry with
     * uid -9999 is always last.
     */
    private var categoryIndexes = ArrayList<DishCategoryIndex>()

    /**
     * Created on first access with a callback that returns isFinishedTab(). changeOrderState sends
     * its order-level reports through it.
     */
    private val reportTracker: Lazy<KitchenReportTracker> = lazy { KitchenReportTracker { isFinishedTab() } }
    private val uiHandler = Handler(Looper.getMainLooper())
    private val delayedCompleteTasks: MutableMap<Long, Runnable> = LinkedHashMap()

    private val textBuffer= StringBuffer(512)

    /**
     * True only when the chase-front-show setting is on and scaleQty is above zero; a null
     * scaleQty compares as 0 and gives false. For example, scaleQty 0.35 with the setting on
     * returns true, and bindUnitInfo switches the row to the weighed layout.
     */
    private fun isScaleWeighed(item:KitchenProductItem):Boolean{
        return KdsRuntimeConfig.chaseProductFrontShow && (item.scaleQty?.compareTo(BigDecimal.ZERO)?:0)>0
    }

    /**
     * Each order-type filter handler passes its own view and no keyword. applyFilter stores that
     * view as currentView, and the next reload in initOnFirstFocus reapplies it.
     */
    private fun onFilterAllClick(view: View) {
        applyFilter(binding.filterAllTv, null)
    }

    private fun onFilterDineInClick(view: View) {
        applyFilter(binding.filterDineInTv, null)
    }

    /**
     * Does nothing unless AI is enabled and the service is reachable. It is called once from
     * initHelpers, and again from onAiButtonClick only while aiFragment is still null, so a second
     * fragment is not added to the same container.
     */
    private fun setupAiCamera() {
        if (AiManager.isAiEnabled() && AiManager.isServiceAvailable()) {
            // 容器布局完成后再挂载AI识别页面
            binding.aiCameraContainer.post {
                ListenerHolder.listener = OrderClickListener(this)
                aiFragment = BakeryKitchenAIFragment()
                val transaction = supportFragmentManager.beginTransaction()
                // commitAllowingStateLoss lets the commit go through even if the activity state
                // has already been saved; the transaction is then not kept in that saved state.
                transaction.add(R.id.ai_camera_fl, aiFragment!!)
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun onFilterTakeawayClick(view: View) {
        applyFilter(binding.filterTakeawayTv, null)
    }

    private fun onFilterDeliveryClick(view: View) {
        applyFilter(binding.filterDeliveryTv, null)
    }

    private fun onFilterPickupClick(view: View) {
        applyFilter(binding.filterPickupTv, null)
    }

    private fun onFilterThirdPartyClick(view: View) {
        applyFilter(binding.filterThirdPartyTv, null)
    }

    /**
     * Handles kitchen data through the scheduler's handler on a TaskExecutor thread and finishes
     * on the UI thread, because setMainView and the adapters it builds touch views. Each InitEvent
     * of type 0 runs this again: it rebuilds adapters, restarts both periodic schedules and
     * reloads process products and categories. The loading message shown first is dismissed by the
     * category request callbacks or by a LoadingEvent.
     */
    private fun initKds() {
        showLoadingMessage("初始化KDS,请稍后...")
        TaskExecutor.getInstance().execute {
            (KdsTaskScheduler.handler as MainHandler).handleKitchenData {
                runOnUiThread {
                    // Adapters are rebuilt before the schedules start, so the first periodic
                    // refresh already has lists to fill.
                    setMainView()
                    viewModel.reportSessionStart()
                    // Clears every pending message and callback on the scheduler's handler first,
                    // so the two schedule calls below start from an empty queue.
                    KdsTaskScheduler.handler?.removeCallbacksAndMessages(null)
                    KdsTaskScheduler.schedule(1011, KdsTaskScheduler.refreshWaitTimeTaktTime.toInt())
                    KdsTaskScheduler.schedule(10111, KdsTaskScheduler.shortRollPollingTaskTime.toInt())
                    // loadProcess chains two requests, process products and then categories, and
                    // the second one ends the loading state.
                    loadProcess()
                    reportHeartbeat()
                    mainHelper.refreshOrderDisplay()
                }
            }
        }
        // These two log lines are written as soon as the background task is queued, before the
        // kitchen data has been handled.
        SdkLogger.getInstance().log(getString(R.string.log_current_process_name,
            KdsRuntimeConfig.processType.toString()))
        SdkLogger.getInstance().log(getString(R.string.log_kds_gesture_move_distance_log,
            AppFlags.gestureLogEnabled.toString()))
    }

    private fun onClearSearchClick(view: View) {
        binding.searchEt.setText("")
    }

    /**
     * The IP is stored only when the server reports success. A failed upload keeps the old value,
     * and the next comparison in updateUI sends it again.
     */
    private fun onLocalIpSaved(localIp: String?, data: ApiRespondData<*>) {
        hideLoading()
        if (data.isSuccess) {
            AppSettings.setLastCheckLocalIp(localIp)
        }
    }

    /**
     * Decides whether a finished dish gets a label. After the master switch, the branches are
     * tried in order and the first match decides: one of the four listed third-party sources
     * checks label type 8, a takeaway-style orderType checks type 2, and an empty source or a
     * dine-in orderType checks type 1. For example, an empty source with an orderType containing
     * 外带 matches the second branch, so type 2 decides even though the empty source would also fit
     * the third. A matching branch whose type is not ticked logs the reason and returns false.
     */
    private fun shouldPrintLabel(productItem: KitchenProductItem):Boolean{
        if(!AppSettings.isV2PickDishPrintLabel()){
            return false
        }
        // A null type or source becomes an empty string, so the contains and equality checks below
        // never see null. An empty source is what the dine-in branch treats as a POS order.
        val orderType=productItem.orderType ?:""
        val orderSource = productItem.orderSource ?:""

        return when{
            // These are exact, case-sensitive comparisons; a source spelled any other way falls
            // through to the orderType checks.
            orderSource == "MEITUAN_WAIMAI" || orderSource == "ELEME_WAIMAI"
                    || orderSource == "JDDJ_MIAOSONG" || orderSource == "DOUYIN_WAIMAI" ->{
                // 第三方外卖
                val hit = AppSettings.hasPrintLabelType(8)
                if (!hit) {
                    SdkLogger.getInstance().log("划菜打印标签：开关开=1，但未勾选【第三方外卖】；orderType=$orderType, orderSource=$orderSource, number=${productItem.numberName}, product=${productItem.name}")
                }
                hit
            }

            orderType.contains("外送") || orderType.contains("POS打包") || orderType.contains("POS外卖")
                    || orderType.contains("外带")->{
                val hit = AppSettings.hasPrintLabelType(2)
                if (!hit) {
                    SdkLogger.getInstance().log("划菜打印标签：开关开=1，但未勾选【POS外送&POS外带】；orderType=$orderType, orderSource=$orderSource, number=${productItem.numberName}, product=${productItem.name}")
                }
                hit
            }

            orderSource.isEmpty() || orderType.contains("堂食") ->{
                val hit = AppSettings.hasPrintLabelType(1)
                if (!hit) {
                    SdkLogger.getInstance().log("划菜打印标签：开关开=1，但未勾选【POS堂食】；orderType=$orderType, orderSource=$orderSource, number=${productItem.numberName}, product=${productItem.name}")
                }
                hit
            }

            else ->{
                // Reached for a non-empty source outside the listed four whose orderType mentions
                // none of the keywords. No label type can apply, so the method logs the reason and
                // refuses.
                SdkLogger.getInstance().log("划菜打印标签：开关开=1，但订单类型不匹配；orderType=$orderType, orderSource=$orderSource, number=${productItem.numberName}, product=${productItem.name}")
                false
            }
        }
    }

    /**
     * 根据类型初始化本机的不同进程类型
     */
    private fun initTasksByMode() {
        // Starts the device-link tasks for this screen's process. Types 1 and 3 start the shared
        // printTask instance, 2 starts the label socket server, and 4 starts printTask plus a
        // newly built kitchenTask. Any other value starts nothing, and stopTasks undoes whatever
        // was started.
        val processType = KdsRuntimeConfig.processType
        when(processType){
            1, 3->{
                printTask = GestureLogStore.getInstance(this@MainActivity)
                printTask?.start3()
            }
            2 ->{
                labelTask = KdsSocketServer.getInstance(this@MainActivity)
                labelTask?.startServer()
            }
            4 ->{
                printTask = GestureLogStore.getInstance(this@MainActivity)
                printTask?.start3()
                kitchenTask = KitchenTask(this@MainActivity)
                kitchenTask?.start()
            }
        }
    }

    /**
     * 打印标签真正执行
     */
    private fun printProductLabel(productItem: KitchenProductItem){
        // Does nothing unless shouldPrintLabel approves, and every skip reason is logged there.
        // The label's type text is the item's orderType when it is non-empty. Otherwise it falls
        // back by source: the third-party text for the four listed sources, and the dine-in text
        // for anything else, including an empty source.
        if (!shouldPrintLabel(productItem)){
            return
        }

        val numberName= productItem.numberName
        val express= if (!TextUtils.isEmpty(productItem.orderType)){
            productItem.orderType
        }else{
            val orderSource = productItem.orderSource ?: ""
            when(orderSource){
                "MEITUAN_WAIMAI",
                "ELEME_WAIMAI",
                "JDDJ_MIAOSONG",
                "DOUYIN_WAIMAI",
                 -> "第三方外卖"
                else -> "堂食"
            }
        }
        // Queued on the shared print manager rather than printed here, together with the number
        // name, the dish name and the remarks-and-attributes text.
        PrintConfig.printManager.addPrintJob(
            OrderLabelPrinter(
                express,
                numberName,
                productItem.name,
                productItem.remarksAndAttributes

            )
        )
    }

    /**
     * Tasks never started for this process stay null and are skipped by the null-conditional
     * calls.
     */
    private fun stopTasks() {
        printTask?.stop()
        labelTask?.stopServer()
        kitchenTask?.stop()
    }

    /**
     * Runs the base common configuration first, then posts initKds to the content view's queue
     * instead of calling it directly.
     */
    private fun refreshOrders() {
        initCommonConfig()
        postRefresh()
    }

    /**
     * Applies v2State to the flattened item list, so a parent with children has its children
     * updated and saved instead of itself. Each item is saved through the DAO one at a time.
     */
    private fun updateOrderItemsState(kitchenOrder: KitchenOrderMo, v2State: Int) {
        val items = flattenOrderItems(kitchenOrder)
        items.forEach { item ->
            item.completeV2State = v2State
            KitchenProductDao.getInstance().updateItem(item)
        }
    }

    /**
     * Runs when the three-second timer from onProductItemClick expires. Completion only goes ahead
     * while isActive() is true. completeItem also needs the uid to still be in uniqueUids, so a
     * cancel or complete button pressed in between turns the timer into a no-op.
     */
    private fun onCompleteDelayReached(itemUid: Long, item: KitchenProductItem) {
        delayedCompleteTasks.remove(itemUid)
        if (isActive()) {
            completeItem(item)
        }
    }

    private fun onCompleteItemPosted(item: KitchenProductItem) {
        completeItem(item)
    }

    /**
     * Reached from onRefreshEvent on the UI thread for refresh types 22 and 57 while active. It
     * reloads, shows a toast, and logs the same text followed by the event type.
     */
    private fun onCloudSyncArrived(event: RefreshEvent) {
        refreshData()
        val string = getString(R.string.cloud_sync_arrived)
        showToast(string)
        SdkLogger.getInstance().log(string + event.type)
    }

    /**
     * Turns a date string into epoch millis for sorting. A null or empty string, and any value
     * DateUtils returns no date for, both give 0, which puts those orders last in the descending
     * finish-time sort.
     */
    private fun parseTimeMillis(timeStr: String?): Long {
        if (TextUtils.isEmpty(timeStr)) {
            return 0L
        }
        val date = DateUtils.strToDate(timeStr)
        return date?.time ?: 0L
    }

    // 等叫限制：命中时提示并拒绝操作
    private fun checkCanOperate(productItems: List<KitchenProductItem?>): Boolean {
        // Stops at the first blocking item and returns true for an empty list or when nothing
        // blocks. Both rules apply only on the waiting tab, and only to items in state 5. On the
        // process-2 screen, an item with a web order number gets a dialog. On any screen where the
        // wait-call limit setting is on, such an item gets a toast and a log line. A null element
        // fails both state checks and passes.
        for (item in productItems) {
            if (!TextUtils.isEmpty(item?.webOrderNo) && isActiveTab()
                && item?.state == 5 && KdsRuntimeConfig.processType == 2) {
                val tip = DialogOperateTip.newInstance(this@MainActivity)
                tip.show()
                tip.setInfo(getString(R.string.deng_jiao_limit))
                return false
            }
            if (AppSettings.isDengJiaoOperateLimit() && isActiveTab() && item?.state == 5) {
                showToastRes(R.string.deng_jiao_limit)
                SdkLogger.getInstance().log(getString(R.string.deng_jiao_limit)
                        + ",currentItem:" + item.productExtInfo)
                return false
            }
        }
        return true
    }


    /**
     * setMainView nulls all seven display adapters before building only the ones the current mode
     * and show type need. refreshAllViews' null-conditional notify calls then skip the others.
     */
    private var orderAdapter1: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var cookingOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var finishedOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var dishAdapter1: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var dishAdapter3: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var categoryAdapter2: CommonRecyclerViewAdapter<DishCategoryIndex>? = null
    /**
     * 显示菜品模式下的堂吃
     */
    private var dishListOne = ArrayList<KitchenProductItem>()
    /**
     * 显示菜品模式下的外卖
     */
    private var categoryItems = ArrayList<KitchenProductItem>()

    /**
     * 菜品列表
     */
    var dishListThree = arrayListOf<KitchenProductItem>()
    /**
     * 显示整单模式下的外卖
     */
    private var takeOutOrders = ArrayList<KitchenOrderMo>()
    /**
     * 显示整单模式下的整单
     */
    private var wholeOrders = ArrayList<KitchenOrderMo>()
    /**
     * Set only by updateTabView, based on processType. The starting value 1 counts as a finished
     * page for isFinishedTab until setMainView calls updateTabView(false), which moves it to the
     * process's waiting page, for example 4 on a process-3 screen.
     */
    var currentPage = 1 // 0/2/4/10 待出，1/3/5/11 已完

    /**
     * Flips operateModel between the two mode strings, treating any value other than dish mode as
     * whole-order mode. It then reports the change and rebuilds everything through onServiceReady.
     * ClickGuard.isFastClick drops a tap that comes too soon after the previous one, so a double
     * tap does not flip the mode twice.
     */
    private fun toggleDisplayMode() {
        if (ClickGuard.isFastClick()) return
        val oldMode = KdsRuntimeConfig.operateModel
        if (oldMode == "菜品模式") {
            AppSettings.setOperateModel("整单模式")
        } else {
            AppSettings.setOperateModel("菜品模式")
        }
        val newMode = AppSettings.getOperateModel()
        SdkLogger.getInstance().info("快速切换显示模式 ${KdsRuntimeConfig.operateModel} > $newMode")
        viewModel.reportOperateModelChange(oldMode, newMode)
        onServiceReady()
    }

    /**
     * Moves a finished dish back to its process's waiting state, and does nothing on the waiting
     * tab. What gets rewritten and saved is the list splitItemsByQty returns for currentPage, not
     * currentItem itself. Process types 1 to 4 map to states 0, 2, 4 and 10; any other type saves
     * the items unchanged. The change is pushed with action 2 and reported with the last target
     * state, and onSyncStopped reloads the lists.
     */
    private fun rollbackDishState(currentItem: KitchenProductItem) {
        if (!isFinishedTab()) return
        val originalState = currentItem.v2_state
        val updatedItems = KitchenProductDao.getInstance().splitItemsByQty(currentItem, currentPage)
        var newState = originalState

        for (item in updatedItems) {
            // target state depends on the configured process type; other types leave the item as is
            val target = when {
                KdsRuntimeConfig.processType == 1 -> 0
                KdsRuntimeConfig.processType == 2 -> 2
                KdsRuntimeConfig.processType == 3 -> 4
                KdsRuntimeConfig.processType == 4 -> 10
                else -> null
            }
            if (target != null) {
                item.completeV2State = target
                newState = target
            }
            KitchenProductDao.getInstance().finishItem(item)
        }

        GestureLogStore.pushItemsToMakeDev(updatedItems, 2)
        viewModel.reportItemStateChange(currentItem, originalState, newState)
        onSyncStopped()
        SdkLogger.getInstance().info(
            getString(R.string.log_dish_re_back, currentItem.name, DateUtils.getCurrentDateStr())
        )
    }

    /**
     * Notifies whichever adapters exist and hides all six list and placeholder views. It then
     * shows, for each pane, either its list or its empty placeholder according to mode and show
     * type. For example, in whole-order mode with show type 2, three store orders and no take-out
     * orders leave the left list and the right placeholder visible. A show type not handled here
     * leaves all six views hidden.
     */
    private fun refreshAllViews() {
        dishAdapter1?.notifyDataSetChanged()
        categoryAdapter?.notifyDataSetChanged()
        dishAdapter3?.notifyDataSetChanged()
        categoryAdapter2?.notifyDataSetChanged()
        orderAdapter1?.notifyDataSetChanged()
        cookingOrderAdapter?.notifyDataSetChanged()
        finishedOrderAdapter?.notifyDataSetChanged()

        binding.singleListView.visibility = View.GONE
        binding.singleEmptyView.visibility = View.GONE
        binding.leftListView.visibility = View.GONE
        binding.leftEmptyView.visibility = View.GONE
        binding.rightListView.visibility = View.GONE
        binding.rightEmptyView.visibility = View.GONE

        if (KdsRuntimeConfig.operateModel == "整单模式") {
            when (KdsRuntimeConfig.orderShowType) {
                1 -> {
                    binding.singleListView.visibility = if (wholeOrders.size == 0) View.GONE else View.VISIBLE
                    binding.singleEmptyView.visibility = if (wholeOrders.size == 0) View.VISIBLE else View.GONE
                }
                2 -> {
                    binding.leftListView.visibility = if (storeOrders.size == 0) View.GONE else View.VISIBLE
                    binding.leftEmptyView.visibility = if (storeOrders.size == 0) View.VISIBLE else View.GONE
                    binding.rightListView.visibility = if (takeOutOrders.size == 0) View.GONE else View.VISIBLE
                    binding.rightEmptyView.visibility = if (takeOutOrders.size == 0) View.VISIBLE else View.GONE
                }
            }
            // Returning here keeps the dish-mode block from running once the whole-order
            // visibility is set.
            return
        }

        if (KdsRuntimeConfig.operateModel == "菜品模式") {
            when (KdsRuntimeConfig.dishShowType) {
                1 -> {
                    binding.leftListView.visibility = if (dishListOne.size == 0) View.GONE else View.VISIBLE
                    binding.leftEmptyView.visibility = if (dishListOne.size == 0) View.VISIBLE else View.GONE
                    binding.rightListView.visibility = if (categoryItems.size == 0) View.GONE else View.VISIBLE
                    binding.rightEmptyView.visibility = if (categoryItems.size == 0) View.VISIBLE else View.GONE
                }
                2,
                3 -> {
                    binding.singleListView.visibility = if (dishListThree.size == 0) View.GONE else View.VISIBLE
                    binding.singleEmptyView.visibility = if (dishListThree.size == 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Stops the device-link tasks at once and reloads the lists 800 ms later through the main
     * layout's queue. The process-switch event 8881 and event 8884 both go through here.
     */
    private fun scheduleRefresh() {
        stopTasks()
        binding.mainLayout.postDelayed({
            runDelayedRefresh(this)
        }, 800L)
    }

    /**
     * On the process-1 screen, picks the items in the list that only need the make process: each
     * one gets v2 state 1 and is saved. Nothing is pushed when no item qualified. Otherwise, dish
     * mode pushes the whole item list passed in with action 1, and whole-order mode pushes the
     * order.
     */
    private fun autoPickOnlyMakeDishes(
        kitchenOrder: KitchenOrderMo,
        productItems: List<KitchenProductItem>
    ) {
        var picked = false
        var currentItem: KitchenProductItem
        var i = 0
        while (i < productItems.size) {
            currentItem = productItems[i]
            if (currentItem.isOnlyMakeProcess) {
                picked = true
                currentItem.completeV2State = 1
                KitchenProductDao.getInstance().finishItem(currentItem)
                SdkLogger.getInstance().info(getString(R.string.log_auto_pick_dish, currentItem.name))
            }
            i += 1
        }

        if (!picked) return
        if (KdsRuntimeConfig.operateModel == "菜品模式") {
            GestureLogStore.pushItemsToMakeDev(productItems, 1)
        } else if (KdsRuntimeConfig.operateModel == "整单模式") {
            GestureLogStore.pushOrdersToMakeDev(listOf(kitchenOrder), 1)
        }
    }

    /**
     * Takes the activity explicitly, so the delayed lambda in scheduleRefresh reloads the same
     * instance it was posted from.
     */
    private fun runDelayedRefresh(activity: MainActivity) {
        activity.refreshData()
    }
    /**
     * 所有产品
     */
    private var allItems = ArrayList<KitchenProductItem>()
    /**
     * 显示整单模式下的堂吃
     */
    private var storeOrders = ArrayList<KitchenOrderMo>()
    /**
     * Main-thread handler, plus a map from item uniqueUid to that item's pending three-second
     * finish timer. onProductItemClick calls cancelTask before posting a new timer, so an item has
     * at most one. cancelAllTasks clears them all in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val delayedTasks: MutableMap<Long, Runnable> = HashMap()

    /**
     * 数量统计
     */
    private fun refreshCounts() {
        // Recomputes the header counters and rebuilds the display lists from allItems or
        // allOrders. In whole-order mode, an order adds at most one to each flag counter, however
        // many of its lines carry that flag. For example, an order with two quick items and one
        // state-5 item adds 1 to quickCount and 1 to waitCount. applyFilter, which
        // initOnFirstFocus calls right after this, clears and refills the display lists again.
        dishListOne.clear()
        categoryItems.clear()
        dishListThree.clear()
        storeOrders.clear()
        takeOutOrders.clear()
        wholeOrders.clear()
        var totalCount = 0
        var quickCount = 0
        var overtimeCount = 0
        var increaseCount = 0
        var finishCount = 0
        var waitCount = 0
        var dishCategoryCount = 0
        var dishTakeOutCount = 0
        val operateModel = KdsRuntimeConfig.operateModel
        if (operateModel == "菜品模式") {
            // 菜品模式数量统计
            totalCount = allItems.size
            for (detail in allItems) {
                if (detail.isQuickProduct) quickCount++
                if (detail.isTimeOutWarnV2) overtimeCount++
                if (detail.isChaseProduct) increaseCount++
                if (detail.state == 6) finishCount++
                if (detail.state == 5) waitCount++
                when (KdsRuntimeConfig.dishShowType) {
                    // 1: split into store and take-out lists, 2 and 3: one list
                    1 -> {
                        // The store and take-out checks are independent, so an item flagged as
                        // both lands in both panes and in both counters.
                        if (detail.isStoreOrderType) {
                            dishCategoryCount++
                            dishListOne.add(detail)
                        }
                        if (detail.isTakeOutOrderType) {
                            dishTakeOutCount++
                            categoryItems.add(detail)
                        }
                    }
                    2, 3 -> dishListThree.add(detail)
                }
            }
        } else if (operateModel == "整单模式") {
            // 订单模式数量统计
            totalCount = allOrders.size
            val orderShowType = KdsRuntimeConfig.orderShowType
            for (detail in allOrders) {
                // firstOrNull finds the first matching line, so this counts orders that contain at
                // least one quick item, not the quick items themselves.
                if (detail.productItems.firstOrNull { it.isQuickProduct } != null) quickCount++
                if (detail.productItems.firstOrNull { it.isTimeOutWarnV2 } != null) overtimeCount++
                if (detail.productItems.firstOrNull { it.isChaseProduct } != null) increaseCount++
                if (detail.productItems.firstOrNull { it.state == 6 } != null) finishCount++
                if (detail.productItems.firstOrNull { it.state == 5 } != null) waitCount++
                when (orderShowType) {
                    // Show type 1 fills only the single whole-order list and leaves the store and
                    // take-out counters at 0.
                    1 -> wholeOrders.add(detail)
                    2 -> {
                        if (detail.isStoreOrderTypeV2) {
                            dishCategoryCount++
                            storeOrders.add(detail)
                        }
                        if (detail.isTakeOutOrderTypeV2) {
                            dishTakeOutCount++
                            takeOutOrders.add(detail)
                        }
                    }
                }
            }
        }
        // Stays empty for a processType outside 1 to 4, so the text below becomes a space followed
        // by the total.
        var departmentTitle1 = ""
        // 1: pick, 2: make, 3: transfer, 4: control
        when (KdsRuntimeConfig.processType) {
            1 -> {
                departmentTitle1 = if (isFinishedTab()) {
                    getString(R.string.pick_dish_finish)
                } else {
                    getString(R.string.pick_dish)
                }
                binding.d.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_pick_small, 0, 0, 0)
                binding.e.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_pick_small, 0, 0, 0)
            }
            2 -> {
                departmentTitle1 = if (isFinishedTab()) {
                    getString(R.string.make_dish_finish)
                } else {
                    getString(R.string.make_dish)
                }
                binding.d.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_make_small, 0, 0, 0)
                binding.e.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_make_small, 0, 0, 0)
            }
            3 -> {
                departmentTitle1 = if (isFinishedTab()) {
                    getString(R.string.transfer_dish_finish)
                } else {
                    getString(R.string.transfer_dish)
                }
                binding.d.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_transfer_small, 0, 0, 0)
                binding.e.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_transfer_small, 0, 0, 0)
            }
            4 -> {
                departmentTitle1 = if (isFinishedTab()) {
                    getString(R.string.control_dish_finish)
                } else {
                    getString(R.string.control_dish)
                }
                binding.d.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_transfer_small, 0, 0, 0)
                binding.e.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_transfer_small, 0, 0, 0)
            }
            else -> {}
        }
        // The text is the process label, a space and the total. For example, a process-2 waiting
        // tab with 7 dishes gives the make-dish label followed by 7. The same string is set on the
        // next view.
        binding.d.text = "$departmentTitle1 $totalCount"
        binding.e.text = binding.d.text
        binding.i.text = mainHelper.getFinishDishText(this@MainActivity)
        binding.r.text = getString(R.string.count_format, dishCategoryCount)
        binding.s.text = getString(R.string.count_format, dishTakeOutCount)
        binding.z.text = "${getString(R.string.state_cui)} $quickCount"
        binding.x.text = "${getString(R.string.state_chao)} $overtimeCount"
        binding.D.text = "${getString(R.string.state_jia)} $increaseCount"
        binding.F.text = "${getString(R.string.state_jiao_qi)} $finishCount"
        binding.B.text = "${getString(R.string.state_deng)} $waitCount"
    }

    /**
     * Sends one ProductCompleteDetail per item to kds/registerProcessOptDetail; process 4 sends
     * nothing. Work start and end times come from the pick, make or transfer fields matching
     * processType, and any other type leaves them unset. Nothing is retried: a failure reply is
     * only logged, and a network error only shows a toast.
     */
    private fun uploadOptDetails(productDisList: List<KitchenProductItem>) {
        if (KdsRuntimeConfig.processType == 4){
            return
        }
        // Copies the default parameters into a new map, so adding optDetailList does not change
        // the shared defaults.
        val params = HashMap(ApiConfig.defaultParams)
        val optDetailList = ArrayList<ProductCompleteDetail>()
        for (item in productDisList) {
            val detail = ProductCompleteDetail()
            detail.docNo = item.orderSn
            detail.orderNo = item.webOrderNo
            detail.productUid = item.productUid
            detail.cashierUid = AppSettings.getLoginCashier().uid
            detail.workType = KdsRuntimeConfig.processType
            when (KdsRuntimeConfig.processType) {
                1 -> {
                    detail.workStartTime = item.pickWorkStartTime
                    detail.workEndTime = item.pickWorkEndTime
                }
                2 -> {
                    detail.workStartTime = item.makeWorkStartTime
                    detail.workEndTime = item.makeWorkEndTime
                }
                3 -> {
                    detail.workStartTime = item.transferWorkStartTime
                    detail.workEndTime = item.transferWorkEndTime
                }
                else -> {}
            }
            // ifOvertime is 1 when the item has a timeout warning and 0 otherwise. overtime
            // carries the configured timeout minutes for that item.
            detail.ifOvertime = if (item.isTimeOutWarnV2) 1 else 0
            detail.overtime = AppSettings.getProductTimeoutMinute(item)
            detail.optNum = item.qty
            detail.tableNumber = item.numberName
            optDetailList.add(detail)
        }
        params["optDetailList"] = optDetailList
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "kds/registerProcessOptDetail")
        // The response class passed here is DishCategoryIndexResponse; only isSuccess and the
        // error messages are read from the reply.
        val request = ApiRequest(url, params, DishCategoryIndexResponse::class.java, "kds/registerProcessOptDetail")
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener<ApiRespondData<*>> { respondData: ApiRespondData<*>? ->
            handleUploadResult(
                this,
                respondData!!
            )
        }).setErrorListener { volleyError: VolleyError? ->
            handleUploadError(
                this,
                volleyError!!
            )
        }
    }

    /**
     * 取消全部任务
     */
    private fun cancelAllTasks() {
        // Removes every pending finish timer from the handler before clearing the map, so no timer
        // fires after onDestroy has started tearing the activity down.
        for ((_, value) in delayedTasks) {
            handler.removeCallbacks(value)
        }
        delayedTasks.clear()
    }

    /**
     * An unknown uid removes nothing and leaves the handler untouched.
     */
    private fun cancelTask(uniqueUid: Long) {
        val runnable = delayedTasks.remove(uniqueUid)
        if (runnable != null) {
            handler.removeCallbacks(runnable)
        }
    }

    /**
     * A failure reply is only written to the log. The user sees a message only when the request
     * itself fails with a network error.
     */
    private fun handleUploadResult(mainActivity: MainActivity, respondData: ApiRespondData<*>) {
        mainActivity.hideLoading()
        if (!respondData.isSuccess) {
            val desc = mainActivity.getString(R.string.log_upload_dish_desc_error, respondData.allErrorMessage)
            SdkLogger.getInstance().info(desc)
        }
    }

    private fun handleUploadError(mainActivity: MainActivity, volleyError: VolleyError) {
        mainActivity.hideLoading()
        mainActivity.showToastRes(R.string.net_error_str)
    }

    /**
     * 菜品主键列表
     */
    var uniqueUids = arrayListOf<Long>()

    /**
     * 根据当前标签页推进或回退订单状态，并处理保存、打印、上报和日志。
     */
    fun changeOrderState(kitchenOrder: KitchenOrderMo, isPrint: Boolean) {
        // Records the order's state and each flattened item's state before changing anything, so
        // the reports below can show where each one came from. On the finished tab, every process
        // sets its waiting state and clears finishTime. On the waiting tab, it sets the finished
        // state and stamps the current time. Process 1 pushes the order to the make device (action
        // 2 backward, 1 forward). Process 3 sends order action 24 or 23, and on a forward move
        // also updates the dish status remotely. A forward move on process 1 or 2 notifies the
        // terminal connector.
        val previousState = kitchenOrder.v2_state
        val items = flattenOrderItems(kitchenOrder)
        // Keyed by uniqueUid. flattenOrderItems already holds one entry per uid, so no earlier
        // state is overwritten.
        val prevItemStates = items.associate { it.uniqueUid to it.v2_state }
        val newState: Int? = when (KdsRuntimeConfig.processType) {
            1 -> if (isFinishedTab()) {
                kitchenOrder.setV2StateIncludeItem(0)
                kitchenOrder.finishTime = ""

                GestureLogStore.pushOrdersToMakeDev(listOf(kitchenOrder), 2)
                0
            } else {
                kitchenOrder.setV2StateIncludeItem(1)
                kitchenOrder.finishTime = DateUtils.getCurrentDateStr()

                GestureLogStore.pushOrdersToMakeDev(listOf(kitchenOrder), 1)
                TerminalConnector.getInstance().onKitchenOrder(kitchenOrder)
                1
            }
            2 -> if (isFinishedTab()) {
                kitchenOrder.setV2StateIncludeItem(2)
                kitchenOrder.finishTime = ""
                2
            } else {
                kitchenOrder.setV2StateIncludeItem(3)
                kitchenOrder.finishTime = DateUtils.getCurrentDateStr()
                TerminalConnector.getInstance().onKitchenOrder(kitchenOrder)
                3
            }
            3 -> if (isFinishedTab()) {
                kitchenOrder.setV2StateIncludeItem(4)
                kitchenOrder.finishTime = ""

                GestureLogStore.sendOrderAction(listOf(kitchenOrder), 24)
                4
            } else {
                kitchenOrder.setV2StateIncludeItem(5)
                kitchenOrder.finishTime = DateUtils.getCurrentDateStr()
                KdsApiRequests.modifyDishesStatus(listOf(kitchenOrder), false)

                GestureLogStore.sendOrderAction(listOf(kitchenOrder), 23)
                5
            }

            4 -> if (isFinishedTab()) {
                kitchenOrder.setV2StateIncludeItem(10)
                kitchenOrder.finishTime = ""
                10
            } else {
                kitchenOrder.setV2StateIncludeItem(11)
                kitchenOrder.finishTime = DateUtils.getCurrentDateStr()
                11
            }

            else -> null
        }
        // The order is saved even for a processType outside 1 to 4. newState is then null and the
        // items stay as they were.
        KitchenOrderDao.getInstance().updateOrder(kitchenOrder, true)
        if (newState != null) {
            updateOrderItemsState(kitchenOrder, newState)
        }
        // The reload happens before the upload and the print, but it does not change currentPage,
        // so the tab checks below still see the tab the user acted on.
        refreshData()
        if (isActiveTab()) {
            // The upload and the kitchen ticket use the order's own productItems, while the state
            // writes above used the flattened list.
            uploadOptDetails(kitchenOrder.productItems)
            if (isPrint) {
                PrintConfig.printManager.addPrintJob(KitchenItemPrinter(kitchenOrder.productItems))
            }
        }
        if (isFinishedTab()) {
            newState?.let {
                reportTracker.value.reportOrderStateChange(kitchenOrder, previousState, it, items.size)
            }

            SdkLogger.getInstance().info(getString(R.string.log_order_re_back, kitchenOrder.numberName, kitchenOrder.productItemsNames, DateUtils.getCurrentDateStr()))
        } else {
            newState?.let {
                reportTracker.value.reportOrderStateChangeWithItems(kitchenOrder, previousState, it, items, isPrint)
                items.forEach { item ->
                    val oldState = prevItemStates[item.uniqueUid]
                    // An item missing from the snapshot uses the order's previous state as its old
                    // state.
                    reportTracker.value.reportItemFinish(item, oldState ?: previousState, it, "ORDER_COMPLETE")
                }
            }
        }
    }

    /**
     * 构建当前模式对应的分类索引列表，并追加“其他分类”。
     */
    private fun buildCategoryIndexes() {
        // Only dish mode with show type 2 builds anything; in any other mode the list is just
        // cleared and nothing is redrawn. Category source 1 reads the enabled custom categories
        // for process 1 or 2, and source 0 copies the server lists from categoryIndexResponse.
        // Processes 3 and 4 add nothing from either source. The other-category entry is appended
        // after sorting, so it always comes last, and refreshAllViews then redraws.
        categoryIndexes.clear()
        if (KdsRuntimeConfig.operateModel == "菜品模式" && KdsRuntimeConfig.dishShowType == 2) {
            when (AppSettings.getCategorySourceType()) {
                1 -> {
                    // 自定义分类
                    val customList = CustomCategoryDao.queryCategories("enable=?", arrayOf("1"))
                    when (KdsRuntimeConfig.processType) {
                        1 -> {
                            customList.forEach { customCategory ->
                                if (customCategory.processType == 1) {
                                    val category = DishCategoryIndex(0, customCategory.uid.toLong(), customCategory.categoryName, 0, customCategory.orderIndex.toInt(), customCategory.showProductColumns.toInt())
                                    categoryIndexes.add(category)
                                }
                            }
                            // Sorted in ascending order. The list sort is stable, so categories
                            // with an equal index keep their query order; for example, indexes 3,
                            // 1, 2 come out as 1, 2, 3.
                            if (categoryIndexes.size > 1) {
                                categoryIndexes.sortWith(compareBy<DishCategoryIndex> { it.plateDishOrderIndex })
                            }
                        }

                        2 -> {
                            customList.forEach { customCategory ->
                                if (customCategory.processType == 2) {
                                    val category = DishCategoryIndex(0, customCategory.uid.toLong(), customCategory.categoryName, customCategory.orderIndex.toInt(), 0, customCategory.showProductColumns.toInt())
                                    categoryIndexes.add(category)
                                }
                            }
                            if (categoryIndexes.size > 1) {
                                categoryIndexes.sortWith(compareBy<DishCategoryIndex> { it.cookDishOrderIndex })
                            }
                        }
                    }
                }

                0 -> {
                    // Reads the lateinit response only after checking isInitialized, so source 0
                    // adds no server categories before the category request has succeeded.
                    val indexResponse = if (::categoryIndexResponse.isInitialized) categoryIndexResponse else null
                    if (indexResponse != null) {
                        when (KdsRuntimeConfig.processType) {
                            1 -> {
                                categoryIndexes.addAll(indexResponse.plateDishOrderList)
                                if (categoryIndexes.size > 1) {
                                    categoryIndexes.sortWith(compareBy<DishCategoryIndex> { it.plateDishOrderIndex })
                                }
                            }
                            2 -> {
                                categoryIndexes.addAll(indexResponse.cookDishOrderList)
                                if (categoryIndexes.size > 1) {
                                    categoryIndexes.sortWith(compareBy<DishCategoryIndex> { it.cookDishOrderIndex })
                                }
                            }
                        }
                    }
                }
            }

            // uid -9999 is the value categoryAdapter2's convert checks for, in order to collect
            // every dish that no real category covers.
            val otherCategory = DishCategoryIndex(0, -9999, this.getString(R.string.other_category_str), 0, 0, 0)
            categoryIndexes.add(otherCategory)

            refreshAllViews()
        }
    }

    /**
     * Resumes AI detection and stretches the content layout to fill its parent and centre in it.
     * Reassigning layoutParams makes the view lay itself out again at the new size.
     */
    private fun expandMainLayout() {
        aiFragment?.setStopDetect(false)

        (binding.contentLayout.layoutParams as RelativeLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }.also {
            binding.contentLayout.layoutParams = it
        }
    }

    /**
     * 根据分类 UID 列表过滤并添加匹配的菜品到分类列表中，包含时还按下单渠道过滤
     *
     * @param categoryUidList 分类 UID 列表
     * @param categoryProductList 分类列表
     * @param isInclude 是否包含在该分类中，true 表示包含，false 表示排除
     */
    private fun filterProductsByCategory(
        categoryUidList: List<Long>, categoryProductList: ArrayList<KitchenProductItem>, isInclude: Boolean
    ) {
        // Works on dishListThree and the custom product mapping of the current process. In include
        // mode, a dish is added when its product is mapped to one of the listed categories and the
        // mapping either has no channel restriction or allows the dish's channel. In exclude mode,
        // a dish is added when its product is mapped to none of them. An empty query result
        // returns before any dish is added, in either mode.
        val processType = KdsRuntimeConfig.processType
        val productCategories = CustomProductDao.queryByProcessTypeAndCategories(processType, categoryUidList)
        if (productCategories.isEmpty()) return

        // When several mappings share a productUid, the last one wins in both maps.
        val productMap = productCategories.associateBy { it.productUid }
        val productOrderChannelMap = mutableMapOf<Long, Set<String>?>()
        productCategories.forEach {
            val channels = it.orderChannel?.split(",")?.map { it.trim() }?.toSet()
            productOrderChannelMap[it.productUid] = channels
        }
        dishListThree.forEach { dish ->
            val matchedProduct = productMap[dish.productUid]
            if (isInclude) {
                // 筛选出特定分类的菜品
                if (matchedProduct != null) {
                    val allowedChannels = productOrderChannelMap[dish.productUid]
                    if (allowedChannels.isNullOrEmpty()) {
                        categoryProductList.add(dish)
                    } else {
                        // The channel comes from isDine: 1 gives "1", 0 gives "2", and any other
                        // value gives an empty channel. For example, a mapping that allows only
                        // "1" rejects a dish with isDine 0, whose channel is "2".
                        val orderChannel = if (dish.isDine == 0) "2" else ""
                        val channel = if (dish.isDine == 1) "1" else orderChannel
                        if (allowedChannels.contains(channel)) {
                            categoryProductList.add(dish)
                        }
                    }
                }
            } else {
                // 筛选出未分配分类的菜品
                if (matchedProduct == null) {
                    categoryProductList.add(dish)
                }
            }
        }
    }

    /**
     * 根据完成状态更新标签页视图。
     *
     * @param isFinish 是否为已完成状态，true表示已完成，false表示待出餐状态
     *
     * 该方法会根据处理类型更新当前页面索引，并控制相关UI组件的可见性，
     * 然后清空 uniqueUids、刷新订单列表并触发 pendingTabView 的点击。
     */
    private fun updateTabView(isFinish: Boolean) {
        // The page follows the pairs 0/1, 2/3, 4/5 and 10/11 for processes 1 to 4. For example,
        // process 3 going to the waiting tab sets 4 and shows the AI entry only when AI is
        // enabled. An unknown processType leaves currentPage as it was, and the visibility block
        // then follows whatever tab that value means. Clearing uniqueUids means a finish timer
        // still running will find its uid gone and complete nothing.
        when {
            isFinish -> {
                when (KdsRuntimeConfig.processType) {
                    1 -> currentPage = 1
                    2 -> currentPage = 3
                    3 -> currentPage = 5
                    4 -> currentPage = 11
                }
            }

            else -> {
                when (KdsRuntimeConfig.processType) {
                    1 -> currentPage = 0
                    2 -> currentPage = 2
                    3 -> {
                        currentPage = 4
                        binding.aiEntryView.visibility = if (AiManager.isAiEnabled()) View.VISIBLE else View.GONE
                    }

                    4 -> currentPage = 10
                }
            }
        }

        if (isFinishedTab()) {
            binding.pendingTitleView.visibility = View.GONE
            binding.pendingMenuView.visibility = View.GONE

            binding.finishedTitleView.visibility = View.VISIBLE
            binding.pendingToolbarView.visibility = View.GONE

            binding.finishedToolbarView.visibility = View.VISIBLE
            binding.pendingExtraView.visibility = View.GONE

            binding.finishedTabView.visibility = View.VISIBLE
            binding.pendingTabView.visibility = View.GONE

            binding.aiEntryView.visibility = View.GONE
        } else {
            binding.pendingTitleView.visibility = View.VISIBLE
            binding.pendingMenuView.visibility = View.VISIBLE

            binding.finishedTitleView.visibility = View.GONE
            binding.pendingToolbarView.visibility = View.VISIBLE

            binding.finishedToolbarView.visibility = View.GONE
            binding.pendingExtraView.visibility = View.VISIBLE
            if (KdsRuntimeConfig.processType == 4) {
                binding.pendingExtraView.visibility = View.GONE
            }
            binding.finishedTabView.visibility = View.GONE
            binding.pendingTabView.visibility = View.VISIBLE
        }

        uniqueUids.clear()
        refreshData()
        // performClick runs the view's click listener even when the view has just been hidden on
        // the finished tab.
        binding.pendingTabView.performClick()
    }

    /**
     * Rebuilds all list adapters for the current mode and show type. The adapters are given the
     * display lists themselves, so refreshCounts and applyFilter must refill those lists in place
     * with clear and addAll. Assigning a new list to one of those fields would leave its adapter
     * showing the old list. The method ends by switching to the waiting tab and, 500 ms later,
     * reloading if the screen is still active.
     */
    private fun setMainView() {
        binding.storeRv.apply {
            // Scroll listeners from the previous build are removed before mainHelper attaches new
            // ones, so the paging arrows are not driven twice.
            clearOnScrollListeners()
        }
        binding.takeOutRv.apply {
            clearOnScrollListeners()
        }
        dishAdapter1 = null
        categoryAdapter = null
        dishAdapter3 = null
        categoryAdapter2 = null

        orderAdapter1 = null
        cookingOrderAdapter = null
        finishedOrderAdapter = null

        uniqueUids.clear()



        when (KdsRuntimeConfig.operateModel) {
            "菜品模式" -> {
                when (KdsRuntimeConfig.dishShowType) {
                    1 -> {
                        binding.fullScreenLl.visibility = View.GONE
                        binding.splitScreenLl.visibility = View.VISIBLE
                        dishAdapter1 = object :
                            CommonRecyclerViewAdapter<KitchenProductItem>(baseActivity, dishListOne, R.layout.adapter_product_v2) {
                            override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                                bindProductItem(this, holder, item, position)
                            }
                        }.apply {
                            setOnItemClickListener { view, holder, position ->
                                onProcessItemClick(this@MainActivity, view, holder, position)
                            }
                        }

                        binding.storeRv.adapter = dishAdapter1
                        binding.storeRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

                        categoryAdapter = object :
                            CommonRecyclerViewAdapter<KitchenProductItem>(baseActivity, categoryItems, R.layout.adapter_product_v2) {
                            override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                                bindProductItem(this, holder, item, position)
                            }
                        }.apply {
                            setOnItemClickListener { view, holder, position ->
                                onCategoryItemClick(this@MainActivity, view, holder, position)
                            }
                        }

                        binding.takeOutRv.adapter = categoryAdapter
                        binding.takeOutRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                        mainHelper.setRvScrolledListener(
                            this.binding.storeRv,
                            this.binding.storePageLeftLl,
                            this.binding.storePageRightLl,
                            this.binding.takeOutRv,
                            this.binding.takeOutPageLeftLl,
                            this.binding.takeOutPageRightLl
                        )

                    }

                    2 -> {
                        binding.fullScreenLl.visibility = View.VISIBLE
                        binding.splitScreenLl.visibility = View.GONE

                        categoryAdapter2 = object :
                            CommonRecyclerViewAdapter<DishCategoryIndex>(baseActivity, categoryIndexes, R.layout.adapter_dish_category) {
                            override fun convert(holder: ViewHolder, categoryIndex: DishCategoryIndex, position: Int) {

                                // 获取对应分类的菜品

                                val categoryUidList = mutableListOf<Long>()

                                var dishList = ArrayList<KitchenProductItem>()

                                // For the other-category entry, collects every real category uid
                                // so that dishes belonging to none of them can be picked out.
                                if (categoryIndex.categoryUid == -9999L) {
                                    getCategoryList().forEach {
                                        if (it.categoryUid != -9999L) {
                                            categoryUidList.add(it.categoryUid)
                                        }

                                    }
                                }

                                // Show type 0 matches dishes by their own categoryUid, and show
                                // type 1 goes through the custom product mapping in
                                // filterProductsByCategory. Any other value leaves the list empty,
                                // and the header then shows (0).
                                when (KdsSettings.getCategoryProductShowType()) {
                                    0 -> {
                                        // 一个分类只展示自己的菜品
                                        dishList = if (categoryIndex.categoryUid == -9999L) {
                                            Logger.info("categoryUidList:$categoryUidList")

                                            // For example, with categories 11 and 12, a dish in
                                            // category 13 lands in the other bucket.
                                            getProductItems2().filterTo(ArrayList()) { !categoryUidList.contains(it.categoryUid) }
                                        } else {
                                            getProductItems2().filterTo(ArrayList()) { it.categoryUid == categoryIndex.categoryUid }
                                        }
                                    }

                                    1 -> {
                                        if (categoryIndex.categoryUid == -9999L) {
                                            filterProductsByCategory(categoryUidList, dishList, false)
                                        } else {
                                            filterProductsByCategory(listOf(categoryIndex.categoryUid), dishList, true)

                                        }
                                    }
                                }
                                holder.setText(R.id.category_name_tv, categoryIndex.categoryName + " (${dishList.size})")

                                // A new inner adapter is built every time a category column is
                                // bound, over the dish list computed just above. A click on it
                                // finishes the dish through onProductItemClick and then redraws
                                // only this column.
                                var adapter = object :
                                    CommonRecyclerViewAdapter<KitchenProductItem>(baseActivity, dishList, R.layout.adapter_product_v2) {
                                    override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                                        bindProductItem(this, holder, item, position)
                                    }
                                }
                                adapter.setOnItemClickListener { view, holder, position ->
                                    onProductItemClick(dishList.getOrNull(position))
                                    adapter.notifyDataSetChanged()
                                }
                                val recyclerView = holder.getView(R.id.product_rv) as RecyclerView
                                recyclerView.adapter = adapter
                                recyclerView.setOnTouchListener { v, event ->
                                    this@MainActivity.onTouchEvent(event)
                                }
                                // More than one column gives a staggered grid capped at five
                                // columns, and the cap is written back into categoryIndex so later
                                // binds see it. For example, 8 becomes 5, while 0 or 1 gives a
                                // single vertical list.
                                if (categoryIndex.showProductColumns > 1) {
                                    if (categoryIndex.showProductColumns > 5) {
                                        categoryIndex.showProductColumns = 5

                                    }
                                    recyclerView.layoutManager = StaggeredGridLayoutManager(categoryIndex.showProductColumns, LinearLayoutManager.VERTICAL)

                                } else {
                                    recyclerView.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)

                                }

                            }

                        }


                        binding.fullScreenRv.adapter = categoryAdapter2
                        binding.fullScreenRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    }

                    3 -> {
                        binding.fullScreenLl.visibility = View.VISIBLE
                        binding.splitScreenLl.visibility = View.GONE

                        dishAdapter3 = object :
                            CommonRecyclerViewAdapter<KitchenProductItem>(baseActivity, dishListThree, R.layout.adapter_product_v2_for_full_sceen) {
                            override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                                bindProductItem(this, holder, item, position)
                            }
                        }.apply {
                            setOnItemClickListener { view, holder, position ->
                                onFollowUpItemClick(this@MainActivity, view, holder, position)
                            }
                        }

                        binding.fullScreenRv.adapter = dishAdapter3


                        // The span count is whatever ItemWidthHelper.calcItemCount returns for
                        // this activity and the two values passed.
                        val spanCount = ItemWidthHelper.calcItemCount(baseActivity, 224, 12)

                        binding.fullScreenRv.layoutManager = GridLayoutManager(this, spanCount)

                    }

                }

            }

            "整单模式" -> {
                when (KdsRuntimeConfig.orderShowType) {
                    1 -> {
                        binding.fullScreenLl.visibility = View.VISIBLE
                        binding.splitScreenLl.visibility = View.GONE

                        // Whole-order show type 1 puts every order on one horizontal list, and
                        // each card is bound with clickable lines through bindOrderClickable.
                        finishedOrderAdapter = object :
                            CommonRecyclerViewAdapter<KitchenOrderMo>(baseActivity, wholeOrders, R.layout.adapter_order_v2) {
                            override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                                bindOrderClickable(holder, kitchenOrder)
                            }
                        }
                        binding.fullScreenRv.adapter = finishedOrderAdapter
                        binding.fullScreenRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

                    }

                    2 -> {
                        binding.fullScreenLl.visibility = View.GONE
                        binding.splitScreenLl.visibility = View.VISIBLE

                        orderAdapter1 = object :
                            CommonRecyclerViewAdapter<KitchenOrderMo>(baseActivity, storeOrders, R.layout.adapter_order_v2_for_order_type) {
                            override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                                bindOrderClickable(holder, kitchenOrder)
                            }
                        }
                        binding.storeRv.adapter = orderAdapter1

                        binding.storeRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

                        cookingOrderAdapter = object :
                            CommonRecyclerViewAdapter<KitchenOrderMo>(baseActivity, takeOutOrders, R.layout.adapter_order_v2_for_order_type) {
                            override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                                bindOrderClickable(holder, kitchenOrder)
                            }
                        }
                        binding.takeOutRv.adapter = cookingOrderAdapter

                        binding.takeOutRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                        mainHelper.setRvScrolledListener(
                            this.binding.storeRv,
                            this.binding.storePageLeftLl,
                            this.binding.storePageRightLl,
                            this.binding.takeOutRv,
                            this.binding.takeOutPageLeftLl,
                            this.binding.takeOutPageRightLl
                        )
                    }
                }
            }
        }
        // All three lists pass raw touches on to onTouchEvent, which feeds the gesture detector
        // that measures swipe distance.
        binding.storeRv.setOnTouchListener { v, event ->
            onProcessListTouch(this@MainActivity, v, event)
        }
        binding.takeOutRv.setOnTouchListener { v, event ->
            onCategoryListTouch(this@MainActivity, v, event)
        }
        binding.fullScreenRv.setOnTouchListener { v, event ->
            onFollowUpListTouch(this@MainActivity, v, event)
        }
        // Rebuilding always returns the screen to the waiting tab, so a mode switch made from the
        // finished tab lands on the waiting items.
        this.updateTabView(false)
        // The complete button is hidden when scan completion is required and on the process-4
        // screen.
        binding.completeBtn.visibility = if (AppSettings.isNeedScanCompleteProduct() || KdsRuntimeConfig.processType == 4) View.GONE else View.VISIBLE

        binding.fullScreenLl.postDelayed({
            refreshIfActive(this@MainActivity)
        }, 500)
    }

    private var processItems = ArrayList<KitchenProductItem>()
    private var followUpItems = ArrayList<KitchenProductItem>()
    private var followUpAdapterCache = ArrayList<KitchenOrderMo>()
    private var followUpAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var processAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    // v2 主界面订单相关的定制逻辑
    private lateinit var mainCustomUiHelper: OrderInfoBinder

    /**
     * Created on first use and emptied whenever the main menu opens.
     */
    private val productCheckCache by lazy { HashMap<Long, Boolean>() }

    /**
     * 加载工序
     */
    private fun loadProcess() {
        // Fetches process products and, only after a successful reply, process categories. A
        // network error on either request stops the chain, dismisses the loading state and shows
        // the network-error toast. Parameters are copied from the base map, so adding the account
        // does not change it.
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "kds/getProcessProduct")
        val params = HashMap(ApiConfig.baseParams)
        params["account"] = RamStatic.valririoAccount.account

        ApiRequest(url, params, Array<KdsProcessProduct>::class.java, "kds/getProcessProduct").apply {
            ManagerApp.getRequestQueue().add(this)
            setSuccessListener { onProcessProductsLoaded(this@MainActivity, it) }
                .setErrorListener { onProcessProductsError(this@MainActivity, it) }
        }
    }

    /**
     * 工序加载成功后保存工序，再加载分类结构
     */
    private fun onProcessProductsLoaded(activity: MainActivity, data: ApiRespondData<*>) {
        // A non-empty list replaces the whole local table; an empty list keeps the old rows. The
        // category request is sent after any successful reply, even an empty one.
        if (data.isSuccess) {
            // The cast relies on ApiRequest having parsed the result into the array class passed
            // to it.
            val list = (data.result as Array<KdsProcessProduct>).asList()
            if (ListUtil.isNotEmpty(list)) {
                ProcessProductTable.dropTable()
                for (product in list) {
                    ProcessProductTable.insertItem(product)
                }
            }
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "kds/getProcessCategory")
            val params = HashMap(ApiConfig.baseParams)
            params["account"] = RamStatic.valririoAccount.account
            ApiRequest(url, params, DishCategoryIndexResponse::class.java, "kds/getProcessCategory").apply {
                ManagerApp.getRequestQueue().add(this)
                setSuccessListener { onProcessCategoryLoaded(activity, it) }
                    .setErrorListener { onProcessCategoryError(activity, it) }
            }
        }
    }

    /**
     * Stores the response and rebuilds the category columns, then ends the loading state whether
     * or not the reply succeeded.
     */
    private fun onProcessCategoryLoaded(activity: MainActivity, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            activity.categoryIndexResponse = data.result as DishCategoryIndexResponse
            activity.buildCategoryIndexes()
        }
        activity.dismissLoading()
    }

    private fun onProcessCategoryError(activity: MainActivity, error: VolleyError) {
        activity.dismissLoading()
        activity.showToastRes(R.string.net_error_str)
    }

    private fun onProcessProductsError(activity: MainActivity, error: VolleyError) {
        activity.dismissLoading()
        activity.showToastRes(R.string.net_error_str)
    }

    // Taps on an item whose follow-up action bar is shown are left to that bar
    private fun onProcessItemClick(activity: MainActivity, view: View, holder: ViewHolder, position: Int) {
        if (view.findViewById<View>(R.id.action_follow_up_ll).visibility == View.VISIBLE) {
            return
        }
        // The position indexes dishListOne. getOrNull turns a stale position into null, which
        // onProductItemClick ignores, and the redraw shows or hides the follow-up bar.
        activity.onProductItemClick(activity.dishListOne.getOrNull(position))
        activity.dishAdapter1?.notifyDataSetChanged()
    }

    private fun onCategoryItemClick(activity: MainActivity, view: View, holder: ViewHolder, position: Int) {
        if (view.findViewById<View>(R.id.action_follow_up_ll).visibility == View.VISIBLE) {
            return
        }
        activity.onProductItemClick(activity.categoryItems.getOrNull(position))
        activity.categoryAdapter?.notifyDataSetChanged()
    }

    private fun onFollowUpItemClick(activity: MainActivity, view: View, holder: ViewHolder, position: Int) {
        if (view.findViewById<View>(R.id.action_follow_up_ll).visibility == View.VISIBLE) {
            return
        }
        activity.onProductItemClick(activity.dishListThree.getOrNull(position))
        activity.dishAdapter3?.notifyDataSetChanged()
    }

    // List touches are passed on to the activity's own touch handling
    private fun onProcessListTouch(activity: MainActivity, view: View, e: MotionEvent): Boolean {
        return activity.onTouchEvent(e)
    }

    private fun onCategoryListTouch(activity: MainActivity, view: View, e: MotionEvent): Boolean {
        return activity.onTouchEvent(e)
    }

    private fun onFollowUpListTouch(activity: MainActivity, view: View, e: MotionEvent): Boolean {
        return activity.onTouchEvent(e)
    }

    /**
     * Reloads only while isActive() is true. The refresh button, the 500 ms post in setMainView
     * and the clear-local dialog all go through here.
     */
    private fun refreshIfActive(activity: MainActivity) {
        if (activity.isActive()) {
            activity.refreshData()
        }
    }

    /**
     * Several buttons share handlers. History, product tab and completed all switch to the
     * finished tab, and recall and order tab switch to the waiting tab.
     */
    private fun bindClickListeners() {
        binding.clearSearchBtn.setOnClickListener { onClearSearchClick(it) }
        binding.refreshBtn.setOnClickListener { refreshIfActive(this) }
        binding.historyBtn.setOnClickListener { onFinishAllClick(this, it) }
        binding.recallBtn.setOnClickListener { onShowUnfinishedClick(this, it) }
        binding.settingBtn.setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
        binding.stationBtn.setOnClickListener { onShowDialogClick(this, it) }
        binding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(edit: Editable?) {
                // Every edit re-filters with the all-category view. Clearing the text takes
                // applyFilter's no-keyword branch and shows the full lists again.
                applyFilter(binding.allCategoryView, edit.toString())
            }
        })
        binding.modeBtn.setOnClickListener { toggleDisplayMode() }
        binding.menuBtn.setOnClickListener { onMenuClick(this, it) }
        binding.prevPageBtn.setOnClickListener { onPrevPageClick(this, it) }
        binding.nextPageBtn.setOnClickListener { onNextPageClick(this, it) }
        binding.orderTabBtn.setOnClickListener { onShowUnfinishedClick(this, it) }
        binding.productTabBtn.setOnClickListener { onFinishAllClick(this, it) }
        binding.allDoneBtn.setOnClickListener { onClearFinishedClick(this, it) }
        binding.callBtn.setOnClickListener { onShowMenuClick(this, it) }
        binding.completedBtn.setOnClickListener { onFinishAllClick(this, it) }
        binding.soundBtn.setOnClickListener { onHideMenuClick(this, it) }
        binding.backBtn.setOnClickListener { onBackPressed() }
    }

    /**
     * 把 [KitchenOrderMo] 的商品按 isParent 展平，有子商品的父商品由其子商品代替
     */
    private fun flattenOrderItems(order: KitchenOrderMo): List<KitchenProductItem> {
        // A LinkedHashMap keyed by uniqueUid keeps the first-seen order and stores each uid once.
        // For example, parent A with children A1 and A2 followed by plain B gives A1, A2, B. A
        // parent whose child query comes back empty stays in as itself, and a null productItems
        // gives an empty list.
        val out = LinkedHashMap<Long, KitchenProductItem>()

        order.productItems?.forEach { parent ->
            if (parent.isParent == 1) {
                val sub =
                    KitchenProductDao.getInstance()
                        .findChildItems(parent.uniqueUid)
                if (ListUtil.isNotEmpty(sub)) {
                    sub.forEach { out[it.uniqueUid] = it }
                } else out[parent.uniqueUid] = parent
            } else {
                out[parent.uniqueUid] = parent
            }
        }

        return ArrayList(out.values)
    }

    /**
     * Empties the product check cache before showing the main menu below the menu button.
     */
    private fun onMenuClick(activity: MainActivity, view: View) {
        activity.productCheckCache.clear()
        val window = MainMenuPopup.create(activity)
        window.showAsDropDown(activity.binding.menuBtn)
    }

    private fun onPrevPageClick(activity: MainActivity, view: View) {
        activity.mainHelper.scrollUp(activity.binding.orderRv)
    }

    private fun onNextPageClick(activity: MainActivity, view: View) {
        activity.mainHelper.scrollDown(activity.binding.orderRv)
    }

    /**
     * Single-method interface, so a lambda or a small class can bind an order row. ListenerHolder
     * keeps the instance setupAiCamera creates.
     */
    fun interface KitchenOrderBinder {
        fun bind(viewHolder: ViewHolder, kitchenOrderMo: KitchenOrderMo)
    }
    private var kitchenOrders = arrayListOf<KitchenOrderMo>() // 厨打单信息

    /**
     * uniqueUid of the order line whose follow-up bar is open; null means no bar is open. It is
     * set when a line that is already finished is tapped, and cleared by the bar's re-back and
     * close buttons.
     */
    var currentCategoryUid: Long? = null

    /**
     * These handlers receive the activity as a parameter, because companion code has no instance
     * of its own.
     */
    companion object {
        /**
         * Handles a tap on one line inside an order card. Nothing happens on the finished tab, for
         * a card that is not clickable, after a tap that comes too fast, or when the wait-call
         * limit blocks it. A line already in this process's finished state only opens its
         * follow-up bar. Otherwise the line is moved to that state, the order is pushed, the dish
         * saved and reported, a ticket printed, and when every line is done the user is asked
         * whether to remove the order. The lines are then re-sorted and redrawn.
         */
        private fun onOrderItemClick(isEnabled: Boolean, activity: MainActivity, kitchenOrder: KitchenOrderMo, adapterOrderProduct: MultiItemTypeAdapter<KitchenProductItem>, view: View, holder: ViewHolder, position: Int) {
            if (!isEnabled || activity.isFinishedTab()) return
            if (ClickGuard.isFastClick()) return
            val dish =  kitchenOrder.productItems.getOrNull(position)
           // The state before the tap, or 0 when there is no dish, passed to the finish report.
           var beforeDishState=dish?.v2_state?:0
            if (!activity.checkCanOperate(listOf(dish))) {
                return

            }
            when(KdsRuntimeConfig.processType){
                1 -> {
                   if( dish!=null&&dish.v2_state==1) {
                       activity.currentCategoryUid=dish.uniqueUid
                       adapterOrderProduct.notifyDataSetChanged()
                       return
                    }
                  dish?.setCompleteV2State(1)

                }
                2->{
                       if( dish!=null&&dish.v2_state==3) {
                           activity.currentCategoryUid=dish.uniqueUid
                           adapterOrderProduct.notifyDataSetChanged()
                           return
                       }
                    dish?.setCompleteV2State(3)
                }
                3->{
                       if( dish!=null&&dish.v2_state==5) {
                           activity.currentCategoryUid=dish.uniqueUid
                           adapterOrderProduct.notifyDataSetChanged()
                           return
                       }
                    dish?.setCompleteV2State(5)
                    // Process 3 also sends item action 21 and updates the remote dish status for
                    // this dish alone.
                    GestureLogStore.sendItemAction(listOf(dish),21)
                    // A deep copy is cut down to this one dish, so the remote call sees only it
                    // while the real order keeps all its lines.
                    val newCopy=   ProductCopyUtil.deepCopy(kitchenOrder)
                       newCopy.setProductItems(listOf(dish))
                       KdsApiRequests.modifyDishesStatus(listOf(newCopy),false)

                    if( AiManager.isAiEnabled()){

                        // With AI on, a dish whose account differs from the logged-in account
                        // (ignoring case) stops here with a toast, before the push, save and print
                        // below.
                        if(!dish?.account.equals(RamStatic.valririoAccount?.account,true)){
                            activity.showToast(activity.getString(R.string.kds_login_account_diff))
                            return
                        }else{
                            // When the product is found, a pending learn step and a selected
                            // product are both handled, and each one pauses detection first. A
                            // product that cannot be found only shows a toast.
                            ProductDao.getInstance().findByUidJoined(dish!!.productUid)?.let { product ->
                                if (activity.aiFragment?.isPendingLearn() == true) {
                                    activity.aiFragment?.setStopDetect(true)
                                    activity.aiFragment?.learnProduct(product)
                                }
                                if (activity.aiFragment?.selectedProduct != null) {
                                    activity.aiFragment?.setStopDetect(true)
                                    activity.aiFragment?.let { aiFragment ->
                                        aiFragment.replaceWithSdkProduct(aiFragment.selectedProduct, product)
                                    }
                                }

                            }?:run {
                                activity.showToast(activity.getString(R.string.product_null_or_disabled))
                            }

                        }
                    }
                } }
            // Runs for every processType, including types that changed no state above.
            GestureLogStore.pushOrdersToMakeDev(listOf( kitchenOrder),1)

            KitchenProductDao.getInstance().finishItem(dish)
            dish?.let {
                val currentDishState=dish.v2_state
                activity.viewModel.reportItemFinish(
                    dish,
                    beforeDishState,
                    currentDishState,
                    "ORDER_DETAIL_CLICK"
                )
            }
            // Dishes marked isUnCompleteProcess skip the ticket, the label and the all-done
            // prompt. The label is printed here only in whole-order mode; in dish mode,
            // completeItemChecked prints it.
            if( dish != null && !dish.isUnCompleteProcess){
                PrintConfig.printManager.print(KitchenItemPrinter(mutableListOf(dish)))
                // 整单模式下打印菜品标签
                if(KdsRuntimeConfig.operateModel == "整单模式")
                activity.apply { printProductLabel(dish) }
                //当整个单号的菜品状态为完成时，弹窗提示用户是否将该厨打单号放入已完成区域
                if(kitchenOrder.isAllItemsCompleted){
                    val dialog = DialogOperateTip.create(activity)
                    dialog.show()
                    //整单完成，是否移除单号？
                    dialog.setInfo(activity.getString(R.string.product_item_all_complete_if_remove_order))
                   dialog.setCallback(OrderRefreshCallback(activity ,kitchenOrder))
                }
            }

            // 对菜品重新排序
            val orderProductItems = kitchenOrder.productItems
            if (orderProductItems != null && orderProductItems.size > 1) {
                // Re-sorted with ProcessCompletionComparator, so the finished line moves to its
                // sorted position before the redraw.
                orderProductItems.sortWith(ProcessCompletionComparator())
            }
            adapterOrderProduct.notifyDataSetChanged()
        }

        private fun onShowMenuClick(activity: MainActivity, view: View) {
            activity.mainHelper.scrollUp(activity.binding.contentView)
        }

        private fun onContainerTouch(activity: MainActivity, view: View, event: MotionEvent): Boolean {
            return activity.onTouchEvent(event)
        }

        private fun onHideMenuClick(activity: MainActivity, view: View) {
            activity.mainHelper.scrollDown(activity.binding.contentView)
        }
/**
 * 打印整单小票
 */
        private fun onPrintOrderClick(activity: MainActivity, kitchenOrder: KitchenOrderMo, it: View) {
            // The wait-call check covers every dish in the order. The order then goes through
            // changeOrderState with printing requested; on the finished tab that call reverts the
            // order and prints nothing.
            val dishes = kitchenOrder.productItems
            if( !activity.checkCanOperate(dishes)){
                return
            }
            activity.changeOrderState(kitchenOrder,true)
        }

        private fun onShowUnfinishedClick(activity: MainActivity, it: View) {
            activity.updateTabView(false)
        }

        /**
         * Ends the report session before switching to the finished tab.
         */
        private fun onFinishAllClick(activity: MainActivity, it: View) {
            activity.viewModel.reportSessionEnd()
            activity.updateTabView(true)
        }

        /**
         * On the finished tab, this cancels any timer, reverts the dish and drops its uid. On the
         * waiting tab rollbackDishState returns at once, so the button only cancels the pending
         * finish and hides the bar.
         */
        private fun onRemoveItemClick(activity: MainActivity, item: KitchenProductItem, adapter:CommonRecyclerViewAdapter<KitchenProductItem>?, it: View) {
            activity.cancelTask(item.uniqueUid)
            activity.rollbackDishState(item)
            activity.uniqueUids.remove(item.uniqueUid)
            adapter?.notifyDataSetChanged()
        }

        /**
         * Asks for confirmation, showing the finished-dish text; the clearing itself is left to
         * ClearFinishedDishCallback.
         */
        private fun onClearFinishedClick(activity: MainActivity, it: View) {
            val dialog = DialogOperateTip.create(activity)
            dialog.show()
            dialog.setInfo(activity.getString(R.string.clear_finish_dish_hit,activity.mainHelper.getFinishDishText(activity)))
            dialog.setCallback(ClearFinishedDishCallback(activity))
        }

        /**
         * Cancels the timer and completes the dish at once. The uid is removed only after
         * completeItem, because completeItem does nothing for an item whose uid is no longer in
         * uniqueUids.
         */
        private fun onCompleteItemClick(activity: MainActivity, item: KitchenProductItem, adapter: CommonRecyclerViewAdapter<KitchenProductItem>?, it: View) {
            activity.cancelTask(item.uniqueUid)
            activity.completeItem(item)
            activity.uniqueUids.remove(item.uniqueUid)
            adapter?.notifyDataSetChanged()
        }

        /**
         * MakeDevLinkTipDialog.create may return null, and then nothing is shown.
         */
        private fun onShowDialogClick(activity: MainActivity, it: View) {
            MakeDevLinkTipDialog.create(activity)?.show()
        }
    }

    /**
     * Rebuilds the display lists from allItems or allOrders and redraws. A non-empty keyword wins
     * over any status view and keeps only the entries whose numberName contains it, ignoring case,
     * so "a1" matches "A12". Without a keyword, the status view picks the flag: status_cui_ll is
     * isQuickProduct, status_jia_ll is isChaseProduct, status_chao_ll is the timeout warning,
     * status_qi_ll is state 6 and status_deng_ll is state 5. In whole-order mode, an order
     * qualifies when any of its lines has the flag.
     */
    private fun applyFilter(view: View?, searchKeyWord: String?) {
        this@MainActivity.dishListOne.clear()
        this@MainActivity.categoryItems.clear()
        this@MainActivity.dishListThree.clear()
        this@MainActivity.storeOrders.clear()
        this@MainActivity.takeOutOrders.clear()
        this@MainActivity.wholeOrders.clear()

        binding.statusAllLl.isActivated = false
        binding.statusCuiLl.isActivated = false
        binding.statusChaoLl.isActivated = false
        binding.statusJiaLl.isActivated = false
        binding.statusQiLl.isActivated = false
        binding.statusDengLl.isActivated = false
        binding.searchKeywordLl.visibility = View.GONE

        // Stored so that initOnFirstFocus can reapply it when there is no keyword.
        currentView = view

        // With a keyword, every status view stays inactive, because views are activated only on
        // the no-keyword path.
        if (!TextUtils.isEmpty(searchKeyWord)) {
            binding.searchKeywordLl.visibility = View.VISIBLE

            //整单模式的单据分类显示与搜索关键词
            when(KdsRuntimeConfig.operateModel) {
                "整单模式" -> {
                    when(KdsRuntimeConfig.orderShowType) {
                        1 -> {
                            this.wholeOrders.addAll(this.allOrders.filter {
                                it.numberName.contains(searchKeyWord!!, true)
                            })
                        }
                        2 -> {
                            this.storeOrders.addAll(this.allOrders.filter {
                                it.numberName.contains(searchKeyWord!!, true) && it.isStoreOrderTypeV2()
                            })
                            this.takeOutOrders.addAll(this.allOrders.filter {
                                it.numberName.contains(searchKeyWord!!, true) && it.isTakeOutOrderTypeV2()
                            })
                        }
                        else -> {}
                    }
                }
                "菜品模式" -> {
                    when(KdsRuntimeConfig.dishShowType) {
                        1 -> {
                            this.dishListOne.addAll(this.allItems.filter {
                                it.numberName.contains(searchKeyWord!!, true) && it.isStoreOrderType()
                            })
                            this.categoryItems.addAll(this.allItems.filter {
                                it.numberName.contains(searchKeyWord!!, true) && it.isTakeOutOrderType()
                            })
                        }
                        2, 3 -> {
                            this.dishListThree.addAll(this.allItems.filter {
                                it.numberName.contains(searchKeyWord!!, true)
                            })
                        }
                        else -> {}
                    }
                }
            }
        } else {
            //没有搜索关键词和搜索方式的菜品单据分类显示
            if (view == binding.statusAllLl || view == binding.allCategoryView) {//不限
                // Reached for binding.statusAllLl or the all-category view that the first load
                // and a cleared search pass, so nothing is filtered out except by order or dish
                // type.
                view.isActivated = true
                //整单模式的单据分类显示与搜索关键词
                when(KdsRuntimeConfig.operateModel) {
                    "整单模式" -> {
                        when(KdsRuntimeConfig.orderShowType) {
                            1 -> {
                                this.wholeOrders.addAll(this.allOrders)
                            }
                            2 -> {
                                this.storeOrders.addAll(this.allOrders.filter {
                                    it.isStoreOrderTypeV2()
                                })
                                this.takeOutOrders.addAll(this.allOrders.filter {
                                    it.isTakeOutOrderTypeV2()
                                })
                            }
                            else -> {}
                        }
                    }
                    "菜品模式" -> {
                        when(KdsRuntimeConfig.dishShowType) {
                            1 -> {
                                this.dishListOne.addAll(this.allItems.filter {
                                    it.isStoreOrderType()
                                })
                                this.categoryItems.addAll(this.allItems.filter {
                                    it.isTakeOutOrderType()
                                })
                            }
                            2, 3 -> {
                                this.dishListThree.addAll(this.allItems)
                            }
                            else -> {}
                        }
                    }
                }
            } else {//限制了其他条件搜索
                // Marks the chosen status view as active, so its selected style shows.
                view?.isActivated = true

                when(view?.id) {
                    R.id.status_cui_ll -> {//催
                        when(KdsRuntimeConfig.operateModel) {
                            "整单模式" -> {
                                when(KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        this.wholeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isQuickProduct }
                                            item != null
                                        })
                                    }
                                    2 -> {
                                        this.storeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isQuickProduct }
                                            item != null && it.isStoreOrderTypeV2()
                                        })
                                        this.takeOutOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isQuickProduct }
                                            item != null && it.isTakeOutOrderTypeV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                            "菜品模式" -> {
                                when(KdsRuntimeConfig.dishShowType) {
                                    1 -> {
                                        this.dishListOne.addAll(this.allItems.filter {
                                            it.isQuickProduct && it.isStoreOrderType()
                                        })
                                        this.categoryItems.addAll(this.allItems.filter {
                                            it.isQuickProduct && it.isTakeOutOrderType()
                                        })
                                    }
                                    2, 3 -> {
                                        this.dishListThree.addAll(this.allItems.filter {
                                            it.isQuickProduct
                                        })
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    R.id.status_jia_ll -> {//加
                        when(KdsRuntimeConfig.operateModel) {
                            "整单模式" -> {
                                when(KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        this.wholeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isChaseProduct }
                                            item != null
                                        })
                                    }
                                    2 -> {
                                        this.storeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isChaseProduct }
                                            item != null && it.isStoreOrderTypeV2()
                                        })
                                        this.takeOutOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isChaseProduct }
                                            item != null && it.isTakeOutOrderTypeV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                            "菜品模式" -> {
                                when(KdsRuntimeConfig.dishShowType) {
                                    1 -> {
                                        this.dishListOne.addAll(this.allItems.filter {
                                            it.isChaseProduct && it.isStoreOrderType()
                                        })
                                        this.categoryItems.addAll(this.allItems.filter {
                                            it.isChaseProduct && it.isTakeOutOrderType()
                                        })
                                    }
                                    2, 3 -> {
                                        this.dishListThree.addAll(this.allItems.filter {
                                            it.isChaseProduct
                                        })
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    R.id.status_chao_ll -> {//超
                        when(KdsRuntimeConfig.operateModel) {
                            "整单模式" -> {
                                when(KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        this.wholeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isTimeOutWarnV2() }
                                            item != null
                                        })
                                    }
                                    2 -> {
                                        this.storeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isTimeOutWarnV2() }
                                            item != null && it.isStoreOrderTypeV2()
                                        })
                                        this.takeOutOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isTimeOutWarnV2() }
                                            item != null && it.isTakeOutOrderTypeV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                            "菜品模式" -> {
                                when(KdsRuntimeConfig.dishShowType) {
                                    1 -> {
                                        this.dishListOne.addAll(this.allItems.filter {
                                            it.isTimeOutWarnV2() && it.isStoreOrderType()
                                        })
                                        this.categoryItems.addAll(this.allItems.filter {
                                            it.isTimeOutWarnV2() && it.isTakeOutOrderType()
                                        })
                                    }
                                    2, 3 -> {
                                        this.dishListThree.addAll(this.allItems.filter {
                                            it.isTimeOutWarnV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    R.id.status_qi_ll -> {//起
                        when(KdsRuntimeConfig.operateModel) {
                            "整单模式" -> {
                                when(KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        this.wholeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.state == 6 }
                                            item != null
                                        })
                                    }
                                    2 -> {
                                        this.storeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.state == 6 }
                                            item != null && it.isStoreOrderTypeV2()
                                        })
                                        this.takeOutOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.state == 6 }
                                            item != null && it.isTakeOutOrderTypeV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                            "菜品模式" -> {
                                when(KdsRuntimeConfig.dishShowType) {
                                    1 -> {
                                        this.dishListOne.addAll(this.allItems.filter {
                                            it.state == 6 && it.isStoreOrderType()
                                        })
                                        this.categoryItems.addAll(this.allItems.filter {
                                            it.state == 6 && it.isTakeOutOrderType()
                                        })
                                    }
                                    2, 3 -> {
                                        this.dishListThree.addAll(this.allItems.filter {
                                            it.state == 6
                                        })
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    R.id.status_deng_ll -> {//等
                        when(KdsRuntimeConfig.operateModel) {
                            "整单模式" -> {
                                when(KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        this.wholeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.state == 5 }
                                            item != null
                                        })
                                    }
                                    2 -> {
                                        this.storeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.state == 5 }
                                            item != null && it.isStoreOrderTypeV2()
                                        })
                                        this.takeOutOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.state == 5 }
                                            item != null && it.isTakeOutOrderTypeV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                            "菜品模式" -> {
                                when(KdsRuntimeConfig.dishShowType) {
                                    1 -> {
                                        this.dishListOne.addAll(this.allItems.filter {
                                            it.state == 5 && it.isStoreOrderType()
                                        })
                                        this.categoryItems.addAll(this.allItems.filter {
                                            it.state == 5 && it.isTakeOutOrderType()
                                        })
                                    }
                                    2, 3 -> {
                                        this.dishListThree.addAll(this.allItems.filter {
                                            it.state == 5
                                        })
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }

        // Redraws after every path, so an empty result shows the placeholders.
        this@MainActivity.refreshAllViews()
    }
    private lateinit var mMainCustomUiHelper: OrderInfoBinder
    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var pendingOrders = ArrayList<KitchenOrderMo>()
    private var takeoutOrders = ArrayList<KitchenOrderMo>()
    /** The make state both DAO queries in initOnFirstFocus read: the shown tab's page (0/2/4/10 waiting, 1/3/5/11 finished). */
    private val productMakeState get() = currentPage

    /**
     * Refuses with a toast when the AI service is unavailable or no model has been chosen.
     * Otherwise it expands the layout, and attaches the AI fragment only if none exists yet.
     */
    private fun onAiButtonClick(view: View) {
        if (!AiSettings.isServiceAvailable()) {
            showToast(getString(R.string.ai_service_not_available))
            return
        }
        if (AiSettings.isCloseMode()) {
            showToast(getString(R.string.ai_model_select_first))
            return
        }
        if (aiFragment == null) {
            expandMainLayout()
            setupAiCamera()
        } else {
            expandMainLayout()
        }
    }

    /**
     * Reloads the current tab from the database and redraws. Dish mode reads items whose make
     * state is currentPage; whole-order mode reads orders in that v2 state, optionally newest
     * finish time first. For example, page 3 on a process-2 screen in whole-order mode loads the
     * orders in state 3. The filter then reapplied is the search text if present, otherwise the
     * remembered status view, otherwise the all-category view. allItems and allOrders are replaced
     * with the lists the DAOs return, and no adapter holds these lists.
     */
    override fun initOnFirstFocus(): Boolean {
        super.initOnFirstFocus()
        allItems.clear()
        allOrders.clear()

        // The branch keys are written as Unicode escapes. An operateModel that matches neither
        // branch leaves both source lists empty.
        when (KdsRuntimeConfig.operateModel) {
            "\u83dc\u54c1\u6a21\u5f0f" -> {
                allItems = KitchenProductDao.getInstance().getSortedItemsByState(productMakeState)
            }
            "\u6574\u5355\u6a21\u5f0f" -> {
                allOrders = KitchenOrderDao.getInstance().queryByV2State(productMakeState)
                if (AppSettings.isSortByFinishTime() && ListUtil.isNotEmpty(allOrders)) {
                    // Sorted by parsed finish time, newest first. Entries whose time parses to 0
                    // sort last, and the stable sort keeps them in database order.
                    allOrders.sortWith(compareByDescending {
                        parseTimeMillis(it.finishTime)
                    })
                }
            }
        }

        refreshCounts()
        val str = binding.searchEt.text.toString()
        if (!TextUtils.isEmpty(str)) {
            applyFilter(binding.allCategoryView, str)
        }
        else {
            if (currentView != null && currentView != binding.allCategoryView) {
                applyFilter(currentView, null)
            }
            else {
                applyFilter(binding.allCategoryView, null)
            }

        }
        return true
    }

    /**
     * Asks KdsApiRequests for the host extension and then sends a heartbeat.
     */
    fun initMission() {
        val requests = KdsApiRequests

        requests.getHostExtension()
        requests.sendHeartBeat()
    }

    /**
     * On the process-1 screen, for each order line it takes the line's child items, or the line
     * itself when it has none, and auto-picks the make-only ones. autoPickOnlyMakeDishes therefore
     * runs once per line, and may push once per line.
     */
    fun onRemoteQueryAllUnfinishProductItemListOk(kitchenOrder: KitchenOrderMo) {
        if (KdsRuntimeConfig.processType == 1) {
            for (i in kitchenOrder.productItems) {
                var localNotFinishProductItemList = KitchenProductDao.getInstance().findChildItems(i.uniqueUid)
                if (localNotFinishProductItemList.isEmpty()) {
                    localNotFinishProductItemList.add(i)
                }
                autoPickOnlyMakeDishes(kitchenOrder, localNotFinishProductItemList)
            }
        }
    }

    /**
     * The order matters. mainHelper and the order binder must exist before any binding runs. The
     * kitchen handler is installed on both the scheduler and KitchenGlobals before initKds casts
     * and uses it. The gesture detector must exist before touches are forwarded. The AI camera and
     * the device-link tasks start last.
     */
    fun initHelpers() {
        mainHelper = MainHelper(this, this@MainActivity)
        mainCustomUiHelper = OrderInfoBinder(this@MainActivity)
        KdsTaskScheduler.handler = MainHandler(this).also { KitchenGlobals.handler = it }
        setupGestureDetector()
        setupAiCamera()
        initTasksByMode()
    }

    /**
     * Weighed items show scaleQty, with a unit that defaults to kg, plus the auxiliary quantity in
     * brackets when there is one; for example, unit kg with auxiliary 3 and box gives kg(3box).
     * Other items show the ordinary quantity row, with the unit defaulting to 份.
     */
    fun bindUnitInfo(holder: ViewHolder, item: KitchenProductItem) {
        if (isScaleWeighed(item)) {
            holder.setText(R.id.scale_qty_tv, DecimalUtil.formatQuantity(item.scaleQty))
            holder.setVisible(R.id.scale_qty_ll, true)
            holder.setVisible(R.id.qty_ll, false)
            val productUnitName = item.productUnitName
            val unitTemp = if (!productUnitName.isNullOrEmpty()) item.productUnitName else "kg"
            val unitName = item.auxiliaryUnitQuantity?.let { quantity ->
                "$unitTemp(${quantity.auxiliaryQuantity}${quantity.auxiliaryProductUnit})"
            } ?: unitTemp

            holder.setText(R.id.scale_unit_tv, unitName)
        } else {
            holder.setVisible(R.id.scale_qty_ll, false)
            holder.setVisible(R.id.qty_ll, true)
            val unitName =
                if (!item.productUnitName.isNullOrEmpty()) item.productUnitName else "份"
            holder.setText(R.id.unit_tv, unitName)
        }
    }

    /**
     * Updates the make-device link indicator, probes the link, and, when local IP checking is on,
     * reports a changed device IP. The indicator shows only on the process-1 screen, and only when
     * a make device IP is set. The probe's onProgress callback shows the link-test error toast and
     * logs it while the screen is active.
     */
    fun updateUI() {
        when (KdsRuntimeConfig.processType) {
            1 -> {
                if (TextUtils.isEmpty(AppSettings.getMakeDevIp())) {
                    binding.linkStatusView.visibility = View.GONE
                } else {
                    binding.linkStatusView.visibility = View.VISIBLE
                    binding.linkStatusView.isActivated = GestureLogRepository.devLinkMade
                }
            }
            2, 3, 4 -> {
                binding.linkStatusView.visibility = View.GONE
            }
        }
        GestureLogStore.sendProbe(
            6,
            object : app.kitchen.ResultCallback {
                override fun onSuccess() {
                }

                override fun onProgress(errorCode: Int) {
                    runOnUiThread {
                        if (isActive()) {
                            SdkLogger.getInstance()
                                .log("shortRollPolling:" + getString(R.string.control_dev_link_test_error))
                            showToastRes(R.string.control_dev_link_test_error)
                        }
                    }
                }
            })
        if (AppConfig.checkLocalIpChange) {//开启上交信息
            // Only processes 1 and 2 report. The upload runs when no IP has been saved or the
            // current IP differs, for example saved IP A and current IP B. The new IP is stored
            // only on a successful reply, so a failure is tried again on the next call.
            if (KdsRuntimeConfig.processType != 3 && KdsRuntimeConfig.processType != 4) {
                var localIp = ClickGuard.getLocalIp()
                val oldIP = AppSettings.getLastCheckLocalIp()
                if (TextUtils.isEmpty(oldIP) || oldIP != localIp) {
                    SdkLogger.getInstance()
                        .log(getString(R.string.log_local_ip_change, oldIP, localIp))
                    val url: String =
                        ApiConfig.buildUrl(
                            ApiConfig.baseUrl,
                            "/kds/uploadDeviceInfo"
                        )
                    // Copied from the common parameters, so the device fields are not added to the
                    // shared map. deviceType is set only for processes 1 and 2, and the target
                    // make device IP only for process 1 when one is configured.
                    val info: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
                    info["deviceId"] = ClickGuard.getDeviceId()
                    info["deviceIp"] = localIp
                    when (KdsRuntimeConfig.processType) {
                        1 -> info["deviceType"] = "SERVING_SCREEN"
                        2 -> info["deviceType"] = "PRODUCTION_SCREEN"
                        else -> {}
                    }
                    if (KdsRuntimeConfig.processType == 1) {
                        if (AppSettings.getMakeDevIp().length > 0) {
                            info["targetDeviceIp"] = AppSettings.getMakeDevIp()
                        }
                    }
                    val request = ApiRequest<Any>(url, info, null, "/kds/uploadDeviceInfo")
                    ManagerApp.getRequestQueue().add(request)
                    request.setSuccessListener(Response.Listener<ApiRespondData<Any>> {
                        // A reply that arrives after the activity has started finishing is
                        // ignored.
                        if (isFinishing) {
                            return@Listener
                        }
                        if (it.isSuccess) {
                            SdkLogger.getInstance()
                                .log(getString(R.string.log_upload_device_success))
                            AppSettings.setLastCheckLocalIp(localIp)
                        } else if (!it.allErrorMessage.isNullOrEmpty()) {
                            SdkLogger.getInstance()
                                .log(getString(R.string.log_errors_upload_device, it.allErrorMessage))
                        }
                    })
                }
            }
        }
    }


    /**
     * Marks the AI fragment as minimized and shrinks the preview container to the small dimension,
     * anchored to the bottom-end corner of its parent.
     */
    fun shrinkCameraPreview() {
        aiFragment?.setMinimized(true)

        // 计算小窗口尺寸和位置
        val smallSize = resources.getDimensionPixelSize(R.dimen.camera_preview_small)
        val layoutParams = binding.cameraPreviewContainer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = smallSize
        layoutParams.height = smallSize
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        binding.cameraPreviewContainer.layoutParams = layoutParams
    }


    /**
     * Entry point for tapping a dish card. It ignores null items, the process-4 screen, and items
     * blocked by the wait-call limit. A merged main item opens the merge dialog, and the items
     * that dialog returns are completed with the uniqueUids check skipped. Any other item has its
     * uid recorded, which bindProductItem uses to show the follow-up bar. On the waiting tab, the
     * finish type then decides: 1 starts a three-second timer (a repeat tap restarts it), 2 asks
     * for a quantity, and 3 sets the quantity to one and completes 10 ms later.
     */
    fun onProductItemClick(currentItem: KitchenProductItem?) {
        if (currentItem == null) {
            return
        }
        if (KdsRuntimeConfig.processType == 4) {
            return
        }
        if (!checkCanOperate(listOf(currentItem))) {
            return
        }
        if (KdsRuntimeConfig.sameProductMerge && currentItem.isMergedMain) {
            val fragment = DialogDishMargeList(this@MainActivity)
            fragment.setSelectedItem(currentItem)
            // The dialog draws its rows with bindProductItem and a null adapter, so the row
            // buttons there redraw nothing on this screen.
            fragment.setConvertCallback(object : Function3<ViewHolder, KitchenProductItem, Int, Unit> {
                override fun invoke(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                    this@MainActivity.bindProductItem(null, holder, item, position)
                }
            })
            fragment.setFilterCallback(object : Function1<List<KitchenProductItem>, Boolean> {
                override fun invoke(productItems: List<KitchenProductItem>): Boolean {
                    return checkCanOperate(productItems)
                }
            })
            fragment.show()
            fragment.setActionCallback(object : BaseDialog.ActionCallback {
                override fun onResult(intent: Intent?) {
                    // A missing or wrongly typed "items" extra gives null, and nothing is
                    // completed.
                    val items = intent?.getSerializableExtra("items") as? ArrayList<KitchenProductItem>
                    items?.forEach {
                        completeItemChecked(it, false)
                    }
                }

                override fun onCancel() {
                }

            })
            return
        }
        uniqueUids.add(currentItem.uniqueUid)
        // On the finished tab the uid is still recorded, so the tapped card shows its re-back bar,
        // but no completion starts.
        if (isActiveTab()) {
            when (AppSettings.getDishFinishType()) {
                1 -> {
                    val orderItemNo = currentItem.uniqueUid
                    cancelTask(orderItemNo)
                    val runnable =
                        Runnable {
                            onCompleteDelayReached(orderItemNo, currentItem)
                        }
                    delayedTasks[orderItemNo] = runnable
                    // 3000 ms is the three-second delay during which the card's bar lets the user
                    // cancel or finish at once.
                    handler.postDelayed(runnable, 3000)
                }

                2 -> {
                    var fragment = ProductFinishQtyDialog.createDialog(this@MainActivity, mainHelper)
                    fragment?.item = currentItem
                    fragment?.show()
                    fragment?.setActionCallback(FinishQtyCallback(currentItem, this))
                }

                3 -> {
                    currentItem.qty = BigDecimal.ONE
                    binding.contentLayout.postDelayed({
                        completeItem(currentItem)
                    }, 10)
                }
            }
        }
    }

    /**
     * Parses the dialog's finishQty extra as a BigDecimal, so "2.5" sets qty to 2.5 before
     * completeItem runs. completeItem still requires the uid to be in uniqueUids, which
     * onProductItemClick added before opening the dialog.
     */
    private class FinishQtyCallback(
        private val item: KitchenProductItem,
        private val activity: MainActivity
    ) : BaseDialog.ActionCallback {
        override fun onResult(intent: Intent?) {
            // If the dialog returns no quantity, the item is left unchanged and not finished.
            val qty = intent?.getStringExtra("finishQty")?.toBigDecimalOrNull() ?: return
            item.qty = qty
            activity.completeItem(item)
        }

        override fun onCancel() {}
    }
    lateinit var dishCategoryIndexResponse: DishCategoryIndexResponse
    private var bakeryKitchenAIFragment: BakeryKitchenAIFragment? = null
    private var kitchenProductItems = ArrayList<KitchenProductItem>()
    /**
     * Characters from a scanner build up here until an enter key ends the code, and the buffer is
     * emptied after each hand-off.
     */
    private val mScannerBuffer = StringBuffer()

    /**
     * Only key-down events are handled. On the process-4 screen, a long-pressed enter opens the
     * clear-local dialog and consumes the key, and left or right clicks both the page button and
     * the item button before normal dispatch. On other screens, each key's character is buffered,
     * and an enter hands the buffered code to mainHelper.onScanComplete. The enter is consumed
     * even when the buffer is empty.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (KdsRuntimeConfig.processType == 4) {

                Logger.info(keyCode)
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                        if (event.isLongPress) {
                            val dialog = ClearLocalDialog.createDialog(activity)
                            dialog?.show()
                            dialog?.setActionCallback(object : BaseDialog.ActionCallback {
                                override fun onAction(response: Intent?) {
                                    refreshIfActive(this@MainActivity)
                                }

                                override fun onDismiss() {}
                            })
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        binding.nextPageBtn.performClick()
                        binding.nextItemBtn.performClick()
                        return super.dispatchKeyEvent(event)
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        binding.prevPageBtn.performClick()
                        binding.prevItemBtn.performClick()
                        return super.dispatchKeyEvent(event)
                    }
                }
            } else {
                // Scanner input is collected until an enter key ends the code
                val unicodeChar = KeyCharUtils.getCharFromKeyEvent(event)
                // Keys the mapper turns into the zero char are not buffered.
                if (unicodeChar != 0.toChar()) mScannerBuffer.append(unicodeChar)
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    SdkLogger.getInstance().info("mScannerBuffer = $mScannerBuffer")
                    if (mScannerBuffer.isNotEmpty()) {
                        val orderNo = mScannerBuffer.toString()
                        mainHelper.onScanComplete(orderNo)
                        mScannerBuffer.delete(0, mScannerBuffer.length)
                    }

                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
    /**
     * Styles a dish card's status strip. It first resets the strip to its plain look. On the
     * waiting tab it then applies state 5, state 6, chase, timeout and quick in that order, each
     * overwriting the text and background set before it, so the last matching flag is the one
     * shown. For example, an item in state 5 that is also quick shows the state_cui text in red,
     * with stateNum 2. The strip is activated whenever stateNum is above zero.
     */
    fun bindKitchenItem(holder: ViewHolder, item: KitchenProductItem) {
        val bottomPanel = holder.getView<LinearLayout>(R.id.bottom_panel_ll)
        val tvTitleDesc = holder.getView<TextView>(R.id.state_desc_tv)
        tvTitleDesc?.text = ""
        tvTitleDesc?.background =
            resources.getDrawable(R.drawable.v2_bg_white_left_radius2)
        bottomPanel?.background = resources.getDrawable(R.drawable.v2_bg_gray_bottom_radius4)
        bottomPanel?.isActivated = false
        var stateNum = 0
       var  backgroundRes = R.drawable.v2_selector_click_purple_white_radius4
        if (isFinishedTab()) {
            tvTitleDesc?.text = getString(R.string.state_finish)
            tvTitleDesc?.setTextColor(Color.WHITE)
            tvTitleDesc?.background = resources.getDrawable(R.drawable.v2_bg_blue_radius4)
        } else {

            if (item.state == 5) {
                stateNum++
                bottomPanel?.background =
                    resources.getDrawable(R.drawable.v2_bg_state_light_blue_bottom_radius4)
                tvTitleDesc?.text = getString(R.string.state_deng)
                tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_state_light_blue))
                backgroundRes = R.drawable.v2_selector_click_purple_state_deng_radius4
            }

           if (item.state == 6) {
                stateNum++
                bottomPanel?.background =
                    resources.getDrawable(R.drawable.v2_bg_purple_bottom_radius4)
                tvTitleDesc?.text = getString(R.string.state_jiao_qi)
                tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_state_purple))
                backgroundRes = R.drawable.v2_selector_click_purple_state_jiao_qi_radius4

            }

            if ( item.isChaseProduct) {
                stateNum++
                bottomPanel?.background =
                    resources.getDrawable(R.drawable.v2_bg_blue_bottom_radius4)
                tvTitleDesc?.text = getString(R.string.state_jia)
                tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_text_blue))
                backgroundRes = R.drawable.v2_selector_click_purple_state_jia_radius4
            }


            val timeWarnShowType = item.timeOutWarnLevel

            // Level 2 uses dark red; any other positive level uses orange.
            if (timeWarnShowType > 0) {
                tvTitleDesc?.text = getString(R.string.state_chao)
                stateNum++
                if (timeWarnShowType == 2) {
                    bottomPanel?.background =
                        resources.getDrawable(R.drawable.v2_bg_red_dark_bottom_radius4)
                    tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_state_red_dark))
                } else {
                    bottomPanel?.background =
                        resources.getDrawable(R.drawable.v2_bg_orange_bottom_radius4)
                    tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_state_orange))
                }
                backgroundRes = R.drawable.v2_selector_click_purple_state_chao_radius4
            }

            if ( item.isQuickProduct) {
                stateNum++
                bottomPanel?.background =
                    resources.getDrawable(R.drawable.v2_bg_red_bottom_radius4)
                tvTitleDesc?.text = getString(R.string.state_cui)
                tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_state_red))
                backgroundRes = R.drawable.v2_selector_click_purple_state_cui_radius4
            }
            bottomPanel?.isActivated = stateNum > 0
            tvTitleDesc?.visibility =
                if (stateNum > 0) View.VISIBLE else View.GONE


        }

        // The card's click background follows the same last-one-wins order as the strip.
        mainHelper.setConvertBackground(holder.convertView, backgroundRes)
    }


    /**
     * Completes only items whose uid is in uniqueUids, that is, items tapped on this screen that
     * have not yet been completed or cancelled.
     */
    fun completeItem(currentItem: KitchenProductItem) {
        completeItemChecked(currentItem, true)
    }



    /**
     * Does nothing on the finished tab. On the waiting tab it drops the uid and lets the DAO split
     * the item by quantity for currentPage. It sets each piece, and the item itself, to this
     * process's finished state (1, 3, 5 or 11) and saves each piece. It then pushes the pieces,
     * reports, uploads the detail and reloads. A kitchen ticket is printed unless the item is
     * take-out and take-out printing is off, and a label is printed only in dish mode.
     */
    fun completeItemChecked(currentItem: KitchenProductItem, needCheckCompleteUniqueUid: Boolean) {
        if (needCheckCompleteUniqueUid) {
            if (!uniqueUids.contains(currentItem.uniqueUid)) return
        }
        if (isActiveTab()) {
            val fromV2State=currentItem.v2_state
            uniqueUids.remove(currentItem.uniqueUid)
            val completeItemList = KitchenProductDao.getInstance().splitItemsByQty(currentItem, currentPage)
            for(item in completeItemList){
                // The finished state depends on the process this screen runs
                when (KdsRuntimeConfig.processType) {
                    1 -> {
                        item.completeV2State = 1
                        // currentItem is updated too, so the report below records the new state.
                        // For a processType outside 1 to 4, the report's old and new states are
                        // the same.
                        currentItem.completeV2State = 1
                    }
                    2 -> {
                        item.completeV2State = 3
                        currentItem.completeV2State = 3
                    }
                    3 -> {
                        item.completeV2State = 5
                        currentItem.completeV2State = 5
                    }
                    4 -> {
                        item.completeV2State = 11
                        currentItem.completeV2State = 11
                    }
                }
                KitchenProductDao.getInstance().finishItem(item)
            }



            GestureLogStore.pushItemsToMakeDev(completeItemList, 1)
            viewModel.reportItemFinish(currentItem, fromV2State, currentItem.v2_state, viewModel.getQtyInputModeName())
            uploadOptDetails(listOf(currentItem))
            onSyncStopped()
            if (AppSettings.isTakeOutDishPrint() || !currentItem.isTakeOutOrderType) {
                PrintConfig.printManager.addJob(KitchenItemPrinter(mutableListOf(currentItem)))

                if (KdsRuntimeConfig.operateModel == "菜品模式") {
                    printProductLabel(currentItem)
                }
            }
        }
    }

    /**
     * binding must exist before initHelpers and bindClickListeners reach its views. The first
     * refresh is posted, so it runs after onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow()
        initHelpers()
        bindClickListeners()
        binding.root.post { refreshOrders() }
    }

    /**
     * Reports the session end and cancels the finish timers first. After the base teardown, it
     * clears the kitchen handler's queue and stops the device-link tasks.
     */
    override fun onDestroy() {
        viewModel.reportSessionEnd()
        cancelAllTasks()
        super.onDestroy()
        KitchenGlobals.handler?.removeCallbacksAndMessages(null)
        stopTasks()
    }

    @Subscribe
    fun onInitEvent(event: InitEvent) {
        // Reloads on an InitEvent of type 6, but only while the screen is in the foreground.
        if (isForeground && event.type == 6) {
            initOnFirstFocus()
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val callBackCode = event.callBackCode
        // Callback codes 1 and 4 end the loading state; other codes leave it as it is.
        if (callBackCode == 1 || callBackCode == 4) {
            dismissLoading()
        }
    }

    override fun onPause() {
        super.onPause()
        val fragment = bakeryKitchenAIFragment
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            bakeryKitchenAIFragment = null
        }
    }

    @Subscribe
    fun onProcessEvent(event: ProcessEvent) {
        // Unknown types are ignored. 8881 and 8884 both go through scheduleRefresh, so the
        // device-link tasks stop at once and the lists reload 800 ms later.
        when (event.type) {
            6661 -> onServiceReady()
            6662 -> {
                onServiceReady()
                refreshData()
            }
            8881 -> {
                SdkLogger.getInstance().info(
                    getString(R.string.log_switch_process, KdsRuntimeConfig.processType.toString())
                )
                scheduleRefresh()
            }
            8882 -> binding.connectStateIv.isActivated = KitchenGlobals.isPrinting
            8883 -> onSyncStopped()
            8884 -> scheduleRefresh()
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        val type = event.type
        // Types 22 and 57 are cloud syncs, handled on the UI thread while the screen is active. Of
        // the other types, only 61 is acted on: a production screen's IP reported to a process-1
        // screen is saved as the make device IP.
        if (type != 22 && type != 57) {
            if (type == 61) {
                val clientIpMo: ClientIpMo? = event.clientIpMo
                SdkLogger.getInstance().info(
                    getString(R.string.log_local_ip_change_sync, JsonUtil.getGson().toJson(clientIpMo))
                )
                if (clientIpMo != null && KdsRuntimeConfig.processType == 1
                    && clientIpMo.deviceType == "PRODUCTION_SCREEN") {
                    AppSettings.setMakeDevIp(clientIpMo.deviceIp)
                }
            }
        } else if (isActive()) {
            runOnUiThread { onCloudSyncArrived(event) }
        }
    }

    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        Logger.info("DDDDDDDDD onSericeInitedOK")
        // Every InitEvent of type 0 runs the full initKds again.
        if (event.type == 0) {
            initKds()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Resetting on ACTION_UP makes the next swipe measure its distance from zero and lets it
        // log again.
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            gestureOffset = 0.0
            gestureActive = false
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    /**
     * Binds an order card whose lines react to taps.
     */
    fun bindOrderClickable(holder: ViewHolder, kitchenOrder: KitchenOrderMo) {
        handleAdapterConvertOrder(holder, kitchenOrder, true)
    }

    /**
     * Binds one order card: header icons, number, warning, delivery time, a nested list of its
     * lines, waiting time, total quantity and the action button. The order's productItems are
     * re-sorted in place by v2_state on every bind, and a new inner adapter is created each time.
     * On the waiting tab, an inner line shows a tick when it is in this process's finished state,
     * and shows the follow-up bar only when it matches currentCategoryUid.
     */
    fun handleAdapterConvertOrder(holder: ViewHolder, kitchenOrder: KitchenOrderMo, isItemClickable: Boolean) {
        // 订单类型图标
        mainHelper.bindOrderTypeIcons(
            holder.getView<ImageView>(R.id.order_type_iv),
            holder.getView<ImageView>(R.id.pick_type_iv),
            holder.getView<ImageView>(R.id.reservation_delivery_order_iv),
            kitchenOrder
        )
        holder.setText(R.id.number_name_tv, kitchenOrder.numberName)

        // 订单异常提示语
        holder.setVisible(R.id.order_warn_msg_tv, !TextUtils.isEmpty(kitchenOrder.warnMessage))
        holder.setText(R.id.order_warn_msg_tv, kitchenOrder.warnMessage)
        // 预约送餐时间
        holder.setVisible(R.id.order_delivery_time_tv, kitchenOrder.isReservationDeliveryOrder)
        holder.setText(R.id.order_delivery_time_tv, kitchenOrder.deliveryTime)
        mainCustomUiHelper.bindOrderTime(holder, kitchenOrder)

        kitchenOrder.productItems?.let {
            if (it.size > 1) {
                // Ascending v2_state. For a process-1 order with lines in states 1, 0, 1, the
                // waiting line moves to the top.
                it.sortWith(compareBy { product -> product.v2_state })
            }
        }
        val activity = this@MainActivity

        // Holds the inner adapter, so the item click handler receives the same instance it has to
        // notify.
        val adapterOrderProduct = Ref.ObjectRef<MultiItemTypeAdapter<KitchenProductItem>>()
        adapterOrderProduct.element = object : CommonRecyclerViewAdapter<KitchenProductItem>(
            baseActivity,
            kitchenOrder.productItems,
            R.layout.adapter_order_product_v2
        ) {
            override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                holder.getTextView(R.id.name_tv).apply {
                    // 商品名
                    mainHelper.setDishNameWithIcons(this, item)
                }
                /* 商品数量 */
                holder.setText(R.id.qty_tv, DecimalUtil.formatDefault(item.qty))
                // 单位
                bindUnitInfo(holder, item)
                /* 口味信息 */
                holder.setText(R.id.taste_tv, item.tasteStr)
                holder.setVisible(R.id.taste_tv, if (TextUtils.isEmpty(item.tasteStr)) View.GONE else View.VISIBLE)
                /* 备注信息 */
                holder.setText(R.id.remark_tv, item.remarks)
                holder.setVisible(R.id.remark_tv, if (TextUtils.isEmpty(item.remarks)) View.GONE else View.VISIBLE)
                mainCustomUiHelper.bindSubtotal(holder, item)
                bindKitchenItem(holder, item)

                /* 已完成勾选状态 */
                if (activity.isActiveTab()) {
                    when (KdsRuntimeConfig.processType) {
                        1 -> {
                            holder.getConvertView().isActivated = item.v2_state == 1
                        }
                        2 -> {
                            holder.getConvertView().isActivated = item.v2_state == 3
                        }
                        3 -> {
                            holder.getConvertView().isActivated = item.v2_state == 5
                        }
                        4 -> {
                            // On the process-4 screen, a parent counts its children in state 11.
                            // With 2 children done and qty 3, the quantity reads 2/3, and the line
                            // shows as done even though the parent itself is not in state 11.
                            var activated = item.v2_state == 11
                            // 父商品: 有已完成的子商品时显示 "已完成数/数量"
                            if (item.isParent == 1) {
                                val completedChildren = KitchenProductDao.getInstance()
                                    .findChildItems(item.uniqueUid)
                                    .filter { it.v2_state == 11 }
                                if (completedChildren.isNotEmpty()) {
                                    holder.setText(
                                        R.id.qty_tv,
                                        "${completedChildren.size}/${DecimalUtil.formatDefault(item.qty)}"
                                    )
                                    activated = true
                                }
                            }
                            holder.getConvertView().isActivated = activated
                        }
                    }
                    holder.setVisible(R.id.complete_dish_status_iv, holder.getConvertView().isActivated)

                    // 只显示点击菜品的 后续操作
                    val currentClickUid = currentCategoryUid
                    val clickUid = item.uniqueUid
                    holder.setVisible(
                        R.id.action_follow_up_ll,
                        if (currentClickUid != null && currentClickUid == clickUid) View.VISIBLE else View.GONE
                    )
                    // Re-back sets the line to the state KdsRuntimeConfig.getProcessCapacity()
                    // returns, then saves and reports it. It pushes the order and sends item
                    // action 22, then closes the bar and re-sorts.
                    holder.setOnClickListener(R.id.re_back_tv) {
                        val oldState = item.v2_state
                        val completeState = KdsRuntimeConfig.getProcessCapacity()
                        item.completeV2State = completeState
                        KitchenProductDao.getInstance().finishItem(item)
                        viewModel.reportItemStateChange(item, oldState, completeState)
                        GestureLogStore.pushOrdersToMakeDev(listOf(kitchenOrder), 1)
                        GestureLogStore.sendItemAction(listOf(item), 22)
                        currentCategoryUid = null
                        kitchenOrder.productItems?.let {
                            if (it.size > 1) {
                                it.sortWith(compareBy { product -> product.v2_state })
                            }
                        }
                        notifyDataSetChanged()
                    }
                    holder.setOnClickListener(R.id.close_tv) {
                        currentCategoryUid = null
                        notifyDataSetChanged()
                    }
                }
            }
        }

        adapterOrderProduct.element.setOnItemClickListener { view, itemHolder, position ->
            onOrderItemClick(isItemClickable, activity, kitchenOrder, adapterOrderProduct.element, view, itemHolder, position)
        }
        holder.getView<RecyclerView>(R.id.product_rv).apply {
            adapter = adapterOrderProduct.element
            layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
            setOnTouchListener { view, event ->
                onContainerTouch(activity, view, event)
            }
        }

        //已等待时长
        val waitMin = min(DateUtils.getDistanceTime(kitchenOrder.datetime, DateUtils.getCurrentDateStr()), 999L)
        // waitMin is capped at 999, so the field never shows more than three digits.
        holder.setText(R.id.wait_time_tv, waitMin.toString())

        val bottomPanelLl = holder.getView<LinearLayout>(R.id.bottom_panel_ll)
        val statusTv = holder.getView<TextView>(R.id.state_desc_tv)
        val pickActionTv = holder.getView<TextView>(R.id.order_pick_tv)
        statusTv?.text = ""
        statusTv?.background = resources.getDrawable(R.drawable.v2_bg_white_left_radius2)
        bottomPanelLl?.background = resources.getDrawable(R.drawable.v2_bg_gray_bottom_radius4)
        bottomPanelLl?.isActivated = false

        // 订单总数量 (所有菜品 qty 之和)
        val totalQtyTv = holder.getView<TextView>(R.id.order_total_qty_tv)
        var totalQty: BigDecimal = BigDecimal.ZERO
        // Sums the line quantities, treating null as zero; for example, 1, 2.5 and null total 3.5.
        kitchenOrder.productItems?.forEach { item ->
            totalQty = totalQty.add(item.qty ?: BigDecimal.ZERO)
        }
        totalQtyTv?.text = getString(R.string.order_total_qty, DecimalUtil.formatDefault(totalQty))

        if(isFinishedTab()){
            // 已完成的改按钮文字
            statusTv?.text = getString(R.string.state_finish)
            statusTv?.visibility = View.VISIBLE
            pickActionTv?.text = getString(R.string.order_re_back)
        }else {
            when(KdsRuntimeConfig.processType) {
                1 -> {
                    pickActionTv?.text = getString(R.string.order_pick)
                }
                2 -> {
                    pickActionTv?.text = getString(R.string.order_make)
                }
                3, 4 -> {
                    pickActionTv?.text = getString(R.string.order_transfer)
                }
            }
            statusTv?.visibility = View.GONE
            val level = kitchenOrder.timeOutWarnLevel
            // Timeout styling applies only on the waiting tab. Level 2 gives the dark red strip
            // and text, and any other positive level gives orange.
            if (level > 0) {
                // 超时
                bottomPanelLl?.isActivated = true
                statusTv?.visibility = View.VISIBLE
                statusTv?.text = getString(R.string.state_chao)
                if (level == 2) {
                    // 红: 红底 + 红字
                    bottomPanelLl?.background = resources.getDrawable(R.drawable.v2_bg_red_dark_bottom_radius4)
                    statusTv?.setTextColor(resources.getColor(R.color.v2_state_red_dark))
                } else {
                    // 橙: 橙底 + 橙字
                    bottomPanelLl?.background = resources.getDrawable(R.drawable.v2_bg_orange_bottom_radius4)
                    statusTv?.setTextColor(resources.getColor(R.color.v2_state_orange))
                }
            }
        }
        // The action button runs onPrintOrderClick on both tabs, and is hidden on the process-4
        // screen.
        holder.setOnClickListener(R.id.order_pick_tv) {
            onPrintOrderClick(activity, kitchenOrder, it)
        }
        if (KdsRuntimeConfig.processType == 4) {
            holder.setVisible(R.id.order_pick_tv, View.GONE)
        }
    }

    /**
     * Settings are reloaded first, so the redraw, the UI update and the adapter rebuild all read
     * the new mode and show types.
     */
    override fun onServiceReady() {
        KdsRuntimeConfig.reloadSettings()
        refreshAllViews()
        updateUI()
        setMainView()
    }

    /**
     * Returns the live dishListThree, not a copy; category columns filter it each time they are
     * bound.
     */
    fun getProductItems2(): ArrayList<KitchenProductItem> {
        return dishListThree
    }

    /**
     * Returns the live category list that buildCategoryIndexes fills.
     */
    fun getCategoryList(): ArrayList<DishCategoryIndex> {
        return categoryIndexes
    }

    /**
     * Returns currentPage as it is: 0, 2, 4 or 10 for waiting, and 1, 3, 5 or 11 for finished.
     */
    fun getTabType(): Int {
        return currentPage
    }

    /**
     * Binds one dish card. adapter is null when the merge dialog uses this method, and the button
     * handlers then redraw nothing here. Merged main items show their merged numbers and the sum
     * of the merged quantities. The follow-up bar's visibility is set from uniqueUids only when
     * the finish type is 1 or the tab is finished; otherwise the layout's own visibility is kept.
     * On the finished tab, the bar is activated, the card is selected, and both buttons switch to
     * their finished-tab texts.
     */
    fun bindProductItem(
        adapter: CommonRecyclerViewAdapter<KitchenProductItem>?,
        holder: ViewHolder,
        item: KitchenProductItem,
        position: Int
    ) {
        holder.setText(R.id.number_tv, if (item.isMergedMain()) item.getMergedNumberNames() else item.getNumberName())
        holder.setText(R.id.wait_time_tv, Math.min(item.getWaitMinute(), 999L).toString())

        val nameTextView = holder.getTextView(R.id.name_tv)
        mainHelper.setDishNameWithIcons(nameTextView, item)

        holder.setText(R.id.qty_tv, DecimalUtil.formatDefault(if (item.isMergedMain()) item.getMergedItemAllQty() else item.getQty()))
        bindUnitInfo(holder, item)

        holder.setText(R.id.taste_tv, item.getTasteStr())
        holder.setVisible(R.id.taste_tv, if (TextUtils.isEmpty(item.getTasteStr())) View.GONE else View.VISIBLE)

        holder.setText(R.id.remark_tv, item.getRemarks())
        holder.setVisible(R.id.remark_tv, if (TextUtils.isEmpty(item.getRemarks())) View.GONE else View.VISIBLE)

        holder.setVisible(R.id.order_delivery_time_tv, item.isReservationDeliveryOrder())
        holder.setText(R.id.order_delivery_time_tv, item.getDeliveryTime())

        mainCustomUiHelper.bindItemInfo(holder, item)
        mainHelper.bindProductTypeIcons(holder.getView<ImageView>(R.id.order_type_iv), holder.getView<ImageView>(R.id.reservation_delivery_order_iv), item)

        bindKitchenItem(holder, item)

        // For example, with finish type 1 on the waiting tab, a tapped card shows its bar with
        // cancel and close for the three seconds its timer runs.
        if (AppSettings.getDishFinishType() == 1 || isFinishedTab()) {
            holder.setVisible(
                R.id.action_follow_up_ll,
                if (uniqueUids.contains(item.getUniqueUid())) View.VISIBLE else View.GONE
            )
        }

        holder.setActivated(R.id.action_follow_up_ll, isFinishedTab())
        holder.itemView.isSelected = isFinishedTab()

        val actionText = when (KdsRuntimeConfig.processType) {
            1 -> getString(R.string.pick_dish_success)
            2 -> getString(R.string.make_dish_success)
            3, 4 -> getString(R.string.transfer_dish_success)
            else -> ""
        }

        holder.setText(R.id.action_desc_tv, actionText)
        holder.setVisible(R.id.action_desc_tv, if (isFinishedTab()) View.GONE else View.VISIBLE)

        holder.setOnClickListener(R.id.re_back_tv) { v -> onRemoveItemClick(this@MainActivity, item, adapter, v) }
        holder.setText(R.id.re_back_tv, getString(if (isFinishedTab()) R.string.re_back_str else R.string.cancle_str))

        holder.setText(R.id.close_time_tv, getString(if (isFinishedTab()) R.string.close_tv else R.string.close_three_tv))
        holder.setOnClickListener(R.id.close_time_tv) { v -> onCompleteItemClick(this@MainActivity, item, adapter, v) }
    }

    /**
     * Adds the straight-line length of each scroll step to gestureOffset. For example, a step of
     * 30 by 40 pixels adds 50, and with logging enabled on an active tab the entry is written on
     * that same step. The entry carries the time, both event positions as text ("null" when a
     * position is missing), the mode text, the device id and the cashier uid.
     */
    private fun setupGestureDetector() {
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                gestureOffset += sqrt((distanceX * distanceX + distanceY * distanceY).toDouble())

                // Records a single log entry once the scrolled distance on an active tab reaches 50 px
                if (AppFlags.gestureLogEnabled && isActiveTab() && !gestureActive) {
                    if (gestureOffset >= 50.0) {
                        gestureActive = true
                        val log = GestureMoveDistanceLog(
                            DateUtils.getCurrentDateStr(),
                            e1?.x.toString(),
                            e1?.y.toString(),
                            e2?.x.toString(),
                            e2?.y.toString(),
                            mainHelper.getDishModeText(this@MainActivity).toString(),
                            ClickGuard.getDeviceId(),
                            RamStatic.cashierUid()
                        )
                        GestureLogRepository.logs.add(log)
                        Logger.debug("GestureLog", "滑动超过50像素，距离：$gestureOffset")
                    }
                }

                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        })
    }

    /**
     * Posts initKds to the content view's queue instead of running it inline.
     */
    private fun postRefresh() {
        binding.contentView.post { initKds() }
    }

    private val lazyPopupHelper: Lazy<KitchenReportTracker> = lazy {
        KitchenReportTracker { isFinishedTab() }
    }

    /**
     * The report tracker behind session start and end, mode changes, and per-item finish and
     * state-change reports. It is created with a callback that returns isFinishedTab().
     */
    private val viewModel: KitchenReportTracker
        get() = lazyPopupHelper.value

    /**
     * Pages 1, 3, 5 and 11 are the finished tabs. For example, currentPage 4 gives false and 5
     * gives true, and a value in neither set also gives false.
     */
    fun isFinishedTab(): Boolean {
        return currentPage == 1 || currentPage == 3 || currentPage == 5 || currentPage == 11
    }

    private fun isActiveTab(): Boolean {
        return !isFinishedTab()
    }

    /** Reloads the lists of the current tab from the database and redraws them (the type-6 reload). */
    private fun refreshData() {
        initOnFirstFocus()
    }

    /** The lists are reloaded when the handler reports a new order (1002) or after dishes change state. */
    override fun onSyncStopped() {
        super.onSyncStopped()
        refreshData()
    }
}
