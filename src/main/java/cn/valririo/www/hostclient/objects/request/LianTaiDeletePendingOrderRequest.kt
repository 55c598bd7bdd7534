package cn.valririo.www.hostclient.objects.request

/**
 * 联台删除挂单的请求
 */
data class LianTaiDeletePendingOrderRequest(
    val Models: List<DeletePendingOrderRequest>
)
