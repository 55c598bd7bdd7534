/*
 * Serializable immutable value pairing a product uid with a BigDecimal clear quantity.
 */
package cn.valririo.www.mo.kds

import java.io.Serializable
import java.math.BigDecimal

data class SellOutProduct(
    val productUid: Long,
    val clearNum: BigDecimal
) : Serializable {

    companion object {
        private const val serialVersionUID = -57L
    }
}
