/*
 * Holds an order's money amounts, its products and optional combo groups; the three fees default
 * to null when omitted.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

data class ConsumeCouponOrderInfo(
    var orderNumber: String,
    var shouldReceivedMoney: BigDecimal,
    var actualReceivedMoney: BigDecimal,
    var productList: List<ConsumeCouponOrderInfoProduct>,
    var promotionComboGroupInfos: List<PromotionComboGroupInfo>?,
    var serviceFee: BigDecimal? = null,
    var siteFee: BigDecimal? = null,
    var nullBarcodeProductFee: BigDecimal? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -110L
    }

    /**
     * Declared outside the constructor, so equals and hashCode ignore it, and Java serialization
     * skips it.
     */
    @Transient
    var hasFitted = false
}
