/*
 * Immutable serializable customer record with an optional phone, name and BigDecimal amounts; only
 * paymentCode is var and can change after construction.
 */
package cn.valririo.www.mo.thirdParty.point

import java.io.Serializable
import java.math.BigDecimal

/**
 * 客户类
 */
data class CustomerPoint(
        val customerNumber: String,
        val phone: String?,
        val balance: BigDecimal?,
        val deductAmount: BigDecimal?,
        val useBalance: BigDecimal?,
        val currencyType: String,
        val customerName: String?,
        var paymentCode: Int
) : Serializable {

    companion object {
        /**
         * currencyType is a plain String, so the constructor accepts any text and does not enforce
         * these values.
         */
        const val CURRENCY_TYPE_POINTS = "points"
        const val CURRENCY_TYPE_AMOUNT = "amount"
    }
}
