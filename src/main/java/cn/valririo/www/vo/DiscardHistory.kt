package cn.valririo.www.vo

import java.io.Serializable

/**
 * A discard record as the discard history query returns it. status 1 is approved, 2 cancelled,
 * -1 rejected and 100 approved but with reverse records to apply.
 */
data class DiscardHistory(
    var id: Long? = null,
    var items: List<DiscardItem> = emptyList(),
    var status: Int = 0,
    var remarks: String? = null,
    var createdDateTime: String? = null,
    var cashierUid: Long? = null,
    var originalDiscardInventoryId: Long? = null
) : Serializable {

    /**
     * True when this record was created as the modification of another one.
     */
    fun hasOriginalDiscardInventoryLink(): Boolean {
        val originalId = originalDiscardInventoryId
        return originalId != null && originalId > 0
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
