package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import api.ApiConfig
import checkout.TableNoHelper
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.web_order.Item
import app.config.CurrencyConstants
import app.config.RamStatic
import app.db.RestaurantAreaDao
import java.math.BigDecimal
import java.util.Collections
import log.Logger
import app.promotion.ProductAttributeUtils

fun BaseTicketPrinter2.getTableNoText(
    clientPrintTemplateMetaData: ClientPrintTemplateMetaData?,
    sdkRestaurantTables: List<SdkRestaurantTable>?,
    markNo: String?,
    sn: String?,
    daySeq: String?,
): String {
    val tableMarkNo = markNo.orEmpty()
    if (
        clientPrintTemplateMetaData != null &&
        clientPrintTemplateMetaData.globalSettings != null &&
        clientPrintTemplateMetaData.globalSettings.isNotPrintTableNo
    ) {
        // With table numbers turned off in the template, the day sequence wins; the mark number or
        // serial is used only when it is null.
        return daySeq ?: getMarkNo(tableMarkNo, sn)
    }

    return if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
        TableNoHelper.getTableNo(sdkRestaurantTables, tableMarkNo)
    }
    else {
        getMarkNo(tableMarkNo, sn)
    }
}

fun BaseTicketPrinter2.fillOrderItemPlaceholders(
    sdkSocketOrderItem: Item,
    printStr: String?,
): String {
    val saleAmount = sdkSocketOrderItem.productTotalAmount
    val saleAmountText = DecimalUtil.formatAmount(saleAmount)
    val saleQuantity = sdkSocketOrderItem.productQuantity
    val saleQuantityText = DecimalUtil.formatQuantity(saleQuantity)
    // Unit price is total divided by quantity: 30 over 3 gives the currency symbol followed by 10.
    // Every price-style placeholder below receives this same text.
    val unitPriceText = "${CurrencyConstants.symbol}${
        DecimalUtil.formatMoney(
            DecimalUtil.formatAmount(DecimalUtil.divide(saleAmount, saleQuantity)),
        )
    }"
    val itemAttributes = ProductAttributeUtils.mergeSdkProductAttributes(sdkSocketOrderItem.attributes)

    var value: String? = fillTagText(printStr, itemAttributes)

    val tasteText = RamStatic.itemAttributeTextWithFlag(itemAttributes, false).toString()
    // The taste placeholder is removed only when both the comment and the taste text are empty;
    // otherwise the comment comes first, followed by a full-width comma.
    value = if (TextUtils.isEmpty(sdkSocketOrderItem.comment) && TextUtils.isEmpty(tasteText)) {
        clearPlaceholder(value, "#{口味}")
    }
    else {
        val commentText = sdkSocketOrderItem.comment.orEmpty()
        value.replace(
            "#{口味}",
            "${if (TextUtils.isEmpty(commentText)) "" else "$commentText，"}$tasteText",
        )
    }

    val noteText = RamStatic.itemAttributeText(itemAttributes).toString()
    value = if (TextUtils.isEmpty(sdkSocketOrderItem.comment) && TextUtils.isEmpty(noteText)) {
        clearPlaceholder(value, "#{备注}")
    }
    else {
        var commentText = sdkSocketOrderItem.comment.orEmpty()
        if (!TextUtils.isEmpty(commentText)) {
            // Line breaks are stripped from the comment in the note field but not in the taste
            // field.
            commentText = commentText.replace("\n", "")
        }
        value!!.replace(
            "#{备注}",
            "${if (TextUtils.isEmpty(commentText)) "" else "$commentText，"}$noteText",
        )
    }

    value = value!!.replace("#{导购员}", "")
    val discountText = sdkSocketOrderItem.productDiscount.let { discount ->
        DecimalUtil.roundingString(discount)
    }
    return value
        .replace("#{数量}", saleQuantityText)
        .replace("#{总价}", "${CurrencyConstants.symbol}${DecimalUtil.formatMoney(saleAmountText)}")
        .replace("#{小计}", unitPriceText)
        .replace("#{价格}", unitPriceText)
        .replace("#{单价}", unitPriceText)
        .replace("#{折后价}", unitPriceText)
        .replace("#{折扣价}", unitPriceText)
        .replace("#{折扣}", discountText)
}

fun fillWebOrderPlaceholders(
    webOrderDate: String?,
    webOrderDaySeq: String?,
    webOrderSource: String?,
    reservationTime: String?,
    webOrderRemark: String?,
    sendWord: String?,
    printStr: String,
): String {
    // Each argument is asserted non-null, so any null value throws a NullPointerException.
    var value = printStr.replace("#{销售时间}", webOrderDate!!)
    value = value.replace("#{每日序号}", webOrderDaySeq!!)
    value = value.replace("#{外卖平台}", webOrderSource!!)
    value = value.replace("#{预约时间}", reservationTime!!)
    value = value.replace("#{订单备注}", webOrderRemark!!)
    value = value.replace("#{寄语}", sendWord!!)
    return value
}

fun buildMyInvoiceUrl(ticket: Ticket): String {
    val sdkTicket = ticket.sdkTicket
    val orderNo = sdkTicket.sn
    // A web order number, when present, replaces the ticket serial as the lookup parameter.
    val orderParam = if (StringUtil2.hasText(sdkTicket.webOrderNo)) {
        "&webOrderNo=${sdkTicket.webOrderNo}"
    }
    else "&ticketSn=$orderNo"
    return "${ApiConfig.baseUrl}invoice/Home/MyInvoice?account=${RamStatic.valririoAccount.account}$orderParam"
}

fun buildAbroadInvoiceUrl(ticket: Ticket): String {
    val orderNo = ticket.sdkTicket.sn
    return "${ApiConfig.baseUrl}invoice/Home/abroad?account=${RamStatic.valririoAccount.account}&ticketSn=$orderNo"
}

// Keeps this ticket when it has a debt payment with a known debtor, otherwise falls back to the
// original sell ticket if that one has a debt payment.
private fun Ticket.selectPrintTicket(forceUseOrigin: Boolean): Ticket {
    val originalTicket = findSellTicket()
    // When forced, the original sell ticket is used regardless of debt, provided one exists.
    if (forceUseOrigin && originalTicket != null) {
        return originalTicket
    }

    val hasDebtPayment = hasSpecialPayment()
    val debtName = if (hasDebtPayment) getDebtorName() else ""
    return when {
        hasDebtPayment && debtName.isNotEmpty() -> this
        originalTicket != null && originalTicket.hasSpecialPayment() -> originalTicket
        else -> this
    }
}

/**
 * Fallback order is the credit consumer name on a valid payment, then the current debt subject,
 * then the ticket customer, and otherwise an empty string.
 */
private fun Ticket.getDebtorName(): String {
    val payments = getValidPayments()
    payments.asSequence()
        .map { it.paymentContent?.creditPaymentContent?.creditConsumerName }
        .firstOrNull { !it.isNullOrEmpty() }
        ?.let { return it }

    RamStatic.sdkClientContext?.sellingState?.debtSubject?.name?.takeIf { it.isNotEmpty() }
        ?.let { return it }

    return sdkTicket?.sdkCustomer?.name.orEmpty()
}

private fun Ticket.getDebtPaidAmount(): BigDecimal {
    val payment = findMainPayment()
    // A main payment with a positive amount adds its used credit: an amount of 50 with 20 credit
    // used gives 70.
    payment?.amount?.takeIf { it > BigDecimal.ZERO }?.let { amount ->
        return (payment?.paymentContent?.creditPaymentContent?.usedAmount ?: BigDecimal.ZERO) + amount
    }

    val debtAmount = getDebtAmount()
    val paidAmount = getArrearsAmount()
    if (debtAmount <= BigDecimal.ZERO) {
        return if (paidAmount <= BigDecimal.ZERO) BigDecimal.ZERO else paidAmount
    }
    return paidAmount + debtAmount
}

// Prefers a credit payment with a debtor name, then one with a positive amount,
// then one with a positive used credit amount, else the first valid payment.
private fun Ticket.findMainPayment(): SdkTicketPayment? {
    val payments = getValidPayments()
    if (payments.isEmpty()) return null

    return payments.firstOrNull { !it.paymentContent?.creditPaymentContent?.creditConsumerName.isNullOrEmpty() }
        ?: payments.firstOrNull { (it.amount ?: BigDecimal.ZERO) > BigDecimal.ZERO }
        ?: payments.firstOrNull {
            (it.paymentContent?.creditPaymentContent?.usedAmount ?: BigDecimal.ZERO) > BigDecimal.ZERO
        }
        ?: payments.first()
}

/**
 * The first positive used credit is taken, then the debt subject's arrears, then the customer's;
 * the result is never negative.
 */
private fun Ticket.getArrearsAmount(): BigDecimal {
    getValidPayments().asSequence()
        .mapNotNull { it.paymentContent?.creditPaymentContent?.usedAmount }
        .firstOrNull { it > BigDecimal.ZERO }
        ?.let { return it }

    RamStatic.sdkClientContext?.sellingState?.debtSubject?.amountInArrear
        ?.takeIf { it > BigDecimal.ZERO }
        ?.let { return it }

    return sdkTicket?.sdkCustomer?.amountInArrear
        ?.takeIf { it > BigDecimal.ZERO }
        ?: BigDecimal.ZERO
}

/**
 * A null payment list is treated as empty.
 */
private fun Ticket.getValidPayments(): List<SdkTicketPayment> =
    sdkTicketpayments.orEmpty().filter { it.isValidPayment() }

fun getTableNameText(ticket: Ticket): String {
    val markNo = ticket.markNO.orEmpty()
    val sn = ticket.sdkTicket.sn
    val tables = ticket.sdkRestaurantTables
    return if (tables.isNullOrEmpty()) {
        // A missing mark number or "0" falls back to the last four characters of the serial
        // number.
        if (markNo.isEmpty() || markNo == "0") StringUtil2.lastNChars(sn, 4) else markNo
    }
    else {
        // Sorts the ticket's own table list in place, so callers see the new order afterwards.
        Collections.sort(tables)
        StringBuilder(32).apply {
            var prevAreaName: String? = null
            for ((i, table) in tables.withIndex()) {
                var areaName = table.restaurantAreaName
                // When the table has no area name, the area is looked up by uid; an unknown uid
                // yields no prefix.
                if (areaName.isNullOrEmpty()) {
                    val restaurantAreaUid = table.restaurantAreaUid
                    val areas = RestaurantAreaDao.getInstance().query("uid=?", arrayOf("$restaurantAreaUid"))
                    areaName = if (areas != null && areas.isNotEmpty()) areas[0].name else ""
                }

                // The area name is written only when it differs from the previous table's, so
                // consecutive tables in one area share one prefix: "Hall" with A1 and A2 gives
                // "HallA1,A2".
                if (i == 0 || prevAreaName != areaName) {
                    append(areaName)
                    prevAreaName = areaName
                }
                append(table.name)
                append(",")
            }

            // Drops the trailing comma left by the loop.
            if (isNotEmpty()) deleteCharAt(length - 1)
            Logger.info("SBSBSBSBSSB:$this")
        }.toString()
    }
}
