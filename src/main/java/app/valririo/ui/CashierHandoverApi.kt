/*
 * Sends a cashier handover record to the server. It starts from a copy of the base parameters,
 * adds the handover fields, and puts the request on the app's shared request queue with the
 * default retry policy. It returns without waiting for the response.
 */
package app.valririo.ui

import cn.valririo.www.app.ManagerApp
import java.math.BigDecimal
import java.util.HashMap
import app.net.ApiConfig
import app.callback.ApiRequest

class CashierHandoverApi {

    companion object {
        fun submitHandover(
            number: String,
            cashierUid: Long,
            revolvingAmount: BigDecimal,
            loginDatetime: String,
            endDatetime: String,
            requestTag: String
        ) {
            val url = ApiConfig.buildUrl("auth/pad/cashier/handover/")
            // Copying into a new HashMap keeps the added fields out of ApiConfig.baseParams
            // itself.
            val data = HashMap<String, Any?>(ApiConfig.baseParams)
            data["number"] = number
            data["cashierUid"] = cashierUid
            data["revolvingAmount"] = revolvingAmount
            // The login time goes out under the key startDatetime.
            data["startDatetime"] = loginDatetime
            data["endDatetime"] = endDatetime
            val apiRequest = ApiRequest<Any>(url, data, null, requestTag)
            apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
            ManagerApp.getRequestQueue().add(apiRequest)
        }
    }
}
