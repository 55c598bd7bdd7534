/*
 * Wraps extra payment data for a pending order, namely the ticket cash coupon pay items.
 */
package cn.valririo.www.hostclient.objects

import cn.valririo.www.vo.TicketCashCouponPayItem

data class PendingOrderPaymentOtherDatas(
    val ticketCashCouponPayItems: List<TicketCashCouponPayItem>,
)
