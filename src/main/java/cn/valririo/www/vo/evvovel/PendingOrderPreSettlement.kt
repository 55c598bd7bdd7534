/*
 * Holds a pending order's pre-settlement record: its own uid, the pending order's uid, a nullable
 * list of pay info entries and string timestamps for creation and update. Equality and hashing
 * both cover all five fields, and the list is compared element by element.
 */
package cn.valririo.www.vo.evvovel

import cn.valririo.www.mo.pay_data.PayInfoData

data class PendingOrderPreSettlement(
        val uid: Long,
        val pendingOrderUid: Long,
        var payInfos: List<PayInfoData?>?,
        var createdDateTime: String?,
        var updatedDateTime: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PendingOrderPreSettlement) return false

        if (uid != other.uid) return false
        if (pendingOrderUid != other.pendingOrderUid) return false
        if (payInfos != other.payInfos) return false
        if (createdDateTime != other.createdDateTime) return false
        if (updatedDateTime != other.updatedDateTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + pendingOrderUid.hashCode()
        // A null list or timestamp adds 0. Because payInfos and the timestamps are var, changing
        // them changes the hash, so an instance must stay unchanged while it is a hash key.
        result = 31 * result + (payInfos?.hashCode() ?: 0)
        result = 31 * result + (createdDateTime?.hashCode() ?: 0)
        result = 31 * result + (updatedDateTime?.hashCode() ?: 0)
        return result
    }
}
