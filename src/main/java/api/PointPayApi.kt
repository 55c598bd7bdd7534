package api

import app.callback.ApiRequest
import cn.valririo.www.app.ManagerApp
import com.android.volley.DefaultRetryPolicy
import cn.valririo.www.http.vo.thirdParty.point.CustomerPointPayResult
import cn.valririo.www.mo.thirdParty.point.CustomerPoint
import java.math.BigDecimal
import app.net.ApiConfig as AppConfig

/**
 * Requests of the external (third-party) customer point payment.
 */
object PointPayApi {

    /** The member's points and the amount they can pay, for the point pay method. */
    @JvmStatic
    fun request(customerNumber: String, payMethodCode: String, currencyType: String): ApiRequest<CustomerPoint> {
        // path inferred from the call's name; the tree names no endpoint for it
        return send("thirdPartyPoint/queryCustomerPoint", CustomerPoint::class.java, ApiRequest.defaultRetryPolicy(),
            "customerNumber" to customerNumber, "payMethodCode" to payMethodCode, "currencyType" to currencyType)
    }

    /** Pays useMoney of the ticket sn with the member's points. */
    @JvmStatic
    fun payByCustomerPoint(
        customerNumber: String,
        payMethodCode: String,
        currencyType: String,
        sn: String,
        paymentId: String,
        useMoney: BigDecimal,
    ): ApiRequest<CustomerPointPayResult> {
        // path inferred from the call's name; the tree names no endpoint for it
        return send("thirdPartyPoint/payByCustomerPoint", CustomerPointPayResult::class.java, ApiRequest.payRetryPolicy(),
            "customerNumber" to customerNumber, "payMethodCode" to payMethodCode, "currencyType" to currencyType,
            "sn" to sn, "paymentId" to paymentId, "useMoney" to useMoney)
    }

    /** Cancels (refunds) the points payment of a ticket, found by its local order number. */
    @JvmStatic
    fun cancelPointPay(localOrderNo: String, ticketUid: String, payMethodCode: String): ApiRequest<Any?> {
        // path inferred from the call's name; the tree names no endpoint for it
        return send<Any?>("thirdPartyPoint/cancelPointPay", null, ApiRequest.payRetryPolicy(),
            "localOrderNo" to localOrderNo, "ticketUid" to ticketUid, "payMethodCode" to payMethodCode)
    }

    /** Posts the common parameters and the given ones to path, tagged with the path, and queues it. */
    private fun <T> send(path: String, resultClass: Class<T>?, retryPolicy: DefaultRetryPolicy, vararg values: Pair<String, Any?>): ApiRequest<T> {
        val params = hashMapOf<String, Any?>().apply {
            putAll(AppConfig.defaultParams)
            putAll(values)
        }
        return ApiRequest(AppConfig.buildUrl(AppConfig.baseUrl, path), params, resultClass, path).apply {
            setRetryPolicy(retryPolicy)
            ManagerApp.requestQueue().add(this)
        }
    }
}
