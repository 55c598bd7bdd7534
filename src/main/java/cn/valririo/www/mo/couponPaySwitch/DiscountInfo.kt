/*
 * Serializable data class describing a discount on one barcode, with its quantity and amount.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * When omitted, discountRate is BigDecimal.ONE, both combo group ids are 0 and businessUid is
 * null; discountQuantity must be passed but may be null.
 */
data class DiscountInfo(var barcode: String, var quantity: BigDecimal, var discountQuantity: BigDecimal?, var discountAmount: BigDecimal,
                        val discountRate: BigDecimal? = BigDecimal.ONE, val promotionComboGroupBatchUid: Long = 0, val promotionComboGroupUId: Long = 0,
                        val businessUid: Long? = null) : Serializable {

    companion object {
        private const val serialVersionUID: Long = -1988733105
    }
}
