/*
 * Serializable value for one cash coupon paid against a ticket: its amount, the used and unused
 * amounts, the selling price of its code, and group, name and code texts that may be null.
 */
package cn.valririo.www.vo

import java.io.Serializable
import java.math.BigDecimal

/**
 * 小票付款代金券内容
 */
data class TicketCashCouponPayItem(
        val cashCouponAmount: BigDecimal,
        val cashCouponUnUseAmount: BigDecimal,
        val cashCouponUseAmount: BigDecimal,
        val cashCouponGroupName: String?,
        val cashCouponName: String?,
        val cashCouponCode: String?,
        val cashCouponCodeSellPrice: BigDecimal
) : Serializable {

    companion object {
        /**
         * The fixed ID keeps Java serialization from computing one from the class shape.
         */
        private const val serialVersionUID = -13723L
    }
}
