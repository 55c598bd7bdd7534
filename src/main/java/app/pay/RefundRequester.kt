/*
 * Sends an online payment refund as one Volley request and turns its outcome into a ResultCallback
 * success or error. requestRefund builds the URL and parameters, attaches the retry policy and the
 * two private handlers, then queues the request.
 */
package app.pay

import app.callback.ResultCallback
import config.AppSettings
import app.log.AppLogger
import app.net.ApiConfig
import app.callback.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.JsonUtil
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import java.math.BigDecimal

/**
 * 退款请求构造与发送
 */
object RefundRequester {
    /**
     * Reached when the server answered; success still depends on the response's own isSuccess
     * flag.
     */
    private fun onRefundResponse(apiListener: ResultCallback, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            AppLogger.getInstance().logMessage("退款成功：" + data.raw)
            apiListener.success()
        } else {
            AppLogger.getInstance().logMessage("退款失败：" + data.allErrorMessage)
            apiListener.error(data.allErrorMessage)
        }
    }

    private fun onRefundFailure(apiListener: ResultCallback, e: VolleyError) {
        val message = ApiRespondData.getVolleyErrorString(e)
        AppLogger.getInstance().logMessage("退款失败：$message")
        apiListener.error(message)
    }

    /**
     * 发起在线支付退款
     */
    fun requestRefund(paymethodCode: Int, localOrderNo: String, totalAmount: BigDecimal,
                      requestTag: String, apiListener: ResultCallback) {
        // The endpoint follows the same AppSettings.enableZeroPrice flag QrPayController reads:
        // the per-method payment service or the unified store API.
        val url = if (AppSettings.enableZeroPrice) {
            ApiConfig.getPayUrl(paymethodCode, "/payment/refund")
        } else {
            ApiConfig.buildUrl(ApiConfig.storeApiUrl, "/pos/v1/UnifiedPayment/refund")
        }
        // Starts from a copy, so adding fields leaves ApiConfig.COMMON_PARAMS unchanged.
        val parameters = HashMap<String, Any>(ApiConfig.COMMON_PARAMS)
        parameters["paymethodCode"] = paymethodCode
        parameters["totalAmount"] = totalAmount
        parameters["localOrderNo"] = localOrderNo
        AppLogger.getInstance().logMessage("退款：$url：" + JsonUtil.getGson().toJson(parameters))
        val apiRequest = ApiRequest<ApiRespondData<*>>(url, parameters, null, requestTag)
        apiRequest.setRetryPolicy(createRetryPolicy())
        apiRequest.setSuccessListener(Response.Listener<ApiRespondData<*>> { data -> onRefundResponse(apiListener, data) })
        apiRequest.setErrorListener(Response.ErrorListener { e -> onRefundFailure(apiListener, e) })
        ManagerApp.getRequestQueue().add(apiRequest)
    }

    /**
     * 8000 ms timeout, up to 5 retries, multiplier 0 so each attempt keeps 8000 ms: at most six
     * attempts, about 48 seconds.
     */
    fun createRetryPolicy(): DefaultRetryPolicy = DefaultRetryPolicy(8000, 5, 0f)
}
