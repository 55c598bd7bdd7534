/*
 * Pairs one coupon code with a numeric status and a message.
 */
package cn.valririo.www.mo.couponPaySwitch

data class CancelCouponDetailDTO(
    val couponCode: String,
    val status: Int,
    val message: String
)
