/*
 * Carries the result of consuming coupons: the consumed codes, the local order number and the
 * prepare responses, whose discounts sum to the total.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

//核销优惠券返回
data class ConsumeCouponResponseDTO (

    val couponCodes: List<String>,
    val localOrderNo: String,
    val prepareCouponResponseDTOs: List<PrepareCouponResponseDTO>

): Serializable {

    /**
     * Starts from zero, so an empty list yields 0; BigDecimal addition keeps the larger scale,
     * e.g. 1.50 plus 2.5 gives 4.00.
     */
    fun getTotalDiscountAmount(): BigDecimal {
        var totalDiscountAmount = BigDecimal.ZERO
        prepareCouponResponseDTOs.forEach {
            totalDiscountAmount =  totalDiscountAmount.add(it.discountAmount)
        }
        return totalDiscountAmount
    }

    companion object {
        private const val serialVersionUID = -115L
    }
}
