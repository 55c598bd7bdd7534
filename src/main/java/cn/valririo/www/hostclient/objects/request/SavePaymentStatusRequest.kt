/*
 * Bundles an order with its payments, third-party coupons and promotion coupon costs into one
 * request value.
 */
package cn.valririo.www.hostclient.objects.request

import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.hostclient.objects.PendingOrderPayment
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo

/**
 * Every field defaults to null, so callers can fill in any subset and leave the rest out.
 */
data class SavePaymentStatusRequest(
    val Order: PendingOrder? = null,
    val OrderPayments: List<PendingOrderPayment>? = null,
    val ThirdCoupons: List<PendingOrderThirdCouponInfo>? = null,
    val PromotionCoupons: List<PendingOrderCouponCost>? = null
)
