package cn.valririo.www.valririo_pos_android_new.main

import android.os.Handler
import android.os.Looper
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.kds.DishCategoryIndexResponse
import cn.valririo.www.mo.kds.ProductCompleteDetail
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import com.android.volley.Response
import com.android.volley.VolleyError
import app.log.SdkLogger
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig

class MainActivity : BaseMainActivity() {
    private lateinit var mainHelper: MainHelper
    private lateinit var binding: ActivityMainV2Binding
    private var dishListOne = ArrayList<KitchenProductItem>()
    private var categoryItems = ArrayList<KitchenProductItem>()
    private var dishListThree = ArrayList<KitchenProductItem>()
    private var allItems = ArrayList<KitchenProductItem>()
    private var storeOrders = ArrayList<KitchenOrderMo>()
    private var takeOutOrders = ArrayList<KitchenOrderMo>()
    private var wholeOrders = ArrayList<KitchenOrderMo>()
    private var allOrders = ArrayList<KitchenOrderMo>()
    private var currentPage = 1
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds one pending runnable per unique uid so that it can be cancelled later.
     */
    private val delayedTasks: MutableMap<Long, Runnable> = HashMap()

    object ListenerHolder {
        // As a nested object, this is a single slot shared by every MainActivity instance.
        var listener: KitchenOrderBinder? = null
    }

    /**
     * 数量统计
     */
    private fun refreshCounts() {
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
        // Any other mode value leaves every count at zero and every list empty, since the lists
        // were cleared above.
        if (operateModel == "菜品模式") {
            // 菜品模式数量统计
            totalCount = allItems.size
            // Each item is counted once per flag. The same item can raise several counters, such
            // as quick and overtime together.
            for (detail in allItems) {
                if (detail.isQuickProduct) quickCount++
                if (detail.isTimeOutWarnV2) overtimeCount++
                if (detail.isChaseProduct) increaseCount++
                if (detail.state == 6) finishCount++
                if (detail.state == 5) waitCount++
                when (KdsRuntimeConfig.dishShowType) {
                    // 1: split into store and take-out lists, 2 and 3: one list
                    1 -> {
                        // The store and take-out checks are independent. An item matching both
                        // lands in both lists and both counts, and one matching neither lands in
                        // neither.
                        if (detail.isStoreOrderType) {
                            dishCategoryCount++
                            dishListOne.add(detail)
                        }
                        if (detail.isTakeOutOrderType) {
                            dishTakeOutCount++
                            categoryItems.add(detail)
                        }
                    }
                    // Any dishShowType other than 1, 2 or 3 still counts the item in the totals
                    // but puts it in no list.
                    2, 3 -> dishListThree.add(detail)
                }
            }
        } else if (operateModel == "整单模式") {
            // 订单模式数量统计
            totalCount = allOrders.size
            val orderShowType = KdsRuntimeConfig.orderShowType
            for (detail in allOrders) {
                // Order-level counts: an order adds 1 if at least one of its items matches. An
                // order with three quick items adds 1 to quickCount, not 3.
                if (detail.productItems.firstOrNull { it.isQuickProduct } != null) quickCount++
                if (detail.productItems.firstOrNull { it.isTimeOutWarnV2 } != null) overtimeCount++
                if (detail.productItems.firstOrNull { it.isChaseProduct } != null) increaseCount++
                if (detail.productItems.firstOrNull { it.state == 6 } != null) finishCount++
                if (detail.productItems.firstOrNull { it.state == 5 } != null) waitCount++
                when (orderShowType) {
                    // Any orderShowType other than 1 or 2 fills no list, though the order is still
                    // counted above.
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
        // If processType is not 1 to 4, the title stays empty, so the label reads " N" and keeps
        // its previous icon.
        var departmentTitle1 = ""
        // 1: pick, 2: make, 3: transfer, 4: control
        when (KdsRuntimeConfig.processType) {
            1 -> {
                departmentTitle1 = if (isFinishedTab()) {
                    getString(R.string.pick_dish_finish)
                } else {
                    getString(R.string.pick_dish)
                }
                // The same icon goes on both labels because e shows the same text as d.
                binding!!.d.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_pick_small, 0, 0, 0)
                binding!!.e.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_pick_small, 0, 0, 0)
            }
            2 -> {
                departmentTitle1 = if (isFinishedTab()) {
                    getString(R.string.make_dish_finish)
                } else {
                    getString(R.string.make_dish)
                }
                binding!!.d.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_make_small, 0, 0, 0)
                binding!!.e.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_make_small, 0, 0, 0)
            }
            3 -> {
                departmentTitle1 = if (isFinishedTab()) {
                    getString(R.string.transfer_dish_finish)
                } else {
                    getString(R.string.transfer_dish)
                }
                binding!!.d.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_transfer_small, 0, 0, 0)
                binding!!.e.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_transfer_small, 0, 0, 0)
            }
            4 -> {
                departmentTitle1 = if (isFinishedTab()) {
                    getString(R.string.control_dish_finish)
                } else {
                    getString(R.string.control_dish)
                }
                binding!!.d.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_transfer_small, 0, 0, 0)
                binding!!.e.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_process_transfer_small, 0, 0, 0)
            }
            else -> {}
        }
        binding!!.d.text = "$departmentTitle1 $totalCount"
        // e copies d's text, so it must be set after d.
        binding!!.e.text = binding!!.d.text
        binding!!.i.text = mainHelper.getFinishDishText(this_)
        binding!!.r.text = getString(R.string.count_format, dishCategoryCount)
        binding!!.s.text = getString(R.string.count_format, dishTakeOutCount)
        binding!!.z.text = "${getString(R.string.state_cui)} $quickCount"
        binding!!.x.text = "${getString(R.string.state_chao)} $overtimeCount"
        binding!!.D.text = "${getString(R.string.state_jia)} $increaseCount"
        binding!!.F.text = "${getString(R.string.state_jiao_qi)} $finishCount"
        binding!!.B.text = "${getString(R.string.state_deng)} $waitCount"
    }

    private fun uploadOptDetails(productDisList: List<KitchenProductItem>) {
        // processType 4 never uploads work details.
        if (KdsRuntimeConfig.processType == 4){
            return
        }
        // Copying the default params keeps the shared defaults map free of optDetailList.
        val params = HashMap(ApiConfig.defaultParams)
        // An empty productDisList still sends a request, with an empty optDetailList.
        val optDetailList = ArrayList<ProductCompleteDetail>()
        for (item in productDisList) {
            val detail = ProductCompleteDetail()
            detail.docNo = item.orderSn
            detail.orderNo = item.webOrderNo
            detail.productUid = item.productUid
            detail.cashierUid = AppSettings.getLoginCashier().uid
            detail.workType = KdsRuntimeConfig.processType
            // For a processType outside 1 to 3 (other than 4, which returned above), the work
            // start and end times stay unset.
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
            // The server flag is 1 when the item is past its timeout warning and 0 otherwise.
            detail.ifOvertime = if (item.isTimeOutWarnV2) 1 else 0
            detail.overtime = AppSettings.getProductTimeoutMinute(item)
            detail.optNum = item.qty
            detail.tableNumber = item.numberName
            optDetailList.add(detail)
        }
        params["optDetailList"] = optDetailList
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "kds/registerProcessOptDetail")
        val request = ApiRequest(url, params, DishCategoryIndexResponse::class.java, "kds/registerProcessOptDetail")
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener<ApiRespondData> { respondData: ApiRespondData? ->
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
        // Every pending runnable is removed from the handler before the map is cleared, so none
        // can still fire.
        for ((_, value) in delayedTasks) {
            handler.removeCallbacks(value)
        }
        delayedTasks.clear()
    }

    /**
     * If uniqueUid has no pending task, remove returns null and nothing happens. Removing it from
     * the map first means each runnable is cancelled at most once.
     */
    private fun cancelTask(uniqueUid: Long) {
        val runnable = delayedTasks.remove(uniqueUid)
        if (runnable != null) {
            handler.removeCallbacks(runnable)
        }
    }

    private fun handleUploadResult(mainActivity: MainActivity, respondData: ApiRespondData) {
        // Loading is hidden whether or not the upload succeeded. A failed upload is only logged
        // and is not shown to the user.
        mainActivity.hideLoading()
        if (!respondData.isSuccess) {
            val desc = mainActivity.getString(R.string.log_upload_dish_desc_error, respondData.allErrorMessage)
            SdkLogger.getInstance().info(desc)
        }
    }

    private fun handleUploadError(mainActivity: MainActivity, volleyError: VolleyError) {
        mainActivity.hideLoading()
        // Only transport-level errors reach the user, as a network-error toast.
        mainActivity.showToast(R.string.net_error_str)
    }
}
