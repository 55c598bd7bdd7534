package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable

/**
 * Keep serialVersionUID unchanged so serialized PrepareCoupon objects stay compatible.
 */
data class PrepareCoupon(val code: String, var maxConsume: Int) : Serializable {

    /** The pay method the coupon was prepared with; null falls back to the selected one. */
    var payMethodCode: Int? = null

    companion object {
        private const val serialVersionUID = -3497420557027266873L
    }
}
