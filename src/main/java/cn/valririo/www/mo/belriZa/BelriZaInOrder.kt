package cn.valririo.www.mo.belriZa

import java.io.Serializable

/**
 * Serializable; updateItems holds BelriZaInOrderItem values, which must be Serializable as well.
 */
data class BelriZaInOrder(
    val diningCardOrderUid: Long,
    val orderNo: String,
    val updateItems: MutableList<BelriZaInOrderItem>,
): Serializable
