/*
 * Holds the Long uids that a single delete-service-bell request targets.
 */
package cn.valririo.www.hostclient.objects.request

data class DeleteServiceBellRequest(
    val Uids: List<Long>
)
