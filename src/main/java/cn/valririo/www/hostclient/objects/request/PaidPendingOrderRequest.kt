package cn.valririo.www.hostclient.objects.request

import cn.valririo.www.hostclient.objects.PendingOrderPayment

/**
 * 主要用于点单接口
 */
data class PaidPendingOrderRequest(
    /**
     * 支付方式
     */
    var Payments: List<PendingOrderPayment>? = null
) : AddPendingOrderRequest()
