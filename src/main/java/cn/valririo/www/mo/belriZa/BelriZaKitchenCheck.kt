/*
 * Serializable record of a product quantity in a given unit, with an operation type code, a
 * nullable image URL and two nullable uids.
 */
package cn.valririo.www.mo.belriZa

import java.io.Serializable
import java.math.BigDecimal

data class BelriZaKitchenCheck(
    val productUid: Long,
    val quantity: BigDecimal,
    val productUnitUid: Long,
    val imageUrl: String?,
    val operateType: Int,
    val discardReasonUid: Long?,
    val producerUid: Long?
) : Serializable
