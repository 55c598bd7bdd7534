/*
 * Adds an optional nested AddModel, null by default, to DeletePendingOrderRequest as one request
 * value.
 */
package cn.valririo.www.hostclient.objects.request

data class ThirdCouponDeleteAddPendingOrderRequest(val AddModel: ThirdCouponPendingOrderRequest? = null) : DeletePendingOrderRequest()
