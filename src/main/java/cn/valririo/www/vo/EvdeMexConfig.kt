/*
 * Holds nullable integer switches and a channel limit list, plus a mutable inWhiteList flag
 * starting false.
 */
package cn.valririo.www.vo

data class EvdeMexConfig(
    val channelLimitType: Int?,
    val channelLimitList: List<Int>?,
    val openPay: Int?,
    val openCustomerLoginOrRegister: Int?,
    val openBalancePay: Int?,
    val openInteractiveMarketing: Int?
) {

    var inWhiteList: Boolean = false

}
