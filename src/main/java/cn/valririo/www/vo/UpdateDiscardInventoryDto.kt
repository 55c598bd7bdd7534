package cn.valririo.www.vo

import java.io.Serializable

/**
 * The changes to one discard record: the changed items, who changed them, and a fresh uid.
 */
data class UpdateDiscardInventoryDto(
    val uid: Long,
    val discardInventoryId: Long,
    val updateCashierUid: Long,
    var updateItems: List<UpdateDiscardInventoryItem>
) : Serializable
