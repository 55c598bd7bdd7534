/*
 * Runs an online payment against a remote service through the shared Volley request queue and
 * reports each outcome through listener callbacks. startPayment picks one of two request flavours
 * from the request's flag or an app setting, then sends the pay request. In the new flavour, a
 * pending status hands off to queryPaymentStatus, which re-queries on a Handler delay until it
 * gets a final status, reaches the cycle limit or is cancelled. cancelPayment and
 * cancelAllRequests share the cancelled flag, the handler and the collected request tags, so a
 * cancel drops queued polls and in-flight requests before sending its own cancel call. lastResult
 * holds the latest server result and supplies an order number when a caller passes none.
 */
package app.pay

import android.os.Handler
import android.text.TextUtils
import config.AppSettings
import app.log.AppLogger
import app.net.ApiConfig
import app.callback.ApiRequest
import app.resources.StringIds
import app.settings.NetworkUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.pay.PaymentPayRequest
import com.android.volley.VolleyError

/**
 * Each instance holds the state of one payment at a time, because startPayment overwrites the
 * flavour flag, the stored request and the cancelled flag left by any earlier payment.
 */
class OnlinePayManager {
    private var paymentRequest: PaymentPayRequest? = null
    /**
     * Counts re-queries in the current polling run: a first query resets it to 0, each delayed
     * re-query adds one, and the delayed task compares it against cycleLimit.
     */
    private var cycleCount = 0
    /**
     * Chooses between the two endpoint flavours for pay, query and cancel. startPayment sets it
     * and the other methods read it, so before any payment starts the new flavour is used.
     */
    private var newOnlinePay = true
    /**
     * Tags of requests this manager has queued, each kept once, so cancelAllRequests can cancel
     * every one of them on the shared queue; the list is emptied after each cancel.
     */
    private val requestTags = ArrayList<String>()
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be created on a thread with a Looper, and delayed polls run on that thread.
     */
    val handler: Handler = Handler()
    /**
     * When polling is exhausted, the listener gets codeQueryTimeout if the cycleLimit passed to
     * queryPaymentStatus equals this value, and codePayFail otherwise.
     */
    val maxCycles: Int = 6
    /**
     * Latest result from a successful pay, query or new-flavour cancel response. It serves as the
     * fallback order number and is handed to listeners on poll exhaustion and query errors.
     */
    var lastResult: SdkOnlinePayResult? = null
    /**
     * cancelAllRequests sets this and a delayed poll checks it before re-querying. It is cleared
     * when a payment or a first query starts, and on cancel failures that report a retry code.
     */
    private var cancelled = false

    /**
     * Maps a Volley error to display text: if the error text equals the unknown-host tip string,
     * the generic network warning is returned instead; any other text is returned unchanged.
     */
    private fun resolveErrorMessage(volleyError: VolleyError): String {
        val volleyErrorString = ApiRespondData.getVolleyErrorString(volleyError)
        if (ManagerApp.getInstance().getString(StringIds.unknown_host_exception_tips) == volleyErrorString) {
            return ManagerApp.getInstance().getString(StringIds.net_error_warning)
        }
        return volleyErrorString
    }

    /**
     * The contains check keeps each tag once, so repeated polling calls with the same tag do not
     * grow the list.
     */
    fun addRequestTag(requestTag: String) {
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag)
        }
    }

    fun cancelPayment(
        paymethodCode: Int,
        paymentId: Long?,
        localOrderNo: String?,
        requestTag: String,
        cancelResponseListener: PayResultListener,
    ) {
        // The tag is registered first so that cancelAllRequests cancels any earlier request queued
        // under it, removes pending polls and sets cancelled, which keeps polling from re-querying
        // while the cancel is in flight.
        addRequestTag(requestTag)
        cancelAllRequests()
        var localOrderNo = localOrderNo
        // A null or empty order number falls back to lastResult's. That can still be null, and in
        // that case the new flavour leaves the key out.
        if (TextUtils.isEmpty(localOrderNo)) {
            localOrderNo = if (lastResult != null) lastResult!!.localOrderNo else null
        }
        if (newOnlinePay) {
            val url = ApiConfig.getPayUrl(paymethodCode, "/payment/cancel")
            // The common parameters are copied into a new map, so the per-call keys added below do
            // not change the shared map.
            val paramMap = HashMap<String, Any?>(ApiConfig.commonParams)
            // Only non-null identifiers are sent. For example, with paymentId null and
            // localOrderNo "A1", the body holds the common parameters plus localOrderNo and
            // paymethodCode.
            if (paymentId != null) paramMap["paymentId"] = paymentId
            if (localOrderNo != null) paramMap["localOrderNo"] = localOrderNo
            paramMap["paymethodCode"] = paymethodCode
            AppLogger.getInstance().logMessage("<<<新>>>取消支付/payment/cancel：" + JsonUtil.getGson().toJson(paramMap))
            val request =
                ApiRequest(url, paramMap, SdkOnlinePayResult::class.java, requestTag)
            request.setRetryPolicy(OnlinePayRequestFactory.createRetryPolicy())
            // payStatus 3, the value startPayment treats as success, goes to onSuccess with the
            // result. Any other status on a successful response is reported through onMessage with
            // the has-cancelled text.
            request.setSuccessListener { data ->
                if (data.isSuccess) {
                    val result = data.result as SdkOnlinePayResult
                    lastResult = result
                    AppLogger.getInstance()
                        .logMessage(requestTag, "<<<新>>>取消支付返回：" + JsonUtil.getGson().toJson(result))
                    if (result.payStatus == 3) {
                        cancelResponseListener.onSuccess(result)
                    } else {
                        cancelResponseListener.onMessage(
                            ManagerApp.getInstance()
                                .getString(StringIds.online_pay_status_has_cancelled),
                        )
                    }
                } else {
                    AppLogger.getInstance().logMessage(requestTag, "<<<新>>>取消支付失败：" + data.getRaw())
                    // errorCode -1 and any code other than -2 both end in codeShowWarning. Only -2
                    // clears cancelled and reports codeRetryQuery, so a later poll is not blocked
                    // by the flag.
                    if (data.errorCode != null && data.errorCode == -1) {
                        cancelResponseListener.onError(
                            PayResultListener.codeShowWarning,
                            data.allErrorMessage,
                        )
                    } else if (data.errorCode != null && data.errorCode == -2) {
                        cancelled = false
                        cancelResponseListener.onError(
                            PayResultListener.codeRetryQuery,
                            data.allErrorMessage,
                        )
                    } else {
                        cancelResponseListener.onError(
                            PayResultListener.codeShowWarning,
                            data.allErrorMessage,
                        )
                    }
                }
            }
            // The message starts as the cancel-failed text and is replaced by the resolved Volley
            // error when one is given.
            request.setErrorListener { error ->
                var msg = ManagerApp.getInstance()
                    .getString(StringIds.online_pay_status_cancelled_fail)
                if (error != null) msg = resolveErrorMessage(error)
                if (NetworkUtil.isNetworkAvailable()) {
                    msg = ManagerApp.getInstance()
                        .getString(StringIds.pay_fail_notice, msg)
                    AppLogger.getInstance().logMessage(requestTag, "<<<新>>>取消支付失败：$msg")
                    cancelResponseListener.onError(PayResultListener.codeShowWarning, msg)
                } else {
                    // With no network the cancel flag is cleared and codeNetError is reported so
                    // the caller can retry; with a network the failure message is wrapped in
                    // pay_fail_notice.
                    cancelled = false
                    AppLogger.getInstance().logMessage(requestTag, "<<<新>>>取消支付失败：$msg")
                    cancelResponseListener.onError(PayResultListener.codeNetError, msg)
                }
            }
            // The request goes onto the shared application queue, and its listeners run later,
            // after this method has returned.
            ManagerApp.getRequestQueue().add(request)
        } else {
            // The legacy cancel uses a fixed path on the base URL rather than the pay-method URL,
            // and does not send paymethodCode.
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "/pos/v1/UnifiedPayment/cancel",
            )
            val paramMap = HashMap<String, Any?>(ApiConfig.commonParams)
            if (paymentId != null) paramMap["paymentId"] = paymentId
            // the legacy endpoint takes the order number of the last result, not the passed one
            if (lastResult != null) paramMap["localOrderNo"] = lastResult!!.localOrderNo
            AppLogger.getInstance().logMessage("<<<旧>>>取消支付/pos/v1/UnifiedPayment/cancel：" + JsonUtil.getGson().toJson(paramMap))
            val request =
                ApiRequest(url, paramMap, SdkOnlinePayCancelResult::class.java, requestTag)
            request.setRetryPolicy(OnlinePayRequestFactory.createRetryPolicy())
            // When the result reports isPayed, a new SdkOnlinePayResult is filled with the order
            // numbers and amounts from the nested sdkPayResult and passed to onSuccess. If
            // sdkPayResult is null, those fields stay unset.
            request.setSuccessListener { data ->
                if (data.isSuccess) {
                    val result = data.result
                    if (result != null && result.isPayed) {
                        AppLogger.getInstance().logMessage(
                            requestTag,
                            "<<<旧>>>已支付成功，取消失败：" + JsonUtil.getGson().toJson(
                                result,
                            ),
                        )
                        val realResult = SdkOnlinePayResult()
                        if (result.sdkPayResult != null) {
                            realResult.localOrderNo = result.sdkPayResult.localOrderNo
                            realResult.externalOrderNo = result.sdkPayResult.externalOrderNo
                            realResult.buyerPayAmount = result.sdkPayResult.buyerPayAmount
                            realResult.receiptAmount = result.sdkPayResult.receiptAmount
                        }
                        cancelResponseListener.onSuccess(realResult)
                    } else {
                        AppLogger.getInstance()
                            .logMessage(requestTag, "<<<旧>>>取消支付成功：" + JsonUtil.getGson().toJson(result))
                        cancelResponseListener.onMessage(
                            ManagerApp.getInstance().getString(StringIds.pay_cancel_already),
                        )
                    }
                } else {
                    // The message becomes the resolved Volley error only when one is present.
                    // Every non-success response here reports codeShowWarning, whereas the new
                    // flavour branches on errorCode.
                    var msg = ManagerApp.getInstance()
                        .getString(StringIds.online_pay_status_cancelled_fail)
                    if (data.getVolleyErrorMessage() != null) {
                        msg = resolveErrorMessage(data.volleyError)
                    }
                    AppLogger.getInstance().logMessage(requestTag, "<<<旧>>>取消支付失败：$msg")
                    cancelResponseListener.onError(PayResultListener.codeShowWarning, msg)
                }
            }
            // Same handling as the new flavour's error listener: a wrapped warning when a network
            // is available, otherwise cancelled is cleared and codeNetError is reported.
            request.setErrorListener { error ->
                var msg = ManagerApp.getInstance()
                    .getString(StringIds.online_pay_status_cancelled_fail)
                if (error != null) msg = resolveErrorMessage(error)
                if (NetworkUtil.isNetworkAvailable()) {
                    msg = ManagerApp.getInstance()
                        .getString(StringIds.pay_fail_notice, msg)
                    AppLogger.getInstance().logMessage(requestTag, "<<<旧>>>取消支付失败：$msg")
                    cancelResponseListener.onError(PayResultListener.codeShowWarning, msg)
                } else {
                    cancelled = false
                    AppLogger.getInstance().logMessage(requestTag, "<<<旧>>>取消支付失败：$msg")
                    cancelResponseListener.onError(PayResultListener.codeNetError, msg)
                }
            }
            ManagerApp.getRequestQueue().add(request)
        }
    }

    /**
     * Sets cancelled, so a poll that still runs sees it, then cancels every tracked tag on the
     * shared queue and forgets the tags. Volley's cancelAll(tag) also cancels any other request on
     * that queue that carries the same tag.
     */
    fun cancelAllRequests() {
        cancelled = true
        // A null token removes every pending callback and message on this handler, which drops all
        // scheduled re-queries.
        handler.removeCallbacksAndMessages(null)
        for (tag in requestTags) {
            ManagerApp.getRequestQueue().cancelAll(tag)
        }
        requestTags.clear()
    }

    fun startPayment(
        paymentPayRequest: PaymentPayRequest,
        requestTag: String,
        paymentResponseListener: OnlinePayListener,
    ) {
        addRequestTag(requestTag)
        // A null flag on the request falls back to the app setting; for example, newOnlinePay null
        // with isEnableZeroPrice true selects the new flavour.
        val isNew = paymentPayRequest.newOnlinePay
        newOnlinePay = isNew ?: AppSettings.isEnableZeroPrice
        // Clearing cancelled lets polls for this payment run even after an earlier cancel set the
        // flag.
        cancelled = false
        paymentRequest = paymentPayRequest
        if (newOnlinePay) {
            val request = OnlinePayRequestFactory.buildPayRequest(paymentPayRequest, requestTag)
            request.setSuccessListener { data ->
                if (data.isSuccess) {
                    val result = data.result as SdkOnlinePayResult
                    lastResult = result
                    val json = JsonUtil.getGson().toJson(result)
                    AppLogger.getInstance().logMessage(requestTag, "<<新>>支付pay返回结果：", json)
                    // payStatus decides the outcome: 2 starts polling, 3 is success, 4, 5 and 6
                    // fail with the closed, cancelled and refunded texts, and any other value
                    // fails with the generic pay-failed text. Every failure in this branch passes
                    // true to onFailure.
                    when (result.payStatus) {
                        // The first query is not from a cycle, so it resets the counter and the
                        // cancelled flag. Because the limit 999 differs from maxCycles, running
                        // out of polls ends in codePayFail, not codeQueryTimeout.
                        2 -> {
                            // start polling the payment status
                            queryPaymentStatus(
                                false,
                                paymentPayRequest.payMethod.code.toInt(),
                                paymentPayRequest.ticketUid,
                                result.localOrderNo,
                                requestTag,
                                999,
                                paymentResponseListener,
                            )
                        }
                        3 -> paymentResponseListener.onSuccess(result)
                        4 -> {
                            val msg =
                                ManagerApp.getInstance().getString(StringIds.online_pay_status_has_closed)
                            paymentResponseListener.onFailure(true, msg)
                        }
                        5 -> {
                            val msg =
                                ManagerApp.getInstance().getString(StringIds.online_pay_status_has_cancelled)
                            paymentResponseListener.onFailure(true, msg)
                        }
                        6 -> {
                            val msg =
                                ManagerApp.getInstance().getString(StringIds.online_pay_status_has_refunded)
                            paymentResponseListener.onFailure(true, msg)
                        }
                        else -> {
                            val msg =
                                ManagerApp.getInstance().getString(StringIds.online_pay_fail)
                            paymentResponseListener.onFailure(true, msg)
                        }
                    }
                } else {
                    // The log records the Volley error message, but the listener receives
                    // getAllErrorMessage.
                    AppLogger.getInstance()
                        .logMessage(requestTag, "在线支付pay返回失败：" + data.getVolleyErrorMessage())
                    val realErrorMsg = data.getAllErrorMessage()
                    paymentResponseListener.onFailure(true, realErrorMsg)
                }
            }
            // Transport failures go to onResult with a null result instead of onFailure:
            // codePayFail with the resolved message when a network is available, otherwise
            // codeNetError with the network warning.
            request.setErrorListener { error ->
                AppLogger.getInstance()
                    .logMessage(
                        requestTag,
                        "在线支付pay返回失败：paymentId = " + paymentPayRequest.ticketUid + ", VolleyError",
                    )
                if (NetworkUtil.isNetworkAvailable()) {
                    var msg = ManagerApp.getInstance().getString(StringIds.online_pay_fail)
                    if (error != null) msg = resolveErrorMessage(error)
                    paymentResponseListener.onResult(OnlinePayListener.codePayFail, msg, null)
                } else {
                    paymentResponseListener.onResult(
                        OnlinePayListener.codeNetError,
                        ManagerApp.getInstance().getString(StringIds.net_error_warning),
                        null,
                    )
                }
            }
            ManagerApp.getRequestQueue().add(request)
        } else {
            // The legacy response is treated as final: any success goes straight to onSuccess
            // without polling, and a non-success response passes false to onFailure, where the new
            // flavour passes true.
            val request = OnlinePayRequestFactory.buildLegacyPayRequest(paymentPayRequest, requestTag)
            request.setSuccessListener { data ->
                if (data.isSuccess) {
                    val result = data.result as SdkOnlinePayResult
                    lastResult = result
                    val json = JsonUtil.getGson().toJson(result)
                    AppLogger.getInstance().logMessage(requestTag, "<<旧>>支付pay返回结果：", json)
                    paymentResponseListener.onSuccess(result)
                } else {
                    AppLogger.getInstance()
                        .logMessage(requestTag, "在线支付pay返回失败：" + data.getVolleyErrorMessage())
                    val realErrorMsg = data.getAllErrorMessage()
                    paymentResponseListener.onFailure(false, realErrorMsg)
                }
            }
            request.setErrorListener { error ->
                AppLogger.getInstance()
                    .logMessage(
                        requestTag,
                        "在线支付pay返回失败：paymentId = " + paymentPayRequest.ticketUid + ", VolleyError",
                    )
                if (NetworkUtil.isNetworkAvailable()) {
                    var msg = ManagerApp.getInstance().getString(StringIds.online_pay_fail)
                    if (error != null) msg = resolveErrorMessage(error)
                    paymentResponseListener.onResult(OnlinePayListener.codePayFail, msg, null)
                } else {
                    paymentResponseListener.onResult(
                        OnlinePayListener.codeNetError,
                        ManagerApp.getInstance().getString(StringIds.net_error_warning),
                        null,
                    )
                }
            }
            ManagerApp.getRequestQueue().add(request)
        }
    }

    fun queryPaymentStatus(
        isFromCycle: Boolean,
        paymethodCode: Int,
        paymentId: Long?,
        localOrderNo: String?,
        requestTag: String,
        cycleLimit: Int,
        paymentResponseListener: OnlinePayListener,
    ) {
        // A first call resets the counter and the cancelled flag, and each re-query adds one. For
        // example, with cycleLimit 6 there is the first query plus six re-queries, seven in all,
        // before exhaustion is reported.
        if (isFromCycle) {
            cycleCount++
        } else {
            cycleCount = 0
            cancelled = false
        }
        addRequestTag(requestTag)
        var localOrderNo = localOrderNo
        // The order number resolved here is captured by the delayed task, so every re-query in
        // this run sends the same value.
        if (TextUtils.isEmpty(localOrderNo)) {
            localOrderNo = if (lastResult != null) lastResult!!.getLocalOrderNo() else null
        }
        if (newOnlinePay) {
            val request = OnlinePayRequestFactory.buildQueryRequest(
                paymethodCode,
                paymentId,
                localOrderNo,
                requestTag,
            )
            request.setSuccessListener { data ->
                if (data.isSuccess) {
                    val result = data.result as SdkOnlinePayResult
                    lastResult = result
                    // A paying result sends an interim codePaying update with the
                    // wait-for-password text, separate from the status handling below, so one
                    // response can produce both this update and a final callback.
                    if (result.isUserPaying) {
                        paymentResponseListener.onResult(
                            OnlinePayListener.codePaying,
                            ManagerApp.getInstance().getString(StringIds.wait_for_password),
                            result,
                        )
                    }
                    val json = JsonUtil.getGson().toJson(result)
                    AppLogger.getInstance().logMessage(requestTag, "<<新>>支付query返回结果：", json)
                    when (result.payStatus) {
                        // Status 2 schedules the next query after AppSettings.requestTimeoutMs on
                        // the handler instead of querying at once. cancelAllRequests removes the
                        // scheduled task, and the cancelled check stops a task that runs anyway.
                        2 -> {
                            val implRunnable = Runnable {
                                if (!cancelled) {
                                    if (cycleCount < cycleLimit) {
                                        queryPaymentStatus(
                                            true,
                                            paymethodCode,
                                            paymentId,
                                            localOrderNo,
                                            requestTag,
                                            cycleLimit,
                                            paymentResponseListener,
                                        )
                                    } else {
                                        AppLogger.getInstance().logMessage("<<新>>支付query轮询超过" + cycleLimit + "次，退出轮询")
                                        if (cycleLimit == maxCycles) {
                                            paymentResponseListener.onResult(
                                                OnlinePayListener.codeQueryTimeout,
                                                ManagerApp.getInstance()
                                                    .getString(StringIds.online_pay_fail),
                                                lastResult,
                                            )
                                        } else {
                                            paymentResponseListener.onResult(
                                                OnlinePayListener.codePayFail,
                                                ManagerApp.getInstance()
                                                    .getString(StringIds.online_pay_fail),
                                                lastResult,
                                            )
                                        }
                                    }
                                } else {
                                    // A cancelled poll only logs and sends no callback to the
                                    // listener.
                                    AppLogger.getInstance().logMessage("callCanceled = $cancelled")
                                }
                            }
                            handler.postDelayed(implRunnable, AppSettings.requestTimeoutMs)
                        }
                        // Final statuses map to the same callbacks and texts as in startPayment.
                        3 -> paymentResponseListener.onSuccess(result)
                        4 -> {
                            val msg =
                                ManagerApp.getInstance().getString(StringIds.online_pay_status_has_closed)
                            paymentResponseListener.onFailure(true, msg)
                        }
                        5 -> {
                            val msg =
                                ManagerApp.getInstance().getString(StringIds.online_pay_status_has_cancelled)
                            paymentResponseListener.onFailure(true, msg)
                        }
                        6 -> {
                            val msg =
                                ManagerApp.getInstance().getString(StringIds.online_pay_status_has_refunded)
                            paymentResponseListener.onFailure(true, msg)
                        }
                        else -> {
                            val msg =
                                ManagerApp.getInstance().getString(StringIds.online_pay_fail)
                            paymentResponseListener.onFailure(true, msg)
                        }
                    }
                } else {
                    // A non-success response here passes false to onFailure, whereas the failing
                    // statuses above pass true.
                    AppLogger.getInstance()
                        .logMessage(requestTag, "在线支付query返回失败：" + data.getVolleyErrorMessage())
                    val realErrorMsg = data.getAllErrorMessage()
                    paymentResponseListener.onFailure(false, realErrorMsg)
                }
            }
            // Errors pass along lastResult, which may come from an earlier poll, so the listener
            // still gets the latest known state.
            request.setErrorListener { error ->
                AppLogger.getInstance().logMessage(
                    requestTag,
                    "在线支付query返回失败：paymentId = $paymentId,localOrderNo = $localOrderNo",
                    ", VolleyError",
                )
                if (NetworkUtil.isNetworkAvailable()) {
                    var msg = ManagerApp.getInstance().getString(StringIds.online_pay_fail)
                    if (error != null) msg = resolveErrorMessage(error)
                    paymentResponseListener.onResult(
                        OnlinePayListener.codePayFail,
                        msg,
                        lastResult,
                    )
                } else {
                    paymentResponseListener.onResult(
                        OnlinePayListener.codeNetError,
                        ManagerApp.getInstance().getString(StringIds.net_error_warning),
                        lastResult,
                    )
                }
            }
            ManagerApp.getRequestQueue().add(request)
        } else {
            // The legacy flavour has no status query: a status request sends a cancel instead,
            // which first runs cancelAllRequests. The payment listener and this manager are
            // wrapped in an OnlinePayCallback that serves as the cancel listener.
            cancelPayment(
                paymethodCode,
                paymentId,
                localOrderNo,
                requestTag,
                OnlinePayCallback(paymentResponseListener, this),
            )
        }
    }
}
