/*
 * Reply to a customer-points deduction, pairing the pay status string with the local order number.
 */
package cn.valririo.www.http.vo.thirdParty.point

import java.io.Serializable

/**
 * 顾客积分扣减接口返回，
 * 返回结果用于判断是否成功
 */
data class CustomerPointPayResult(
    val payStatus: String,
    val localOrderNo: String
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -2977
    }
}
