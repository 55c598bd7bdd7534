package cn.valririo.www.mo.couponPaySwitch.V2

import java.io.Serializable

/**
 * A V2 coupon code sent to calculateConsume with how many times it is consumed.
 */
data class ConsumeCodeInfo(
    var code: String = "",
    var consumeCount: Int? = null,
) : Serializable
