/*
 * Pairs an Int userId with a Long tableUid as one immutable value.
 */
package cn.valririo.www.hostclient.objects.request

data class SyncHostDataRequest(val userId: Int, val tableUid: Long)
