package cn.valririo.www.valririo_pos_android_new.main

import aiconfig.AiSettings
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import api.ApiConfig
import api.ApiRequest
import app.kds.widget.BaseDialog
import base.LinkMessageHandler
import base.ListenerRegistry
import base.RollCallback
import base.ScreenState
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.ai.BakeryKitchenAIFragment
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.android.volley.Response
import config.AppConfig
import app.db.KitchenOrderDao
import app.db.KitchenProductDao
import app.kds.dialog.ProductFinishQtyDialog
import kitchen.display.KdsApiRequests
import kitchen.display.OrderInfoBinder
import app.log.SdkLogger
import prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import java.math.BigDecimal

class MainActivity : BaseMainActivity() {
    private lateinit var mainHelper: MainHelper
    private lateinit var mMainCustomUiHelper: OrderInfoBinder
    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var aiFragment: BakeryKitchenAIFragment? = null
    private lateinit var binding: ActivityMainV2Binding
    private var currentView: View? = null
    private var allItems = ArrayList<KitchenProductItem>()
    private var pendingOrders = ArrayList<KitchenOrderMo>()
    private var takeoutOrders = ArrayList<KitchenOrderMo>()
    private var allOrders = ArrayList<KitchenOrderMo>()
    private var uniqueUids = ArrayList<Long>()
    /**
     * This is the make state passed to both DAO queries in loadData.
     */
    private var productMakeState = 1
    private val handler = Handler()
    private val delayedTasks = mutableMapOf<Long, Runnable>()

    /**
     * This is a single process-wide slot. Setting a binder replaces the previous one.
     */
    object ListenerHolder {
        private var listener: KitchenOrderBinder? = null

        fun setListener(listener: KitchenOrderBinder?) {
            this.listener = listener
        }

        fun getListener(): KitchenOrderBinder? {
            return listener
        }
    }

    interface KitchenOrderBinder {
        fun bind(viewHolder: ViewHolder, kitchenOrderMo: KitchenOrderMo)
    }

    private fun onAiButtonClick(view: View) {
        if (!AiSettings.isServiceAvailable()) {
            showToast(getString(R.string.ai_service_not_available))
            return
        }
        if (AiSettings.isModelUnselected()) {
            showToast(getString(R.string.ai_model_select_first))
            return
        }
        // Both branches enter AI mode. The fragment is created only on the first use.
        if (aiFragment == null) {
            switchToAiMode()
            initAiFragment()
        } else {
            switchToAiMode()
        }
    }

    override fun loadData() {
        super.loadData()
        // Both lists are cleared because the mode only refills one of them. An unmatched mode
        // leaves both empty.
        allItems.clear()
        allOrders.clear()

        when (KdsRuntimeConfig.displayMode) {
            "\u83dc\u54c1\u6a21\u5f0f" -> {
                allItems = KitchenProductDao.getInstance().v2GetSplitProductList(productMakeState)
            }
            "\u6574\u5355\u6a21\u5f0f" -> {
                allOrders = KitchenOrderDao.getInstance().getKitchenOrdersByMakeState(productMakeState)
                if (isSortByFinishTime() && ListUtil.isNotEmpty(allOrders)) {
                    // The newest finish time comes first.
                    allOrders.sortWith(compareByDescending {
                        parseTimeMillis(it.finishTime)
                    })
                }
            }
        }

        onDataLoaded()
        // Search text takes priority and is filtered across the all-category view. Without it, a
        // selected category is re-filtered; otherwise the full list is refreshed.
        val str = binding.searchEt.text.toString()
        if (!TextUtils.isEmpty(str)) {
            filterList(binding.allCategoryView, str)
        }
        else {
            if (currentView != null && currentView != binding.allCategoryView) {
                filterList(currentView, null)
            }
            else {
                refreshList()
            }

        }
    }

    override fun initMission() {
        super.initMission()
        val requests = KdsApiRequests

        requests.start()
        requests.initialize()
    }

    override fun onRemoteQueryAllUnfinishProductItemListOk(kitchenOrder: KitchenOrderMo) {
        super.onRemoteQueryAllUnfinishProductItemListOk(kitchenOrder)
        if (KdsRuntimeConfig.processType == 1) {
            for (i in kitchenOrder.productItems) {
                var localNotFinishProductItemList = KitchenProductDao.getInstance().getChildItems(i.uniqueUid)
                // When no local child rows exist, the remote item itself is used, so
                // addServingItems always gets at least one item. getChildItems must return a
                // mutable list.
                if (localNotFinishProductItemList.isEmpty()) {
                    localNotFinishProductItemList.add(i)
                }
                addServingItems(kitchenOrder, localNotFinishProductItemList)
            }
        }
    }

    fun initHelpers() {
        // These lateinit helpers are assigned before initView, initListener and initData. Any
        // access from those calls therefore does not throw UninitializedPropertyAccessException.
        mainHelper = MainHelper(this, this_)
        mMainCustomUiHelper = OrderInfoBinder(this_)
        ScreenState.linkHandler = LinkMessageHandler(this)
        initView()
        initListener()
        initData()
    }

    fun bindUnitInfo(holder: ViewHolder, item: KitchenProductItem) {
        if (isScaleItem(item)) {
            holder.setText(R.id.scale_qty_tv, DecimalUtil.formatQty(item.scaleQty))
            holder.setVisible(R.id.scale_qty_ll, true)
            holder.setVisible(R.id.qty_ll, false)
            val productUnitName = item.productUnitName
            // Scale items with no unit name fall back to "kg".
            val unitTemp = if (!productUnitName.isNullOrEmpty()) item.productUnitName else "kg"
            // The auxiliary quantity is appended in brackets. For example, unit "kg",
            // auxiliaryQuantity 0.5 and auxiliaryProductUnit "bag" show "kg(0.5bag)". Without an
            // auxiliary quantity the base unit is shown alone.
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

    override fun updateUI() {
        super.updateUI()
        when (KdsRuntimeConfig.processType) {
            1 -> {
                if (TextUtils.isEmpty(AppSettings.getMakeDevIp())) {
                    binding.linkStatusView.visibility = View.GONE
                } else {
                    binding.linkStatusView.visibility = View.VISIBLE
                    binding.linkStatusView.isActivated = ScreenState.linked
                }
            }
            2, 3, 4 -> {
                binding.linkStatusView.visibility = View.GONE
            }
        }
        ListenerRegistry.sendItems(listOf(KitchenProductItem()), 6)
        ListenerRegistry.addCallback(
            6,
            object : RollCallback() {
                override fun onSuccess() {
                }

                override fun onError(errorCode: Int) {
                    // onError is not assumed to run on the UI thread. The toast is posted there
                    // and shown only while the activity is active.
                    runOnUiThread {
                        if (isActive()) {
                            SdkLogger.getInstance()
                                .log("shortRollPolling:" + getString(R.string.control_dev_link_test_error))
                            showToastRes(R.string.control_dev_link_test_error)
                        }
                    }
                }
            })
        if (AppConfig.uploadDeviceInfo) {//开启上交信息
            if (KdsRuntimeConfig.processType != 3 && KdsRuntimeConfig.processType != 4) {
                var localIp = ClickGuard.getLocalIp()
                val oldIP = AppSettings.getSavedLocalIp()
                if (TextUtils.isEmpty(oldIP) || oldIP != localIp) {
                    SdkLogger.getInstance()
                        .log(getString(R.string.log_local_ip_change, oldIP, localIp))
                    val url: String =
                        ApiConfig.buildUrl(
                            ApiConfig.baseUrl,
                            "/kds/uploadDeviceInfo"
                        )
                    // This copies commonParams, so the keys added below do not change the shared
                    // map.
                    val info: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
                    info["deviceId"] = ClickGuard.getDeviceId()
                    info["deviceIp"] = localIp
                    // Types 3 and 4 never reach here. Any other type is uploaded without a
                    // deviceType key.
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
                    request.setResponseListener(Response.Listener<ApiRespondData<Any>> {
                        // The response can arrive after the activity has started finishing. In
                        // that case it is neither logged nor saved.
                        if (isFinishing) {
                            return@Listener
                        }
                        if (it.isSuccess) {
                            SdkLogger.getInstance()
                                .log(getString(R.string.log_upload_device_success))
                            // The saved IP is updated only after a successful upload. After a
                            // failure, the saved and current IPs still differ, so the next
                            // updateUI call uploads again.
                            AppSettings.setSavedLocalIp(localIp)
                        } else if (!it.allErrorMessage.isNullOrEmpty()) {
                            SdkLogger.getInstance()
                                .log(getString(R.string.log_errors_upload_device, it.allErrorMessage))
                        }
                    })
                }
            }
        }
    }


    fun shrinkCameraPreview() {
        aiFragment?.setMinimized(true)

        // 计算小窗口尺寸和位置
        val smallSize = resources.getDimensionPixelSize(R.dimen.camera_preview_small)
        // The container must sit in a RelativeLayout, or this cast throws. The rules pin it to the
        // bottom end corner.
        val layoutParams = binding.cameraPreviewContainer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = smallSize
        layoutParams.height = smallSize
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        binding.cameraPreviewContainer.layoutParams = layoutParams
    }


    fun onProductItemClick(currentItem: KitchenProductItem?) {
        if (currentItem == null) {
            return
        }
        // Process type 4 ignores item clicks entirely.
        if (KdsRuntimeConfig.processType == 4) {
            return
        }
        if (!canOperate(listOf(currentItem))) {
            return
        }
        // A merged main item opens the merge list dialog and returns. It is not added to
        // uniqueUids and skips the finish flow.
        if (KdsRuntimeConfig.mergeEnabled && currentItem.isMergedMain) {
            val fragment = DialogDishMargeList.newInstance(this_)
            fragment?.setMergedItem(currentItem)
            fragment?.setItemBinder(object : Function3<ViewHolder, KitchenProductItem, Int, Unit> {
                override fun invoke(p1: ViewHolder, p2: KitchenProductItem, p3: Int) {
                    this@MainActivity.bindProductItem(null, p1, p2, p3)
                }
            })
            fragment?.setItemsChecker(object : Function1<List<KitchenProductItem>, Boolean> {
                override fun invoke(p1: List<KitchenProductItem>): Boolean {
                    return canFinishItems(p1)
                }
            })
            fragment?.show()
            fragment?.setActionCallback(object : BaseDialog.ActionCallback() {
                override fun onResult(intent: Intent?) {
                    // Each item returned by the dialog is completed. A missing or wrong-typed
                    // extra completes nothing.
                    val items = intent?.getSerializableExtra("items") as? ArrayList<KitchenProductItem>
                    items?.forEach {
                        completeProductItem(it, false)
                    }
                }

                override fun onCancel() {
                }

            })
            return
        }
        // Every clicked item that passes the checks above is recorded here, even when finishing is
        // disabled and nothing else happens.
        uniqueUids.add(currentItem.uniqueUid)
        if (isFinishEnabled()) {
            when (AppSettings.getKdsFinishProcess()) {
                1 -> {
                    val orderItemNo = currentItem.uniqueUid
                    startFinishCountdown(orderItemNo)
                    val runnable =
                        Runnable {
                            onFinishCountdownEnd(orderItemNo, currentItem)
                        }
                    delayedTasks[orderItemNo] = runnable
                    // The runnable is kept under the item's uniqueUid, so the pending finish for
                    // an item can be found by that key. It fires 3000 ms after the click.
                    handler.postDelayed(runnable, 3000)
                }

                2 -> {
                    var fragment = ProductFinishQtyDialog.newInstance(this_, mainHelper)
                    fragment?.setItem(currentItem)
                    fragment?.show()
                    fragment?.setActionCallback(FinishQtyCallback(currentItem, this))
                }

                3 -> {
                    currentItem.qty = BigDecimal.ONE
                    // The quantity is forced to one. The finish is posted 10 ms later on
                    // contentLayout, so it runs after the current click handling has returned on
                    // the UI thread.
                    binding.contentLayout.postDelayed({
                        finishItemWithQty(currentItem)
                    }, 10)
                }
            }
        }
    }

    private class FinishQtyCallback(
        private val item: KitchenProductItem,
        private val activity: MainActivity
    ) : BaseDialog.ActionCallback() {
        override fun onResult(intent: Intent?) {
            // If the dialog returns no BigDecimal qty, the item is left unchanged and not
            // finished.
            val qty = (intent?.getSerializableExtra("qty") as? BigDecimal) ?: return
            item.qty = qty
            activity.finishItemWithQty(item)
        }

        override fun onCancel() {}
    }
}
