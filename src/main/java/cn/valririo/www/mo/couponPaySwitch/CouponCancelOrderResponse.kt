/*
 * Holds a coupon order cancellation reply; status and result may be null, but errorCode always has
 * an Int value.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable

//优惠券取消订单返回结构
data class CouponCancelOrderResponse(
    //响应体中的状态码
    val status: String?,
    val result: String?,
    //错误码
    val errorCode: Int
) : Serializable {
    companion object {
        private const val serialVersionUID = 1328299786638427442L
    }
}
