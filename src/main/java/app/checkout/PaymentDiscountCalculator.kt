/*
 * Works out payment-method surcharges and discounts for the sale held in
 * RamStatic.sdkClientContext.sellingData, on top of a DiscountResult that is taken from
 * sellingData or else computed once and cached here. calculatePaymentDiscounts runs a
 * SurchargeCalculator for each payment whose method has a surcharge rule and gathers the resulting
 * PAYMENT_DISCOUNT composites into a shared list. calculateRemainAmount, applyDiscountsToProducts
 * and syncAppointmentDiscounts all read that list, so they depend on calculatePaymentDiscounts
 * having run first; clearComposites empties it. For appointment orders, prepaid discount details
 * are turned back into composites once per result and the prepaid amount is taken off the totals.
 * Companion helpers match methods and details by surcharge rule uid plus rule user id against
 * RamStatic.payMethodsBackup.
 */
package app.checkout


import app.selling.SellingManager
import app.selling.DiscountCalculator

import app.selling.SellingData
import app.selling.SurchargeCalculator
import android.text.TextUtils
import config.AppSettings
import app.config.RamStatic
import cn.garravan.valririo.checkout.discount.DiscountAnalysor
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.checkout.domain.PromotionRule
import cn.garravan.valririo.checkout.vo.ActivityType
import cn.garravan.valririo.checkout.vo.BasketItem
import cn.garravan.valririo.checkout.vo.CalculateType
import cn.garravan.valririo.checkout.vo.DiscountAnalysis
import cn.garravan.valririo.checkout.vo.DiscountComposite
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup
import cn.garravan.valririo.checkout.vo.DiscountMode
import cn.garravan.valririo.checkout.vo.DiscountModel
import cn.garravan.valririo.checkout.vo.DiscountModelType
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.checkout.vo.NormalBasketItem
import cn.garravan.valririo.checkout.vo.Paymethod
import cn.garravan.valririo.checkout.vo.SubjectType
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal
import java.util.LinkedList

/**
 * 支付方式折扣计算器
 */
class PaymentDiscountCalculator {

    /**
     * Fallback result, used only while sellingData.discountResult is null; it is computed on first
     * need in getDiscountResult and reused after that.
     */
    private var discountResult: DiscountResult? = null
    /**
     * Result that last received prepay composites from applyPrepayDiscounts.
     */
    private var prepayAppliedResult: DiscountResult? = null
    /**
     * PAYMENT_DISCOUNT composites gathered by calculatePaymentDiscounts. When it is empty,
     * calculateRemainAmount returns null and applyDiscountsToProducts does nothing, and
     * syncAppointmentDiscounts only copies the stored details.
     */
    private val composites = ArrayList<DiscountComposite>()

    /**
     * 处理支付方式附加费/折扣。
     *
     * @param recalculate 为 true 且非预约单时，以当前应收金额作为计算基数
     */
    fun calculatePaymentDiscounts(recalculate: Boolean) {
        val sellingData: SellingData = RamStatic.sdkClientContext.sellingData
        val result = getDiscountResult()

        // Both the composite list and the per-method surcharge amounts are reset, so a rerun with
        // a different set of payments keeps nothing from the previous run; appendSurchargeAnalysis
        // later reads surchargeAmounts.
        composites.clear()
        RamStatic.sdkClientContext.sellingData.surchargeAmounts.clear()
        val context = result.discountContext
        // Payments whose code has no configured method are left out of this map, but their amounts
        // still go into sum below.
        val map = HashMap<Paymethod, SdkCustomerPayMethod>()

        var sum = BigDecimal.ZERO
        for (sp in context.paymethods) {
            val amount = sp.amount
            sum = sum.add(amount)
            val payMethod = RamStatic.findPayMethodByCode(sp.code)
            if (payMethod != null) {
                map[sp] = payMethod
            }
        }
        // The map is a HashMap, so payment methods are processed in no fixed order, and the
        // composite list follows that order.
        for ((paymethod, value) in map) {
            val payMethod = value
            if (payMethod != null && payMethod.surchargePromotionRule != null) {
                val amount1: BigDecimal?
                amount1 = if (recalculate && !RamStatic.sdkClientContext.hasAppointment) {
                    sellingData.amount
                } else {
                    sum
                }

                // The share of the base this payment covers spreads its surcharge over the items.
                val ratio = if (amount1.signum() == 0) BigDecimal.ONE else paymethod.amount.divide(amount1, 9, java.math.RoundingMode.HALF_UP)
                SurchargeCalculator(paymethod, payMethod, ratio).calculate(context, result)
                // Each pass rescans every basket item, and the !in check keeps a composite found
                // in an earlier pass from being added twice. Prepay composites made by
                // createPaymentComposite also carry PAYMENT_DISCOUNT, so this filter gathers them
                // too.
                result.discountBasketItems.flatMap { it.discountComposites }.filterTo(composites) { it.discountCompositeGroup.discountModel.discountModelType == DiscountModelType.PAYMENT_DISCOUNT && it !in composites }

            }
        }
    }

    /**
     * 同步支付方式折扣到预约单。
     */
    fun syncAppointmentDiscounts() {
        // Only an appointment order that actually has an appointment record gets its discount
        // details rebuilt.
        if (!RamStatic.sdkClientContext.hasAppointment || RamStatic.sdkClientContext.sellingData.appointment == null) {
            return
        }
        val result = getDiscountResult()
        val message = RamStatic.sdkClientContext.sellingData.appointment
        val arrayList = ArrayList<TicketDiscountDetailDto>()
        // With no payment composites, the appointment's stored JSON details are parsed and copied
        // unchanged into discountDetailDTOs.
        if (ListUtil.isEmpty(composites)) {
            if (!TextUtils.isEmpty(message.discountDetails)) {
                val list: List<TicketDiscountDetailDto>? =
                    JsonUtil.parseList(message.discountDetails,
                        TicketDiscountDetailDto::class.java
                    )
                if (ListUtil.isNotEmpty(list)) {
                    arrayList.addAll(list!!)
                }
            }
            message.discountDetailDTOs = arrayList
            return
        }
        // The stored details always come first in the rebuilt list, and the freshly analysed
        // payment entries are added after them.
        if (!TextUtils.isEmpty(message.discountDetails)) {
            val list: List<TicketDiscountDetailDto>? =
                JsonUtil.parseList(message.discountDetails,
                    TicketDiscountDetailDto::class.java
                )
            if (ListUtil.isNotEmpty(list)) {
                arrayList.addAll(list!!)
            }
        }
        // The whole result is analysed. appendSurchargeAnalysis then swaps the SURCHARGE_FEE entry
        // for per-method combo entries before the conversion to DTOs.
        val discountAnalysisList = DiscountAnalysor(result.discountContext, result).analyze()
        appendSurchargeAnalysis(discountAnalysisList)
        val list2: MutableList<TicketDiscountDetailDto> = if (ListUtil.isNotEmpty(discountAnalysisList)) {
            TicketDiscountDetailDto.discountAnalysisConvert(discountAnalysisList)
        } else {
            ArrayList<TicketDiscountDetailDto>()
        }
        // Collects every DTO whose rule is not a configured surcharge rule. Removing them leaves
        // list2 holding only payment-method entries.
        val arrayList2 = ArrayList<TicketDiscountDetailDto>()
        for (ticketDiscountDetailDto in list2) {
            if (!isPrepayDetail(ticketDiscountDetailDto)) {
                arrayList2.add(ticketDiscountDetailDto)
            }
        }
        if (ListUtil.isNotEmpty(arrayList2)) {
            list2.removeAll(arrayList2)
        }
        arrayList.addAll(list2)
        message.discountDetailDTOs = arrayList
    }

    /**
     * 计算折扣后的应收金额（考虑支付折扣、预约支付）。
     */
    fun calculateRemainAmount(): BigDecimal? {
        // A null result tells the caller that no payment discount is in effect, and in that case
        // sellingData.amount is left untouched.
        if (ListUtil.isEmpty(composites)) {
            return null
        }
        val sellingData: SellingData = RamStatic.sdkClientContext.sellingData
        // Receivable is total minus prepay (appointments only) minus the amount already paid. For
        // example, 100 − 20 − 30 = 50, which is also written to sellingData.amount.
        var subtract = getDiscountResult().totalAmountWithoutPassDiscount
        if (RamStatic.sdkClientContext.hasAppointment) {
            subtract = subtract.subtract(sellingData.appointment.prepayAount)
        }
        val subtract2 = subtract.subtract(sellingData.paidAmount)
        sellingData.amount = subtract2
        return subtract2
    }

    /**
     * 计算最终应收金额（考虑支付折扣、预约支付）。
     */
    fun calculateTotalAmount(): BigDecimal {
        val sellingData: SellingData = RamStatic.sdkClientContext.sellingData
        val result = getDiscountResult()
        // Adds the appointment's payment-method composites to the basket items, once per result,
        // before the total is read.
        applyPrepayDiscounts(result, sellingData.originalProducts)
        // Unlike calculateRemainAmount, this runs even when no payment composites exist, and it
        // always overwrites sellingData.amount.
        var add = result.totalAmountWithoutPassDiscount

        if (RamStatic.sdkClientContext.hasAppointment) {
            add = add.subtract(sellingData.appointment.prepayAount)
            // Deductions from pending requests are also taken off for appointments, and null
            // amounts are skipped. For example, total 100, prepay 20, deductions 5 and null, paid
            // 10 gives 100 − 20 − 5 − 10 = 65.
            val pendingRequests = sellingData.pendingRequests
            if (pendingRequests != null) {
                var sum = BigDecimal.ZERO
                for (adj in pendingRequests) {
                    val amt = adj!!.deductionAmount
                    if (null != amt) {
                        sum = sum.add(amt)
                    }
                }
                add = add.subtract(sum)
            }
        }
        val subtract = add.subtract(sellingData.paidAmount)
        sellingData.amount = subtract
        return subtract
    }

    /**
     * 将支付折扣应用到商品上（写入 Product）。
     */
    fun applyDiscountsToProducts(products: List<Product>) {
        if (ListUtil.isEmpty(composites)) {
            return
        }
        // Each basket item receives the composites that share its productUid, and its product is
        // then refreshed. The master composite group only supplies the promotion uid.
        val result = getDiscountResult()
        for (basketItem in result.discountBasketItems) {
            for (dc in composites) {
                if (dc.basketItem.productUid == basketItem.productUid) {
                    basketItem.addDiscountComposite(dc)
                }
            }
            applyCompositeToProduct(basketItem, products, basketItem.masterDiscountCompositeGroup)
        }
    }

    /**
     * 清空已计算的支付折扣。
     */
    fun clearComposites() {
        // After this call, calculateRemainAmount returns null and applyDiscountsToProducts does
        // nothing until calculatePaymentDiscounts runs again.
        composites.clear()
    }

    // ── private helpers ──

    private fun getDiscountResult(): DiscountResult {
        val sellingData: SellingData = RamStatic.sdkClientContext.sellingData
        // A result already stored on sellingData takes priority over the cached one and does not
        // get prepay composites added here.
        if (sellingData.discountResult != null) {
            return sellingData.discountResult
        }
        if (discountResult == null) {
            // A LinkedList copy of the original products is passed, so the calculator works on its
            // own list rather than sellingData's.
            discountResult = DiscountCalculator.forDefault().calculateWithCoupons(
                LinkedList(sellingData.originalProducts), sellingData.customer, sellingData.customerCoupons,
                false
            )
            applyPrepayDiscounts(discountResult!!, sellingData.originalProducts)
        }
        return discountResult!!
    }

    /**
     * Adds the appointment's prepaid payment-method discounts to the matching basket items of the
     * given result.
     */
    private fun applyPrepayDiscounts(result: DiscountResult, salingPlus: List<Product>) {
        if (!RamStatic.sdkClientContext.hasAppointment) return

        if (!ListUtil.isNotEmpty(result.discountBasketItems) || !ListUtil.isNotEmpty(salingPlus)) {
            return
        }
        // Identity check against the last result processed, so repeated calls from
        // calculateTotalAmount do not add the same prepay composites again.
        if (result === prepayAppliedResult) {
            return
        }
        prepayAppliedResult = result

        for (basketItem in result.discountBasketItems) {
            for (product in salingPlus) {
                // Basket items and products are paired by product uid, so every product with that
                // uid contributes its details.
                if (basketItem.productUid != product.sdkProduct.uid) {
                    continue
                }

                // The details come from the appointment's product JSON when the setting is on, and
                // otherwise from the sale product's own discountDetails.
                val prepayDetails = if (AppSettings.prepayDiscountFromAppointment) {
                    val appointment = RamStatic.sdkClientContext.sellingData.appointment
                    val apProduct = appointment.products.firstOrNull { apProduct ->
                        basketItem.productUid == apProduct.productUid
                    }
                    JsonUtil.parseList(apProduct?.discountDetails, SdkDiscountDetail::class.java)
                } else {
                    product.discountDetails
                }

                if (ListUtil.isEmpty(prepayDetails)) {
                    continue
                }

                // Keeps only details whose rule uid and user id belong to a configured surcharge
                // method, and drops those of other promotions.
                val matchedDetails = filterMatchingDetails(prepayDetails)

                if (!ListUtil.isNotEmpty(matchedDetails)) {
                    continue
                }

                for (detail in matchedDetails) {
                    // The method is found by the same rule uid and rule user id pair. Its
                    // surcharge rule supplies the name and ids of the composite.
                    val payMethod = findMethodByDetail(detail)
                    val composite = createPaymentComposite(basketItem, detail, payMethod!!)
                    basketItem.addDiscountComposite(composite)
                }
            }
        }
    }

    // 根据预付折扣明细构建支付方式折扣组合
    private fun createPaymentComposite(
        basketItem: BasketItem,
        discountDetail: SdkDiscountDetail,
        sdkCustomerPayMethod: SdkCustomerPayMethod
    ): DiscountComposite {
        // Builds a whole-order, money-type PAYMENT_DISCOUNT composite that covers the item's full
        // quantity. Its rule identity is copied from the method's surcharge rule, and its amounts
        // are copied from the stored detail rather than recalculated.
        val discountModel = DiscountModel(DiscountModelType.PAYMENT_DISCOUNT)
        val compositeGroup = DiscountCompositeGroup(discountModel)
        val promotionRule = PromotionRule()
        promotionRule.uid = sdkCustomerPayMethod.surchargePromotionRuleUid
        promotionRule.userId = sdkCustomerPayMethod.surchargePromotionRuleUserId.toLong()
        promotionRule.name = sdkCustomerPayMethod.surchargePromotionRule.name
        compositeGroup.discountModel.promotionRuleConfiguration.promotionRule = promotionRule
        val composite = DiscountComposite(compositeGroup, basketItem)
        composite.discountType = DiscountType.ENTIRE_DISCOUNT
        composite.subjectType = SubjectType.Sell
        composite.calculateType = CalculateType.Money
        composite.discountMode = DiscountMode.No_Enjoy_Promotion
        composite.quantity = basketItem.quantity
        composite.discount = discountDetail.discountRate
        composite.discountPrice = discountDetail.discountAmount
        composite.discountMoney = discountDetail.discountTotalAmount
        composite.credentialPrice = discountDetail.credentialAmount
        composite.credentialMoney = discountDetail.credentialTotalAmount
        return composite
    }

    /**
     * Turns composites into SdkDiscountDetail records. Rule uid and user id are copied only when
     * present; otherwise they keep their defaults.
     */
    private fun collectDiscountDetails(
        productUid: Long,
        discountComposites: List<DiscountComposite>
    ): List<SdkDiscountDetail> {
        val details = ArrayList<SdkDiscountDetail>()

        if (ListUtil.isNotEmpty(discountComposites)) {
            for (composite in discountComposites) {
                val detail = SdkDiscountDetail().apply {
                    discountAmount = composite.discountPrice
                    discountTotalAmount = composite.discountMoney
                    credentialAmount = composite.credentialPrice
                    credentialTotalAmount = composite.credentialMoney
                    discountRate = composite.discount
                    discountType = composite.discountType.name
                    if (composite.promotionRuleUid != null) {
                        discountRuleUid = composite.promotionRuleUid
                    }
                    if (composite.promotionRuleUserId != null) {
                        promotionRuleUserId = composite.promotionRuleUserId.toLong()
                    }
                    customerPrivilegeCardItemId = composite.customerPrivilegeCardItemId
                }
                details.add(detail)
            }
        }

        // Appointment details are added only for appointment orders when the setting to read
        // prepay discounts from the appointment is on.
        if (!RamStatic.sdkClientContext.hasAppointment || !AppSettings.prepayDiscountFromAppointment) {
            return details
        }

        val appointment = RamStatic.sdkClientContext.sellingData.appointment
        val product = appointment.products.firstOrNull { apProduct ->
            productUid == apProduct.productUid
        }

        val prepayDetails =
            JsonUtil.parseList(product?.discountDetails, SdkDiscountDetail::class.java)
        if (ListUtil.isNotEmpty(prepayDetails)) {
            // Inserted at index 0, so prepaid details come before the newly computed ones.
            details.addAll(0, filterMatchingDetails(prepayDetails))
        }
        return details
    }

    /**
     * Stores the product's existing details followed by the new ones on the product, and returns
     * only the new list, which the caller uses for totals.
     */
    private fun appendDiscountDetails(product: Product, details: List<SdkDiscountDetail>): List<SdkDiscountDetail> {
        val combined = ArrayList<SdkDiscountDetail>()
        if (ListUtil.isNotEmpty(product.discountDetails)) {
            combined.addAll(product.discountDetails)
        }
        combined.addAll(details)
        product.discountDetails = combined
        return details
    }

    private fun applyCompositeToProduct(
        bi: BasketItem,
        salingPlus: List<Product>,
        compositeGroup: DiscountCompositeGroup?
    ) {
        // The item must be a NormalBasketItem, because the cast throws otherwise. Products are
        // matched on batchAddUid, and the last match in the list wins.
        val nbi = bi as NormalBasketItem
        var product: Product? = null
        for (p in salingPlus) {
            if (!(nbi == null || p.batchAddUid == null)) {
                if (nbi.batchUid == p.batchAddUid.toLong()) {
                    product = p
                }
            }
        }
        if (product == null) return
        val sdkProduct = product.getSdkProduct()
        if (sdkProduct == null) return

        // Only composites for this item's product uid are converted, so other products' payment
        // discounts are not attached here.
        val collectedDiscounts = collectDiscountDetails(sdkProduct.uid, composites.filter { it.basketItem.productUid == bi.productUid })
        appendDiscountDetails(product, collectedDiscounts)

        // 预约商品
        if (RamStatic.sdkClientContext.hasAppointment) {
            var totalDiscount = BigDecimal.ZERO
            for (detail in collectedDiscounts) {
                totalDiscount = totalDiscount.add(detail.discountTotalAmount)
            }
            product.amount = product.amount.subtract(totalDiscount)
            return
        }

        // The product's own originalSellPrice takes priority over the SDK product's when it is
        // set.
        var originalSellPrice = sdkProduct.originalSellPrice
        if (product.originalSellPrice != null) {
            originalSellPrice = product.originalSellPrice
        }
        sdkProduct.sellPrice = nbi.getTotalOriginalPrice(null, null, SubjectType.Goods)
        // Falls back to 0 when the group or any link down to the rule uid is missing.
        val promotionUid = compositeGroup?.discountModel?.promotionRuleConfiguration?.promotionRule?.uid ?: 0L

        // Copies the basket item's computed totals, tax, discount and prices onto the product, so
        // the product reflects the discounts now on the item.
        product.discountTypes = bi.discountTypes
        product.amount = bi.getTotalMoney(null, null, null)
        product.promotionUid = promotionUid
        product.promotionDiscount = bi.discount
        product.subTotal = bi.sellMoneyAfterDiscount
        product.taxFee = bi.getTotalTaxMoney(null, null, null)
        SellingManager.setServiceFee(product, bi)
        product.discountedSellPrice = bi.sellPriceAfterDiscount
        product.originalSellPrice = originalSellPrice
        product.sellAmount = bi.getTotalOriginalMoney(null, null, null)

        SellingManager.fillExtPrice(product, bi)
    }

    companion object {

        /**
         * 判断支付方式中是否有带附加费规则的。
         */
        fun hasSurchargePayMethod(payMethods: List<Paymethod>?): Boolean {
            // Returns true at the first payment whose code resolves to a method with a surcharge
            // rule. A null or empty list gives false.
            if (ListUtil.isNotEmpty(payMethods)) {
                for (pm in payMethods!!) {
                    val payMethod = RamStatic.findPayMethodByCode(pm.code)
                    // Unknown codes are skipped, as in hasSurchargePayment.
                    if (payMethod != null && payMethod.surchargePromotionRule != null) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * 判断是否有附加费。
         */
        fun hasSurchargePayment(payMethods: List<SdkTicketPayment>?): Boolean {
            // Same check as hasSurchargePayMethod, but applied to ticket payments through
            // payMethodCode.
            if (ListUtil.isNotEmpty(payMethods)) {
                for (pm in payMethods!!) {
                    val payMethod = RamStatic.findPayMethodByCode(pm.payMethodCode)
                    if (payMethod != null && payMethod.getSurchargePromotionRule() != null) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * 判断支付方式是否有附加费。
         */
        fun hasSurchargeMethod(payMethod: Int): Boolean {
            // True only when a backup method with this code has both a surcharge rule uid and a
            // rule user id.
            val spm = findMethodByCode(payMethod)
            return spm != null
        }

        /**
         * 过滤与支付方式相关的折扣明细。
         */
        fun filterDetailsByPayments(
            payments: List<SdkTicketPayment>?,
            details: List<SdkDiscountDetail>?
        ): List<SdkDiscountDetail> {
            // A detail is kept when its rule uid equals the surcharge rule uid of a payment's
            // method. A detail that matches two payments is added twice, and output order follows
            // payments first, then details.
            val filtered = ArrayList<SdkDiscountDetail>()
            if (!ListUtil.isNotEmpty(payments) || !ListUtil.isNotEmpty(details) ||
                !ListUtil.isNotEmpty(payments)
            ) {
                return filtered
            }

            for (payment in payments!!) {
                val payMethod = RamStatic.findPayMethodByCode(payment.payMethodCode)
                if (payMethod == null || payMethod.surchargePromotionRule == null) {
                    continue
                }
                val rule = payMethod.surchargePromotionRule
                for (detail in details!!) {
                    if (detail.discountRuleUid == rule.uid) {
                        filtered.add(detail)
                    }
                }
            }
            return filtered
        }

        /**
         * 构建折扣金额映射。
         */
        fun buildDiscountAmountMap(
            productUids: List<Long>,
            payments: List<SdkTicketPayment>?,
            details: List<SdkDiscountDetail>?
        ): HashMap<Long, BigDecimal> {
            val amountMap = HashMap<Long, BigDecimal>()
            val filteredDetails = filterDetailsByPayments(payments, details)
            // Amounts are paired by position and only when the counts are equal; otherwise the map
            // comes back empty. For example, uids [7, 9] with two matched details map 7 to the
            // first detail's discountAmount. A repeated uid keeps the later amount.
            if (ListUtil.isNotEmpty(productUids) && ListUtil.isNotEmpty(filteredDetails) &&
                productUids.size == filteredDetails.size
            ) {
                val count = productUids.size
                for (i in 0 until count) {
                    amountMap[productUids[i]] = filteredDetails[i].discountAmount
                }
            }
            return amountMap
        }

        private fun findMethodByCode(payMethod: Int): SdkCustomerPayMethod? {
            // Returns the first backup method that has both surcharge rule fields set and this
            // code.
            val backupMethods = RamStatic.payMethodsBackup
            for (spm in backupMethods) {
                if (spm!!.surchargePromotionRuleUid == null
                    || spm.surchargePromotionRuleUserId == null
                ) {
                    continue
                }
                if (spm.code != null && spm.code == payMethod) {
                    return spm
                }
            }
            return null
        }

        fun findMethodByDetail(detail: SdkDiscountDetail): SdkCustomerPayMethod? {
            val backupMethods = RamStatic.payMethodsBackup
            // Both the rule uid and the rule user id must match. Backup methods missing either
            // field are never returned.
            for (spm in backupMethods) {
                if (spm!!.surchargePromotionRuleUid == null
                    || spm.surchargePromotionRuleUserId == null
                ) {
                    continue
                }
                val ruleUid = detail.discountRuleUid
                if (spm.surchargePromotionRuleUid != null
                    && ruleUid == spm.surchargePromotionRuleUid
                ) {
                    val userId = detail.promotionRuleUserId
                    if (spm.surchargePromotionRuleUserId != null &&
                        userId == spm.surchargePromotionRuleUserId.toLong()
                    ) {
                        return spm
                    }
                }
            }
            return null
        }

        fun filterMatchingDetails(details: List<SdkDiscountDetail>?): ArrayList<SdkDiscountDetail> {
            val result = ArrayList<SdkDiscountDetail>()
            if (!ListUtil.isNotEmpty(details)) return result
            // Each detail is added at most once, because the break stops at the first matching
            // method, and the input order is kept.
            for (detail in details!!) {
                for (pm in RamStatic.payMethodsBackup) {
                    if (pm!!.surchargePromotionRuleUid == null ||
                        pm.surchargePromotionRuleUserId == null) continue
                    val pmUid = pm.surchargePromotionRuleUid
                    if (pmUid != null && pmUid == detail.discountRuleUid) {
                        val userId = pm.surchargePromotionRuleUserId.toLong()
                        if (userId == detail.promotionRuleUserId.toLong()) {
                            result.add(detail)
                            break
                        }
                    }
                }
            }
            return result
        }

        fun isPrepayDetail(detail: TicketDiscountDetailDto): Boolean {
            // A DTO missing either rule uid or rule user id never counts as a prepay detail.
            for (pm in RamStatic.payMethodsBackup) {
                if (pm!!.surchargePromotionRuleUid == null ||
                    pm.surchargePromotionRuleUserId == null) continue
                if (detail.promotionRuleUid == null ||
                    detail.promotionRuleUserId == null) continue
                if (pm.surchargePromotionRuleUid == detail.promotionRuleUid &&
                    pm.surchargePromotionRuleUserId.toLong() == detail.promotionRuleUserId) {
                    return true
                }
            }
            return false
        }

        fun appendSurchargeAnalysis(discountAnalysisList: MutableList<DiscountAnalysis>?) {
            val payMethods = RamStatic.sdkClientContext.sellingData.payMethods
            // payMethods must be non-null, because the !! throws otherwise. An empty analysis list
            // is left unchanged.
            if (ListUtil.isEmpty(payMethods!!)) {
                return
            }
            if (ListUtil.isNotEmpty(discountAnalysisList)) {
                var comboIndex = -1
                // Keeps the index of the last SURCHARGE_FEE entry, which is then removed from the
                // list.
                for (i in discountAnalysisList!!.indices) {
                    if (discountAnalysisList[i].activityType == ActivityType.SURCHARGE_FEE) {
                        comboIndex = i
                    }
                }
                val existingCombo: DiscountAnalysis? = when {
                    comboIndex >= 0 -> discountAnalysisList.removeAt(comboIndex)
                    else -> null
                }
                for (pm in payMethods) {
                    val paymentDiscountResult = RamStatic.sdkClientContext.sellingData.surchargeAmounts
                    // With no per-method amounts, or no surcharge method among the payments, the
                    // removed entry is re-added once as a combo named after the first pay method.
                    if (paymentDiscountResult.isEmpty() || !hasSurchargePayMethod(payMethods)) {
                        if (existingCombo != null) {
                            // Unknown codes are skipped, as in hasSurchargePayMethod.
                            val payMethod = RamStatic.findPayMethodByCode(pm!!.code) ?: continue
                            // The label reads 附加费 (surcharge) when the method's surcharge is
                            // positive, and 折扣 (discount) when it is zero, negative or null.
                            val modeLabel: String = when {
                                payMethod.surcharge != null &&
                                payMethod.surcharge.signum() > 0 -> "附加费"
                                else -> "折扣"
                            }
                            existingCombo.activityName = payMethod.displayName + modeLabel
                            existingCombo.activityType = ActivityType.PROMOTION_COMBO
                            discountAnalysisList.add(existingCombo)
                        }
                        // With no removed entry, the loop ends here and nothing is added back, so
                        // a dropped SURCHARGE_FEE entry is simply gone.
                        break
                    }
                    // For each payment, every surcharge-amount key whose code resolves to this
                    // payment's method becomes its own combo entry, and zero or missing amounts
                    // are skipped. Two payments with the same code therefore produce the same
                    // entries twice.
                    for (mapKey in RamStatic.sdkClientContext.sellingData.surchargeAmounts.keys) {
                        val payMethod = RamStatic.findPayMethodByCode(mapKey!!.toInt())
                        if (payMethod == null || payMethod.surchargePromotionRule == null) {
                            continue
                        }
                        if (pm!!.code != payMethod.code) continue
                        val amount = RamStatic.sdkClientContext.sellingData.surchargeAmounts[mapKey]
                        if (null != amount && amount.compareTo(BigDecimal.ZERO) != 0) {
                            val comboAnalysis = DiscountAnalysis()
                            comboAnalysis.activityName = payMethod.surchargePromotionRule!!.name
                            comboAnalysis.activityType = ActivityType.PROMOTION_COMBO
                            comboAnalysis.usedTimes = 1
                            comboAnalysis.discountAmount = amount
                            comboAnalysis.ruleUid = payMethod.surchargePromotionRuleUid
                            comboAnalysis.ruleUserId = payMethod.surchargePromotionRuleUserId
                            discountAnalysisList.add(comboAnalysis)
                        }
                    }
                }

            }
        }
    }
}
