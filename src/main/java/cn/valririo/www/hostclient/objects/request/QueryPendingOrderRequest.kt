/*
 * Carries a list of pending order uids as one immutable request value.
 */
package cn.valririo.www.hostclient.objects.request

data class QueryPendingOrderRequest(val PendingOrderUids: List<Long>)
