package payment

import java.math.BigDecimal

/**
 * The sale's amounts split by whether a whole-order discount may reduce them and whether their
 * price may be changed.
 */
data class DiscountAmounts(
    val canDiscountAmount: BigDecimal,
    val cannotDiscountAmount: BigDecimal,
    val canModifyAmount: BigDecimal,
    val cannotModifyAmount: BigDecimal
)
