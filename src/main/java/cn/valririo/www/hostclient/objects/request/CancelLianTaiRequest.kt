/*
 * Carries the MarkNo string that identifies which LianTai to cancel.
 */
package cn.valririo.www.hostclient.objects.request

data class CancelLianTaiRequest(
    /**
     * 点单时返回的联台标记
     */
    val MarkNo: String
)
