/*
 * Holds a product uid, a BigDecimal quantity and an update time string that can be reassigned.
 */
package cn.valririo.www.vo

import java.math.BigDecimal

data class SdkProductAutoSellOff(
        val productUid: Long,
        val quantity: BigDecimal,
        var updateDateTime: String
)
