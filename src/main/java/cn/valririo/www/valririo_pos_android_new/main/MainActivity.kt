package cn.valririo.www.valririo_pos_android_new.main

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.GestureDetector
import android.view.View
import api.TaskExecutor
import beldavo.AiManager
import app.config.AppConfig
import app.config.PrintConfig
import app.db.KitchenProductDao
import app.kds.dialog.KdsSocketServer
import app.kds.dialog.KitchenReportTracker
import app.kds.dialog.KitchenTask
import app.kds.widget.GestureLogStore
import app.kds.widget.KdsTaskScheduler
import app.kds.widget.MainHandler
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
import service.KdsService
import service.KdsServiceLauncher

class MainActivity : BaseMainActivity(){

    // AI识别结果回调的持有者
    object ListenerHolder{
        var listener: KitchenOrderBinder? = null
    }

    private var mainHelper: MainHelper? = null
    private var kdsService: KdsService? = null
    private var waitingOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var makingOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var completedOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var lastOrderUid: Long? = null
    private var waitingProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var makingProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var completedProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var printTask: GestureLogStore? = null
    private var labelTask: KdsSocketServer? = null
    private var kitchenTask: KitchenTask? = null

    lateinit var categoryIndexResponse: DishCategoryIndexResponse

    private var categoryAdapter: CommonRecyclerViewAdapter<DishCategoryIndex>? = null

    private var gestureDetector: GestureDetector? = null

    private var aiFragment: BakeryKitchenAIFragment?= null


    private lateinit var binding: ActivityMainV2Binding
    private var gestureOffset: Double = 0.0
    private var gestureActive: Boolean = false
    private var currentView: View? = null

    private var allProducts = ArrayList<KitchenProductItem>()
    private var waitingProducts = ArrayList<KitchenProductItem>()
    private var makingProducts = ArrayList<KitchenProductItem>()
    private var completedProducts = ArrayList<KitchenProductItem>()
    private var allOrders = ArrayList<KitchenOrderMo>()
    private var waitingOrders = ArrayList<KitchenOrderMo>()
    private var makingOrders = ArrayList<KitchenOrderMo>()
    private var completedOrders = ArrayList<KitchenOrderMo>()
    private var selectedOrderUids = ArrayList<Long>()
    private var pageIndex = 1
    private var categoryIndexes = ArrayList<DishCategoryIndex>()

    /**
     * Created on first use; its callback reloads the kitchen orders.
     */
    private val reportTracker: Lazy<KitchenReportTracker> = lazy { KitchenReportTracker { reloadKitchenOrders() } }
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Keyed by item uid, so each item holds at most one pending delayed completion.
     */
    private val delayedCompleteTasks: MutableMap<Long, Runnable> = LinkedHashMap()

    private val textBuffer= StringBuffer(512)

    private fun isScaleWeighed(item:KitchenProductItem):Boolean{
        // A null scaleQty compares as 0, so only a positive weight with the front-show switch on
        // returns true.
        return KdsRuntimeConfig.chaseProductFrontShow && (item.scaleQty?.compareTo(BigDecimal.ZERO)?:0)>0
    }

    private fun onFilterAllClick(view: View) {
        applyFilter(binding.filterAllTv, null)
    }

    private fun onFilterDineInClick(view: View) {
        applyFilter(binding.filterDineInTv, null)
    }

    private fun setupAiCamera() {
        if (AiManager.isAiEnabled() && AiManager.isAiCameraAvailable()) {
            // 容器布局完成后再挂载AI识别页面
            binding.aiCameraContainer.post {
                ListenerHolder.listener = AiDetectionListener(this)
                aiFragment = BakeryKitchenAIFragment()
                val transaction = supportFragmentManager.beginTransaction()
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

    private fun initKds() {
        showLoading("初始化KDS,请稍后...")
        TaskExecutor.getInstance().execute {
            (KdsTaskScheduler.handler as MainHandler).initialize {
                runOnUiThread {
                    setMainView()
                    getViewModelInstance().start()
                    // Pending scheduler messages are cleared before the two recurring tasks are
                    // scheduled, so a repeated init does not leave duplicate copies queued.
                    KdsTaskScheduler.handler?.removeCallbacksAndMessages(null)
                    KdsTaskScheduler.scheduleTask(1011, KdsTaskScheduler.refreshWaitTimeTaktTime.toInt())
                    KdsTaskScheduler.scheduleTask(10111, KdsTaskScheduler.shortRollPollingTaskTime.toInt())
                    loadProcessProducts()
                    reportHeartbeat()
                    KdsServiceLauncher.launch()
                }
            }
        }
        SdkLogger.getInstance().log(getString(R.string.log_current_process_name,
            KdsRuntimeConfig.processType.toString()))
        SdkLogger.getInstance().log(getString(R.string.log_kds_gesture_move_distance_log,
            AppConfig.gestureMoveDistance.toString()))
    }

    private fun onClearSearchClick(view: View) {
        binding.searchEt.setText("")
    }

    private fun onLocalIpSaved(localIp: String?, data: ApiRespondData<*>) {
        hideLoading()
        // Loading is hidden on every response, but the IP is stored only on success.
        if (data.isSuccess) {
            AppSettings.saveLocalIp(localIp)
        }
    }

    /**
     * Branch order matters: a third-party source wins over any orderType text, and takeaway
     * orderType text wins over an empty source. A null orderType or orderSource is treated as an
     * empty string.
     */
    private fun shouldPrintLabel(productItem: KitchenProductItem):Boolean{
        if(!AppSettings.isV2PickDishPrintLabel()){
            return false
        }
        val orderType=productItem.orderType ?:""
        val orderSource = productItem.orderSource ?:""

        return when{
            orderSource == "MEITUAN_WAIMAI" || orderSource == "ELEME_WAIMAI"
                    || orderSource == "JDDJ_MIAOSONG" || orderSource == "DOUYIN_WAIMAI" ->{
                // 第三方外卖
                val hit = AppSettings.hasPrintLabelType(8)
                if (!hit) {
                    SdkLogger.getInstance().log("划菜打印标签：开关开=1，但未勾选【第三方外卖】；orderType=$orderType, orderSource=$orderSource, number=${productItem.numberName}, product=${productItem.name}")
                }
                hit
            }

            // Reached only for non-third-party sources, so an order with no source but takeaway
            // text in orderType uses label type 2, not 1.
            orderType.contains("外送") || orderType.contains("POS打包") || orderType.contains("POS外卖")
                    || orderType.contains("外带")->{
                val hit = AppSettings.hasPrintLabelType(2)
                if (!hit) {
                    SdkLogger.getInstance().log("划菜打印标签：开关开=1，但未勾选【POS外送&POS外带】；orderType=$orderType, orderSource=$orderSource, number=${productItem.numberName}, product=${productItem.name}")
                }
                hit
            }

            // An empty source counts as a POS dine-in order even when orderType names no dine-in
            // text.
            orderSource.isEmpty() || orderType.contains("堂食") ->{
                val hit = AppSettings.hasPrintLabelType(1)
                if (!hit) {
                    SdkLogger.getInstance().log("划菜打印标签：开关开=1，但未勾选【POS堂食】；orderType=$orderType, orderSource=$orderSource, number=${productItem.numberName}, product=${productItem.name}")
                }
                hit
            }

            else ->{
                // Any other non-empty source never prints a label; the reason is only logged.
                SdkLogger.getInstance().log("划菜打印标签：开关开=1，但订单类型不匹配；orderType=$orderType, orderSource=$orderSource, number=${productItem.numberName}, product=${productItem.name}")
                false
            }
        }
    }

    /**
     * 根据类型初始化本机的不同进程类型
     */
    private fun initTasksByMode() {
        val processType = KdsRuntimeConfig.processType
        // Types 1 and 3 run only the log store, 2 runs only the socket server, and 4 runs the log
        // store plus a KitchenTask. Any other value starts nothing.
        when(processType){
            1, 3->{
                printTask = GestureLogStore.getInstance(activityContext)
                printTask?.start()
            }
            2 ->{
                labelTask = KdsSocketServer.getInstance(activityContext)
                labelTask?.startServer()
            }
            4 ->{
                printTask = GestureLogStore.getInstance(activityContext)
                printTask?.start()
                kitchenTask = KitchenTask(activityContext)
                kitchenTask?.start()
            }
        }
    }

    /**
     * 打印标签真正执行
     */
    private fun printProductLabel(productItem: KitchenProductItem){
        if (!shouldPrintLabel(productItem)){
            return
        }

        val numberName= productItem.numberName
        // When orderType is empty, shouldPrintLabel has already refused every unknown non-empty
        // source, so the dine-in fallback here is only reached with an empty source.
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
        PrintConfig.instance.addPrintJob(
            OrderLabelPrinter(
                express,
                numberName,
                productItem.name,
                productItem.remarksAndAttributes

            )
        )
    }

    private fun stopTasks() {
        // Safe calls mean only the tasks started for the current process type are stopped.
        printTask?.stop()
        labelTask?.stopServer()
        kitchenTask?.stop()
    }

    private fun refreshOrders() {
        initCommonConfig()
    }

    private fun updateOrderItemsState(kitchenOrder: KitchenOrderMo, v2State: Int) {
        val items = flattenOrderItems(kitchenOrder)
        // Each flattened item gets the new state and is written to the DAO one by one.
        items.forEach { item ->
            item.completeV2State = v2State
            KitchenProductDao.getInstance().updateItem(item)
        }
    }

    private fun onCompleteDelayReached(itemUid: Long, item: KitchenProductItem) {
        // The entry is removed even when the activity is no longer active, so a fired task never
        // stays in the map.
        delayedCompleteTasks.remove(itemUid)
        if (isActivityActive()) {
            completeItem(item)
        }
    }

    private fun onCompleteItemPosted(item: KitchenProductItem) {
        completeItem(item)
    }

    private fun onCloudSyncArrived(event: RefreshEvent) {
        reloadKitchenOrders()
        val string = getString(R.string.cloud_sync_arrived)
        showToast(string)
        SdkLogger.getInstance().log(string + event.type)
    }

    /**
     * Returns 0 both for an empty string and for text DateUtils cannot parse, so 0 means no usable
     * time.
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
        for (item in productItems) {
            // This dialog rule applies only to process type 2 and items with a web order number.
            // It is checked before the settings-based toast rule.
            if (!TextUtils.isEmpty(item?.webOrderNo) && isActiveTab()
                && item?.state == 5 && KdsRuntimeConfig.processType == 2) {
                val tip = DialogOperateTip.newInstance(activityContext)
                tip.show()
                tip.setMessage(getString(R.string.deng_jiao_limit))
                return false
            }
            if (AppSettings.isDengJiaoLimitEnabled() && isActiveTab() && item?.state == 5) {
                showToastById(R.string.deng_jiao_limit)
                SdkLogger.getInstance().log(getString(R.string.deng_jiao_limit)
                        + ",currentItem:" + item?.productExtInfo)
                return false
            }
        }
        return true
    }

}
