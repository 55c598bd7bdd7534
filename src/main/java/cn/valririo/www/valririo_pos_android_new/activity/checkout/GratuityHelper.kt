/*
 * Gratuity helpers: one sends a ticket's added gratuity to the server, and the others open the
 * gratuity input and apply its choice to the checkout. showGratuityInput gives the pop a callback
 * that calls applyGratuity, which writes the tip into checkoutData and resubmits the checkout.
 */
@file:JvmName("GratuityHelper")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import app.config.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.pay.AddGratuityInfo
import app.net.ApiConfig
import app.callback.ApiRequest
import java.math.BigDecimal

/**
 * Gratuity and add ticket gratuity extensions
 */
fun HistoryOrderActivityNew.addTicketGratuity(addGratuityInfo: AddGratuityInfo): ApiRequest<Any> {
    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/addTicketGratuity")
    // The default parameters are copied into a new map, so adding the gratuity entry leaves the
    // shared defaults unchanged.
    val params = HashMap<String, Any>(ApiConfig.defaultParams)
    params["addGratuityInfo"] = addGratuityInfo
    val request = ApiRequest<Any>(url, params, null, "pos/v1/ticket/addTicketGratuity")
    ManagerApp.requestQueue().add(request)
    return request
}

/**
 * 设置小费金额或比例
 */
fun PayFragment.applyGratuity(target: Int, gratuityOrRate: java.math.BigDecimal): Boolean {
    isCouponsLoaded = true
    val v = checkoutData
    // The pop's amount type means a fixed amount; any other value means a rate. The other field is
    // zeroed so that only one of the two applies.
    if (target == PopCheckoutGratuityInput.TIP_TYPE_AMOUNT) {
        v.tipFee = gratuityOrRate
        v.tipFeeRate = BigDecimal.ZERO
    } else {
        v.tipFee = BigDecimal.ZERO
        v.tipFeeRate = gratuityOrRate
    }
    // The checkout is recalculated with the new tip, and the result is always true.
    submitCheckout()
    return true
}

fun PayFragment.showGratuityInput() {
    val totalAmountWithoutTipFee =
        RamStatic.sellingMrg.sellingData.amount.subtract(cashPayAmount)
    val totalBasketAmount = RamStatic.sellingMrg.sellingData.discountResult.totalBasketAmount
    val input = PopCheckoutGratuityInput(totalAmountWithoutTipFee, totalBasketAmount, cashPayAmount, 0)
    input.callBack = { target, gratuityOrRate ->
        applyGratuity(target, gratuityOrRate)
    }
    (requireActivity() as BaseActivity).addFragment(input)
}
