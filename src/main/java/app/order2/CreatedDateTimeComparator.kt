/*
 * Orders refund items by createdDateTime with plain string comparison, so the order is
 * chronological only when all timestamps share one fixed, zero-padded format.
 */
package app.order2

import cn.valririo.www.hostclient.objects.PendingOrderRefundItem

/**
 * 根据创建时间升序
 */
internal object CreatedDateTimeComparator : (PendingOrderRefundItem, PendingOrderRefundItem) -> Int {

    override fun invoke(first: PendingOrderRefundItem, second: PendingOrderRefundItem): Int {
        val firstCreatedDateTime = first.createdDateTime
        val secondCreatedDateTime: String = second.createdDateTime
        return firstCreatedDateTime.compareTo(secondCreatedDateTime)
    }

}
