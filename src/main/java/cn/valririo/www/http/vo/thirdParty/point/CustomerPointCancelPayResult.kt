/*
 * Reply to cancelling a customer-points payment, with the cancel status, currency type, and the
 * local order and cancel-order numbers.
 */
package cn.valririo.www.http.vo.thirdParty.point

import java.io.Serializable

/**
 * 顾客积分取消支付接口返回，
 * 返回结果用于判断是否是取消订单成功
 */
data class CustomerPointCancelPayResult(
    val cancelStatus: String,
    val localOrderNo: String,
    val currencyType: String,
    val localCancelOrderNo: String
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -2978
    }
}
