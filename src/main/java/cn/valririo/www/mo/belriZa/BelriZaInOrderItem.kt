/*
 * Serializable data holder for one order line that records sold and backed quantities, each paired
 * with its own product unit uid.
 */
package cn.valririo.www.mo.belriZa

import java.io.Serializable
import java.math.BigDecimal

/**
 * Equality and hash cover all thirteen fields, including the var ones, so reassigning a var
 * changes both.
 */
data class BelriZaInOrderItem(
    val diningCardOrderItemId: Long,
    val productUid: Long,
    val sellQuantity: BigDecimal,
    val sellQuantityProductUnitUid: Long,
    val backQuantity: BigDecimal,
    var productName: String,
    val backQuantityProductUnitUid: Long,
    val backRemark: String?,
    val backImageUrl: String,
    val backDateTime: String,
    var productUnitName: String,
    var takeQuantity: BigDecimal,
    var productUnitPrice: BigDecimal
) : Serializable
