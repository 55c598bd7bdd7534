/*
 * Keeps the coupon state of the current sale in step with the promotion engine, third-party coupon
 * redemption and the payment list. validatePromotionCodes checks codes in one batch request,
 * applies findOverLimitCoupons, and stores the accepted coupons in the session's customerCoupons.
 * saveFindCouponResult, saveFindCouponResults and removeCustomerCoupon maintain the shared session
 * list findCouponResults. applyTicketDiscounts splits and discounts product lines from the
 * redeemed coupons' discount info, while applyCouponPayments and findCouponPayMethod turn used
 * coupons into payment lines using AppContext.sdkPayMethods.
 */
package app.selling

import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.valririo.www.app.ManagerApp
import app.callback.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.FindCouponResult
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.DiscountInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.BatchValidPromotionCouponResponse
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TicketCashCouponPayItem
import app.config.RamStatic as AppContext
import app.resources.StringIds
import app.jalsazo.CustomerApi

import com.android.volley.VolleyError

import java.math.BigDecimal
import java.math.RoundingMode

// === 优惠券相关辅助方法 ===

object CouponHelper {

/**
 * Matches on uid rather than object identity, so a product whose uid equals one already listed
 * counts as present.
 */
private fun containsProduct(discountProducts: List<Product>, product: Product): Boolean {
    return discountProducts.any { it.uid == product.uid }
}

/**
 * Counts copies with equals, so the result depends on how SdkPromotionCoupon defines equality; it
 * feeds the used-times number in the over-limit warning.
 */
private fun countSameCoupon(coupon: SdkPromotionCoupon, promotionCouponList: List<SdkPromotionCoupon>): Int {
    return promotionCouponList.count { coupon == it }
}

/**
 * Groups by uid so each distinct coupon is checked once, with the first copy supplying the limit
 * fields. For example, 2 prior uses plus 3 copies against a limit of 4 gives 5 > 4, so the coupon
 * is over the limit; a null or zero usageLimitType skips the check.
 */
@JvmStatic fun findOverLimitCoupons(promotionCouponList: List<SdkPromotionCoupon>): List<SdkPromotionCoupon> {
    val couponMap = promotionCouponList.groupBy { it.uid }
    val overLimitCoupons = ArrayList<SdkPromotionCoupon>()
    for (couponList in couponMap.values) {
        val coupon = couponList.first()
        val usedTimes = coupon.customerAlreadyUsedCodeCount ?: 0
        val limitType = coupon.usageLimitType ?: 0
        val limitTimes = coupon.usageLimitTimes ?: 0
        if (limitType > 0 && usedTimes + couponList.size > limitTimes) {
            overLimitCoupons.add(coupon)
        }
    }
    return overLimitCoupons
}

/**
 * Removes only the first stored result whose result contains the coupon code, and does nothing
 * when the list is null or nothing matches.
 */
@JvmStatic fun removeCustomerCoupon(customerCoupon: CustomerCoupon) {
    AppContext.session.sellingData.findCouponResults?.let { results ->
        val index = results.indexOfFirst { it.result.contains(customerCoupon.code) }
        if (index > -1) {
            AppContext.session.sellingData.findCouponResults?.removeAt(index)
        }
    }
}

/**
 * Flattens the prepared coupons of every consumed third-party coupon into one pay item each, in
 * order, and returns null rather than an empty list for null or empty input.
 */
@JvmStatic fun toCashCouponPayItems(consumeThirdCoupons: List<ConsumeCouponResponseDTO>?): List<TicketCashCouponPayItem>? {
    if (consumeThirdCoupons.isNullOrEmpty()) return null
    val cashCouponPayItems = ArrayList<TicketCashCouponPayItem>()
    for (consumeCoupons in consumeThirdCoupons) {
        for (coupon in consumeCoupons.prepareCouponResponseDTOs) {
            cashCouponPayItems.add(
                TicketCashCouponPayItem(
                    coupon.totalAmount,
                    coupon.overFlowAmount,
                    coupon.dealValue,
                    coupon.couponGroupName,
                    coupon.couponName,
                    coupon.couponCode,
                    coupon.actualBuyPrice
                )
            )
        }
    }
    return cashCouponPayItems
}

/**
 * For each used coupon with countAmountInUse 1 and a couponIncomeValue, adds its buyPrice as a
 * payment under the coupon's custom pay method, merging into an existing payment with that method
 * code or appending a new one.
 */
@JvmStatic fun applyCouponPayments(discountResult: DiscountResult?, ticketPayments: MutableList<SdkTicketPayment>) {
    if (discountResult == null) return
    for (discountMoneys in discountResult.promotionRuleConfigurationCount) {
        if (discountMoneys.usedCouponDiscountMoneys.isNotEmpty()) {
            for (couponSet in discountMoneys.usedCouponDiscountMoneys.entries) {
                val promotionCoupon = couponSet.key.promotionCoupon
                if (promotionCoupon.countAmountInUse != null && promotionCoupon.countAmountInUse == 1 && promotionCoupon.couponIncomeValue != null) {
                    val customPayKey = promotionCoupon.couponIncomeCustomPaymethod
                    // A missing or empty custom key maps to -201, and a key that is not an integer
                    // makes toInt throw NumberFormatException.
                    val code = if (customPayKey.isNullOrEmpty()) -201 else customPayKey.toInt()
                    val payMethods = AppContext.sdkPayMethods
                    var customerPayMethod = payMethods.firstOrNull { it.code == code }
                    // When the configured code is not among sdkPayMethods, the method with code
                    // -201 is used instead.
                    if (customerPayMethod == null && code != -201) {
                        customerPayMethod = payMethods.firstOrNull { it.code == -201 }
                    }
                    var currentPayment: SdkTicketPayment? = null
                    // Besides finding the payment with the chosen method code, keeping the last
                    // one that matches, this pass removes every other payment whose amount is
                    // zero.
                    val iter = ticketPayments.iterator()
                    while (iter.hasNext()) {
                        val ticketPayment = iter.next()
                        if (customerPayMethod != null && ticketPayment.payMethodCode == customerPayMethod.code) {
                            currentPayment = ticketPayment
                        } else if (ticketPayment.amount.compareTo(BigDecimal.ZERO) == 0) {
                            iter.remove()
                        }
                    }
                    val amount = couponSet.key.buyPrice
                    if (currentPayment == null) {
                        val payment = SdkTicketPayment()
                        val customerPayMethod2 = customerPayMethod!!
                        payment.payMethod = customerPayMethod2.apiName
                        payment.name = customerPayMethod2.name
                        payment.payMethodCode = customerPayMethod2.code
                        payment.amount = amount
                        // A selling price is recorded only for client-salable coupons that carry
                        // one.
                        if (promotionCoupon.isClientSalable && promotionCoupon.sellingPrice != null) {
                            payment.paySellingPrice = promotionCoupon.sellingPrice
                        }
                        ticketPayments.add(payment)
                    } else {
                        currentPayment.amount = currentPayment.amount.add(amount)
                        if (promotionCoupon.isClientSalable && promotionCoupon.sellingPrice != null) {
                            // Selling prices of several coupons paid through the same method add
                            // up, starting from the first coupon's price when none is set yet.
                            currentPayment.paySellingPrice =
                                if (currentPayment.paySellingPrice == null) {
                                    promotionCoupon.sellingPrice
                                } else {
                                    currentPayment.paySellingPrice!!.add(promotionCoupon.sellingPrice)
                                }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Appends one detail per coupon hit, creating the list when the product has none. The per-unit
 * amount is the total divided by qty to 9 places, so 10 over a quantity of 3 gives 3.333333333.
 */
private fun addDiscountDetail(product: Product, coupon: PrepareCouponResponseDTO, discountInfo: DiscountInfo) {
    val qty = product.qty
    var list = product.discountDetails
    if (list == null) {
        list = ArrayList(4)
    }
    list.add(SdkDiscountDetail().apply {
        discountType = coupon.discountType
        credentialTotalAmount = discountInfo.discountAmount
        discountAmount = discountInfo.discountAmount.divide(qty, 9, RoundingMode.HALF_UP)
        discountRate = discountInfo.discountRate
        coupon.couponType?.let { type = it.toString() }
    })
    product.discountDetails = list
}

/**
 * Runs two passes over saveProducts. The first assigns each goods coupon's discount quantities to
 * matching lines, splitting a line when it holds more than is needed. The second subtracts the
 * group-buy amounts from each line. The return value is the sum of discountAmount over goods
 * coupons that have discount info.
 */
@JvmStatic fun applyTicketDiscounts(consumeCoupons: List<ConsumeCouponResponseDTO>?, saveProducts: MutableList<Product>): BigDecimal {
    var credentialAmount = BigDecimal.ZERO
    if (consumeCoupons.isNullOrEmpty()) {
        return credentialAmount
    }

    val unApplyThirdCouponProducts = ArrayList<Product>()

    // 已经被hit，不能再用的product（同一个hit商品可能被同一个第三方优惠券不同规则的权益命中）
    val discountIndex = HashMap<String, ArrayList<Product>>(4)

    for (coupons in consumeCoupons) {
        for (coupon in coupons.prepareCouponResponseDTOs) {
            var discountAmount = BigDecimal.ZERO
            // Lines already hit under this couponOrderNo are skipped by later rules of the same
            // order, unless couponType is null or 100.
            val l = discountIndex.getOrPut(coupon.couponOrderNo) { ArrayList(4) }
            if ("goods" == coupon.type && StringUtil2.isNotEmpty(coupon.discountInfo)) {
                credentialAmount = credentialAmount.add(coupon.discountAmount)
                // discountInfo is a JSON array of DiscountInfo, and each entry asks for a quantity
                // of one barcode within one combo batch.
                val discounts = JsonUtil.getGson().fromJson(coupon.discountInfo, Array<DiscountInfo>::class.java)
                for (dTmp in discounts) {
                    // left is the quantity this entry still has to cover; entries with zero or
                    // negative quantity are skipped.
                    var left = dTmp.quantity
                    if (left.signum() <= 0) continue
                    for (idx in saveProducts.indices) {
                        val p = saveProducts[idx]
                        if (coupon.couponType == null || coupon.couponType!!.toInt() == 100 || !l.any { it === p }) {
                            if (dTmp.barcode == p.sdkProduct.barcode && dTmp.promotionComboGroupBatchUid == p.groupBatchUId) {
                                // Split case, for example qty 5, amount 50 and left 2: the new
                                // line gets qty 2 and amount 20, the original keeps qty 3 and
                                // amount 30, and the loop breaks because the entry is fully
                                // covered.
                                if (p.qty > left) {
                                    val pdcAmount = p.amount.divide(p.qty, 9, RoundingMode.HALF_UP).multiply(left)
                                    discountAmount = discountAmount.add(pdcAmount)
                                    val sellAmount = p.sellAmount.divide(p.qty, 9, RoundingMode.HALF_UP).multiply(left)
                                    val ndPro = p.deepCopy()
                                    ndPro.uid = AmountUtils.generateLongId()
                                    ndPro.qty = left
                                    ndPro.amount = pdcAmount
                                    ndPro.sellAmount = sellAmount
                                    // scale keeps the quantity from before the split so both
                                    // halves can rescale their details to their share of it.
                                    val scale = p.qty
                                    p.qty = p.qty.subtract(left)
                                    p.amount = p.amount.subtract(pdcAmount)
                                    p.sellAmount = p.sellAmount.subtract(sellAmount)
                                    // Rescaling runs before the coupon detail is added, so the new
                                    // detail is not part of that pass.
                                    scaleDiscountDetails(ndPro, scale)
                                    addDiscountDetail(ndPro, coupon, dTmp)
                                    // indices is evaluated once when the loop starts, so the
                                    // appended line is not visited here, and the break follows
                                    // right away.
                                    saveProducts.add(ndPro)
                                    l.add(ndPro)
                                    if (!containsProduct(unApplyThirdCouponProducts, ndPro)) {
                                        unApplyThirdCouponProducts.add(ndPro)
                                    }
                                    scaleDiscountDetails(p, scale)
                                    break
                                } else {
                                    // Line fully consumed: its whole amount counts, it gets a
                                    // fresh uid, and matching continues on later lines until left
                                    // reaches zero.
                                    left = left.subtract(p.qty)
                                    discountAmount = discountAmount.add(p.amount)
                                    p.uid = AmountUtils.generateLongId()
                                    addDiscountDetail(p, coupon, dTmp)
                                    l.add(p)
                                    if (!containsProduct(unApplyThirdCouponProducts, p)) {
                                        unApplyThirdCouponProducts.add(p)
                                    }
                                    if (left.signum() == 0) break
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Only group-buy details count, meaning those whose type contains TAUN_GOU_COUPON. Under
    // isXModeSix the STANDARD_MEI_TUAN type always counts, while other types count only for lines
    // outside a combo batch (groupBatchUId 0) or with a detail type of "100".
    for (p in saveProducts) {
        val amt = p.amount
        // Zero-quantity lines are skipped, so they keep their amount and item discount unchanged.
        if (p.qty.signum() == 0) continue
        val discountDetails = p.discountDetails
        if (ListUtil.isNotEmpty(discountDetails)) {
            var discountAmount = BigDecimal.ZERO
            for (detail in discountDetails!!) {
                val discountType = detail.discountType
                if (IndustryChecks.isXModeSix() && "STANDARD_MEI_TUAN_TAUN_GOU_COUPON" == discountType && detail.credentialTotalAmount != null) {
                    discountAmount = discountAmount.add(detail.credentialTotalAmount)
                } else if (discountType != null && discountType.contains("TAUN_GOU_COUPON")) {
                    val couponType = detail.type
                    val isValidCoupon = (p.groupBatchUId == 0L) || (couponType != null && couponType == "100")
                    if (detail.credentialTotalAmount != null && isValidCoupon) {
                        discountAmount = discountAmount.add(detail.credentialTotalAmount)
                    }
                }
            }
            if (discountAmount.signum() != 0) {
                p.amount = p.amount.subtract(discountAmount)
                if (amt.signum() != 0) {
                    // Stores the discounted amount as a percentage of the original: an original of
                    // 50 with 20 off gives 30 × 100 / 50 = 60.
                    p.tickeItemDiscount = p.amount.multiply(AmountUtils.HUNDRED).divide(amt, 9, RoundingMode.HALF_UP)
                }
            }
        }
    }
    return credentialAmount
}

/**
 * Sets each detail's credentialTotalAmount to this line's share of credentialAmount. For example,
 * 9 with qty 2 out of 3 gives 6; the call does nothing when the quantities are equal.
 */
private fun scaleDiscountDetails(pdc: Product, totalQty: BigDecimal) {
    val qty = pdc.qty
    if (qty.compareTo(totalQty) == 0) return
    val discountDetails = pdc.discountDetails
    if (ListUtil.isNotEmpty(discountDetails)) {
        for (detail in discountDetails!!) {
            if (detail.credentialAmount != null) {
                detail.credentialTotalAmount = detail.credentialAmount.multiply(qty).divide(totalQty, 9, RoundingMode.HALF_UP)
            }
        }
    }
}

/**
 * Creates the session list on first use, then inserts the result or replaces an equal one found
 * with equals.
 */
@JvmStatic fun saveFindCouponResult(findCouponResult: FindCouponResult) {
    if (AppContext.session.sellingData.findCouponResults == null) {
        AppContext.session.sellingData.findCouponResults = ArrayList(8)
        AppContext.session.sellingData.findCouponResults.add(findCouponResult)
    } else {
        val index = AppContext.session.sellingData.findCouponResults.indexOf(findCouponResult)
        when {
            index > -1 -> AppContext.session.sellingData.findCouponResults[index] = findCouponResult
            else -> AppContext.session.sellingData.findCouponResults.add(findCouponResult)
        }
    }
}

/**
 * A freshly created list takes the whole batch as given; an existing list gets each result
 * replaced in place when an equal one exists, or appended otherwise.
 */
@JvmStatic fun saveFindCouponResults(douyinCouponResults: List<FindCouponResult?>) {
    if (douyinCouponResults.isNotEmpty()) {
        if (AppContext.session.sellingData.findCouponResults == null) {
            AppContext.session.sellingData.findCouponResults =
                ArrayList<FindCouponResult>(douyinCouponResults.size)
            AppContext.session.sellingData.findCouponResults.addAll(douyinCouponResults)
        } else {
            for (findCouponResult in douyinCouponResults) {
                val index =
                    AppContext.session.sellingData.findCouponResults.indexOf(findCouponResult)
                when {
                    index > -1 -> AppContext.session.sellingData.findCouponResults[index] =
                        findCouponResult

                    else -> AppContext.session.sellingData.findCouponResults.add(
                        findCouponResult
                    )
                }
            }
        }
    }
}

/**
 * Returns the custom pay method of the first qualifying coupon whose key resolves. It stops with
 * null at the first qualifying coupon that has no key, and unlike applyCouponPayments it has no
 * -201 fallback.
 */
@JvmStatic fun findCouponPayMethod(discountResult: DiscountResult?): SdkCustomerPayMethod? {
    if (discountResult == null) return null
    for (discountMoneys in discountResult.promotionRuleConfigurationCount) {
        if (discountMoneys.usedCouponDiscountMoneys.isNotEmpty()) {
            for (couponSet in discountMoneys.usedCouponDiscountMoneys.entries) {
                val promotionCoupon = couponSet.key.promotionCoupon
                if (promotionCoupon.countAmountInUse != null && promotionCoupon.countAmountInUse == 1 && promotionCoupon.couponIncomeValue != null) {
                    val customPayKey = promotionCoupon.couponIncomeCustomPaymethod
                    if (customPayKey.isNullOrEmpty()) return null
                    val customerPayMethods = AppContext.sdkPayMethods
                    val customerPayMethod = customerPayMethods.firstOrNull { it.code == customPayKey.toInt() }
                    if (customerPayMethod != null) return customerPayMethod
                }
            }
        }
    }
    return null
}

/**
 * listener receives null once every code is accepted and stored in the session, or an error
 * message otherwise.
 */
@JvmStatic fun validatePromotionCodes(promotionCodes: List<String>, listener: (error: String?) -> Unit) {
    fun handleValidAllResponse(
        validateErrorResponses: MutableList<BatchValidPromotionCouponResponse>,
        listener: (String?) -> Unit,
        response: ApiRespondData<Array<BatchValidPromotionCouponResponse>>
    ) {
        if (response.isSuccess) {
            val validResponses = response.result as Array<BatchValidPromotionCouponResponse>
            val sdkPromotionCoupons = ArrayList<SdkPromotionCoupon>(validResponses.size)
            for (r in validResponses) {
                // A code that cannot be used or comes back without a coupon counts as an error
                // response.
                if (!r.canUse || r.sdkPromotionCoupon == null) {
                    validateErrorResponses.add(r)
                } else {
                    sdkPromotionCoupons.add(r.sdkPromotionCoupon)
                }
            }

            // Error responses are joined as "code: message" lines with no trailing newline, and in
            // that case no coupons are stored.
            if (validateErrorResponses.size > 0) {
                val sb = StringBuilder()
                for (i in validateErrorResponses.indices) {
                    val sad = validateErrorResponses[i]
                    sb.append(sad.code).append(": ").append(sad.validateErrorMsg)
                    if (i != validateErrorResponses.size - 1) {
                        sb.append("\n")
                    }
                }
                listener(sb.toString())
            } else {
                // Usage limits are checked only when every code passed validation.
                val overLimitCoupons = findOverLimitCoupons(sdkPromotionCoupons)
                if (overLimitCoupons.isEmpty()) {
                    // Replaces the session's customerCoupons list as a whole instead of adding to
                    // it.
                    AppContext.session.sellingData.customerCoupons = ArrayList()
                    for (coupon in sdkPromotionCoupons) {
                        val customerPromotionCoupon = CustomerPromotionCoupon.Builder(true, coupon.promotionCouponCode, coupon).create()
                        AppContext.session.sellingData.customerCoupons.add(customerPromotionCoupon)
                    }
                    listener(null)
                } else {
                    // 同个券使用超过了 标注数量
                    val coupon = overLimitCoupons[0]
                    val alreadyUsedTimes: Long = if (coupon.customerAlreadyUsedCodeCount == null) {
                        countSameCoupon(coupon, sdkPromotionCoupons).toLong()
                    } else {
                        (countSameCoupon(coupon, sdkPromotionCoupons) + coupon.customerAlreadyUsedCodeCount).toLong()
                    }
                    val message = ManagerApp.getInstance().getString(
                        StringIds.invalid_coupon_new_warning, coupon.name, coupon.usageLimitTimes, alreadyUsedTimes)
                    listener(message)
                }
            }
        } else {
            // A response that is not successful yields a fixed English message instead of the
            // server's text.
            listener("Coupon validation failed")
        }
    }

    fun handleValidAllError(listener: (String?) -> Unit, volleyError: VolleyError) {
        listener(ApiRespondData.getVolleyErrorString(volleyError))
    }

    val validateErrorResponses = ArrayList<BatchValidPromotionCouponResponse>()
    // Both outcomes reach listener through the attached success and error listeners, with network
    // errors turned into text by getVolleyErrorString.
    val apiRequest = CustomerApi.batchValidatePromotionCoupons(promotionCodes, null) as ApiRequest<Array<BatchValidPromotionCouponResponse>>
    apiRequest.setSuccessListener { response -> handleValidAllResponse(validateErrorResponses, listener, response) }
    apiRequest.setErrorListener { volleyError -> handleValidAllError(listener, volleyError) }
}

// 来源类型位于 6001..6500 区间
@JvmStatic fun isThirdCouponSourceType(sourceType: Int): Boolean {
    return sourceType in 6001..6500
}

/**
 * Delegates completely, so it accepts the same range of source types.
 */
@JvmStatic fun isCouponSourceType(sourceType: Int): Boolean = isThirdCouponSourceType(sourceType)
}
