/*
 * Builds and sends the kitchen display's HTTP calls: AI recognition logs for orders or loose
 * products, batched gesture coordinates, heartbeats, a host lookup and dish status changes. Each
 * factory method copies the default parameters and adds its own fields. It then wraps them in an
 * ApiRequest, adds that to the shared request queue and returns it. Some requests then get a
 * success listener that shows a toast and writes a log entry when the server reports a failure.
 * The host lookup stores the returned API prefix in apiUrlPrefix, which modifyDishesStatus needs,
 * so getHostExtension must succeed before dish status changes can be sent.
 */
package kitchen.display

import android.text.TextUtils
import app.net.ApiConfig
import app.callback.ApiRequest
import config.AppSettings
import app.config.RamStatic
import app.kitchen.KitchenGlobals
import app.log.SdkLogger
import app.settings.KdsSettings as KdsPrefs
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.entity.ExtensionApiGetResponse
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.QualityCheckModel
import cn.valririo.www.hostclient.objects.QualityCheckStatus
import cn.valririo.www.hostclient.objects.request.ModifyDishesStatusRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.kds.KdsDishAiRecognizeLog
import cn.valririo.www.mo.kds.KdsDishAiRecognizeLogItem
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import com.android.volley.Response
import com.android.volley.VolleyError
import java.math.BigDecimal

/**
 * KDS 核心 API 请求工厂。
 *
 * 负责创建和处理各类 ApiRequest。
 * 每个方法内部构建 URL → 构造 HashMap → new ApiRequest<Any> → enqueue，
 * 部分请求再 setSuccessListener + setErrorListener，错误回调各自独立。
 */
class KdsApiRequests {

    companion object RequestFactory {
        /**
         * This is the base address for dish status calls. It stays null until a successful host
         * lookup response fills it, and it becomes null again if such a response carries no
         * ExtensionApiGetResponse result.
         */
        var apiUrlPrefix: String? = null

        /**
         * 上传 KDS 订单的 AI 识别记录。
         */
        fun createRecognizeLogsRequest(
            kitchenOrders: List<KitchenOrderMo>,
            actionAfterRecognizeType: Int,
            recognizeTotalWeight: BigDecimal,
            weightRrecognizeResult: Int,
            recognizeImageUrl: String?,
            recognizeItemImageUrlMap: Map<Long, String>
        ): ApiRequest<*> {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/kdsDishAiRecognizeLog/addRecognizeLogs")
            // Copying the default parameters keeps this request's fields out of the shared
            // ApiConfig.defaultParams map.
            val requestParams = HashMap(ApiConfig.defaultParams)

            val recognizeLogs = ArrayList<KdsDishAiRecognizeLog>()
            // One log is built per kitchen order, each with its own freshly generated uid. Every
            // item of that order carries the same uid, which links the items to their log.
            for (order in kitchenOrders) {
                val recognizeLogUid = DecimalUtil.generateLongId()
                val dishItemList = ArrayList<KdsDishAiRecognizeLogItem>()
                for (mo in order.getProductItems()) {
                    val item = KdsDishAiRecognizeLogItem()
                    item.setKdsDishAiRecognizeLogUid(recognizeLogUid)
                    item.setRecognizeDatetime(DateUtils.getCurrentDateStr())
                    item.setActionAfterRrecognize(actionAfterRecognizeType)
                    item.setProductUid(mo.getProductUid())
                    val sdkProductAttributes = mo.getSdkProductAttributes()
                    // Only the first product attribute is recorded. With no attributes, or a null
                    // list, the attribute uid becomes 0.
                    val kitchenProductAttribute = sdkProductAttributes?.getOrNull(0)
                    item.setProductAttributeUid(kitchenProductAttribute?.getUid() ?: 0L)
                    // Items flagged unstandard are recorded as -1 and all others as 1; the
                    // log-level result below uses the same scale.
                    item.setViewRrecognizeResult(if (mo.isUnStandard) -1 else 1)
                    // Image URLs are looked up by product uid, so two items of the same product
                    // share one URL, and an item without an entry gets null.
                    item.setExtractedImageUrl(recognizeItemImageUrlMap[item.getProductUid()])
                    dishItemList.add(item)
                }

                val reqLog = KdsDishAiRecognizeLog()
                reqLog.setUid(recognizeLogUid)
                reqLog.setHangordertempUid(order.getMarkNo())
                reqLog.setRecognizeImageUrl(recognizeImageUrl ?: "")
                reqLog.setRecognizeDatetime(DateUtils.getCurrentDateStr())
                reqLog.setRecognizeTotalWeight(recognizeTotalWeight)
                reqLog.setWeightRrecognizeResult(weightRrecognizeResult)
                // The whole log is -1 if any item of the order is unstandard, otherwise 1. For
                // example, items flagged false, true, false give -1.
                reqLog.setViewRrecognizeResult(if (order.getProductItems().firstOrNull { it.isUnStandard } != null) -1 else 1)
                reqLog.setActionAfterRrecognize(actionAfterRecognizeType)
                // Order-based uploads always use check mode 1, whereas the product variant takes
                // checkMode from its caller.
                reqLog.setCheckMode(1)
                reqLog.setDishItems(dishItemList)
                recognizeLogs.add(reqLog)
            }

            requestParams["logs"] = recognizeLogs
            // The caller receives the request after it has been queued. On a response,
            // AddLogsListener acts only when the server marks the response unsuccessful.
            return ApiRequest<Any>(url, requestParams, null, url).apply {
                ManagerApp.getRequestQueue().add(this)
                setSuccessListener(AddLogsListener).setErrorListener { error -> onAddLogsError(error) }
            }
        }

        /**
         * 上传商品的 AI 识别记录。
         */
        fun createRecognizeProductLogsRequest(
            aiProducts: List<Product>,
            actionAfterRecognizeType: Int,
            recognizeTotalWeight: BigDecimal,
            weightRrecognizeResult: Int,
            recognizeImageUrl: String?,
            recognizeItemImageUrlMap: HashMap<Long, String>,
            checkMode: Int
        ): ApiRequest<*>? {
            // An empty product list sends nothing and returns null, so callers must handle a null
            // request.
            if (aiProducts.isEmpty()) return null

            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/kdsDishAiRecognizeLog/addRecognizeLogs")
            val requestParams = HashMap(ApiConfig.defaultParams)
            // Unlike the order variant, all products here share one log and one uid.
            // hangordertempUid is fixed at 0, and every item gets attribute uid 0.
            val recognizeLogUid = DecimalUtil.generateLongId()
            val recognizeLogs = ArrayList<KdsDishAiRecognizeLog>()
            val dishItemList = ArrayList<KdsDishAiRecognizeLogItem>()

            // 构建对应的item列表
            for (product in aiProducts) {
                val item = KdsDishAiRecognizeLogItem()
                item.setKdsDishAiRecognizeLogUid(recognizeLogUid)
                item.setRecognizeDatetime(DateUtils.getCurrentDateStr())
                item.setActionAfterRrecognize(actionAfterRecognizeType)
                item.setProductUid(product.getSdkProduct().getUid())
                item.setProductAttributeUid(0L)
                item.setViewRrecognizeResult(if (product.isUnStandard) -1 else 1)
                item.setExtractedImageUrl(recognizeItemImageUrlMap.get(item.getProductUid()))
                dishItemList.add(item)
            }

            val reqLog = KdsDishAiRecognizeLog()
            reqLog.setUid(recognizeLogUid)
            reqLog.setHangordertempUid(0L)
            reqLog.setRecognizeImageUrl(recognizeImageUrl ?: "")
            reqLog.setRecognizeDatetime(DateUtils.getCurrentDateStr())
            reqLog.setRecognizeTotalWeight(recognizeTotalWeight)
            reqLog.setWeightRrecognizeResult(weightRrecognizeResult)
            reqLog.setViewRrecognizeResult(if (aiProducts.firstOrNull { it.isUnStandard } != null) -1 else 1)
            reqLog.setActionAfterRrecognize(actionAfterRecognizeType)
            reqLog.setCheckMode(checkMode)
            reqLog.setDishItems(dishItemList)

            recognizeLogs.add(reqLog)
            requestParams["logs"] = recognizeLogs

            return ApiRequest<Any>(url, requestParams, null, url).apply {
                ManagerApp.getRequestQueue().add(this)
                setSuccessListener(AddProductLogsListener).setErrorListener { error -> onAddProductLogsError(error) }
            }
        }

        /**
         * 上传手势移动记录。
         */
        fun uploadGestureMoves(): ApiRequest<*>? {
            // Nothing is sent, and null is returned, when gesture upload is turned off or no moves
            // have been buffered.
            if (!AppSettings.gestureLogUploadEnabled) return null
            if (KitchenGlobals.moveLogs.isNullOrEmpty()) return null

            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/kds/batchUploadKdsMoveCoordinate")
            val requestParams = HashMap(ApiConfig.defaultParams)
            // The whole shared moveLogs buffer is sent as one batch.
            requestParams["kdsMoveCoordinateReqVos"] = KitchenGlobals.moveLogs
            return ApiRequest<Any>(url, requestParams, null, url).apply {
                ManagerApp.getRequestQueue().add(this)
                // The buffer is emptied right after queuing, so the same moves are not sent again
                // by the next call.
                KitchenGlobals.moveLogs.clear()
            }
        }

        private fun onAddLogsError(error: VolleyError?) {
        }

        private fun onAddProductLogsError(error: VolleyError?) {
        }
        private object AddLogsListener : Response.Listener<ApiRespondData<*>> {
            override fun onResponse(response: ApiRespondData<*>?) {
                handleAddLogsResponse(response)
            }
        }
        private object AddProductLogsListener : Response.Listener<ApiRespondData<*>> {
            override fun onResponse(response: ApiRespondData<*>?) {
                handleAddProductLogsResponse(response)
            }
        }
        /**
         * Null and successful responses are ignored. For a failure, the server's error messages
         * are shown as a toast and written to the SDK log. handleAddLogsResponse below behaves the
         * same way.
         */
        private fun handleAddProductLogsResponse(response: ApiRespondData<*>?) {
            response?.let {
                if (!it.isSuccess) {
                    ManagerApp.getInstance().showTextToast(it.allErrorMessage)
                    SdkLogger.getInstance().info("addRecognizeLogs error：" + it.allErrorMessage)
                }
            }
        }

        private fun handleAddLogsResponse(response: ApiRespondData<*>?) {
            response?.let {
                if (!it.isSuccess) {
                    ManagerApp.getInstance().showTextToast(it.allErrorMessage)
                    SdkLogger.getInstance().info("addRecognizeLogs error：" + it.allErrorMessage)
                }
            }
        }

        /**
         * Asks the server for the host extension; its reply is the only source of apiUrlPrefix.
         */
        fun getHostExtension(): ApiRequest<*> {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl,"pos/v1/HostExtension/GetHost")
            val parameters = HashMap(ApiConfig.defaultParams)
            // Unlike the other requests, this one names ExtensionApiGetResponse as its result
            // type, which handleHostUrlResponse relies on when it casts the result.
            val apiRequest = ApiRequest<Any>(url, parameters, ExtensionApiGetResponse::class.java, url)
            ManagerApp.getRequestQueue().add(apiRequest)
            apiRequest.setSuccessListener(HostUrlListener)
                .setErrorListener { error -> onHostUrlError(error) }
            return apiRequest
        }

        private object HostUrlListener : Response.Listener<ApiRespondData<*>?> {
            override fun onResponse(response: ApiRespondData<*>?) {
                // 处理响应数据
                handleHostUrlResponse(response);
            }
        }

        private fun handleHostUrlResponse(response: ApiRespondData<*>?) {
            // 处理获取到的host地址数据
            response?.let {
                if (it.isSuccess) {
                    // A result of any other type casts to null, which leaves apiUrlPrefix null and
                    // so blocks modifyDishesStatus. Failed responses leave the previous prefix
                    // untouched.
                    val extensionResponse = ((it.result as? ExtensionApiGetResponse))
                    apiUrlPrefix = extensionResponse?.getApiUrlPre()
                    SdkLogger.getInstance().info("传菜Url:${apiUrlPrefix}")
                }
            }
        }

        private fun onHostUrlError(error: VolleyError?) {
        }

        /**
         * 发送 Kds 心跳。
         */
        fun sendHeartBeat(): ApiRequest<*> {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/kds/heartBeat")
            val requestParams = HashMap(ApiConfig.defaultParams)
            // Process types 1 to 4 map to the four screen roles; any other value sends the
            // heartbeat without a deviceType field.
            when (KdsPrefs.getProcessType()) {
                1 -> requestParams["deviceType"] = "SERVING_SCREEN"
                2 -> requestParams["deviceType"] = "PRODUCTION_SCREEN"
                3 -> requestParams["deviceType"] = "TRANSFER_SCREEN"
                4 -> requestParams["deviceType"] = "CONTROL_SCREEN"
            }
            requestParams["deviceId"] = ClickGuard.getDeviceId()
            requestParams["operationName"] = RamStatic.cashierName()
            requestParams["jobNumber"] = RamStatic.cashierJobNumber()
            return ApiRequest<Any>(url, requestParams, null, url).apply {
                // No listeners are attached to the heartbeat; the caller only gets the queued
                // request back.
                ManagerApp.getRequestQueue().add(this)
            }
        }

        private object ModifyDishesStatusListener : Response.Listener<ApiRespondData<*>?> {
            override fun onResponse(response: ApiRespondData<*>?) {
                handleModifyDishesStatusResponse(response)
            }
        }

        /**
         * Like the recognition log handlers, this only shows a toast and writes a log entry for
         * responses the server marks unsuccessful.
         */
        private fun handleModifyDishesStatusResponse(response: ApiRespondData<*>?) {
            response?.let {
                if (!it.isSuccess) {
                    ManagerApp.getInstance().showTextToast(it.allErrorMessage)
                    SdkLogger.getInstance().info("传菜接口error：" + it.allErrorMessage)
                }
            }
        }

        /**
         * 通知 pos 修改商品状态。
         *
         * @param kitchenOrders 修改状态的Kds商品订单
         * @return Api 请求对象，未获取到传菜Url时为 null
         */
        fun modifyDishesStatus(kitchenOrders: List<KitchenOrderMo>,isQualityCheck:Boolean): ApiRequest<*>? {
            // Returns null without sending anything while no host prefix is known, which is the
            // case until getHostExtension receives a successful reply with an extension result.
            if (TextUtils.isEmpty(apiUrlPrefix)) return null
            val url: String = ApiConfig.buildUrl(apiUrlPrefix, "/pendingorder/ModifyDishesStatus")
            val hashMap = HashMap<String, Any>(ApiConfig.defaultParams)
            val requests = ArrayList<ModifyDishesStatusRequest>()

            //每个Kds商品订单的商品行放到一个请求中
            kitchenOrders.forEach { order ->
                val itemUidList = ArrayList<Long>()
                order.productItems.forEach { item ->
                    itemUidList.add(item.uid)
                }
                val request = ModifyDishesStatusRequest()
                // The pending order uid is read from the first item. Every order must therefore
                // have at least one item, since an empty list throws IndexOutOfBoundsException,
                // and all its items are filed under that first item's order uid.
                request.pendingOrderUid = order.productItems[0].orderUid
                request.pendingOrderItemUids = itemUidList
                // Every listed item is marked ServeOfFood, whether or not quality check is on.
                request.dishesStatus = DishesStatus.ServeOfFood
                // With quality check on, items are split by isUnStandard into a Qualified group
                // and an Unqualified group, and a group is added only when it has items. For
                // example, items A (standard), B (unstandard) and C (standard) give Qualified [A,
                // C] and Unqualified [B].
                if(isQualityCheck){
                    val qualityCheckModels = ArrayList<QualityCheckModel>()
                    val qualityCheckItemUids = ArrayList<Long>()
                    val unQualityCheckItemUids = ArrayList<Long>()
                    order.productItems.forEach { item ->
                        if(item.isUnStandard){
                            unQualityCheckItemUids.add(item.uid)
                        }else{
                            qualityCheckItemUids.add(item.uid)
                        }
                    }
                    if(!qualityCheckItemUids.isEmpty()){
                        val qualityCheckModel = QualityCheckModel()
                        qualityCheckModel.qualityCheckStatus = QualityCheckStatus.Qualified
                        qualityCheckModel.PendingOrderItemUids = qualityCheckItemUids
                        qualityCheckModels.add(qualityCheckModel)
                    }
                    if(unQualityCheckItemUids.isNotEmpty()){
                        val unQualityCheckModel = QualityCheckModel()
                        unQualityCheckModel.qualityCheckStatus = QualityCheckStatus.Unqualified
                        unQualityCheckModel.PendingOrderItemUids = unQualityCheckItemUids
                        qualityCheckModels.add(unQualityCheckModel)
                    }
                    request.qualityCheckModels = qualityCheckModels
                }

                requests.add(request)
            }
            // All orders go out together in one request, tagged with this device's id.
            hashMap["DeviceId"] = ClickGuard.getDeviceId()
            hashMap["ModifyDishesStatusList"] = requests

            //新建并发送请求
            val request2 = ApiRequest<Any>(url, hashMap, null, url)
            ManagerApp.getRequestQueue().add(request2)
            request2.setSuccessListener(ModifyDishesStatusListener)
                .setErrorListener { error -> onModifyDishesStatusError(error) }
            return request2
        }

        private fun onModifyDishesStatusError(error: VolleyError?) {
        }
    }
}
