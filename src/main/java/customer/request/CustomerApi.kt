/*
 * Top-level functions here send the customer-related requests through ManagerApp's request queue.
 * Each request function copies ApiConfig.baseParams (or reuses it), adds its own fields, and
 * routes Volley's success and error callbacks to private handlers. The handlers turn responses
 * into listener calls that carry either a status code or a parsed object, plus a message.
 * fetchAllowAuthMutiCode stores the allowed pay-method codes in RamStatic.allowAuthMutiCode.
 * isAllowAuthMutiCode reads that list, so it answers false until a fetch has succeeded.
 */
package customer.request

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.vo.SdkCustomer

import app.net.ApiConfig
import app.callback.ApiRequest

import app.config.RamStatic

import com.android.volley.VolleyError

import log.Logger2

fun addCustomer(sdkCustomer: SdkCustomer, listener: (Int, String?) -> Unit) {
    val url = ApiConfig.buildUrl("auth/pad/customer/add/")
    // Copying into a new HashMap keeps the per-call fields out of the shared baseParams map.
    val map = HashMap<String, Any?>(ApiConfig.baseParams)
    map["sdkCustomer"] = sdkCustomer
    map["ignoreSamePhone"] = 1
    // With no result class given, the caller learns only success or failure, never response data.
    val request = ApiRequest<Any>(url, map, null, "auth/pad/customer/add/")
        .setSuccessListener { onResponse(it, listener) }
        .setErrorListener { onError(it, listener) }
    ManagerApp.getRequestQueue().add(request)
}

private fun onResponse(apiRespondData: ApiRespondData<*>, listener: (Int, String?) -> Unit) {
    // The listener gets 0 and a null message on success, or -1 and the server's combined error
    // message otherwise.
    if (apiRespondData.isSuccess) {
        listener(0, null)
    } else {
        listener(-1, apiRespondData.allErrorMessage)
    }
}

private fun onError(volleyError: VolleyError, listener: (Int, String?) -> Unit) {
    // Transport failures also report -1, with Volley's message, which may be null.
    listener(-1, volleyError.message)
}


fun queryMutiCodeToCustomer(payMethodCode: Int, code: String, listener: (MutiCodeToCustomer?, String?)->Unit){
    var url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/V1/Customer/AuthMutiCodeToCustomer")
    val map = HashMap<String, Any?>(ApiConfig.baseParams)
    map["paymethodCode"] = payMethodCode
    map["code"] = code
    // The MutiCodeToCustomer class given here is what the success handler later casts the result
    // to.
    val request = ApiRequest<Any>(url, map, MutiCodeToCustomer::class.java, "pos/V1/Customer/AuthMutiCodeToCustomer")
        .setSuccessListener { onMutiCodeToCustomerResponse(it, listener) }
        .setErrorListener { onMutiCodeToCustomerError(it, listener) }
    ManagerApp.getRequestQueue().add(request)
}


private fun onMutiCodeToCustomerResponse(apiRespondData: ApiRespondData<*>, listener: (MutiCodeToCustomer?, String?) -> Unit) {
    Logger2.debug("chlllllmutiCodeToCustomer>>>>${apiRespondData.raw}")
    if (apiRespondData.isSuccess) {
        val data = apiRespondData.result as MutiCodeToCustomer
        Logger2.debug("chlllllmutiCodeToCustomer>>>>${data}")
        listener(data, null)
    } else {
        listener(null, apiRespondData.allErrorMessage)
    }
}

private fun onMutiCodeToCustomerError(volleyError: VolleyError, listener: (MutiCodeToCustomer?, String?) -> Unit) {
    listener(null, volleyError.message)
}

fun fetchAllowAuthMutiCode() {
    var url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/V1/Customer/GetAllowAuthMutiCode")
    // baseParams is passed without copying, and no error listener is set, so a failed fetch leaves
    // the cached list as it was.
    val request = ApiRequest<Any>(url, ApiConfig.baseParams, Array<Int>::class.java, "pos/V1/Customer/GetAllowAuthMutiCode")
        .setSuccessListener { onAllowAuthMutiCodeResponse(it)}
    ManagerApp.getRequestQueue().add(request)
}

private fun onAllowAuthMutiCodeResponse(apiRespondData: ApiRespondData<*>) {
    if (apiRespondData.isSuccess) {
        Logger2.debug("chlllll>>>>${apiRespondData.raw}")
        val data = apiRespondData.result as Array<Int>
        val list = data.toList()
        // Each successful response replaces the whole cached list rather than merging codes.
        RamStatic.allowAuthMutiCode = list
        for (code in list) {
            Logger2.debug("chllll code >>> ${code}")
        }
    }
}

// 查询支付方式code是否在允许授权的列表中
fun isAllowAuthMutiCode(payMethodCode: Int): Boolean {
    // With a cached list of [1, 3], code 3 gives true and code 2 gives false; a null or empty list
    // gives false for every code.
    return RamStatic.allowAuthMutiCode != null && !RamStatic.allowAuthMutiCode.isEmpty() && RamStatic.allowAuthMutiCode.contains(payMethodCode)
}

// 推送数据至后台
fun pushTravelerChangeEffect(isBounced: Boolean, isPrint: Boolean) {
    var url = ApiConfig.buildUrl(ApiConfig.baseUrl, "travelerChangeEffectReport/pushData")
    val map = HashMap<String, Any?>(ApiConfig.baseParams)
    map["isBounced"] = isBounced
    map["isPrint"] = isPrint
    val request = ApiRequest<Any>(url, map, null, "travelerChangeEffectReport/pushData")
        .setSuccessListener { onPushDataResponse( it ) }
        .setErrorListener { onPushDataError(it) }
    ManagerApp.getRequestQueue().add(request)
}

/**
 * The push result is only logged; callers get no feedback.
 */
private fun onPushDataResponse(apiRespondData: ApiRespondData<*>) {
    Logger2.debug("chlll pushData result==${apiRespondData.raw}")
}

private fun onPushDataError(volleyError: VolleyError) {
    Logger2.debug("chlll pushData result==${volleyError.message}")
}
