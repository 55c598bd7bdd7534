/*
 * Adds an IsClearTable flag to KaiTaiAndAddPendingOrderRequest; the transient ticketSn only labels
 * the action.
 */
package cn.valririo.www.hostclient.objects.request

data class DianDanAndShouYinRequest(
    var IsClearTable: Boolean
) : KaiTaiAndAddPendingOrderRequest() {

    @Transient private var ticketSn: String? = null

    fun setTicketSn(ticketSn: String?) {
        this.ticketSn = ticketSn
    }

    /**
     * If ticketSn was never set, it prints here as null.
     */
    override fun getActionDescription(): String {
        return "销售单据：${ticketSn}"
    }
}
