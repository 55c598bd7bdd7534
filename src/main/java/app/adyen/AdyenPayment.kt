/*
 * Runs an Adyen terminal card payment and a scanned-code online payment through AdyenRequests,
 * reporting each outcome to a PayListener. Both entry points first check that a terminal serial is
 * set, then load the payment methods if none are cached, and only then send the payment. The card
 * path polls the order status every 500 ms until it reports paid or failed, and it retries on
 * timeouts. cancelPay stops pending requests and queued polls, then asks the terminal to cancel
 * using the same adyenCode the pay request sent. If that succeeds, it resumes polling under a 60 s
 * limit. The fields are shared by both flows and reset by each startPosCardPay.
 */
package app.adyen

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import config.AppSettings
import app.config.RamStatic
import app.log.AppLogger
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.adyen.AdyenOrderDO
import cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import java.math.BigDecimal

class AdyenPayment {

    /**
     * Every result of both flows arrives through this listener; here showByDialog is true only for
     * the timeout after a cancel.
     */
    interface PayListener {
        fun onProgress(msg: String)
        fun showError(msg: String, showByDialog: Boolean = false)
        fun onSuccess(adyenOrderDO: AdyenOrderDO)
        fun onRequestSent()
    }

    /**
     * A no-argument Handler binds to the looper of the creating thread, so queued polls run there;
     * cancelAllRequests drops all of them at once.
     */
    private val handler = Handler()
    /**
     * Set by a cancel so that a queued retry stops, then cleared again when the cancel succeeds so
     * that polling can resume.
     */
    private var cancelled = false
    /**
     * -1 means no deadline; a successful cancel stores the current time, and retries end once
     * timeoutMs has passed since then.
     */
    private var queryStartTime = -1L
    /**
     * Set only when the terminal accepts the card payment; a successful cancel uses it to decide
     * whether there is an order to keep checking.
     */
    private var localOrderNo: String? = null
    /**
     * Tags of the Volley requests sent here, kept without duplicates so that cancelAllRequests can
     * cancel each one in the shared queue.
     */
    private val requestTags = mutableListOf<String>()
    /**
     * 60000 ms, so polling may run for 60 s after a successful cancel.
     */
    private val timeoutMs = 60000
    /**
     * Sent with posCardPay and reused by cancelPay so that the cancel names the same terminal
     * request; a new value is made for each card payment.
     */
    private var adyenCode = adyen.AdyenRequests.currentTimestamp()

    fun startPay(
        context: Context,
        amount: BigDecimal,
        tipAmount: BigDecimal?,
        ticketUid: Long,
        requestTag: String,
        adyenPayResponseListener: PayListener
    ) {
        // With no terminal serial configured, a settings warning is shown and no request is sent.
        if (TextUtils.isEmpty(AppSettings.adyenTerminalSn)) {
            adyenPayResponseListener.showError(context.getString(R.string.set_adyen_setting_warning), false)
            return
        }

        // Payment methods are cached in AdyenRequests and fetched only when absent; the payment
        // then continues from the success callback.
        if (adyen.AdyenRequests.getPaymentMethods() == null) {
            adyen.AdyenRequests.requestPaymentMethods()
                .setSuccessListener { onPayMethodsLoaded(context, amount, tipAmount, ticketUid, requestTag, adyenPayResponseListener, it) }
                .setErrorListener { onPayMethodsError(adyenPayResponseListener, it) }
        } else {
            startPosCardPay(context, amount, tipAmount, ticketUid, requestTag, adyenPayResponseListener)
        }
    }

    private fun onPayMethodsLoaded(
        context: Context,
        amount: BigDecimal,
        tipAmount: BigDecimal?,
        ticketUid: Long,
        requestTag: String,
        listener: PayListener,
        result: ApiRespondData<AdyenPaymentMethodsResponse>
    ) {
        if (result.isSuccess) {
            adyen.AdyenRequests.setPaymentMethods(result.result)
            // The first currency listed by the payment methods becomes the current one; an empty
            // list leaves it null, so the default currency is used.
            adyen.AdyenRequests.setCurrency(adyen.AdyenRequests.getPaymentMethods()?.currency?.firstOrNull())
            // The payment is sent only after the methods and currency are cached.
            startPosCardPay(context, amount, tipAmount, ticketUid, requestTag, listener)
        } else {
            listener.showError(result.allErrorMessage, false)
        }
    }

    private fun onPayMethodsError(listener: PayListener, e: VolleyError?) {
        listener.showError(ApiRespondData.getVolleyErrorString(e), false)
    }

    private fun startPosCardPay(
        context: Context,
        amount: BigDecimal,
        tipAmount: BigDecimal?,
        ticketUid: Long,
        requestTag: String,
        listener: PayListener
    ) {
        // The tag is registered before sending so that a cancel can drop this request.
        addRequestTag(requestTag)
        // The state left by an earlier payment is reset here, so an old deadline, cancel flag or
        // order number cannot affect this one.
        queryStartTime = -1L
        cancelled = false
        localOrderNo = null
        adyenCode = adyen.AdyenRequests.currentTimestamp()
        adyen.AdyenRequests.posCardPay(adyenCode, AppSettings.adyenTerminalSn, amount, tipAmount, ticketUid)
            .setSuccessListener { onPosCardPayResponse(requestTag, context, listener, it) }
            .setErrorListener { onPosCardPayError(listener, it) }
    }

    private fun onPosCardPayResponse(
        requestTag: String,
        context: Context,
        listener: PayListener,
        response: ApiRespondData<AdyenOrderDO>
    ) {
        if (response.isSuccess) {
            AppLogger.getInstance().logMessage(requestTag, "Adyen posCardPayV2 success：", response.getRaw())
            val orderDO = response.result
            // Kept for onCancelPayResponse, which needs the order number to resume checking after
            // a cancel.
            localOrderNo = orderDO.localOrderNo
            // Polling starts before onRequestSent is reported to the listener.
            queryOrderPayStatus(context, orderDO.localOrderNo, requestTag, listener)
            listener.onRequestSent()
        } else {
            listener.showError(response.allErrorMessage, false)
        }
    }

    private fun onPosCardPayError(listener: PayListener, e: VolleyError?) {
        listener.showError(ApiRespondData.getVolleyErrorString(e), false)
    }

    private fun queryOrderPayStatus(
        context: Context,
        localOrderNo: String,
        requestTag: String,
        listener: PayListener
    ) {
        addRequestTag(requestTag)
        adyen.AdyenRequests.queryPayStatus(localOrderNo)
            .setSuccessListener { onQueryStatusResponse(listener, requestTag, context, localOrderNo, it) }
            .setErrorListener { onQueryStatusError(requestTag, localOrderNo, listener, context, it) }
    }

    private fun onQueryStatusResponse(
        listener: PayListener,
        requestTag: String,
        context: Context,
        localOrderNo: String,
        response: ApiRespondData<AdyenOrderDO>
    ) {
        // A response the server marks as failed ends polling with its error, with no retry.
        if (response.isSuccess) {
            val orderDO = response.result
            // finish: 1 = paid, 2 = failed, anything else = still pending, so poll again
            when (orderDO.finish) {
                1 -> listener.onSuccess(orderDO)
                2 -> listener.showError(
                    if (orderDO.errorMessage.isNullOrEmpty()) "Payment Failure" else orderDO.errorMessage,
                    false
                )
                else -> handler.postDelayed({ retryQueryStatus(context, localOrderNo, requestTag, listener) }, 500L)
            }
            AppLogger.getInstance().logMessage(requestTag, "Adyen queryOrderPayStatus success：", response.getRaw())
        } else {
            listener.showError(response.allErrorMessage, false)
        }
    }

    private fun onQueryStatusError(
        requestTag: String,
        localOrderNo: String,
        listener: PayListener,
        context: Context,
        e: VolleyError?
    ) {
        // Only timeouts are retried, through retryQueryStatus so that a cancel or the deadline can
        // still stop them; any other error ends the flow.
        if (e is TimeoutError) {
            AppLogger.getInstance().logError(requestTag, "Adyen queryOrderPayStatus TimeoutError, localOrderNo= ", localOrderNo)
            handler.postDelayed({ retryQueryStatus(context, localOrderNo, requestTag, listener) }, 500L)
        } else {
            listener.showError(ApiRespondData.getVolleyErrorString(e), false)
        }
    }

    // Polls again unless cancelled; once a cancel request started the timer, gives up after timeoutMs
    private fun retryQueryStatus(context: Context, localOrderNo: String, requestTag: String, listener: PayListener) {
        // A pending cancel ends the chain here; the cancel success path clears the flag and
        // restarts polling itself.
        if (cancelled) {
            return
        }
        // Without a deadline (-1), a pending order is polled with no limit.
        if (queryStartTime > -1) {
            // Example: with queryStartTime T, a retry at T+59999 ms polls again, while one at
            // T+60000 ms reports the timeout in a dialog.
            if (System.currentTimeMillis() - queryStartTime < timeoutMs) {
                queryOrderPayStatus(context, localOrderNo, requestTag, listener)
            } else {
                listener.showError(context.getString(R.string.bill_cancel_timeout_exception), true)
            }
        } else {
            queryOrderPayStatus(context, localOrderNo, requestTag, listener)
        }
    }

    private fun addRequestTag(requestTag: String) {
        // Every poll adds the same tag again, so this check keeps the list free of duplicates.
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag)
        }
    }

    /**
     * All work is stopped first; the cancel then uses the adyenCode of the last card payment, or
     * the one made at construction if there was none.
     */
    fun cancelPay(context: Context, requestTag: String, ticketUid: Long, adyenPayResponseListener: PayListener) {
        cancelAllRequests()
        cancelled = true
        adyen.AdyenRequests.cancelPay(adyenCode, AppSettings.adyenTerminalSn, ticketUid.toString())
            .setSuccessListener { onCancelPayResponse(requestTag, adyenPayResponseListener, context, it) }
            .setErrorListener { onCancelPayError(adyenPayResponseListener, it) }
    }

    private fun onCancelPayResponse(
        requestTag: String,
        listener: PayListener,
        context: Context,
        response: ApiRespondData<*>
    ) {
        if (response.isSuccess) {
            AppLogger.getInstance().logMessage(requestTag, "Adyen cancelPay success：", response.getRaw())
            // localOrderNo is set only after the terminal accepted the payment; without it there
            // is no order to check, so the payment is reported as already cancelled.
            if (!TextUtils.isEmpty(localOrderNo)) {
                val msg = context.getString(R.string.bill_cancel_loading_msg)
                listener.onProgress(msg)
                // Clearing the flag lets retryQueryStatus keep polling, and the stored time starts
                // the 60 s limit; the order may still report paid if it completed first.
                cancelled = false
                queryStartTime = System.currentTimeMillis()
                // The !! cannot fail, because the isEmpty check above excludes null.
                queryOrderPayStatus(context, localOrderNo!!, requestTag, listener)
            } else {
                AppLogger.getInstance().logMessage(requestTag, "Adyen cancelPay success, queryLocalOrderNo=null,订单已取消")
                listener.showError(context.getString(R.string.pay_cancel_already), false)
            }
        } else {
            listener.showError(response.allErrorMessage, false)
        }
    }

    private fun onCancelPayError(listener: PayListener, e: VolleyError?) {
        listener.showError(ApiRespondData.getVolleyErrorString(e), false)
    }

    /**
     * Sets cancelled, removes every queued poll, cancels each registered tag in the app's shared
     * request queue, and then forgets the tags.
     */
    fun cancelAllRequests() {
        cancelled = true
        handler.removeCallbacksAndMessages(null)
        for (tag in requestTags) {
            ManagerApp.getRequestQueue().cancelAll(tag)
        }
        requestTags.clear()
    }

    /**
     * This path uses the same serial check and methods loading as startPay, but sends a single
     * scannerPay request with no polling and no adyenCode.
     */
    fun payOnline(
        context: Context,
        onlinePayCode: String,
        amount: BigDecimal,
        ticketUid: Long,
        requestTag: String,
        adyenPayResponseListener: PayListener
    ) {
        if (TextUtils.isEmpty(AppSettings.adyenTerminalSn)) {
            adyenPayResponseListener.showError(context.getString(R.string.set_adyen_setting_warning), false)
            return
        }

        if (adyen.AdyenRequests.getPaymentMethods() == null) {
            adyen.AdyenRequests.requestPaymentMethods()
                .setSuccessListener { handleMethodsForOnlinePay(onlinePayCode, amount, ticketUid, requestTag, adyenPayResponseListener, it) }
                .setErrorListener { onOnlinePayMethodsError(adyenPayResponseListener, it) }
        } else {
            sendOnlinePayRequest(onlinePayCode, amount, ticketUid, requestTag, adyenPayResponseListener)
        }
    }

    private fun handleMethodsForOnlinePay(
        onlinePayCode: String,
        amount: BigDecimal,
        ticketUid: Long,
        requestTag: String,
        listener: PayListener,
        result: ApiRespondData<AdyenPaymentMethodsResponse>
    ) {
        if (result.isSuccess) {
            adyen.AdyenRequests.setPaymentMethods(result.result)
            // The first listed currency becomes current, just as in the card path.
            adyen.AdyenRequests.setCurrency(adyen.AdyenRequests.getPaymentMethods()?.currency?.firstOrNull())
            sendOnlinePayRequest(onlinePayCode, amount, ticketUid, requestTag, listener)
        } else {
            listener.showError(result.allErrorMessage, false)
        }
    }

    private fun onOnlinePayMethodsError(listener: PayListener, e: VolleyError?) {
        listener.showError(ApiRespondData.getVolleyErrorString(e), false)
    }

    private fun sendOnlinePayRequest(
        onlinePayCode: String,
        amount: BigDecimal,
        ticketUid: Long,
        requestTag: String,
        listener: PayListener
    ) {
        addRequestTag(requestTag)
        // requestTag is passed to scannerPay too, unlike the card request.
        adyen.AdyenRequests.scannerPay(AppSettings.adyenTerminalSn, onlinePayCode, amount, ticketUid, requestTag)
            .setSuccessListener { onOnlinePayScanResponse(listener, requestTag, ticketUid, it) }
            .setErrorListener { onOnlinePayScanError(listener, requestTag, it) }
    }

    private fun onOnlinePayScanResponse(
        listener: PayListener,
        requestTag: String,
        ticketUid: Long,
        response: ApiRespondData<AdyenOrderDO>
    ) {
        // A successful scan response is final here, so onSuccess is called without any status
        // query.
        if (response.isSuccess) {
            listener.onSuccess(response.result)
            AppLogger.getInstance().logMessage(requestTag, "Adyen scannerPay success：", response.getRaw())
        } else {
            listener.showError(response.allErrorMessage, false)
            AppLogger.getInstance().logMessage(requestTag, "Adyen scannerPay fail, ticketUid= ", ticketUid, ", " + response.getRaw())
        }
    }

    private fun onOnlinePayScanError(listener: PayListener, requestTag: String, e: VolleyError?) {
        listener.showError(ApiRespondData.getVolleyErrorString(e), false)
        AppLogger.getInstance().logError(requestTag, "Adyen scannerPay VolleyError, ticketUid= ", RamStatic.session.ticketUid)
    }
}
