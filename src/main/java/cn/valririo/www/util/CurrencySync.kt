/*
 * Reports the device currency and default time-zone id to the server at most about once a week.
 * updateCurrencyIfStale compares the stored last-upload time with now and calls uploadCurrency,
 * whose success handler then refreshes that stored time.
 */
@file:JvmName("CurrencySync")

package cn.valririo.www.util

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import com.android.volley.Response
import app.net.ApiConfig
import app.callback.ApiRequest
import settings.AppSettings
import java.util.HashMap
import java.util.TimeZone

private fun getTimeZoneId(): String {
    val timeZone = TimeZone.getDefault()
    return timeZone.id
}

fun updateCurrencyIfStale(currency: String) {
    val lastUploadDate = AppSettings.getClientLastUploadCurrencyInfoDate()
    // 距上次上传超过 7 天才重新上传
    if (System.currentTimeMillis() - lastUploadDate > 7 * 24 * 60 * 60 * 1000L) {
        uploadCurrency(currency)
    }
}

fun uploadCurrency(currency: String) {
    val id = getTimeZoneId()
    val uri = ApiConfig.baseUrl + "zdwlapi/client/location/modify/currency"
    // Works on a copy, so adding currency and timezone leaves ApiConfig.commonParams unchanged for
    // other requests.
    val pw = HashMap(ApiConfig.commonParams)
    pw.put("currency", currency)
    pw.put("timezone", id)
    val request = ApiRequest<Any?>(uri, pw, null, "zdwlapi/client/location/modify/currency")
    ManagerApp.getRequestQueue().add(request)
    request.setSuccessListener(Response.Listener<ApiRespondData<*>> { data ->
        if (data.isSuccess) {
            AppSettings.setClientLastUploadCurrencyInfoDate(System.currentTimeMillis())
        }
    })
}
