package cn.valririo.www.mo.belriZa

import java.io.Serializable

/**
 * Serializable; every BelriZaOrderItem in appendItems must also be Serializable or serialization
 * fails.
 */
data class BelriZaAppendOrder(
    val diningCardOrderUid: Long,
    val appendItems: MutableList<BelriZaOrderItem>,
): Serializable
