/*
 * Carries one pending order item's quantity with its table status uid, order uid and order row
 * version, and can be Java-serialized.
 */
package cn.valririo.www.hostclient.objects

import java.io.Serializable
import java.math.BigDecimal

/**
 * 单个订单项的合并桌台信息
 */
data class PendingOrderItemCombinedTableInfo(
    val tableStatusUid: Long,
    val pendingOrderUid: Long,
    val pendingOrderRowVersion: Long,
    val pendingOrderItemUid: Long,
    val quantity: BigDecimal,
) : Serializable {

    companion object {
        private const val serialVersionUID = -4275924463197934740L
    }

    /**
     * Equality compares only pendingOrderItemUid, so two entries with different quantities or
     * tables still count as equal; hashCode below uses the same field.
     */
    override fun equals(other: Any?) = if (other == null) {
        false
    } else if (other is PendingOrderItemCombinedTableInfo) {
        other.pendingOrderItemUid == pendingOrderItemUid
    } else {
        false
    }

    override fun hashCode() = pendingOrderItemUid.hashCode()
}
