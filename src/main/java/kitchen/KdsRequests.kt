/*
 * Builds the kitchen display's HTTP requests and puts each on the app's Volley request queue
 * before returning it. Each request starts from a copy of the common parameters and a URL on
 * ApiConfig.baseUrl, except the serving-status update, which uses a stored prefix. The
 * AI-recognition uploads turn kitchen orders or products into recognize logs whose items point
 * back to their parent log's uid. fetchHostExtension must succeed first: its listener stores the
 * serving-interface prefix in apiUrlPrefix, and modifyDishesStatus sends nothing until that prefix
 * is set. Private listener objects handle failed responses by showing the server's error text as a
 * toast and logging it.
 */
package kitchen

import config.AppSettings as AppConfig
import app.config.RamStatic
import app.kitchen.KitchenGlobals
import app.log.AppLogger
import app.net.ApiConfig
import app.callback.ApiRequest
import app.settings.KdsSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.entity.ExtensionApiGetResponse
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.QualityCheckModel
import cn.valririo.www.hostclient.objects.QualityCheckStatus
import cn.valririo.www.hostclient.objects.request.ModifyDishesStatusRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.kds.GestureMoveDistanceLog
import cn.valririo.www.mo.kds.KdsDishAiRecognizeLog
import cn.valririo.www.mo.kds.KdsDishAiRecognizeLogItem
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import com.android.volley.Response
import com.android.volley.VolleyError
import java.math.BigDecimal

/**
 * KDS 请求构建与处理
 *
 * 提供 KDS 相关 HTTP 请求的构建（addRecognizeLogs / kdsMoveCoordinates / heartBeat / ModifyDishesStatus / getHost），
 * 以及响应处理回调。
 */
class KdsRequests {

    // ========================== 请求构建 ==========================

    companion object RequestBuilder {

        /** 传菜接口地址前缀 */
        private var apiUrlPrefix: String? = null

        /**
         * 上传 AI 识别日志
         *
         * @param kitchenOrders    已识别的厨房订单列表
         * @param actionAfterRecognizeType 识别后操作方式
         * @param recognizeTotalWeight     识别总重量
         * @param weightRrecognizeResult   重量识别结果
         * @param recognizeImageUrl        原始图片地址
         * @param recognizeItemImageUrlMap 菜品图片映射 <ProductUid, 图片地址>
         */
        fun uploadRecognizeLogs(
            kitchenOrders: List<KitchenOrderMo>,
            actionAfterRecognizeType: Int,
            recognizeTotalWeight: BigDecimal,
            weightRrecognizeResult: Int,
            recognizeImageUrl: String?,
            recognizeItemImageUrlMap: Map<Long, String>
        ): ApiRequest<*> {
            // The common parameters are copied into a new HashMap, so adding the logs key below
            // does not change ApiConfig.commonParams.
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/kdsDishAiRecognizeLog/addRecognizeLogs")
            val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)

            // One KdsDishAiRecognizeLog is built per kitchen order, so two orders give two logs,
            // each taking a fresh AmountUtils.generateLongId() value as its uid.
            val logs = mutableListOf<KdsDishAiRecognizeLog>()
            for (single in kitchenOrders) {
                val recognizeLogUid = AmountUtils.generateLongId()
                val items = mutableListOf<KdsDishAiRecognizeLogItem>()
                for (pi in single.productItems) {
                    val logItem = KdsDishAiRecognizeLogItem().apply {
                        // This links the item to its parent log, because the same recognizeLogUid
                        // becomes the log's uid further down.
                        kdsDishAiRecognizeLogUid = recognizeLogUid
                        recognizeDatetime = DateUtils.getCurrentDateStr()
                        actionAfterRrecognize = actionAfterRecognizeType
                        productUid = pi.productUid

                        // Only the first attribute is reported, and a null or empty attribute list
                        // gives productAttributeUid 0.
                        val firstAttr = pi.sdkProductAttributes?.getOrNull(0)
                        productAttributeUid = firstAttr?.uid ?: 0

                        // Per-item verdict: an item flagged unstandard gets -1, and any other item
                        // gets 1.
                        viewRrecognizeResult = if (pi.isUnStandard) -1 else 1
                        // The image is looked up by product uid, and a product missing from the
                        // map leaves extractedImageUrl null.
                        val url = recognizeItemImageUrlMap.get(productUid)
                        extractedImageUrl = url
                    }
                    items.add(logItem)
                }
                val log = KdsDishAiRecognizeLog().apply {
                    uid = recognizeLogUid
                    // The order's markNo is sent as hangordertempUid.
                    hangordertempUid = single.markNo
                    // A null image URL is sent as an empty string.
                    this.recognizeImageUrl = recognizeImageUrl ?: ""
                    recognizeDatetime = DateUtils.getCurrentDateStr()
                    this.recognizeTotalWeight = recognizeTotalWeight
                    this.weightRrecognizeResult = weightRrecognizeResult
                    // The log-level verdict is -1 if any item in the order is unstandard, else 1.
                    // For example, three items with one unstandard give -1.
                    val hasUnStandard = single.productItems.any { it.isUnStandard }
                    viewRrecognizeResult = if (hasUnStandard) -1 else 1
                    actionAfterRrecognize = actionAfterRecognizeType
                    // Batch uploads always use check mode 1, while uploadSingleRecognizeLog takes
                    // the mode from its caller.
                    checkMode = 1
                    dishItems = items
                }
                logs.add(log)
            }
            // All logs travel together under the single logs key.
            params["logs"] = logs

            val request = ApiRequest<Any>(url, params, null, url)
            ManagerApp.getRequestQueue().add(request)
            // Only server-reported failures are handled here, by toasting and logging the error
            // message.
            request.setSuccessListener(AddRecognizeLogsListener)
            request.setErrorListener { error -> onRecognizeLogsError(error) }

            return request
        }

        /**
         * 上传单条 AI 识别日志
         */
        fun uploadSingleRecognizeLog(
            aiProducts: List<Product>,
            actionAfterRecognizeType: Int,
            recognizeTotalWeight: BigDecimal,
            weightRrecognizeResult: Int,
            recognizeImageUrl: String?,
            recognizeItemImageUrlMap: HashMap<Long, String>,
            checkMode: Int
        ): ApiRequest<*>? {
            // An empty product list sends nothing, and the caller gets null instead of a request.
            if (aiProducts.isEmpty()) return null

            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/kdsDishAiRecognizeLog/addRecognizeLogs")
            val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)

            // Unlike the batch upload, every product here shares one log and one uid.
            val recognizeLogUid = AmountUtils.generateLongId()
            val logs = mutableListOf<KdsDishAiRecognizeLog>()
            val items = mutableListOf<KdsDishAiRecognizeLogItem>()

            for (aiProduct in aiProducts) {
                val logItem = KdsDishAiRecognizeLogItem().apply {
                    kdsDishAiRecognizeLogUid = recognizeLogUid
                    recognizeDatetime = DateUtils.getCurrentDateStr()
                    actionAfterRrecognize = actionAfterRecognizeType
                    productUid = aiProduct.sdkProduct.uid
                    // No attribute is read for these products, so 0 is always sent.
                    productAttributeUid = 0
                    viewRrecognizeResult = if (aiProduct.isUnStandard) -1 else 1
                    // As in the batch upload, a product without an entry in the image map gets a
                    // null extractedImageUrl.
                    val url = recognizeItemImageUrlMap[productUid]
                    extractedImageUrl = url
                }
                items.add(logItem)
            }

            val log = KdsDishAiRecognizeLog().apply {
                uid = recognizeLogUid
                // With no kitchen order behind this log, hangordertempUid is 0.
                hangordertempUid = 0
                this.recognizeImageUrl = recognizeImageUrl ?: ""
                recognizeDatetime = DateUtils.getCurrentDateStr()
                this.recognizeTotalWeight = recognizeTotalWeight
                this.weightRrecognizeResult = weightRrecognizeResult
                // If any product is unstandard the whole log is marked -1. For example, [standard,
                // unstandard] gives -1 and [standard, standard] gives 1.
                val hasUnStandard = aiProducts.any { it.isUnStandard }
                viewRrecognizeResult = if (hasUnStandard) -1 else 1
                actionAfterRrecognize = actionAfterRecognizeType
                this.checkMode = checkMode
                dishItems = items
            }
            logs.add(log)
            params["logs"] = logs

            val request = ApiRequest<Any>(url, params, null, url)
            ManagerApp.getRequestQueue().add(request)
            request.setSuccessListener(AddSingleRecognizeLogListener)
            request.setErrorListener { error -> onSingleRecognizeLogError(error) }

            return request
        }

        /**
         * 上传 KDS 手势移动坐标数据
         */
        fun uploadKdsMoveCoordinates(): ApiRequest<*>? {
            // moveLogs is read before the trace switch is checked. With enableOrderTrace off, the
            // method returns null and the collected gesture logs stay in the buffer.
            val logs: MutableList<GestureMoveDistanceLog>? = KitchenGlobals.moveLogs
            if (!AppConfig.enableOrderTrace) return null
            // A null or empty buffer also returns null, so an empty batch is never queued.
            if (logs == null || logs.isEmpty()) return null

            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/kds/batchUploadKdsMoveCoordinate")
            val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
            params["kdsMoveCoordinateReqVos"] = KitchenGlobals.moveLogs

            val request: ApiRequest<Any> = ApiRequest<Any>(url, params, null, url)
            ManagerApp.getRequestQueue().add(request)
            // Clearing the global buffer means the next call uploads only gestures recorded after
            // this one.
            KitchenGlobals.moveLogs.clear()

            return request
        }

        /**
         * 获取传菜接口地址
         */
        fun fetchHostExtension(): ApiRequest<*> {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/HostExtension/GetHost")
            val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)

            // The response body is parsed as ExtensionApiGetResponse, which carries the
            // serving-interface URL prefix.
            val request = ApiRequest(url, params, ExtensionApiGetResponse::class.java, url)
            ManagerApp.getRequestQueue().add(request)
            // HostExtensionListener writes the returned apiUrlPre into apiUrlPrefix, which
            // modifyDishesStatus depends on.
            request.setSuccessListener(HostExtensionListener)
            request.setErrorListener { error -> onHostExtensionError(error) }

            return request
        }

        /**
         * 发送设备心跳
         */
        fun sendHeartBeat(): ApiRequest<*> {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/kds/heartBeat")
            val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)

            // Maps the configured process type to the server's device-type name, so 2 gives
            // PRODUCTION_SCREEN. Any value outside 1 to 4 leaves deviceType out of the request.
            val deviceType = when (KdsSettings.getProcessType()) {
                1 -> "SERVING_SCREEN"
                2 -> "PRODUCTION_SCREEN"
                3 -> "TRANSFER_SCREEN"
                4 -> "CONTROL_SCREEN"
                else -> null
            }
            deviceType?.let { params["deviceType"] = it }

            val deviceId = ClickGuard.getDeviceId()
            params["deviceId"] = deviceId

            // The current cashier's name and job number identify the operator on each heartbeat.
            val operationName = RamStatic.cashierName()
            params["operationName"] = operationName

            val jobNumber = RamStatic.cashierJobNumber()
            params["jobNumber"] = jobNumber

            // No listener is attached, so the heartbeat's response is never inspected.
            val request: ApiRequest<Any> = ApiRequest<Any>(url, params, null, url)
            ManagerApp.getRequestQueue().add(request)

            return request
        }

        /**
         * 修改菜品出餐状态（传菜接口）
         */
        fun modifyDishesStatus(
            kitchenOrders: List<KitchenOrderMo>,
            isQualityCheck: Boolean
        ): ApiRequest<*>? {
            // apiUrlPrefix is filled only by a successful fetchHostExtension response. Until then,
            // or if that response gave null, no request is made and null is returned.
            if (apiUrlPrefix.isNullOrEmpty()) return null

            // This request goes to the host returned by GetHost rather than to ApiConfig.baseUrl.
            val url = ApiConfig.buildUrl(apiUrlPrefix, "/pendingorder/ModifyDishesStatus")
            val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)

            val models = mutableListOf<ModifyDishesStatusRequest>()
            for (single in kitchenOrders) {
                // Every item of an order goes into one model marked ServeOfFood, keyed by the
                // order uid read from the first item.
                val uids = single.productItems.map { it.uid }
                val model = ModifyDishesStatusRequest().apply {
                    pendingOrderUid = single.productItems[0].orderUid
                    pendingOrderItemUids = uids
                    dishesStatus = DishesStatus.ServeOfFood
                }

                // With quality check on, items are split by isUnStandard into at most two
                // QualityCheckModels. For example, items A, B and C with only B unstandard give
                // Qualified [A, C] and Unqualified [B], while an all-standard order gets only the
                // Qualified model.
                if (isQualityCheck) {
                    val qualityModels = mutableListOf<QualityCheckModel>()
                    val okUids = mutableListOf<Long>()
                    val notOkUids = mutableListOf<Long>()
                    for (pi in single.productItems) {
                        if (pi.isUnStandard) {
                            notOkUids.add(pi.uid)
                        } else {
                            okUids.add(pi.uid)
                        }
                    }
                    if (okUids.isNotEmpty()) {
                        qualityModels.add(QualityCheckModel().apply {
                            qualityCheckStatus = QualityCheckStatus.Qualified
                            PendingOrderItemUids = okUids
                        })
                    }
                    if (notOkUids.isNotEmpty()) {
                        qualityModels.add(QualityCheckModel().apply {
                            qualityCheckStatus = QualityCheckStatus.Unqualified
                            PendingOrderItemUids = notOkUids
                        })
                    }
                    // Without quality check, qualityCheckModels is never assigned and keeps the
                    // model's default.
                    model.qualityCheckModels = qualityModels
                }
                models.add(model)
            }

            val deviceId = ClickGuard.getDeviceId()
            // These keys start with a capital letter, unlike the camel-case keys of the other
            // requests.
            params["DeviceId"] = deviceId
            params["ModifyDishesStatusList"] = models

            val request = ApiRequest<Any>(url, params, null, url)
            ManagerApp.getRequestQueue().add(request)
            request.setSuccessListener(ModifyDishesStatusListener)
            request.setErrorListener { error -> onModifyDishesStatusError(error) }

            return request
        }

        private fun onRecognizeLogsError(error: VolleyError) {}
        private fun onSingleRecognizeLogError(error: VolleyError) {}
        private fun onHostExtensionError(error: VolleyError) {}
        private fun onModifyDishesStatusError(error: VolleyError) {}
    }

    // ========================== 响应处理 ==========================

    private object AddRecognizeLogsListener : Response.Listener<ApiRespondData<*>> {
        /**
         * Only failures are acted on: the server's combined error message is shown as a toast and
         * written to the app log, and a success does nothing.
         */
        override fun onResponse(apiRespondData: ApiRespondData<*>) {
            handleResult(apiRespondData)
        }

        private fun handleResult(apiRespondData: ApiRespondData<*>) {
            if (!apiRespondData.isSuccess) {
                ManagerApp.getInstance().showToast(apiRespondData.allErrorMessage)
                AppLogger.getInstance().logMessage("addRecognizeLogs error：" + apiRespondData.allErrorMessage)
            }
        }
    }

    private object AddSingleRecognizeLogListener : Response.Listener<ApiRespondData<*>> {
        /**
         * Handles failures the same way as the batch listener, including the same addRecognizeLogs
         * log prefix.
         */
        override fun onResponse(apiRespondData: ApiRespondData<*>) {
            handleResult(apiRespondData)
        }

        private fun handleResult(apiRespondData: ApiRespondData<*>) {
            if (!apiRespondData.isSuccess) {
                ManagerApp.getInstance().showToast(apiRespondData.allErrorMessage)
                AppLogger.getInstance().logMessage("addRecognizeLogs error：" + apiRespondData.allErrorMessage)
            }
        }
    }

    private object HostExtensionListener : Response.Listener<ApiRespondData<*>> {
        override fun onResponse(apiRespondData: ApiRespondData<*>) {
            handleHostExtensionResult(apiRespondData)
        }

        private fun handleHostExtensionResult(apiRespondData: ApiRespondData<*>) {
            // A failed response leaves apiUrlPrefix unchanged, so any earlier prefix stays in use.
            if (!apiRespondData.isSuccess) return
            // If the result is not an ExtensionApiGetResponse, the as? cast gives null, which
            // clears apiUrlPrefix and stops modifyDishesStatus from sending.
            val hostExtensionRequestData = apiRespondData.result as? ExtensionApiGetResponse
            apiUrlPrefix = hostExtensionRequestData?.apiUrlPre
            AppLogger.getInstance().logMessage("传菜Url:$apiUrlPrefix")
        }
    }

    private object ModifyDishesStatusListener : Response.Listener<ApiRespondData<*>> {
        override fun onResponse(apiRespondData: ApiRespondData<*>) {
            handleResult(apiRespondData)
        }

        private fun handleResult(apiRespondData: ApiRespondData<*>) {
            // A failed serving-status update is shown as a toast and logged under its own prefix.
            if (!apiRespondData.isSuccess) {
                ManagerApp.getInstance().showToast(apiRespondData.allErrorMessage)
                AppLogger.getInstance().logMessage("传菜接口error：" + apiRespondData.allErrorMessage)
            }
        }
    }
}
