package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable

/**
 * Keep serialVersionUID unchanged so serialized PrepareCoupon objects stay compatible.
 */
data class PrepareCoupon(val code: String, var maxConsume: Int) : Serializable {

    companion object {
        private const val serialVersionUID = -3497420557027266873L
    }
}
