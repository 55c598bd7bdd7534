package cn.valririo.www.hostclient.objects

import java.io.Serializable

/**
 * Pending-order item uids that share one quality-check result.
 */
class QualityCheckModel : Serializable {
    var qualityCheckStatus: QualityCheckStatus? = null
    var PendingOrderItemUids: List<Long>? = null
}
