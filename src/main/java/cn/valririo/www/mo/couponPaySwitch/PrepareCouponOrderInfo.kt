/*
 * Serializable holder pairing a list of product lines with three optional fee amounts, each
 * defaulting to null.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

data class PrepareCouponOrderInfo(
    var paymentProducts: List<PrepareCouponProduct>,
    var serviceFee: BigDecimal? = null,
    var siteFee: BigDecimal? = null,
    var nullBarcodeProductFee: BigDecimal? = null
) : Serializable
