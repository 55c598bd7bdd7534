/*
 * Works out how much rounding changes the amount due under a chosen rounding type, formats that
 * change with a sign, and decides whether wiping is allowed. calculateRounding takes its total
 * from the shared selling data in RamStatic rather than from the context. isWipeAllowed reads the
 * configured limiting pay method codes from RamStatic.userOption and compares them with the
 * context's pay methods.
 */
package app.adyen

import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.checkout.vo.DiscountContext
import cn.garravan.valririo.checkout.vo.Paymethod
import cn.garravan.valririo.checkout.vo.RoundingType
import cn.valririo.www.util.AmountUtils
import app.config.RamStatic
import java.math.BigDecimal
import java.math.RoundingMode

object RoundingUtil {
    fun formatSignedAmount(rounding: BigDecimal): String {
        var symbol = ""
        // A positive rounding lowers the amount and is shown with "-", a negative one raises it
        // and is shown with "+", and zero has no sign.
        if (rounding > BigDecimal.ZERO) {
            symbol = "-"
        } else if (rounding < BigDecimal.ZERO) {
            symbol = "+"
        }
        return symbol.toString() + AmountUtils.formatDefault(rounding.abs())
    }



    /**
     * 计算舍入后的差额
     *
     * @param context      折扣上下文
     * @param result       折扣计算返回值
     * @param roundingType 舍入类型
     * @return 舍入后的差额
     */
    fun calculateRounding(
        context: DiscountContext,
        result: DiscountResult,
        roundingType: RoundingType,
    ): BigDecimal {
        // Stays zero when the total is not positive.
        var rounding = BigDecimal.ZERO

        val acceptDiscount = RamStatic.sellingMrg.sellingData.amount.abs()
        // The total is the absolute selling amount plus the rounding already present in the
        // discount result.
        val total = acceptDiscount.add(result.rounding)

        if (total.compareTo(BigDecimal.ZERO) > 0) {
            var finalTotal: BigDecimal
            if (roundingType === RoundingType.ROUNDING_FEN) {
                // FEN, JIAO and YUAN round half up to 2, 1 and 0 decimals; 12.35 under JIAO
                // becomes 12.4, so the rounding is -0.05.
                finalTotal = total.setScale(2, RoundingMode.HALF_UP)
            } else if (roundingType === RoundingType.ROUNDING_JIAO) {
                finalTotal = total.setScale(1, RoundingMode.HALF_UP)
            } else if (roundingType === RoundingType.ROUNDING_YUAN) {
                finalTotal = total.setScale(0, RoundingMode.HALF_UP)
            } else if (roundingType === RoundingType.WIPE_ZERO_FEN) {
                // The WIPE_ZERO types cut downward; 12.37 under WIPE_ZERO_FEN becomes 12.3, a
                // rounding of 0.07.
                finalTotal = total.setScale(1, RoundingMode.FLOOR)
            } else if (roundingType === RoundingType.WIPE_ZERO_JIAO) {
                finalTotal = total.setScale(0, RoundingMode.FLOOR)
            } else if (roundingType === RoundingType.WIPE_ZERO_YUAN) {
                // Floors to a multiple of ten: 127.5 / 10 = 12.7500, floored to 12, times ten is
                // 120, so the rounding is 7.5.
                finalTotal = total.divide(BigDecimal.TEN, 4, RoundingMode.FLOOR).setScale(0, RoundingMode.FLOOR).multiply(BigDecimal.TEN)
            } else if (roundingType === RoundingType.MEDIAN_DOWN) {
                //不足0.05的部分舍去
                val five = BigDecimal("0.05")
                // For a positive total this is the part below one jiao; 12.37 gives 0.07, which
                // lands on 12.35 (rounding 0.02), while 12.33 drops to 12.30.
                val remainder = total.remainder(BigDecimal("0.1"))
                if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                    finalTotal = if (remainder < five) {
                        total.subtract(remainder)
                    } else if (remainder.compareTo(five) != 0) {
                        total.subtract(remainder).add(five)
                    } else {
                        total
                    }
                } else {
                    finalTotal = total
                }
            } else if (roundingType === RoundingType.MEDIAN) {
                //非整角时取到0.05
                val remainder = total.remainder(BigDecimal("0.1"))
                if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                    val five = BigDecimal("0.05")
                    // Any nonzero remainder goes to the .x5 point of the same jiao: 12.31 becomes
                    // 12.35 and 12.38 also becomes 12.35.
                    finalTotal = total.subtract(remainder).add(five)
                } else {
                    finalTotal = total
                }
            } else if (roundingType === RoundingType.MEDIAN_UP) {
                //不足0.05的部分进到0.05
                val five = BigDecimal("0.05")
                val remainder = total.remainder(BigDecimal("0.1"))
                if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                    finalTotal = if (remainder < five) {
                        total.subtract(remainder).add(five)
                    } else if (remainder.compareTo(five) != 0) {
                        // Above 0.05 moves up to the next jiao: 12.37 becomes 12.40, a rounding of
                        // -0.03; 12.02 becomes 12.05.
                        total.subtract(remainder).add(five).add(five)
                    } else {
                        total
                    }
                } else {
                    finalTotal = total
                }
            } else if (roundingType === RoundingType.THREE_HALF_DOWN) {
                //余数不超过0.02舍去，不超过0.07取0.05，否则进到下一角
                val two = BigDecimal("0.02")
                val five = BigDecimal("0.05")
                val seven = BigDecimal("0.07")
                val remainder = total.remainder(BigDecimal("0.1"))
                if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                    // 0.02 or less drops, up to 0.07 goes to .05, above goes to the next jiao;
                    // 12.38 becomes 12.40.
                    finalTotal = if (remainder.compareTo(two) <= 0) {
                        total.subtract(remainder)
                    } else if (remainder.compareTo(seven) <= 0) {
                        total.subtract(remainder).add(five)
                    } else {
                        total.subtract(remainder).add(five).add(five)
                    }
                } else {
                    finalTotal = total
                }
            } else {
                // Any other rounding type leaves the total unchanged, giving zero rounding.
                finalTotal = total
            }
            // Positive when the total was lowered, which matches the sign convention of
            // formatSignedAmount.
            rounding = total.subtract(finalTotal)
        }
        return rounding
    }

    /**
     * 舍入是否可行，配置了抹零限制支付方式时，只有使用其中的支付方式才能够抹零
     *
     * @param context 折扣上下文
     * @return 舍入是否可行
     */
    fun isWipeAllowed(context: DiscountContext): Boolean {
        val userOption = RamStatic.userOption
        // No user option or no configured list counts as an empty list, so wiping is allowed.
        val userLimitPayMethods = userOption?.balanceWipeLimitPayMethods ?: ""
        if (userLimitPayMethods != null && userLimitPayMethods.length > 0) {
            // With a limit configured but no pay methods chosen, wiping is refused.
            return if (context.getPaymethods().size <= 0) {
                false
            } else {
                val paymethods: List<Paymethod> = context.getPaymethods()
                val paymethodCodes: MutableList<Int> = ArrayList<Int>()
                for (pm in paymethods) {
                    paymethodCodes.add(pm.getCode())
                }
                val userLimitPayMethodIds = ArrayList<Int>()
                // The limit is a comma-separated list of integer codes with trailing empty pieces
                // dropped; a piece such as " 2" or "" in the middle makes toInt throw.
                val idStrings = userLimitPayMethods.split("[,]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (ids in idStrings) {
                    userLimitPayMethodIds.add(ids.toInt())
                }
                // One match is enough: limit "3,7" with pay method codes 1 and 7 allows wiping.
                for (pmCode in paymethodCodes) {
                    if (userLimitPayMethodIds.contains(pmCode)) {
                        return true
                    }
                }
                false
            }
        }
        return true
    }
}
