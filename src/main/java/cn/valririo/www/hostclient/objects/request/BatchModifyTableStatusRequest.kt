/*
 * Batches TableStatus values into one request; desc is transient and is returned as the action
 * description.
 */
package cn.valririo.www.hostclient.objects.request

import cn.valririo.www.hostclient.objects.TableStatus

data class BatchModifyTableStatusRequest(
    val Statuses: List<TableStatus>,
    @Transient val desc: String
) : IClientRequest {
    override fun getActionDescription(): String {
        return desc
    }
}
