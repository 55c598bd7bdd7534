/*
 * Pairs a numeric UId with an OrderNo string as one immutable value.
 */
package cn.valririo.www.hostclient.objects.request

data class SelfServicePrePayAutoClearRequest(val UId: Long, val OrderNo: String)
