/*
 * Adds a mutable IsAuto flag to KaiTaiAndAddPendingOrderRequest; generated equality compares only
 * IsAuto.
 */
package cn.valririo.www.hostclient.objects.request

data class SelfOrderKaiTaiAndAddPendingOrderRequest(var IsAuto: Boolean) : KaiTaiAndAddPendingOrderRequest()
