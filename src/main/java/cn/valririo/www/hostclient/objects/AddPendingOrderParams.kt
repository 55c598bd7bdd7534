/*
 * Holds the settings for adding a pending order under a table status, and is Serializable so an
 * instance can be written out as bytes.
 */
package cn.valririo.www.hostclient.objects

import java.io.Serializable

/**
 * Only the two uids are required; every other field has a default, so callers pass only the values
 * that differ.
 */
data class AddPendingOrderParams(
        val pendingOrderUid: Long,
        val newTableStatusUid: Long,
        val pendingOrderSourceType: PendingOrderSourceType = PendingOrderSourceType.Normal,
        val sourceUid: Long = 0,
        val sourceNumber: String? = null,
        val isModify : Boolean = false,
        val isSelfOrder : Boolean = false,
        val isSelfOrderAuto : Boolean = false,
        val printKitchenReceipt : Boolean = true,
        val temporaryTableStatusUid : Long = 0,
        val calculateServiceFee: Boolean = true, // 存的单是否计算台位费
        val printTableReceipt: Boolean = true // 存单的时候，是否打印台位单
) : Serializable {
    companion object {
        /**
         * A fixed value keeps instances serialized earlier readable after recompiling, as long as
         * the fields stay compatible.
         */
        private const val serialVersionUID = -8773210019827870291L
    }
}
