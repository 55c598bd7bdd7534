/*
 * Builds POST-style requests to the WanYou service and adds them to the app's shared request
 * queue, so each call returns at once. The requestTag is passed into each request.
 */
package sync

import config.AppSettings as AppConfig
import app.network.ApiRequest
import app.net.ApiConfig
import app.callback.ApiRequest as RequestRetryPolicy
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData

object WanYouApi {
    fun requestCoupons(body: String, requestTag: String) {
        // When wanYouConfig is null, buildUrl gets a null base URL.
        val url = ApiConfig.buildUrl(AppConfig.wanYouConfig?.apiUrl, "pos/coupon")
        // Coupon responses are parsed as an array, while customer responses are parsed as a single
        // object.
        val request = ApiRequest<Any>(url, body, Array<WanYouCouponResponseData>::class.java, requestTag)
        request.setRetryPolicy(RequestRetryPolicy.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
    }

    fun requestCustomers(body: String, requestTag: String) {
        val url = ApiConfig.buildUrl(AppConfig.wanYouConfig?.apiUrl, "pos/cust/get")
        val request = ApiRequest<Any>(url, body, WanYouCustomerResponseData::class.java, requestTag)
        request.setRetryPolicy(RequestRetryPolicy.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
    }
}
