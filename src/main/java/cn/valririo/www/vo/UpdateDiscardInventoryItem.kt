package cn.valririo.www.vo

import java.math.BigDecimal
import java.io.Serializable

/**
 * A changed line of a discard record: its new quantity, the difference to the old one, unit, reason and case product.
 */
data class UpdateDiscardInventoryItem(
    val discardItemId: Long?,
    val quantity: BigDecimal?,
    val diffQty: BigDecimal?,
    val productUnitUid: Long?,
    val baseUnitQuantity: BigDecimal?,
    val reasonUid: Long?,
    val reason: String?,
    val discardCaseProductUid: Long?,
    val discardCaseProductUnitUid: Long?,
    val discardCaseProductQuantity: BigDecimal?,
    val discardCaseItemProductUnitUid: Long?,
    val discardCaseItemProductQuantity: BigDecimal?
) : Serializable
