/*
 * Sends several AddPendingOrderRequest models together as one LianTai order request.
 */
package cn.valririo.www.hostclient.objects.request

data class LianTaiOrderRequest(
    /**
     * 0 是主台
     */
    val Models: List<AddPendingOrderRequest>
)
