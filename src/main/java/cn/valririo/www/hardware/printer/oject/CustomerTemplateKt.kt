package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.CurrencyConstants
import app.config.RamStatic
import app.promotion.ProductAttributeUtils
import cn.valririo.www.mo.CustomerBalanceUsedLogData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.util.NumUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkPromotionRule
import cn.valririo.www.vo.SdkRestaurantTable
import db.CashierDao
import app.db.PromotionRuleDao
import printing.PrintUtil
import java.math.BigDecimal

fun replaceOpenTableCashiers(ticket: Ticket, printStr: String): String {
    if (IndustryUtils.isYModeSix()
        && IndustryUtils.isRestaurantOrBar()
        && printStr.contains("#{开台员工}")
    ) {
        val sdkRestaurantTables: MutableList<SdkRestaurantTable>? = ticket.sdkRestaurantTables
        var msg = ""
        if (sdkRestaurantTables != null && sdkRestaurantTables.isNotEmpty()) {
            // This sorts the ticket's own table list in place. Cashier names follow the sorted
            // table order.
            sdkRestaurantTables.sort()
            val cashierNames = mutableListOf<String>()
            for (table in sdkRestaurantTables) {
                val tableStatus = table.tableStatus ?: continue
                val openTableCashierUid = tableStatus.openTableCashierUid
                // A uid of zero or less means no cashier opened the table, so it adds no name.
                if (openTableCashierUid <= 0) continue
                val openTableCashiers =
                    CashierDao.getInstance().query("uid=?", arrayOf(openTableCashierUid.toString()))
                if (openTableCashiers.isNullOrEmpty()) continue
                val cashier = openTableCashiers[0]
                cashierNames += cashier.name + "(" + cashier.jobNumber + ")"
            }
            msg = cashierNames.joinToString(",")
        }
        // When no cashier is found, the placeholder becomes an empty string rather than staying in
        // the text.
        return printStr.replace("#{开台员工}", msg)
    }

    return printStr
}

fun BaseTicketPrinter2.replaceCouponDetails(
    printStr: String?,
    ticket: Ticket,
): String? {
    val discountDetails: List<TicketDiscountDetailDto>? = ticket.sdkTicket.discountDetails
    return if (!discountDetails.isNullOrEmpty()) {
        val priceText = StringBuilder(256)
        priceText.append("* 本单使用优惠券信息： " + printer.couponPrefix)
        for (discountDetail in discountDetails) {
            val promotionRuleList: MutableList<SdkPromotionRule> =
                PromotionRuleDao.getInstance()
                    .query("uid=?", arrayOf(discountDetail.promotionRuleUid.toString()))
            if (promotionRuleList.isNotEmpty()) {
                val type: Int? = promotionRuleList[0].useType
                // Only rules with useType 1 are listed. The header line is printed even when no
                // rule matches.
                if (type != null && type == 1) {
                    val left5 = "[" + discountDetail.activityName + "]x " + discountDetail.discountTimes
                    val right =
                        "-" + CurrencyConstants.currencySymbol + NumUtil.formatAmount(
                            discountDetail.discountTotalAmount.setScale(2, 4)
                        )
                    for (item in printUtil.printStartEnd(left5, right)) {
                        priceText.append(item)
                    }
                }
            }
        }
        var text: String = priceText.toString()
        // the returned template is not used; the placeholder is replaced in the original one
        setCheckMark(printStr, "#{优惠券使用明细}", text)
        // This throws if printStr is null while discount details exist.
        text = printStr!!.replace("#{优惠券使用明细}", text)
        text
    } else {
        clearPlaceholder(printStr, "#{优惠券使用明细}")
    }
}

fun BaseTicketPrinter2.replaceProductFields(product: Product, printStr: String?): String {
    val sdkProduct = product.sdkProduct
    val qty = product.qty
    val weighting = sdkProduct.isWeighting

    val mergeSdkProductAttributes = ProductAttributeUtils.mergeSdkProductAttributes(product.tags)
    var text: String = fillTagText(printStr, mergeSdkProductAttributes)
    val tagPrintStr = RamStatic.getTagPrintStr(mergeSdkProductAttributes).toString()
    // Remarks and tag text are joined with a comma, e.g. "less ice" and "large" give "less
    // ice,large".
    text = if (!TextUtils.isEmpty(product.remarks) || !TextUtils.isEmpty(tagPrintStr)) {
        val fullRemark = StringBuilder()
        if (!TextUtils.isEmpty(product.remarks)) {
            fullRemark.append(product.remarks)
        }
        if (!TextUtils.isEmpty(tagPrintStr)) {
            if (fullRemark.isNotEmpty()) {
                fullRemark.append(",")
                fullRemark.append(tagPrintStr)
            } else {
                fullRemark.append(tagPrintStr)
            }
        }
        var text2 = text.replace("#{备注}", fullRemark.toString())
        // The wrapped variant keeps the placeholder's font type. The remark is split to fit that
        // font before it replaces the font-tagged placeholder.
        if (text2.contains("#{备注-换行}")) {
            val fontType: Int = PrintUtil.getFontType(text2, "#{备注-换行}")
            val multipleStr: String = printUtil.splitWithFontType(fontType, fullRemark.toString())
            var customStr: String = PrintUtil.getTargetStrWithFontType(fontType, "#{备注-换行}")
            text2 = text2.replace(customStr, multipleStr)
        }
        text2
    } else {
        // When there is neither a remark nor a tag, both remark placeholders are removed.
        val text2 = clearPlaceholder(text, "#{备注}")
        clearPlaceholder(text2, "#{备注-换行}")!!
    }
    val guiderNames = joinGuiderNames(product.sdkGuiders)
    text = text.replace("#{导购员}", guiderNames)
    text = text.replace("#{数量}", NumUtil.dcm2String(product.qty))
    text = if (weighting) {
        val productAmountText: String = getProductAmountText(product)
        text.replace("#{总价}", CurrencyConstants.currencySymbol + NumUtil.formatPrice(productAmountText))
    } else {
        text.replace(
            "#{总价}",
            CurrencyConstants.currencySymbol + NumUtil.formatPrice(
                NumUtil.formatAmount(product.amount)
            )
        )
    }

    // Unit price is the amount divided by quantity, e.g. 12.00 over 3 gives 4.00. A zero quantity
    // goes straight into NumUtil.divide.
    val singlePrice: BigDecimal = NumUtil.divide(product.amount, qty)
    val singlePriceText: String = NumUtil.formatAmount(singlePrice)
    // Weighed items put their full amount into the subtotal, not the unit price, because a
    // fractional weight makes a per-unit price misleading.
    val subTotal: String = if (weighting) {
        getProductAmountText(product)
    } else {
        singlePriceText
    }
    text = text.replace("#{小计}", CurrencyConstants.currencySymbol + NumUtil.formatPrice(subTotal))
    text = text.replace(
        "#{折后价}",
        CurrencyConstants.currencySymbol + NumUtil.formatPrice(
            NumUtil.formatAmount(product.priceAfterDiscount)
        )
    )
    text = text.replace(
        "#{折扣价}",
        CurrencyConstants.currencySymbol + NumUtil.formatPrice(
            NumUtil.formatAmount(product.priceAfterDiscount)
        )
    )
    text = text.replace(
        "#{折扣}",
        NumUtil.formatPrice(NumUtil.toDcm(product.promotionDiscount))
    )
    text = text.replace("#{总额}", NumUtil.formatPrice(NumUtil.toOriginal(product.originalAmount)))

    text = text
        .replace("#{单据商品UID一维码}", "BR###" + product.ticketItemUid + "###")
        .replace("#{单据商品UID二维码}", "#QRC{" + product.ticketItemUid + "}")
    if (text.contains("#{特价}")) {
        val specialPrice: BigDecimal? = product.specialPrice
        text = specialPrice?.let {
            text.replace(
                "#{特价}",
                CurrencyConstants.currencySymbol + NumUtil.formatPrice(NumUtil.formatAmount(it))
            )
        } ?: text.replace("#{特价}", "")
    }

    // The cipher is built from the text as it stands after every earlier replacement, so moving
    // this call changes its input.
    text = text.replace("#{制作暗码}", buildCipherText(text, sdkProduct, mergeSdkProductAttributes))
    return text
}

private fun removeUsedCoupons(
    remainCoupons: MutableList<CustomerPromotionCoupon>,
    usedCoupons: List<CustomerPromotionCoupon>?
) {
    if (usedCoupons.isNullOrEmpty()) return
    for (usedCoupon in usedCoupons) {
        // A coupon matches only when both its uid and its code are equal. Each used coupon removes
        // at most one remaining entry, so duplicates are removed one per use.
        var index = remainCoupons.indexOfFirst {
            it.promotionCouponUid == usedCoupon.promotionCouponUid && it.code == usedCoupon.code
        }
        if (index >= 0) {
            remainCoupons.removeAt(index)
        }
    }
}

fun replaceBalancePayment(ticket: Ticket, printStr: String): String {
    var text: String = printStr
    var hasBalance = false
    // Reversed tickets never print stored-value details.
    if (StringUtil2.isNotEmpty(ticket.customerBalanceUsedLog) && ticket.sdkTicket != null
        && ticket.sdkTicket.reversed != 1
    ) {
        val balanceLog: CustomerBalanceUsedLogData =
            JsonUtil.getInstance().fromJson(ticket.customerBalanceUsedLog, CustomerBalanceUsedLogData::class.java)
        if (!balanceLog.customerBalanceUsedLogsBean.isEmpty()) {
            // Only the first balance log entry is printed. Any later entries are ignored.
            val balanceLogBean = balanceLog.customerBalanceUsedLogsBean[0]
            if (balanceLogBean != null) {
                hasBalance = true
                // The balance before payment is rebuilt as used plus remaining. With usedMoney 30,
                // afterUsedMoney 70, usedGiftMoney 5 and afterUsedGiftMoney 15, the card had 100
                // before, of which 20 was gift and 80 was principal.
                text = printStr.replace(
                    "#{支付前卡余额}", balanceLogBean.usedMoney.add(balanceLogBean.afterUsedMoney).toString()
                )
                text = text.replace(
                    "#{支付前本金}",
                    balanceLogBean
                        .usedMoney
                        .add(balanceLogBean.afterUsedMoney)
                        .subtract(balanceLogBean.usedGiftMoney.add(balanceLogBean.afterUsedGiftMoney))
                        .toString()
                )
                text = text
                    .replace(
                        "#{支付前赠金}",
                        balanceLogBean.usedGiftMoney.add(balanceLogBean.afterUsedGiftMoney).toString()
                    )
                    .replace("#{本次支付卡余额}", balanceLogBean.usedMoney.toString())
                    .replace(
                        "#{本次支付本金}",
                        balanceLogBean.usedMoney.subtract(balanceLogBean.usedGiftMoney).toString()
                    ).replace("#{本次支付赠金}", balanceLogBean.usedGiftMoney.toString())
                    .replace(
                        "#{支付后卡余额}",
                        balanceLogBean.afterUsedMoney.toString()
                    )
                    .replace(
                        "#{支付后本金}",
                        balanceLogBean.afterUsedMoney.subtract(balanceLogBean.afterUsedGiftMoney).toString()
                    ).replace(
                        "#{支付后赠金}",
                        balanceLogBean.afterUsedGiftMoney.toString()
                    )
                text = StringUtil2.replaceBetweenEnd(
                    text,
                    "#{:start}-check<储值卡支付明细>",
                    "#{:end}\n",
                    ""
                )
                text =
                    text.replace("#{:start}-check<储值卡支付明细>", "-check<储值卡支付明细>")
            }
        }
    }
    // With no balance data, a reversed ticket or an empty log, the whole stored-value section is
    // removed.
    if (!hasBalance) {
        text = StringUtil2.replaceBetween(text, "#{:start}-check<储值卡支付明细>", "#{:end}\n", "")
    }
    return text
}

private fun BaseTicketPrinter2.replaceTargetWithFontType(
    printStr: String,
    targetStr: String,
    replaceStr: String,
): String {
    // If setCheckMark returns null, the unmarked template is used.
    var text = setCheckMark(printStr, targetStr, replaceStr) ?: printStr
    // In advanced mode the font-tagged form of the placeholder is replaced first. The plain form
    // is replaced afterwards.
    if (isAdvancedMode) {
        val fontType = PrintUtil.getFontType(text, targetStr)
        val normalTargetStr: String = PrintUtil.getTargetStrWithFontType(fontType, targetStr)
        text = text.replace(normalTargetStr, replaceStr)
    }
    text = text.replace(targetStr, replaceStr)
    return text
}

private fun replaceDebtAccount(ticket: Ticket, printStr: String): String {
    val shouldUseRefund: Boolean = ticket.isRefundTicket()
    val printTicket: Ticket = ticket.selectPrintTicket(shouldUseRefund)

    // A special payment on either the selected ticket or the original one counts as paid.
    val hasPaid: Boolean = printTicket.hasSpecialPayment() || ticket.hasSpecialPayment()
    val paidAmount: BigDecimal = printTicket.getDebtPaidAmount()

    var text = printStr
    text = text.replace("#{挂账账户名}", if (hasPaid) { printTicket.getDebtorName() } else { "" })

    text = text.replace(
        "#{已挂账金额}",
        if (!shouldUseRefund && hasPaid) {
            // The debt amount shows only for non-refund tickets, and negative values print as 0.
            NumUtil.formatAmount(paidAmount.coerceAtLeast(BigDecimal.ZERO))
        } else {
            ""
        }
    )
    return text
}
