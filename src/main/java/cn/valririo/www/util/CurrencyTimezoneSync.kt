/*
 * Reports the shop's currency and the device's default time-zone id to the server. The report is
 * repeated when the last successful one is more than seven days old.
 */
package cn.valririo.www.util

import app.net.ApiConfig
import app.callback.ApiRequest
import cn.valririo.www.app.ManagerApp
import settings.AppSettings as AppSettings2
import cn.valririo.www.http.vo.ApiRespondData
import com.android.volley.Response
import java.util.TimeZone

/**
 * 货币/时区同步工具
 */
private fun getTimeZoneId(): String {
    val tz = TimeZone.getDefault()
    return tz.id
}

/**
 * 如果上次同步货币超过7天，则自动再次同步
 */
fun syncCurrencyIfStale(currency: String) {
    val lastTime = AppSettings2.getClientLastUploadCurrencyInfoDate()
    val now = System.currentTimeMillis()
    // The 1000L forces Long arithmetic: 1000 × 86400 × 7 = 604,800,000 ms, which is seven days.
    if (now - lastTime > 1000L * 86400 * 7) {
        modifyCurrency(currency)
    }
}

/**
 * 同步货币/时区到服务器
 */
fun modifyCurrency(currency: String) {
    val timezone = getTimeZoneId()
    val url = ApiConfig.baseUrl + "zdwlapi/client/location/modify/currency"
    // Copies the common parameters into a new map, so adding currency and timezone leaves
    // ApiConfig.commonParams unchanged.
    val params = HashMap<String, Any>(ApiConfig.commonParams)
    params["currency"] = currency
    params["timezone"] = timezone
    val request = ApiRequest<ApiRespondData<*>>(url, params, null, "zdwlapi/client/location/modify/currency")
    ManagerApp.getRequestQueue().add(request)
    request.setSuccessListener(Response.Listener<ApiRespondData<*>> { response ->
        if (response.isSuccess) {
            // Only a successful reply moves the timestamp. A failure keeps the old time, so the
            // next syncCurrencyIfStale call tries again.
            AppSettings2.setClientLastUploadCurrencyInfoDate(System.currentTimeMillis())
        }
    })
}
