/*
 * Holds one mutable payment entry: an amount, a type code from the companion constants, a discount
 * type and coupon details.
 */
package cn.valririo.www.mo.pay_data

import cn.garravan.valririo.checkout.vo.DiscountType
import java.math.BigDecimal

class PayInfoData {
    var index: Int = 0
    /**
     * Must be assigned before any read, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var result: BigDecimal
    var info: String? = null
    /**
     * Defaults to -1, which lies outside the 0 to 8 range of the TYPE_ constants below.
     */
    var type: Int = -1
    var discountType: DiscountType = DiscountType.NONE
    var name: String? = null
    var couponName: String? = null
    var couponUid: Long = 0

    companion object {
        const val TYPE_DISCOUNT: Int = 0
        const val TYPE_COUPON: Int = 1
        const val TYPE_POINT_EX: Int = 2
        const val TYPE_PAY_METHOD: Int = 3
        const val TYPE_PASS_PRODUCT: Int = 4
        const val TYPE_PAYMENT_SURCHARGE: Int = 5
        const val TYPE_POINT_EX_MALL: Int = 6
        const val TYPE_PRE_PAY: Int = 7
        const val TYPE_TUANGOU_COUPON: Int = 8
    }
}
