package app.order2

import cn.valririo.www.hostclient.objects.PendingOrderRefundItem

/**
 * 根据创建时间升序
 */
internal object CreatedDateTimeComparator : (PendingOrderRefundItem, PendingOrderRefundItem) -> Int {

    /**
     * Compares the timestamp strings lexically, so ascending order holds only when all values
     * share one fixed-width format.
     */
    override fun invoke(p0: PendingOrderRefundItem, p1: PendingOrderRefundItem): Int {
        val p0CreatedDateTime = p0.createdDateTime
        val p1CreatedDateTime: String = p1.createdDateTime
        return p0CreatedDateTime.compareTo(p1CreatedDateTime)
    }

}
