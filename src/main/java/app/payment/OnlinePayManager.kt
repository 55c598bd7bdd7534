/*
 * Runs an online payment through its life: it sends a pay request, polls the payment status,
 * cancels the payment and starts refunds, all as Volley requests on the app's shared request
 * queue. pay() stores in newPayEnaled whether the new or the legacy server interface is used.
 * pollQuery and cancelPayment read that same field, so they follow the most recent pay call, or
 * the default true after construction or reset. Outcomes go to a PaymentResponseListener or a
 * CancelResponseListener. lastResult keeps the latest server result and supplies localOrderNo when
 * a caller passes none. Every request tag is recorded so that cancelAllRequests can cancel them
 * together, stop pending polls through callCanceled and clear the Handler's delayed callbacks.
 */
package app.payment

import android.os.Handler
import android.text.TextUtils
import app.net.ApiConfig
import app.callback.ApiRequest
import config.AppSettings
import app.log.SdkLogger
import app.settings.NetworkUtil
import app.weborder.RefundApi
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.pay.PaymentPayRequest
import com.android.volley.Response
import com.android.volley.VolleyError
import java.math.BigDecimal
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * One instance tracks one payment at a time, because each pay, pollQuery and cancelPayment call
 * overwrites the shared fields below.
 */
class OnlinePayManager {
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object, so the delayed polls run on that thread.
     */
    val handler = Handler()
    /**
     * Set by successful pay responses, query responses and new-interface cancel responses, and
     * cleared only by reset. It fills in a missing localOrderNo and is passed along with poll
     * errors.
     */
    var lastResult: SdkOnlinePayResult? = null

    /**
     * Set by pay and cleared by reset.
     */
    private var currentRequest: PaymentPayRequest? = null
    /**
     * Zero on a fresh pollQuery and incremented on each self-scheduled repeat; it is compared with
     * maxCount before the next poll is scheduled.
     */
    private var retryCount = 0
    /**
     * Set true by cancelAllRequests and read when a delayed poll fires. pay, a fresh pollQuery,
     * and some cancelPayment failures set it back to false.
     */
    private var callCanceled: Boolean = false
    /**
     * Chooses the new interface when true and the legacy one when false; it is written only by pay
     * and reset.
     */
    private var newPayEnaled: Boolean = true
    /**
     * Holds the tags of requests that cancelAllRequests will cancel; addRequestTag keeps the
     * entries unique.
     */
    private val requestTagList = ArrayList<String>()

    //最大重试次数
    private val MAX_RETRY_COUNT = 6

    /**
     * 支付接口，内部根据开关判断调用新旧接口
     */
    fun pay(paymentPayRequest: PaymentPayRequest, requestTag: String, paymentResponseListener: PaymentResponseListener) {
        // The tag is recorded before the request is queued, so a cancelAllRequests that arrives
        // while the call is in flight cancels it.
        addRequestTag(requestTag)
        // A non-null per-request flag wins over the global setting, and the choice also holds for
        // the pollQuery and cancelPayment calls that follow.
        newPayEnaled = paymentPayRequest.newOnlinePay ?: AppSettings.newOnlinePayEnabled
        // Cleared so that a cancel from an earlier payment does not stop the polling this payment
        // may start.
        callCanceled = false
        currentRequest = paymentPayRequest
        //新接口
        if (newPayEnaled) {
            val onlinePaymentApi = CashierManager.createPayRequest(paymentPayRequest, requestTag)
            onlinePaymentApi.setResponseListener(object : Response.Listener<ApiRespondData<out Any>> {
                override fun onResponse(response: ApiRespondData<out Any>) {
                    response.let {
                        if (it.isSuccess) {
                            // The cast assumes that the new pay request deserializes its result as
                            // SdkOnlinePayResult.
                            val sdkOnlinePayResult = it.getResult() as SdkOnlinePayResult
                            lastResult = sdkOnlinePayResult
                            val resultJson = JsonUtil.getGson().toJson(sdkOnlinePayResult)
                            SdkLogger.getInstance().debug(requestTag, "<<新>>支付pay返回结果：", resultJson)

                            // Example: payStatus 2 calls pollQuery with isFromCycle false, which
                            // resets retryCount to 0, and with maxCount 999. Because 999 differs
                            // from getMaxRetryCount(), running out of polls reports
                            // requestErrorCode rather than payFailCode.
                            when (sdkOnlinePayResult.payStatus) {
                                3//交易成功
                                -> {
                                    paymentResponseListener.onPaySuccess(sdkOnlinePayResult)
                                }
                                5 -> {//已取消
                                    paymentResponseListener.onPayFailed(true, ManagerApp.getInstance().getString(R.string.online_pay_status_has_cancelled))
                                }
                                4 -> {//已撤销
                                    paymentResponseListener.onPayFailed(true, ManagerApp.getInstance().getString(R.string.online_pay_status_has_closed))
                                }
                                6 -> {//已退款
                                    paymentResponseListener.onPayFailed(true, ManagerApp.getInstance().getString(R.string.online_pay_status_has_refunded))
                                }
                                2 -> {//doPay进行轮询query
                                    pollQuery(false, paymentPayRequest.payMethod.code.toInt(), paymentPayRequest.ticketUid, sdkOnlinePayResult.localOrderNo, requestTag, 999, paymentResponseListener)
                                }
                                else -> {//其他状态按支付失败处理
                                    paymentResponseListener.onPayFailed(true, ManagerApp.getInstance().getString(R.string.online_pay_fail))
                                }
                            }
                        } else {
                            val errorMsg = it.volleyErrorMessage
                            SdkLogger.getInstance().debug(requestTag, "在线支付pay返回失败：$errorMsg")
                            // The new interface passes true as the first argument of onPayFailed
                            // here, while the legacy branch below passes false.
                            paymentResponseListener.onPayFailed(true, errorMsg)
                        }
                    }
                }
            })
            // Transport failures: when the device is online the caller gets requestErrorCode with
            // the Volley message, and when offline networkErrorCode with the network warning. No
            // result exists yet, so the third argument is null.
            onlinePaymentApi.setErrorListener(Response.ErrorListener { volleyError ->
                SdkLogger.getInstance().debug(requestTag, "在线支付pay返回失败：paymentId = ${paymentPayRequest.ticketUid}, VolleyError")

                if (NetworkUtil.isNetworkConnected()) {
                    val errorStr = ManagerApp.getInstance().getString(R.string.online_pay_fail)
                    val errorMsg = if (volleyError != null) errorStringOf(volleyError) else errorStr
                    paymentResponseListener.onPayError(PaymentResponseListener.requestErrorCode(), errorMsg, null)
                } else {
                    val errorMsg = ManagerApp.getInstance().getString(R.string.net_error_warning)
                    paymentResponseListener.onPayError(PaymentResponseListener.networkErrorCode(), errorMsg, null)
                }
            })
            // The request starts once it is added to the queue, so both listeners must be set
            // before this line.
            ManagerApp.getRequestQueue().add(onlinePaymentApi)

        } else {
            //旧接口
            val payRequest = CashierManager.createLegacyPayRequest(paymentPayRequest, requestTag)
            payRequest.setResponseListener(object : Response.Listener<ApiRespondData<out Any>> {
                override fun onResponse(response: ApiRespondData<out Any>) {
                    response.let {
                        if (it.isSuccess) {
                            val sdkOnlinePayResult = it.getResult() as SdkOnlinePayResult
                            lastResult = sdkOnlinePayResult
                            val resultJson = JsonUtil.getGson().toJson(sdkOnlinePayResult)
                            SdkLogger.getInstance().debug(requestTag, "<<旧>>支付pay返回结果：", resultJson)
                            paymentResponseListener.onPaySuccess(sdkOnlinePayResult)
                        } else {
                            val errorMsg = it.volleyErrorMessage
                            SdkLogger.getInstance().debug(requestTag, "在线支付pay返回失败：$errorMsg")
                            paymentResponseListener.onPayFailed(false, errorMsg)
                        }
                    }
                }
            })
            // Error handling is the same as in the new-interface branch above.
            payRequest.setErrorListener(Response.ErrorListener { volleyError ->
                SdkLogger.getInstance().debug(requestTag, "在线支付pay返回失败：paymentId = ${paymentPayRequest.ticketUid}, VolleyError")

                if (NetworkUtil.isNetworkConnected()) {
                    val errorStr = ManagerApp.getInstance().getString(R.string.online_pay_fail)
                    val errorMsg = if (volleyError != null) errorStringOf(volleyError) else errorStr
                    paymentResponseListener.onPayError(PaymentResponseListener.requestErrorCode(), errorMsg, null)
                } else {
                    val errorMsg = ManagerApp.getInstance().getString(R.string.net_error_warning)
                    paymentResponseListener.onPayError(PaymentResponseListener.networkErrorCode(), errorMsg, null)
                }
            })
            ManagerApp.getRequestQueue().add(payRequest)
        }
    }

    /**
     * 取消当前请求后发起退款
     */
    fun payOffline(paymethodCode: Int, paymentId: Long, localOrderNo: String?, totalAmount: BigDecimal, requestTag: String) {
        // Cancelling first stops pending polls and in-flight pay or query requests and empties the
        // tag list before the refund goes out.
        cancelAllRequests()
        RefundApi.refundPayment(localOrderNo, null, paymentId, paymethodCode, totalAmount, requestTag, null)
        // The tag is added after the list was cleared, so a later cancelAllRequests can still
        // cancel requests carrying this tag.
        addRequestTag(requestTag)
    }

    /**
     * isFromCycle separates a fresh start (false) from the repeat this method schedules itself
     * (true); maxCount limits how many repeats run.
     */
    fun pollQuery(isFromCycle: Boolean, paymentCode: Int, paymentId: Long?, localOrderNo: String?, requestTag: String, maxCount: Int, paymentResponseListener: PaymentResponseListener) {
        var localOrderNo = localOrderNo
        // Example with maxCount 6: the first call sets retryCount to 0 and each status-2 response
        // schedules a repeat, raising it to 1, 2 and so on up to 6. When the callback then finds 6
        // < 6 false it stops, after seven queries in all.
        if (isFromCycle) {
            retryCount = retryCount.plus(1)
        } else {
            retryCount = 0
            // A fresh poll clears callCanceled, so a cancel issued earlier does not suppress this
            // polling.
            callCanceled = false
        }

        addRequestTag(requestTag)
        // An empty or null localOrderNo falls back to the one in lastResult, and stays null if
        // there is no result yet.
        if (TextUtils.isEmpty(localOrderNo)) {
            localOrderNo = if (lastResult == null) null else lastResult!!.localOrderNo
        }

        //新接口
        if (newPayEnaled) {
            val onlinePaymentApi = CashierManager.createQueryRequest(paymentCode, paymentId, localOrderNo, requestTag)
            onlinePaymentApi.setResponseListener(object : Response.Listener<ApiRespondData<out Any>> {
                override fun onResponse(response: ApiRespondData<out Any>) {
                    response.let {
                        if (it.isSuccess) {
                            val sdkOnlinePayResult = it.getResult() as SdkOnlinePayResult
                            lastResult = sdkOnlinePayResult
                            // This reports onPayError with userPayingCode and the result, then
                            // still goes on to the status handling below for the same response.
                            if (sdkOnlinePayResult.isUserPaying) {//用户正在支付
                                val errorMsg = ManagerApp.getInstance().getString(R.string.wait_for_password)
                                paymentResponseListener.onPayError(PaymentResponseListener.userPayingCode(), errorMsg, sdkOnlinePayResult)
                            }

                            val resultJson = JsonUtil.getGson().toJson(sdkOnlinePayResult)
                            SdkLogger.getInstance().debug(requestTag, "<<新>>支付query返回结果：", resultJson)

                            when (sdkOnlinePayResult.payStatus) {
                                3//交易成功直接返回
                                -> {
                                    paymentResponseListener.onPaySuccess(sdkOnlinePayResult)
                                }
                                5 -> {//已取消，直接提示
                                    paymentResponseListener.onPayFailed(true, ManagerApp.getInstance().getString(R.string.online_pay_status_has_cancelled))
                                }
                                // Status 2 schedules the next query after
                                // AppSettings.onlinePayQueryInterval milliseconds instead of
                                // querying at once.
                                2 -> {//等待中调用本方法进行轮询query
                                    handler.postDelayed({
                                        // callCanceled is checked when the callback fires, not
                                        // when it is posted; cancelAllRequests also removes the
                                        // pending callback itself.
                                        if (!callCanceled) {
                                            if (retryCount < maxCount) {
                                                // The resolved localOrderNo is passed on, so the
                                                // fallback value is kept for the repeats.
                                                pollQuery(true, paymentCode, paymentId, localOrderNo, requestTag, maxCount, paymentResponseListener)
                                            } else {
                                                SdkLogger.getInstance().debug("<<新>>支付query轮询超过" + maxCount + "次，退出轮询")
                                                // Only a limit equal to getMaxRetryCount() is
                                                // reported as payFailCode; any other limit, such as
                                                // the 999 used by pay, gives requestErrorCode.
                                                if (maxCount == getMaxRetryCount()) {
                                                    paymentResponseListener.onPayError(PaymentResponseListener.payFailCode(), ManagerApp.getInstance().getString(R.string.online_pay_fail), lastResult)
                                                } else {
                                                    paymentResponseListener.onPayError(PaymentResponseListener.requestErrorCode(), ManagerApp.getInstance().getString(R.string.online_pay_fail), lastResult)
                                                }
                                            }
                                        } else {
                                            SdkLogger.getInstance().debug("callCanceled = $callCanceled")
                                        }
                                    }, AppSettings.onlinePayQueryInterval.toLong())
                                }
                                4 -> {//已撤销
                                    paymentResponseListener.onPayFailed(true, ManagerApp.getInstance().getString(R.string.online_pay_status_has_closed))
                                }
                                6 -> {//已退款
                                    paymentResponseListener.onPayFailed(true, ManagerApp.getInstance().getString(R.string.online_pay_status_has_refunded))
                                }
                                else -> //其他状态按支付失败处理
                                    paymentResponseListener.onPayFailed(true, ManagerApp.getInstance().getString(R.string.online_pay_fail))
                            }
                        } else {
                            val errorMsg = it.volleyErrorMessage
                            SdkLogger.getInstance().debug(requestTag, "在线支付query返回失败：$errorMsg")
                            // A failed query response passes false to onPayFailed, unlike the new
                            // pay branch, which passes true.
                            paymentResponseListener.onPayFailed(false, errorMsg)
                        }
                    }
                }
            })
            // Same split between online and offline as in pay, but lastResult is passed along so
            // the caller keeps the last known state.
            onlinePaymentApi.setErrorListener(Response.ErrorListener { volleyError ->
                SdkLogger.getInstance().debug(requestTag, "在线支付query返回失败：paymentId = $paymentId,localOrderNo = $localOrderNo", ", VolleyError")
                if (NetworkUtil.isNetworkConnected()) {
                    val errorStr = ManagerApp.getInstance().getString(R.string.online_pay_fail)
                    val errorMsg = if (volleyError != null) errorStringOf(volleyError) else errorStr
                    paymentResponseListener.onPayError(PaymentResponseListener.requestErrorCode(), errorMsg, lastResult)
                } else {
                    val errorMsg = ManagerApp.getInstance().getString(R.string.net_error_warning)
                    paymentResponseListener.onPayError(PaymentResponseListener.networkErrorCode(), errorMsg, lastResult)
                }
            })
            ManagerApp.getRequestQueue().add(onlinePaymentApi)
        } else {
            //旧接口
            cancelPayment(paymentCode, paymentId, localOrderNo, requestTag, object : CancelResponseListener {
                override fun onCancelSuccess(sdkOnlinePayResult: SdkOnlinePayResult) {
                    paymentResponseListener.onPaySuccess(sdkOnlinePayResult)
                }

                override fun onCancelError(errCode: Int, errMsg: String) {
                    // Cancel codes are mapped to pay codes: cancelErrorCode becomes
                    // requestErrorCode, networkErrorCode stays networkErrorCode, and any other
                    // code, such as cancelFailCode, becomes payFailCode.
                    if (errCode == CancelResponseListener.cancelErrorCode()) {
                        paymentResponseListener.onPayError(PaymentResponseListener.requestErrorCode(), errMsg, lastResult)
                    } else if (errCode == CancelResponseListener.networkErrorCode()) {
                        paymentResponseListener.onPayError(PaymentResponseListener.networkErrorCode(), errMsg, lastResult)
                    } else {
                        paymentResponseListener.onPayError(PaymentResponseListener.payFailCode(), errMsg, lastResult)
                    }
                }

                // The server message is ignored and the fixed cancelled text is reported as a
                // failure.
                override fun onAlreadyCancelled(errMsg: String?) {
                    paymentResponseListener.onPayFailed(true, ManagerApp.getInstance().getString(R.string.online_pay_status_has_cancelled))
                }
            })
        }

    }

    /**
     * 取消支付，内部根据开关判断调用新旧接口
     */
    fun cancelPayment(paymethodCode: Int, paymentId: Long?, localOrderNo: String?, requestTag: String, cancelResponseListener: CancelResponseListener) {
        // The tag is added and then cleared again by cancelAllRequests, so the cancel request
        // built below is not in requestTagList, and callCanceled stays true unless one of the
        // failure paths below clears it.
        addRequestTag(requestTag)
        cancelAllRequests()
        var localOrderNo = localOrderNo
        // Same fallback to lastResult as in pollQuery.
        if (TextUtils.isEmpty(localOrderNo)) {
            localOrderNo = if (lastResult != null) lastResult!!.localOrderNo else null
        }
        val url: String?
        if (newPayEnaled) {
            // The new interface builds its URL per payment method.
            url = ApiConfig.buildPaymentUrl(paymethodCode, "/payment/cancel")
            // The common parameters are copied into a new map, so the keys added below do not
            // change the shared map.
            val dataMap = HashMap<String, Any>(ApiConfig.commonParams)
            if (paymentId != null) {
                dataMap["paymentId"] = paymentId
            }
            if (null != localOrderNo) {
                dataMap["localOrderNo"] = localOrderNo
            }
            dataMap["paymethodCode"] = paymethodCode
            SdkLogger.getInstance().debug("<<<新>>>取消支付/payment/cancel：" + JsonUtil.getGson().toJson(dataMap))

            val apiRequest = ApiRequest(url, dataMap, SdkOnlinePayResult::class.java, requestTag)
            apiRequest.setRetryPolicy(CashierManager.createRetryPolicy())
            apiRequest.setResponseListener { response ->
                if (response.isSuccess) {
                    val result = response.getResult() as SdkOnlinePayResult
                    lastResult = result
                    SdkLogger.getInstance().debug(requestTag, "<<<新>>>取消支付返回：" + JsonUtil.getGson().toJson(result))
                    // A payStatus of 3, meaning success in pay's mapping, goes to onCancelSuccess
                    // so callers treat the payment as paid; every other status is reported as
                    // already cancelled.
                    if (result.payStatus == 3) {
                        cancelResponseListener.onCancelSuccess(result)
                    } else {
                        cancelResponseListener.onAlreadyCancelled(ManagerApp.getInstance().getString(R.string.online_pay_status_has_cancelled))
                    }
                } else {
                    SdkLogger.getInstance().debug(requestTag, "<<<新>>>取消支付失败：" + response.raw)
                    // Error codes -1 and unknown codes both give cancelFailCode. Only -2 clears
                    // callCanceled and gives cancelErrorCode, which pollQuery's legacy listener
                    // turns into requestErrorCode.
                    if (response.errorCode != null && response.errorCode == -1) {
                        cancelResponseListener.onCancelError(CancelResponseListener.cancelFailCode(), response.allErrorMessage)
                    } else if (response.errorCode != null && response.errorCode == -2) {
                        callCanceled = false
                        cancelResponseListener.onCancelError(CancelResponseListener.cancelErrorCode(), response.allErrorMessage)
                    } else {
                        cancelResponseListener.onCancelError(CancelResponseListener.cancelFailCode(), response.allErrorMessage)
                    }
                }
            }
            // The default cancel-failed text is replaced by the Volley message when there is one.
            // When online the message is wrapped in pay_fail_notice; when offline callCanceled is
            // cleared and networkErrorCode is reported.
            apiRequest.setErrorListener(Response.ErrorListener { volleyError ->
                var errorMsg = ManagerApp.getInstance().getString(R.string.online_pay_status_cancelled_fail)
                if (volleyError != null) {
                    errorMsg = errorStringOf(volleyError)
                }
                if (NetworkUtil.isNetworkConnected()) {
                    errorMsg = ManagerApp.getInstance().getString(R.string.pay_fail_notice, errorMsg)
                    SdkLogger.getInstance().debug(requestTag, "<<<新>>>取消支付失败：$errorMsg")
                    cancelResponseListener.onCancelError(CancelResponseListener.cancelFailCode(), errorMsg)
                } else {
                    callCanceled = false
                    SdkLogger.getInstance().debug(requestTag, "<<<新>>>取消支付失败：$errorMsg")
                    cancelResponseListener.onCancelError(CancelResponseListener.networkErrorCode(), errorMsg)
                }
            })
            ManagerApp.getRequestQueue().add(apiRequest)
        } else {
            // The legacy URL is built from the fixed base URL rather than per payment method.
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/cancel")
            val cancelDataMap = HashMap<String, Any>(ApiConfig.commonParams)
            if (null != paymentId) {
                cancelDataMap["paymentId"] = paymentId
            }
            // The old endpoint takes the localOrderNo resolved above. paymethodCode is not sent
            // here.
            if (null != localOrderNo) {
                cancelDataMap["localOrderNo"] = localOrderNo
            }
            SdkLogger.getInstance().debug("<<<旧>>>取消支付/pos/v1/UnifiedPayment/cancel：" + JsonUtil.getGson().toJson(cancelDataMap))

            // The legacy cancel response deserializes into SdkOnlinePayCancelResult, not
            // SdkOnlinePayResult.
            val cancelNetRequest = ApiRequest(url, cancelDataMap, SdkOnlinePayCancelResult::class.java, requestTag)
            cancelNetRequest.setRetryPolicy(CashierManager.createRetryPolicy())
            cancelNetRequest.setResponseListener { response ->
                if (response.isSuccess) {
                    val sdkOnlinePayCancelResult = response.getResult() as SdkOnlinePayCancelResult?
                    //判断是否已经支付
                    if (sdkOnlinePayCancelResult != null && sdkOnlinePayCancelResult.isPayed) {
                        SdkLogger.getInstance().debug(requestTag, "<<<旧>>>已支付成功，取消失败：" + JsonUtil.getGson().toJson(sdkOnlinePayCancelResult))
                        var lastResult = SdkOnlinePayResult()
                        if (sdkOnlinePayCancelResult.sdkPayResult != null) {
                            lastResult.localOrderNo = sdkOnlinePayCancelResult.sdkPayResult.localOrderNo
                            lastResult.externalOrderNo = sdkOnlinePayCancelResult.sdkPayResult.externalOrderNo
                            lastResult.buyerPayAmount = sdkOnlinePayCancelResult.sdkPayResult.buyerPayAmount
                            lastResult.receiptAmount = sdkOnlinePayCancelResult.sdkPayResult.receiptAmount
                        }

                        // When sdkPayResult is null the caller still gets onCancelSuccess, with a
                        // result whose fields were not filled.
                        cancelResponseListener.onCancelSuccess(lastResult)
                    } else {
                        // A null result, or one not marked paid, counts as a completed cancel.
                        SdkLogger.getInstance().debug(requestTag, "<<<旧>>>取消支付成功：" + JsonUtil.getGson().toJson(sdkOnlinePayCancelResult))
                        cancelResponseListener.onAlreadyCancelled(ManagerApp.getInstance().getString(R.string.pay_cancel_already))
                    }
                } else {
                    // A failed response uses the Volley error string when one exists, otherwise
                    // the default cancel-failed text.
                    var errorMsg = ManagerApp.getInstance().getString(R.string.online_pay_status_cancelled_fail)
                    if (response.volleyErrorMessage != null) {
                        errorMsg = errorStringOf(response.getVolleyError())
                    }
                    SdkLogger.getInstance().debug(requestTag, "<<<旧>>>取消支付失败：$errorMsg")
                    cancelResponseListener.onCancelError(CancelResponseListener.cancelFailCode(), errorMsg)
                }
            }
            // Same transport-error handling as in the new-interface branch.
            cancelNetRequest.setErrorListener(Response.ErrorListener { volleyError ->
                var errorMsg = ManagerApp.getInstance().getString(R.string.online_pay_status_cancelled_fail)
                if (volleyError != null) {
                    errorMsg = errorStringOf(volleyError)
                }
                if (NetworkUtil.isNetworkConnected()) {
                    errorMsg = ManagerApp.getInstance().getString(R.string.pay_fail_notice, errorMsg)
                    SdkLogger.getInstance().debug(requestTag, "<<<旧>>>取消支付失败：$errorMsg")
                    cancelResponseListener.onCancelError(CancelResponseListener.cancelFailCode(), errorMsg)
                } else {
                    callCanceled = false
                    SdkLogger.getInstance().debug(requestTag, "<<<旧>>>取消支付失败：$errorMsg")
                    cancelResponseListener.onCancelError(CancelResponseListener.networkErrorCode(), errorMsg)
                }
            })
            ManagerApp.getRequestQueue().add(cancelNetRequest)
        }

    }

    /**
     * Turns a Volley error into a message, and swaps the unknown-host tip for the general network
     * warning so this case shows the same text as being offline.
     */
    private fun errorStringOf(volleyError: VolleyError): String {
        var errorMsg = ApiRespondData.getVolleyErrorString(volleyError)
        if (ManagerApp.getInstance().getString(R.string.unknown_host_exception_tips) == errorMsg) {
            errorMsg = ManagerApp.getInstance().getString(R.string.net_error_warning)
        }
        return errorMsg
    }

    fun addRequestTag(requestTag: String) {
        if (!requestTagList.contains(requestTag)) {
            requestTagList.add(requestTag)
        }
    }

    /**
     * The flag is set first, then every Handler callback is removed (a null token matches all of
     * them), then each recorded tag is cancelled on the queue and the list is emptied.
     */
    fun cancelAllRequests() {
        callCanceled = true
        handler.removeCallbacksAndMessages(null)
        for (tag in requestTagList) {
            ManagerApp.getRequestQueue().cancelAll(tag)
        }
        requestTagList.clear()

    }

    /**
     * Restores the default interface and drops the stored result, request and tags. It does not
     * cancel queued requests or pending callbacks, and it leaves callCanceled and retryCount
     * unchanged.
     */
    fun reset() {
        newPayEnaled = true
        lastResult = null
        currentRequest = null
        requestTagList.clear()
    }

    /**
     * 内部提供获取最大轮询次数
     */
    fun getMaxRetryCount(): Int {
        // pollQuery compares its maxCount with this value to choose between payFailCode and
        // requestErrorCode.
        return MAX_RETRY_COUNT
    }

}
