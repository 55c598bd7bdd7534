/*
 * Builds and sends HTTP requests for member-card operations: moving coupons between cards,
 * reporting a lost card and cancelling the report, listing a customer's coupons, and moving a
 * card's balance to another card. Each function copies ApiConfig.defaultParams, adds the fields
 * for its operation and builds an ApiRequest from a URL, the params, a response class and a tag.
 * It adds the request to ManagerApp's request queue before returning it, so callers attach their
 * listeners to a request that is already queued. Every function except queryCustomerCoupons reads
 * the logged-in cashier from RamStatic, so a cashier must be logged in first.
 */
@file:JvmName("CustomerCardApi")

package app.customercard

import app.config.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkCustomer
import app.net.ApiConfig
import app.callback.ApiRequest
import java.util.HashMap

/**
 * 会员卡远程 API（卡挂失/解挂、优惠券查询、卡转卡等）。
 */
fun transferCouponCardToCard(formCustomerUid: Long, toCustomerUid: Long): ApiRequest<String> {
    val url = ApiConfig.baseUrl + "coupon-service/coupon/customer/cardToCardTransferCoupon"

    // The copy lets the keys added below go into a new map instead of into the shared defaults.
    val params: MutableMap<String, Any> = HashMap(ApiConfig.defaultParams)
    params["cashierUid"] = RamStatic.cashierData.loginCashier.uid
    params["formCustomerUid"] = formCustomerUid
    params["toCustomerUid"] = toCustomerUid
    // A new id is generated on every call, so calling the function twice sends two different uids.
    params["uid"] = AmountUtils.generateLongId()

    return ApiRequest<String>(url, params, null, "coupon-service/coupon/customer/cardToCardTransferCoupon").apply {
        // Only this function and cardToCardRecharge set defaultRetryPolicy. The other requests
        // keep whatever policy ApiRequest has by default.
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(this)
    }
}

fun reportCardLoss(customerUid: Long): ApiRequest<Any> {
    val url = ApiConfig.baseUrl + "pos/v1/customer/reportTheLoss"

    val params: MutableMap<String, Any> = HashMap(ApiConfig.defaultParams)
    params["cashierUid"] = RamStatic.cashierData.loginCashier.uid
    params["customerUid"] = customerUid
    params["operateUid"] = AmountUtils.generateLongId()
    // The remark is fixed text. cancelCardLossReport sends its own fixed remark.
    params["remark"] = "会员卡挂失"

    return ApiRequest<Any>(url, params, null, "pos/v1/customer/reportTheLoss").apply {
        ManagerApp.getRequestQueue().add(this)
    }
}

fun queryCustomerCoupons(customerUid: Long): ApiRequest<Array<CustomerCoupon>> {
    // The trailing space is part of the tag only, not of the URL.
    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/promotionCoupon/queryCustomerCouponCode")

    val params: MutableMap<String, Any> = HashMap(ApiConfig.defaultParams)
    params["customerUid"] = customerUid

    return ApiRequest(url,
        params,
        Array<CustomerCoupon>::class.java,
        "pos/v1/promotionCoupon/queryCustomerCouponCode ").apply {
        ManagerApp.getRequestQueue().add(this)
    }
}

fun cardToCardRecharge(formCustomer: SdkCustomer, toCustomerUid: Long, dateTime: String): ApiRequest<Any> {
    // This endpoint is built on serviceUrl, while the other functions use baseUrl.
    val url = ApiConfig.buildUrl(ApiConfig.serviceUrl, "auth/pad/customer/card2card/recharge/")

    val params: MutableMap<String, Any> = HashMap(ApiConfig.defaultParams)
    params["uid"] = AmountUtils.generateLongId()
    params["cashierUid"] = RamStatic.cashierData.loginCashier.uid
    params["fromCustomerUid"] = formCustomer.uid
    params["toCustomerUid"] = toCustomerUid
    // The amounts come from the SdkCustomer passed in, so the caller must pass an object with the
    // current money and point values. The amounts are not read again here.
    params["transferMoney"] = formCustomer.money
    params["transferPoint"] = formCustomer.point
    params["datetime"] = dateTime
    // These three values are the same on every call and cannot be set by the caller.
    params["rechargeType"] = 3
    params["disableFromCustomer"] = 1
    params["giftMoneyIncludeInTransferMoney"] = 0

    return ApiRequest<Any>(url, params, null, "auth/pad/customer/card2card/recharge/").apply {
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(this)
    }
}

fun cancelCardLossReport(customerUid: Long): ApiRequest<Any> {
    val url = ApiConfig.baseUrl + "pos/v1/customer/cancelTheReportOfLoss"

    val params: MutableMap<String, Any> = HashMap(ApiConfig.defaultParams)
    params["cashierUid"] = RamStatic.cashierData.loginCashier.uid
    params["customerUid"] = customerUid
    params["operateUid"] = AmountUtils.generateLongId()
    params["remark"] = "会员卡解挂"

    // The tag matches this endpoint's path, so anything keyed on the tag can tell it apart from
    // reportCardLoss's request.
    return ApiRequest<Any>(url, params, null, "pos/v1/customer/cancelTheReportOfLoss").apply {
        ManagerApp.getRequestQueue().add(this)
    }
}
