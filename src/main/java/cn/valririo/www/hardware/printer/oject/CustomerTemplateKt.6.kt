package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.AppSettings
import app.db.TakeoutOrderDao
import app.weborder.WebOrderHelper
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.BusinessUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import res.ResourceIds
import v1.PayCodeChecker
import java.math.BigDecimal

/**
 * 将除商品信息外以固定值填充金额的模板占位符进行填充。
 */
fun PrintJob.fillTicketTemplate(
    ticket: Ticket, ticketItemCnt: BigDecimal?, originalAmount: BigDecimal, allNum: BigDecimal?, printStr: String
): String {
    ////////////////////////////////////////////////
    /////// 以固定金额填充不同金额模板 ////////
    ////////////////////////////////////////////////
    val sdkTicket = ticket.sdkTicket
    val orderSource = ticket.orderSource
    // 美团订单
    val isWmOrder = !TextUtils.isEmpty(orderSource) && orderSource.contains("美团")

    val taxFee = sdkTicket.taxFee
    val serviceFee = sdkTicket.serviceFee
    val surchargeAmount = ticket.surchargeAmount
    val gratuity = sdkTicket.gratuity
    val packageFee = sdkTicket.packageFee

    var localPrintStr = printStr

    localPrintStr = localPrintStr.replace("#{税费}", if (isWmOrder) "" else DecimalUtil.formatPrintText(DecimalUtil.dcm2AmountString(taxFee)))
    localPrintStr = localPrintStr.replace("#{服务费}", if (isWmOrder) "" else DecimalUtil.formatPrintText(DecimalUtil.dcm2AmountString(serviceFee)))
    localPrintStr = localPrintStr.replace("#{附加费}", if (isWmOrder) "" else DecimalUtil.formatPrintText(DecimalUtil.dcm2PrintString(surchargeAmount)))
    localPrintStr = localPrintStr.replace("#{小费}", if (isWmOrder) "" else DecimalUtil.formatPrintText(DecimalUtil.dcm2PrintString(gratuity)))
    localPrintStr = localPrintStr.replace("#{打包费}", if (isWmOrder) "" else DecimalUtil.formatPrintText(DecimalUtil.dcm2PrintString(packageFee)))

    // The goods subtotal removes only a non-zero tax and service fee. Gratuity, surcharge and
    // packaging fee stay in it. Example: total 110, tax 6, service 4 gives 100.
    var priceSales = ticket.sdkTicket.totalAmount
    if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) priceSales = priceSales.subtract(taxFee)
    if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) priceSales = priceSales.subtract(serviceFee)

    val priceSalesDes = if (isWmOrder) "" else DecimalUtil.dcm2AmountString(priceSales)
    localPrintStr = localPrintStr.replace("#{商品售价合计}", priceSalesDes)

    var paidMoney = BigDecimal.ZERO
    val paymentDiscount = ticket.paymentDiscountAmount
    val sdkTicketPayments = ticket.sdkTicketpayments
    if (ListUtil.isNotEmpty(sdkTicketPayments)) {
        paidMoney = BigDecimal.ZERO
        sdkTicketPayments.forEach { sdkTicketPayment ->
            paidMoney = paidMoney.add(sdkTicketPayment.amount)
        }
    }
    // Prepared coupons take precedence. The V2 list is summed only when the first list is empty.
    val couponMoney = if (ListUtil.isNotEmpty(ticket.usePrepareCoupons)) {
        sumCouponDiscount(ticket.usePrepareCoupons)
    } else {
        sumCouponDiscountV2(ticket.usePrepareCouponV2s)
    }
    val total = DecimalUtil.formatPrintText(DecimalUtil.dcm2AmountString(originalAmount))
    val totalCount = DecimalUtil.dcm2String(allNum)
    var needPay = sdkTicket.totalAmount.add(couponMoney).add(paymentDiscount)
    // Outside this mode, an unfinished payment makes the total include the amount already paid,
    // minus the payment discount. Example: totalAmount 80, coupons 10, payment discount 5, paid 30
    // gives 95, and since 30 < 95 it becomes 95 + 30 - 5 = 120.
    if (!IndustryUtils.isYModeSix() && paidMoney < needPay) {
        needPay = needPay.add(paidMoney).subtract(paymentDiscount)
    }
    val needPayDes = DecimalUtil.formatPrintText(DecimalUtil.dcm2AmountString(needPay))
    val takeMoney = DecimalUtil.formatPrintText(
        DecimalUtil.dcm2AmountString(ticket.takeMoney?.add(couponMoney)?.add(paymentDiscount))
    )
    val change = DecimalUtil.formatPrintText(DecimalUtil.dcm2AmountString(ticket.changeMoney))
    val save = DecimalUtil.formatPrintText(DecimalUtil.dcm2PrintString(ticket.changeSave))
    val beforeAmount = DecimalUtil.dcm2AmountString(ticket.sdkTicket.totalOriginalMoneyWithTax)

    val webOrderNo = sdkTicket.webOrderNo
    // A web order number triggers a database lookup. A stored takeout order's total then replaces
    // needPay for #{应收} only.
    val takeOutOrder: ProductOrderAndItems? = if (StringUtil2.hasText(webOrderNo)) {
        TakeoutOrderDao.getInstance().getByOrderNo(webOrderNo)
    } else null

    val shouldPay = if (takeOutOrder != null) takeOutOrder.totalAmount else needPay
    val shouldPayDes = if (isWmOrder) "" else DecimalUtil.formatPrintText(DecimalUtil.dcm2AmountString(shouldPay))

    // #{总计} and #{原价} both print the original amount.
    localPrintStr = localPrintStr.replace("#{总计}", if (isWmOrder) "" else total)
    localPrintStr = localPrintStr.replace("#{原价}", if (isWmOrder) "" else total)
    localPrintStr = localPrintStr.replace("#{总数}", totalCount)
    localPrintStr = localPrintStr.replace("#{应收}", shouldPayDes)
    localPrintStr = localPrintStr.replace("#{总金额}", if (isWmOrder) "" else needPayDes)
    localPrintStr = localPrintStr.replace("#{实收}", if (isWmOrder) "" else takeMoney)
    localPrintStr = localPrintStr.replace("#{找零}", if (isWmOrder) "" else change)
    localPrintStr = localPrintStr.replace("#{存零}", if (isWmOrder) "" else save)

    // With no positive payment, paid prints as an unformatted zero and the whole needPay is the
    // balance due.
    if (paidMoney.signum() > 0) {
        val remainingPayments = needPay.subtract(paidMoney)
        localPrintStr = localPrintStr.replace("#{已付}", if (isWmOrder) "" else DecimalUtil.formatPrintText(DecimalUtil.dcm2AmountString(paidMoney)))
        localPrintStr = localPrintStr.replace("#{尾款}", if (isWmOrder) "" else DecimalUtil.formatPrintText(DecimalUtil.dcm2AmountString(remainingPayments)))

        localPrintStr = localPrintStr.replace("#{已支付}", if (isWmOrder) "" else DecimalUtil.formatPrintText(DecimalUtil.dcm2AmountString(paidMoney)))
        localPrintStr = localPrintStr.replace("#{待支付}", if (isWmOrder) "" else DecimalUtil.formatPrintText(DecimalUtil.dcm2AmountString(remainingPayments)))
    } else {
        localPrintStr = localPrintStr.replace("#{已付}", if (isWmOrder) "" else DecimalUtil.dcm2AmountString(BigDecimal.ZERO))
        localPrintStr = localPrintStr.replace("#{尾款}", if (isWmOrder) "" else needPayDes)

        localPrintStr = localPrintStr.replace("#{已支付}", if (isWmOrder) "" else DecimalUtil.dcm2AmountString(BigDecimal.ZERO))
        localPrintStr = localPrintStr.replace("#{待支付}", if (isWmOrder) "" else needPayDes)
    }

    localPrintStr =
        localPrintStr.replace("#{总件数}", getResourceString(ResourceIds.buy_count_cnt, DecimalUtil.dcm2String(ticketItemCnt)))
    localPrintStr = localPrintStr.replace("#{含税总计}", if (isWmOrder) "" else DecimalUtil.formatPrintText(beforeAmount))

    val remissionStr = DecimalUtil.dcm2String(BusinessUtil.discountPercent(sdkTicket.discount)) + "%"
    localPrintStr = localPrintStr.replace("#{整单折扣}", if (isWmOrder) "" else remissionStr)

    // The saving is computed only when the template asks for it.
    if (localPrintStr.contains("#{节省金额}")) {
        val discountAmount = if (ListUtil.isNotEmpty(AppSettings.dedupDiscountPayments)) {
            // 如果进行了支付优惠去重
            if (FormatUtil.isSpecialPayment(sdkTicketPayments)) {
                // 并且有用了特殊的支付方式，则用计算金额
                FormatUtil.calcDiscountOnSpecial(needPay)
            } else {
                // 都没用，用格式化金额
                DecimalUtil.formatDiscountAmount(needPay)
            }
        } else {
            // 未对支付优惠去重 ，用格式化数字
            DecimalUtil.formatNumAmount(needPay)
        }

        // needPay carries the fees, so they are added back to leave only the discount. Example:
        // original 100, discount amount 90, service fee 5 gives a saving of 15. Tax is added back
        // only when prices are not tax-inclusive.
        var economizeMoney = originalAmount.subtract(discountAmount)
        if (!AppSettings.taxInclusive && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) economizeMoney = economizeMoney.add(taxFee)
        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) economizeMoney = economizeMoney.add(serviceFee)
        if (gratuity != null && gratuity.compareTo(BigDecimal.ZERO) != 0) economizeMoney = economizeMoney.add(gratuity)

        // 首笔支付为 -205 或有效支付码时计入附加费
        if (ListUtil.isNotEmpty(ticket.sdkTicketpayments)) {
            // Only the first payment's method code decides whether the surcharge counts toward the
            // saving.
            val payMethodCode = ticket.sdkTicketpayments[0].payMethodCode
            if (payMethodCode == -205 || PayCodeChecker.isValidPayCode(payMethodCode)) {
                if (surchargeAmount != null) economizeMoney = economizeMoney.add(surchargeAmount)
            }
        }

        val result = DecimalUtil.dcm2AmountString(economizeMoney)
        // 如果是外卖订单。则屏蔽节省金额
        val webOriginalOrderSource = ticket.webOriginalOrderSource
        // Takeout sources blank the saving even when the order is not from 美团.
        val economizeMoneyStr = DecimalUtil.formatPrintText(
            if (!TextUtils.isEmpty(webOriginalOrderSource) && WebOrderHelper.isTakeoutSource(webOriginalOrderSource)) "" else result
        )
        localPrintStr = localPrintStr.replace("#{节省金额}", if (isWmOrder) "" else economizeMoneyStr)
        localPrintStr = localPrintStr.replace("#{优惠金额}", if (isWmOrder) "" else economizeMoneyStr)
    }

    if (localPrintStr.contains("#{支付优惠}")) {
        val stringBuilder = StringBuilder(32)
        val ticketPayments = ticket.sdkTicketpayments
        if (ticketPayments != null) {
            for (sdkTicketPayment in ticketPayments) {
                val couponFee = sdkTicketPayment.couponFee
                if (couponFee != null && couponFee.compareTo(BigDecimal.ZERO) > 0) {
                    stringBuilder.append(getPayMethodName(sdkTicketPayment))
                        .append(" -").append(DecimalUtil.dcm2AmountString(couponFee)).append("，")
                }
            }
        }
        if (stringBuilder.isNotEmpty()) {
            // Drops the trailing "，" separator after the last entry.
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
            localPrintStr = localPrintStr.replace("#{支付优惠}", if (isWmOrder) "" else "$stringBuilder")
        } else {
            // An empty list clears the placeholder for every order source.
            localPrintStr = localPrintStr.replace("#{支付优惠}", "")
        }
    }

    val rounding = sdkTicket.rounding
    localPrintStr = if (rounding != null) {
        // In this mode the rounding is printed with its sign flipped.
        if (BusinessUtil.isModeSevenOrZero()) {
            localPrintStr.replace("#{整单抹零}", if (isWmOrder) "" else DecimalUtil.dcm2PrintString(rounding.negate()))
        } else {
            localPrintStr.replace("#{整单抹零}", if (isWmOrder) "" else DecimalUtil.dcm2PrintString(rounding))
        }
    } else {
        localPrintStr.replace("#{整单抹零}", if (isWmOrder) "" else "0")
    }

    // Debt-account placeholders are replaced last, on the already-filled text.
    return replaceDebtAccount(ticket, localPrintStr)
}

fun fillOrderNumber(ticket: Ticket, printStr: String): String {
    var localPrintStr = printStr
    // obtainDayNo runs only when the template contains the placeholder.
    if (localPrintStr.contains("#{订单序号}")) {
        localPrintStr = localPrintStr.replace("#{订单序号}", obtainDayNo(ticket))
    }

    return localPrintStr
}
