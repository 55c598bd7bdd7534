package api

import app.callback.ApiRequest
import cn.valririo.www.app.ManagerApp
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
        val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyPoint/queryCustomerPoint")
        val params = hashMapOf<String, Any?>().apply {
            putAll(AppConfig.defaultParams)
            put("customerNumber", customerNumber)
            put("payMethodCode", payMethodCode)
            put("currencyType", currencyType)
        }
        return ApiRequest(url, params, CustomerPoint::class.java, "thirdPartyPoint/queryCustomerPoint").apply {
            setRetryPolicy(ApiRequest.defaultRetryPolicy())
            ManagerApp.requestQueue().add(this)
        }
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
        val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyPoint/payByCustomerPoint")
        val params = hashMapOf<String, Any?>().apply {
            putAll(AppConfig.defaultParams)
            put("customerNumber", customerNumber)
            put("payMethodCode", payMethodCode)
            put("currencyType", currencyType)
            put("sn", sn)
            put("paymentId", paymentId)
            put("useMoney", useMoney)
        }
        return ApiRequest(url, params, CustomerPointPayResult::class.java, "thirdPartyPoint/payByCustomerPoint").apply {
            setRetryPolicy(ApiRequest.payRetryPolicy())
            ManagerApp.requestQueue().add(this)
        }
    }

    /** Cancels (refunds) the points payment of a ticket, found by its local order number. */
    @JvmStatic
    fun cancelPointPay(localOrderNo: String, ticketUid: String, payMethodCode: String): ApiRequest<Any?> {
        // path inferred from the call's name; the tree names no endpoint for it
        val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyPoint/cancelPointPay")
        val params = hashMapOf<String, Any?>().apply {
            putAll(AppConfig.defaultParams)
            put("localOrderNo", localOrderNo)
            put("ticketUid", ticketUid)
            put("payMethodCode", payMethodCode)
        }
        return ApiRequest<Any?>(url, params, null, "thirdPartyPoint/cancelPointPay").apply {
            setRetryPolicy(ApiRequest.cancelRetryPolicy())
            ManagerApp.requestQueue().add(this)
        }
    }
}
