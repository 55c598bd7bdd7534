/*
 * Builds quantity labels with an optional auxiliary-unit suffix, and decides when an auxiliary
 * quantity must be entered.
 */
package cn.valririo.www.util

import java.math.BigDecimal
import cn.valririo.www.util.AmountUtils as DecimalUtil

object AuxiliaryQuantityUtil {

    @JvmStatic
    fun formatAuxiliaryQuantity(
        auxiliaryQuantity: BigDecimal?,
        auxiliaryUnitName: String?
    ): String {
        // A null, zero or negative auxiliary quantity yields an empty string, so formatQuantity
        // then shows the main quantity alone.
        val hasQuantity = auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0
        return if (hasQuantity) {
            "(" + DecimalUtil.formatDefault(auxiliaryQuantity) +
                (auxiliaryUnitName ?: "") + ")"
        } else ""
    }

    @JvmStatic
    @JvmOverloads
    fun formatQuantity(
        qty: BigDecimal,
        auxiliaryQuantity: BigDecimal?,
        auxiliaryUnitName: String?,
        withPrefixX: Boolean = false
    ): String {
        // The result is an optional "x", the formatted qty, and, only for a positive auxiliary
        // quantity, that quantity and the unit name inside parentheses.
        val prefix = if (withPrefixX) "x" else ""
        return prefix + DecimalUtil.formatDefault(qty) +
            formatAuxiliaryQuantity(auxiliaryQuantity, auxiliaryUnitName)
    }

    @JvmStatic
    fun hasAuxiliaryUnit(auxiliaryProductUnitUid: Long?): Boolean {
        // A uid of 0 means no auxiliary unit, the same as null.
        return auxiliaryProductUnitUid != null && auxiliaryProductUnitUid != 0L
    }

    @JvmStatic
    fun needsAuxiliaryInput(hasTagNeedInput: Boolean, auxiliaryProductUnitUid: Long?): Boolean {
        return hasTagNeedInput || hasAuxiliaryUnit(auxiliaryProductUnitUid)
    }
}
