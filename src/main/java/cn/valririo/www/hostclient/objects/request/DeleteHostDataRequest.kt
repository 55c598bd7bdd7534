package cn.valririo.www.hostclient.objects.request

/**
 * @param userId    操作人工号
 * @param tableUid   单据uid
 */
data class DeleteHostDataRequest(
    val userId: Int,
    val tableUid: Long
)
