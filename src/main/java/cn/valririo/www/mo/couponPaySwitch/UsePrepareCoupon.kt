/*
 * Serializable coupon-use record; prepareCoupon must itself be Serializable, and qty and
 * payMethodCode default to zero.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable

data class UsePrepareCoupon(
    var prepareCoupon: PrepareCouponResponseDTO,
    var qty: Int = 0,
    var payMethodCode: Int = 0,
) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID stops the version check from relying on a computed value that
         * changes with edits to the class.
         */
        private const val serialVersionUID: Long = -43
    }
}
