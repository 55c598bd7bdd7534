/*
 * Serializable data class pairing a coupon code with a count and an optional order number.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable

data class CouponInfo(var count: Int, var couponCode: String, var couponOrderNo: String?) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 6803904900990651412
    }
}
