package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import app.config.CurrencyConstants
import app.config.RamStatic
import java.math.BigDecimal
import res.ResourceIds
import app.weborder.CustomerApi

fun PrintJob.fillBalancePlaceholders(
    ticket: Ticket,
    printStr: String?,
    isRePrint: Boolean
): String {
    // Only the simple template puts a label from the resources before each value.
    val isSimpleTemplate = !isAdvancedMode
    val sdkTicket = ticket.sdkTicket
    val customer = sdkTicket.sdkCustomer
    val result: String =
        if (customer == null || customer.uid == 0L) {
            var tempPrintStr = printStr
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u4f59\u989d}")
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u79ef\u5206}")
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u6b20\u6b3e\u91d1\u989d}")
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u9884\u4ed8\u6b3e\u4f59\u989d}")
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u672c\u5355\u6b20\u6b3e}")
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u8865\u8d34\u4f59\u989d}")
            // These two placeholders are replaced with "" directly instead of going through
            // clearPlaceholder.
            tempPrintStr = tempPrintStr!!.replace("#{\u672c\u6b21\u79ef\u5206}", "")
            tempPrintStr = tempPrintStr.replace("#{\u6d88\u8017\u79ef\u5206}", "")
            tempPrintStr
        } else {
            // Take money of a ticket paid first with code -600 counts toward the arrears
            var takeMoney = BigDecimal.ZERO
            if (ListUtil.isNotEmpty(ticket.sdkTicketpayments)) {
                val payMethodCode = ticket.sdkTicketpayments[0].payMethodCode
                // Only the first payment is checked, so a -600 payment in any later position adds
                // nothing.
                if (payMethodCode != null && payMethodCode == -600) {
                    takeMoney = takeMoney.add(ticket.takeMoney)
                }
            }
            // A null arrear counts as zero. For example, a take money of 10 and an arrear of 25
            // print 35.
            var debtMoney = takeMoney.add(customer.amountInArrear ?: BigDecimal.ZERO)
            var readyPrintStr: String? =
                printStr!!.replace(
                    "#{\u6b20\u6b3e\u91d1\u989d}",
                    "${if (isSimpleTemplate) getResourceString(ResourceIds.amount_arrear) else ""}${DecimalUtil.formatAmount(debtMoney)}"
                )
            var leftMoney = customer.money
            var leftPoint = customer.point
            var leftSubsidy = customer.subsidyBalance ?: BigDecimal.ZERO
            // Stored-value card payments change the balance, -2003 payments the subsidy balance
            ticket.sdkTicketpayments?.forEach { ticketPayment ->
                if (ticketPayment.payMethodCode == 2 ||
                    "\u50a8\u503c\u5361" == ticketPayment.payMethod
                ) {
                    // A normal sale (refund 0 or 2) takes the card amount off the balance, and
                    // other refund values add it back. For a reversed ticket, refund 1 takes it
                    // off again, and other values add it back only when this is not a reprint.
                    if (sdkTicket.reversed == 0) {
                        if (sdkTicket.refund == 0 || sdkTicket.refund == 2) {
                            leftMoney = leftMoney.subtract(ticketPayment.amount)
                        } else {
                            leftMoney = leftMoney.add(ticketPayment.amount)
                        }
                    } else {
                        if (sdkTicket.refund == 1) {
                            leftMoney = leftMoney.subtract(ticketPayment.amount)
                        } else {
                            if (!isRePrint) leftMoney = leftMoney.add(ticketPayment.amount)
                        }
                    }
                } else if (ticketPayment.payMethodCode != null) {
                    if (ticketPayment.payMethodCode == -2003) {
                        if (sdkTicket.reversed == 0) {
                            // Subsidy is deducted only for tickets that are not reversed.
                            leftSubsidy = leftSubsidy.subtract(ticketPayment.amount)
                        }
                    }
                }
            }

            val customerRewardPoint = ticket.customerRewardPoint
            if (leftPoint != null) {
                // A refund linked to a sell ticket prints "--" for this ticket's points. It adds
                // customerPoint back and takes the reward off.
                if (sdkTicket.refund != 0 && ticket.sellTicketUid != 0L) {
                    readyPrintStr =
                        readyPrintStr.replace("#{\u672c\u6b21\u79ef\u5206}", "--")
                    leftPoint =
                        leftPoint.add(ticket.customerPoint).subtract(customerRewardPoint)
                } else {
                    val customerRewardPoint = ticket.customerRewardPoint ?: BigDecimal.ZERO
                    // Decides whether the ticket's points are given back to or taken from the balance
                    val isCalcOperation =
                        (sdkTicket.reversed == 0) xor
                                (sdkTicket.refund == 0 || sdkTicket.refund == 2)
                    val customerPoint = ticket.customerPoint ?: BigDecimal.ZERO
                    leftPoint =
                        if (isCalcOperation)
                            leftPoint.add(customerPoint).subtract(customerRewardPoint)
                        else
                            leftPoint.subtract(customerPoint).add(customerRewardPoint)

                    readyPrintStr =
                        readyPrintStr.replace(
                            "#{\u672c\u6b21\u79ef\u5206}",
                            DecimalUtil.formatPoint((if (isCalcOperation) customerRewardPoint.negate() else customerRewardPoint))
                        )
                }
            } else {
                // The customer has no point balance, so there is nothing to show for this ticket's
                // points.
                readyPrintStr = readyPrintStr.replace("#{\u672c\u6b21\u79ef\u5206}", "--")
            }
            // Outside group dining this placeholder is left in the text. The subsidy is printed
            // unformatted.
            if (IndustryUtils.isGroupDining()) {
                readyPrintStr =
                    readyPrintStr.replace(
                        "#{\u8865\u8d34\u4f59\u989d}",
                        "${if (isSimpleTemplate) getResourceString(ResourceIds.subsidy_balance_str) else ""}$leftSubsidy"
                    )
            }

            // Both balance placeholders show the same stored-value figure.
            readyPrintStr =
                readyPrintStr.replace(
                    "#{\u4f59\u989d}",
                    "${if (isSimpleTemplate) getResourceString(ResourceIds.balance_str) else ""}${
                        DecimalUtil.formatDisplay(
                            DecimalUtil.roundAmount(
                                leftMoney
                            )
                        )
                    }"
                ).replace(
                    "#{\u9884\u4ed8\u6b3e\u4f59\u989d}",
                    "${if (isSimpleTemplate) getResourceString(ResourceIds.advance_balance) else ""}${
                        DecimalUtil.formatDisplay(
                            DecimalUtil.roundAmount(
                                leftMoney
                            )
                        )
                    }"
                )

            // A refund linked to a sell ticket, or one with no point balance, clears the points
            // line instead of printing it.
            if (sdkTicket.refund != 0 && (ticket.sellTicketUid != 0L || leftPoint == null)) {
                readyPrintStr = clearPlaceholder(readyPrintStr, "#{\u79ef\u5206}")
            } else {
                readyPrintStr =
                    readyPrintStr.replace(
                        "#{\u79ef\u5206}",
                        "${if (isSimpleTemplate) getResourceString(ResourceIds.point_str) else ""}${
                            DecimalUtil.formatPoint(
                                leftPoint
                            )
                        }"
                    )
            }

            val currentCredit = sdkTicket.creditAmount
            // Reversed tickets and refund 1 print "-" in place of the credit amount.
            if (sdkTicket.reversed == 1 || sdkTicket.refund == 1) {
                readyPrintStr =
                    readyPrintStr!!.replace(
                        "#{\u672c\u5355\u6b20\u6b3e}",
                        "${if (isSimpleTemplate) getResourceString(ResourceIds.credit_amount) else ""}-"
                    )
            } else {
                readyPrintStr =
                    readyPrintStr!!.replace(
                        "#{\u672c\u5355\u6b20\u6b3e}",
                        "${if (isSimpleTemplate) getResourceString(ResourceIds.credit_amount) else ""}${
                            DecimalUtil.formatAmount(
                                currentCredit
                            )
                        }"
                    )
            }
            // Points used come from the ticket's customerPoint when it is positive, then from
            // usedPoint when that is positive, and otherwise 0.
            readyPrintStr =
                readyPrintStr.replace(
                    "#{\u6d88\u8017\u79ef\u5206}",
                    DecimalUtil.formatPoint(
                        if (ticket.customerPoint != null &&
                            ticket.customerPoint.compareTo(BigDecimal.ZERO) > 0
                        ) {
                            ticket.customerPoint
                        } else if (sdkTicket.usedPoint != null &&
                            sdkTicket.usedPoint.compareTo(BigDecimal.ZERO) > 0
                        ) {
                            sdkTicket.usedPoint
                        } else {
                            BigDecimal.ZERO
                        }
                    )
                )
            readyPrintStr
        }
    // A line that held text but is only whitespace after filling is dropped as "". An
    // all-whitespace input stays as it is, and an empty result is returned unchanged because it
    // does not match \s+.
    return if (printStr!!.matches("""\s+""".toRegex()) || !result.matches("""\s+""".toRegex())) {
        result
    } else {
        ""
    }
}

fun fillMemberPrice(
    sdkCustomer: SdkCustomer?,
    sdkProduct: SdkProduct?,
    printStr: String
): String {
    var content = printStr
    // The member price is looked up only when the template asks for it.
    if (content.contains("#{\u4f1a\u5458\u4ef7}")) {
        val discountPrice = RamStatic.customerProductPrice(sdkCustomer, sdkProduct)
        content =
            content.replace(
                "#{\u4f1a\u5458\u4ef7}",
                "${CurrencyConstants.currencySymbol}${
                    DecimalUtil.formatDisplay(DecimalUtil.roundAmount(discountPrice))
                }"
            )
    }
    return content
}

fun PrintJob.fillMemberCoupons(
    sdkCustomer: SdkCustomer?,
    printStr: String?,
    customerCoupons: List<CustomerCoupon>?,
    usedCoupons: List<CustomerPromotionCoupon>?
): String? {
    // A null template stays null. A template without the coupon placeholder is returned untouched.
    return if (printStr == null) {
        null
    } else if (!printStr.contains("#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")) {
        printStr
    } else if (sdkCustomer == null || sdkCustomer.uid == 0L) {
        // Each case with no coupon to show clears the placeholder, so it never reaches the
        // printout.
        clearUnresolvedPlaceholder(printStr, "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")
    } else if (customerCoupons.isNullOrEmpty()) {
        clearUnresolvedPlaceholder(printStr, "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")
    } else {
        val remainCoupons = CustomerApi.filterAllCoupons(copyCoupons(customerCoupons))
        if (remainCoupons.isNullOrEmpty()) {
            clearUnresolvedPlaceholder(printStr, "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")
        } else {
            // Drops the coupons already used on this ticket
            removeUsedCoupons(remainCoupons, usedCoupons)
            // The list is checked again after the used coupons are removed, since it may now be
            // empty.
            if (remainCoupons.isEmpty()) {
                clearUnresolvedPlaceholder(printStr, "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")
            } else {
                val couponText = buildRemainCouponText(remainCoupons)
                if (couponText.isEmpty()) {
                    clearUnresolvedPlaceholder(printStr, "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")
                } else {
                    replaceTargetWithFontType(
                        printStr,
                        "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}",
                        couponText
                    )
                }
            }
        }
    }
}
