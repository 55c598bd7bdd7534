/*
 * Builds and enqueues HTTP requests to the backend's adyen transaction endpoints for payments,
 * refunds, cancellation, status queries and payment-method lookup. Each request method copies the
 * common parameters, adds its own fields, attaches a retry policy, adds the request to the app
 * request queue and logs the URL with the parameters as JSON. Most of these methods return the
 * request so callers can attach listeners. Shared state is the last payment-methods response and
 * the currency. fetchPaymentMethods fills the currency from the response's first currency, and
 * every amount-bearing call except refund reads it through getCurrency, which falls back to USD.
 */
package adyen

import config.AppSettings
import app.config.RamStatic
import app.log.AppLogger
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.adyen.AdyenAmount
import cn.valririo.www.vo.adyen.AdyenOrderDO
import cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse
import app.net.ApiConfig
import app.callback.ApiRequest
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap

/**
 * Adyen 支付 API 请求
 *
 * 提供：交易支付、退款、撤销、查询支付状态、获取支付方式等
 */
object AdyenRequests {

    /**
     * Last payment-methods response. It is cleared at the start of each fetchPaymentMethods and
     * set again only by a successful fetch or by setPaymentMethods.
     */
    private var paymentMethods: AdyenPaymentMethodsResponse? = null
    private var currentCurrency: String? = null

    fun setPaymentMethods(response: AdyenPaymentMethodsResponse?) {
        paymentMethods = response
    }

    fun getPaymentMethods(): AdyenPaymentMethodsResponse? = paymentMethods

    /**
     * 退款
     */
    fun refundPayment(
        localOrderNo: String,
        amount: BigDecimal,
        requestTag: String
    ) {
        val url = ApiConfig.baseUrl + "adyen/transaction/refundPayment"
        // Copying keeps the per-request keys out of the shared commonParams map; every request
        // method here copies it the same way.
        val params = HashMap(ApiConfig.commonParams)
        params["localOrderNo"] = localOrderNo
        // 乘以 HUNDRED 后四舍五入取整
        val adyenAmount = amount.multiply(AmountUtils.HUNDRED)
            .setScale(0, RoundingMode.HALF_UP)
        // Rounding is HALF_UP at scale 0, so a product of 1234.5 becomes 1235 and 1234.4 becomes
        // 1234; the currency comes from getCurrency.
        params["amount"] = AdyenAmount(getCurrency(), adyenAmount)
        val request = ApiRequest(url, params, AdyenOrderDO::class.java, requestTag)
            .also { it.retryPolicy = ApiRequest.defaultRetryPolicy() }
        // Nothing is returned, so callers get no request object and can only match the response
        // through requestTag.
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getInstance().logMessage("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
    }

    /**
     * Adyen 退款请求。
     */
    fun refund(
        localOrderNo: String,
        refundOrderNo: String,
        amount: BigDecimal?,
        requestTag: String
    ): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/refund"
        val params = HashMap(ApiConfig.commonParams)
        params["saleId"] = RamStatic.valririoAccount.userId
        params["poiId"] = AppSettings.deviceSerial
        params["localOrderNo"] = localOrderNo
        params["refundOrderNo"] = refundOrderNo
        // A null amount leaves the key out; a given amount is sent as is, without the scaling and
        // rounding that refundPayment applies, and with no currency attached.
        amount?.let { params["amount"] = it }
        val request = ApiRequest(url, params, AdyenOrderDO::class.java, requestTag)
            .also { it.retryPolicy = ApiRequest.defaultRetryPolicy() }
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getInstance().logMessage("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    /**
     * 取消支付
     */
    fun cancelPay(
        serviceId: String,
        poiId: String,
        localOrderNo: String
    ): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/cancelPay"
        val params = HashMap(ApiConfig.commonParams)
        params["saleId"] = RamStatic.valririoAccount.userId
        params["poiId"] = poiId
        params["serviceId"] = serviceId
        params["AbortReason"] = "Abort"
        params["localOrderNo"] = localOrderNo
        // The tag is fixed to the endpoint path rather than taken from the caller, and the pay
        // retry policy is used, as in posCardPay.
        val request = ApiRequest(url, params, AdyenOrderDO::class.java, "adyen/transaction/cancelPay")
            .also { it.retryPolicy = ApiRequest.payRetryPolicy() }
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getInstance().logMessage("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    /**
     * 选择支付方式
     */
    fun chooseTypeToPay(
        poiId: String,
        requestedAmount: BigDecimal,
        ticketUid: Long,
        payType: String
    ): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/chooseTypeToPay"
        val params = HashMap(ApiConfig.commonParams)
        params["payType"] = payType
        params["saleId"] = RamStatic.valririoAccount.userId
        params["poiId"] = poiId
        // toPlainString keeps the amount out of exponent notation, so a value such as 1E+3 is sent
        // as 1000.
        params["requestedAmount"] = requestedAmount.toPlainString()
        params["currency"] = getCurrency()
        // The ticket uid becomes localOrderNo, the same field name that queryPayStatus, refund and
        // cancelPay send.
        params["localOrderNo"] = ticketUid.toString()
        val request = ApiRequest(url, params, AdyenOrderDO::class.java, "adyen/transaction/chooseTypeToPay")
            .also { it.retryPolicy = ApiRequest.defaultRetryPolicy() }
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getInstance().logMessage("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    /**
     * 获取支付方式
     */
    fun requestPaymentMethods(): ApiRequest<AdyenPaymentMethodsResponse> {
        val url = ApiConfig.baseUrl + "adyen/transaction/getValririoPaymentMethods"
        val params = HashMap(ApiConfig.commonParams)
        val request = ApiRequest(
            url, params,
            AdyenPaymentMethodsResponse::class.java,
            "adyen/transaction/getValririoPaymentMethods"
        ).also { it.retryPolicy = ApiRequest.defaultRetryPolicy() }
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getInstance().logMessage("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    /**
     * 获取并初始化支付方式
     */
    fun fetchPaymentMethods() {
        // Clearing first means getPaymentMethods returns null while the request is in flight, and
        // it stays null unless handlePaymentMethods sees a successful result.
        paymentMethods = null
        requestPaymentMethods().setSuccessListener { handlePaymentMethods(it) }
    }

    private fun handlePaymentMethods(data: ApiRespondData<*>) {
        if (data.isSuccess) {
            // A successful result with a null body stores null and also resets the currency to
            // null, which getCurrency turns into USD.
            val response = data.result as AdyenPaymentMethodsResponse?
            paymentMethods = response
            // An empty currency list leaves the currency null, so getCurrency falls back to "USD".
            currentCurrency = response?.currency?.firstOrNull()
        }
    }

    /**
     * 刷卡支付
     */
    fun posCardPay(
        serviceId: String,
        poiId: String,
        requestedAmount: BigDecimal,
        tipAmount: BigDecimal?,
        ticketUid: Long
    ): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/v2/posCardPay"
        val params = HashMap(ApiConfig.commonParams)
        params["saleId"] = RamStatic.valririoAccount.userId
        params["serviceId"] = serviceId
        params["poiId"] = poiId
        params["requestedAmount"] = requestedAmount.toPlainString()
        params["currency"] = getCurrency()
        params["localOrderNo"] = ticketUid.toString()
        // A tip of null, zero or a negative value omits the tipAmount key; a tip of 2.50 is sent
        // as "2.50".
        if (tipAmount != null && tipAmount.signum() > 0) {
            params["tipAmount"] = tipAmount.toPlainString()
        }
        val request = ApiRequest(url, params, AdyenOrderDO::class.java, "adyen/transaction/v2/posCardPay")
            .also { it.retryPolicy = ApiRequest.payRetryPolicy() }
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getInstance().logMessage("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    /**
     * 扫码支付
     */
    fun scannerPay(
        poiId: String,
        barcode: String,
        requestedAmount: BigDecimal,
        ticketUid: Long,
        requestTag: String
    ): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/scannerPay"
        val params = HashMap(ApiConfig.commonParams)
        params["poiId"] = poiId
        params["saleId"] = RamStatic.valririoAccount.userId
        params["barcode"] = barcode
        params["requestedAmount"] = requestedAmount.toPlainString()
        params["currency"] = getCurrency()
        params["localOrderNo"] = ticketUid.toString()
        // The caller's tag is used here, as in the refund calls, so the caller decides how
        // responses are matched.
        val request = ApiRequest(url, params, AdyenOrderDO::class.java, requestTag)
            .also { it.retryPolicy = ApiRequest.defaultRetryPolicy() }
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getInstance().logMessage("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    /**
     * 查询支付状态
     */
    fun queryPayStatus(localOrderNo: String): ApiRequest<AdyenOrderDO> {
        val url = ApiConfig.baseUrl + "adyen/transaction/queryPayStatus"
        val params = HashMap(ApiConfig.commonParams)
        params["localOrderNo"] = localOrderNo
        val request = ApiRequest(url, params, AdyenOrderDO::class.java, "adyen/transaction/queryPayStatus")
            .also { it.retryPolicy = ApiRequest.queryRetryPolicy() }
        ManagerApp.getRequestQueue().add(request)
        AppLogger.getInstance().logMessage("Adyen($url)：${JsonUtil.getGson().toJson(params)}")
        return request
    }

    /**
     * The value set here holds until the next successful fetchPaymentMethods replaces it with the
     * response's first currency.
     */
    fun setCurrency(currency: String?) {
        currentCurrency = currency
    }

    /**
     * Integer division drops the milliseconds, so 12999 ms gives "12".
     */
    fun currentTimestamp(): String = (System.currentTimeMillis() / 1000).toString()

    /**
     * ifEmpty covers the empty string and the elvis covers null: null gives USD, "" gives USD, and
     * EUR gives EUR.
     */
    private fun getCurrency(): String = currentCurrency?.ifEmpty { "USD" } ?: "USD"

    /**
     * 错误码是否为 -501 至 -504 之一
     */
    fun isRetryErrorCode(code: Int): Boolean {
        // Only these four values match; -500 and -505 both return false.
        return code == -501 || code == -502 || code == -503 || code == -504
    }
}
