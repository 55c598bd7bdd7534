/*
 * Pairs a payment method with an amount and a display position, and can be serialized.
 */
package app.adyen

import cn.valririo.www.vo.SdkCustomerPayMethod
import java.io.Serializable
import java.math.BigDecimal

class PayEntry(var payMethod: SdkCustomerPayMethod, var money: BigDecimal, var showPosition: Int) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val payEntry = other as PayEntry
        // Only payMethod is compared, so entries differing just in money or showPosition are
        // equal.
        return payMethod == payEntry.payMethod
    }

    companion object {
        private const val serialVersionUID = -104L
    }
}
