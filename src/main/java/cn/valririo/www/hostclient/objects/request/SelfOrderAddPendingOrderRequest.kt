/*
 * Adds a mutable IsAuto flag to AddPendingOrderRequest; generated equality compares only IsAuto.
 */
package cn.valririo.www.hostclient.objects.request

data class SelfOrderAddPendingOrderRequest(var IsAuto: Boolean) : AddPendingOrderRequest()
