/*
 * Builds a request binding this device to the logged-in account, sending the account and the given
 * producer name with the common parameters. It is added to the shared queue before being returned.
 */
package app.net

import app.config.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import app.callback.ApiRequest

object DeviceBinding {
    @JvmStatic
    fun buildBindDeviceRequest(deviceProducerName: String): ApiRequest<ApiRespondData<*>> {
        val url = ApiConfig.buildUrl("auth/user/bindDeviceSn")
        // The copy keeps the added keys out of the shared common parameters.
        val headers = HashMap(ApiConfig.commonParams)
        headers["account"] = RamStatic.valririoAccount.account
        headers["deviceProducerName"] = deviceProducerName

        val request = ApiRequest<ApiRespondData<*>>(url, headers, null, "").apply {
            retryPolicy = ApiRequest.defaultRetryPolicy()
        }

        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
