/*
 * Calls server endpoints that agree to, reject or list product-order refund requests. Each
 * function builds a URL from ApiConfig.baseUrl and a path and starts from ApiConfig.params. Agree
 * and reject add refundRequestUid and send through ApiClient, reporting to the listener under
 * requestType. The list call puts an ApiRequest straight onto the app's Volley queue.
 */
package refund.api

import app.callback.ApiCallback
import app.callback.ApiClient
import app.net.ApiConfig
import app.callback.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SyncProductOrderRefundRequest
import com.android.volley.Request

/**
 * 退货申请相关API
 */
class RefundRequestApi {

    companion object {
        /**
         * 同意退货申请
         *
         * @param refundRequestUid 退货申请UId
         * @param requestType      网络请求标志
         * @param listener         网络请求响应
         */
        fun agreeRefundRequest(refundRequestUid: Long, requestType: Int, listener: ApiCallback) {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/productOrder/agreeRefundRequestState"
            )
            val params = ApiConfig.params
            // The server identifies the refund request only through this parameter.
            params["refundRequestUid"] = refundRequestUid
            // The response reaches the listener, tagged with requestType so one callback can tell
            // the calls apart.
            ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, requestType, listener)
        }


        /**
         * 获取最近3天未处理的退货申请
         */
        fun queryLatest3DaysRefundRequests(requestTag: String) {
            val url =
                ApiConfig.buildUrl(
                    ApiConfig.baseUrl,
                    "pos/v1/productOrder/queryLatest3DaysNewRefundRequest"
                )
            val params = ApiConfig.params
            // Expects the response as an array of SyncProductOrderRefundRequest and labels the
            // request with requestTag; no callback is passed here.
            val request: Request<*> = ApiRequest(url, params, Array<SyncProductOrderRefundRequest?>::class.java, requestTag)
            // Uses ApiRequest's default timeout and retry settings instead of Volley's own.
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 拒绝退货申请
         *
         * @param refundRequestUid 退货申请UId
         * @param requestType      网络请求标志
         * @param listener         网络请求响应
         */
        fun disAgreeRefundRequest(refundRequestUid: Long, requestType: Int, listener: ApiCallback) {
            // Same flow as agreeRefundRequest; only the endpoint path differs.
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/productOrder/disAgreeRefundRequestState"
            )
            val params = ApiConfig.params
            params["refundRequestUid"] = refundRequestUid
            ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, requestType, listener)
        }
    }


}
