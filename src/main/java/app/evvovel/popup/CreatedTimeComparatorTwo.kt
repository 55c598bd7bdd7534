/*
 * Compares two PendingOrderRefundItem values by createdDateTime, returning negative, zero or
 * positive so that earlier-created items sort first.
 */
package app.evvovel.popup

import cn.valririo.www.hostclient.objects.PendingOrderRefundItem

internal object CreatedTimeComparatorTwo : (PendingOrderRefundItem, PendingOrderRefundItem) -> Int {
    override fun invoke(o1: PendingOrderRefundItem, o2: PendingOrderRefundItem): Int {
        return o1.createdDateTime.compareTo(o2.createdDateTime)
    }
}
