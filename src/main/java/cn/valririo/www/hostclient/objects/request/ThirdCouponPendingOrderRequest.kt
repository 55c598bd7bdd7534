/*
 * Adds third-party coupon info and promotion coupon costs to AddPendingOrderRequest.
 */
package cn.valririo.www.hostclient.objects.request

import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo

/**
 * Both lists are nullable but have no defaults, so callers must pass each one, even if only as
 * null.
 */
data class ThirdCouponPendingOrderRequest(val ThirdCoupons: List<PendingOrderThirdCouponInfo>?, val PromotionCoupons: List<PendingOrderCouponCost>?) : AddPendingOrderRequest()
