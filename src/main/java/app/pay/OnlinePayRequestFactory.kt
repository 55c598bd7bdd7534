/*
 * Turns a payment or a payment query into a configured ApiRequest and returns it to the caller;
 * nothing here sends it. Each builder copies ApiConfig.COMMON_PARAMS into a fresh map, adds its
 * own fields, logs the map and sets a retry policy. Payment builders use
 * ApiRequest.payRetryPolicy, while query builders use createRetryPolicy, which resends on timeout.
 * buildPayRequest gets its URL from getPayUrl for the pay method, and buildLegacyPayRequest picks
 * one of two store API endpoints by isGeneralOpenPay. Query requests carry the pay method code
 * plus whichever of ticket id and local order number are non-null.
 */
package app.pay

import android.text.TextUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.pay.PaymentPayRequest
import com.android.volley.DefaultRetryPolicy
import app.net.ApiConfig
import app.callback.ApiRequest
import app.config.RamStatic
import app.log.AppLogger

/**
 * Builds online payment requests.
 */
object OnlinePayRequestFactory {

    /**
     * Builds the /payment/pay request (new online payment API).
     */
    fun buildPayRequest(paymentPayRequest: PaymentPayRequest, requestTag: String): ApiRequest<*> {
        val url = ApiConfig.getPayUrl(paymentPayRequest.payMethod.code, "/payment/pay")

        // The copy keeps the per-request fields out of the shared COMMON_PARAMS map.
        val params = HashMap<String, Any>(ApiConfig.COMMON_PARAMS)
        // The ticket uid goes out as paymentId here, while the legacy non-open branch sends it as
        // ticketUid.
        params["paymentId"] = paymentPayRequest.ticketUid
        params["code"] = paymentPayRequest.code
        // toPlainString avoids exponent notation, so an amount of 1E+2 is sent as "100".
        params["totalAmount"] = paymentPayRequest.amount.toPlainString()
        params["paymethodCode"] = paymentPayRequest.payMethod.code

        // Each optional field is added only when it is non-null, so an absent field is left out of
        // the map rather than sent as null.
        paymentPayRequest.products?.let { params["products"] = it }
        paymentPayRequest.businessType?.let { params["businessType"] = it }
        paymentPayRequest.cashierNumber?.let { params["cashierNumber"] = it }
        paymentPayRequest.extraData?.let { params["extraData"] = it }
        paymentPayRequest.extParams?.let { params["extParams"] = it }
        paymentPayRequest.billInfo?.let { params["billInfo"] = it }
        paymentPayRequest.body?.let { params["body"] = it }

        // customerUid from session
        RamStatic.session
            ?.sellingData
            ?.customer
            ?.getUid()
            ?.let { params["customerUid"] = it }

        // The logged JSON holds the full request, except the payment code.
        AppLogger.getInstance().logMessage("<<<新>>>在线支付/payment/pay：" + JsonUtil.getGson().toJson(params - "code"))

        // The response is parsed as SdkOnlinePayResult, and requestTag is handed through
        // unchanged.
        val request = ApiRequest(url, params, SdkOnlinePayResult::class.java, requestTag)
        // Sent once only: a resend would submit the same payment again.
        request.retryPolicy = ApiRequest.payRetryPolicy()
        return request
    }

    /**
     * Builds a query request: /payment/v2/tradeQuery when no local order number is given,
     * otherwise /payment/query.
     */
    fun buildQueryRequest(
        paymentCode: Int,
        ticketId: Long?,
        localOrderNo: String?,
        requestTag: String
    ): ApiRequest<*> {
        // TextUtils.isEmpty treats both null and "" as empty. For example, localOrderNo "" still
        // selects /payment/v2/tradeQuery.
        val endPoint = if (TextUtils.isEmpty(localOrderNo)) {
            "/payment/v2/tradeQuery"
        } else {
            "/payment/query"
        }
        val url = ApiConfig.getPayUrl(paymentCode, endPoint)

        val params = HashMap<String, Any>(ApiConfig.COMMON_PARAMS)
        // paymethodCode is always set, and the other two fields are set only when non-null. So an
        // empty localOrderNo string is still put into the map even though it picked tradeQuery.
        params["paymethodCode"] = paymentCode
        ticketId?.let { params["paymentId"] = it }
        localOrderNo?.let { params["localOrderNo"] = it }

        // Query params hold no payment code, so the whole map is logged.
        AppLogger.getInstance().logMessage("<<<新>>>在线支付$endPoint：" + JsonUtil.getGson().toJson(params))

        val request = ApiRequest(url, params, SdkOnlinePayResult::class.java, requestTag)
        // Queries can be resent on timeout, for example up to 6 sends of 5000 ms each.
        request.retryPolicy = createRetryPolicy()
        return request
    }

    /**
     * Builds a /payment/v2/tradeQuery request.
     */
    fun buildTradeQueryRequest(
        paymentCode: Int,
        ticketId: Long?,
        localOrderNo: String?,
        requestTag: String
    ): ApiRequest<*> {
        // Unlike buildQueryRequest, this always targets tradeQuery, even when a localOrderNo is
        // given and sent.
        val url = ApiConfig.getPayUrl(paymentCode, "/payment/v2/tradeQuery")

        val params = HashMap<String, Any>(ApiConfig.COMMON_PARAMS)
        params["paymethodCode"] = paymentCode
        ticketId?.let { params["paymentId"] = it }
        localOrderNo?.let { params["localOrderNo"] = it }

        AppLogger.getInstance().logMessage("<<<新>>>在线支付/payment/v2/tradeQuery：" + JsonUtil.getGson().toJson(params))

        val request = ApiRequest(url, params, SdkOnlinePayResult::class.java, requestTag)
        request.retryPolicy = createRetryPolicy()
        return request
    }

    /**
     * Builds an old online payment request: /pos/v1/UnifiedPayment/posscanclient for general
     * open pay methods, otherwise pos/v1/payment/PayOnline/.
     */
    fun buildLegacyPayRequest(paymentPayRequest: PaymentPayRequest, requestTag: String): ApiRequest<*> {
        val url: String
        val endPoint: String
        val params = HashMap<String, Any>(ApiConfig.COMMON_PARAMS)

        // isGeneralOpenPay picks both the endpoint and the field names. This branch sends
        // paymentId and the pay method name, and the other branch sends ticketUid without the
        // name.
        if (paymentPayRequest.payMethod.isGeneralOpenPay) {
            // Both legacy paths are built on the store API base URL, not on the pay-method URL
            // from getPayUrl.
            url = ApiConfig.buildUrl(ApiConfig.storeApiUrl, "/pos/v1/UnifiedPayment/posscanclient")
            endPoint = "/pos/v1/UnifiedPayment/posscanclient"
            params["paymentId"] = paymentPayRequest.ticketUid
            params["paymethod"] = paymentPayRequest.payMethod.name
            params["paymethodCode"] = paymentPayRequest.payMethod.code
            params["totalAmount"] = paymentPayRequest.amount.toPlainString()
            params["code"] = paymentPayRequest.code

            paymentPayRequest.products?.let { params["products"] = it }
            paymentPayRequest.businessType?.let { params["businessType"] = it }
            paymentPayRequest.cashierNumber?.let { params["cashierNumber"] = it }
            paymentPayRequest.extraData?.let { params["extraData"] = it }
            paymentPayRequest.extParams?.let { params["extParams"] = it }
            paymentPayRequest.billInfo?.let { params["billInfo"] = it }
            paymentPayRequest.body?.let { params["body"] = it }
        } else {
            url = ApiConfig.buildUrl(ApiConfig.storeApiUrl, "pos/v1/payment/PayOnline/")
            endPoint = "pos/v1/payment/PayOnline/"
            params["ticketUid"] = paymentPayRequest.ticketUid
            params["code"] = paymentPayRequest.code
            params["paymethodCode"] = paymentPayRequest.payMethod.code
            params["totalAmount"] = paymentPayRequest.amount.toPlainString()

            paymentPayRequest.products?.let { params["products"] = it }
            paymentPayRequest.businessType?.let { params["businessType"] = it }
            paymentPayRequest.cashierNumber?.let { params["cashierNumber"] = it }
            paymentPayRequest.extraData?.let { params["extraData"] = it }
            paymentPayRequest.extParams?.let { params["extParams"] = it }
            paymentPayRequest.billInfo?.let { params["billInfo"] = it }
            paymentPayRequest.body?.let { params["body"] = it }
        }

        // params - "code" builds a new map only for the log, so the request below still carries
        // the code.
        AppLogger.getInstance().logMessage("<<<旧>>>在线支付$endPoint：" + JsonUtil.getGson().toJson(params - "code"))

        val request = ApiRequest(url, params, SdkOnlinePayResult::class.java, requestTag)
        // Legacy payments also get the payment policy, not the query policy from
        // createRetryPolicy.
        request.retryPolicy = ApiRequest.payRetryPolicy()
        return request
    }

    /**
     * Retry policy: initial timeout 5000 ms, 5 retries, backoff multiplier 0.
     */
    fun createRetryPolicy(): DefaultRetryPolicy {
        // A multiplier of 0 keeps every attempt at 5000 ms. The 5 retries give up to 6 sends,
        // about 30 s in the worst case, and each retry sends the same request again.
        return DefaultRetryPolicy(5000, 5, 0f)
    }
}
