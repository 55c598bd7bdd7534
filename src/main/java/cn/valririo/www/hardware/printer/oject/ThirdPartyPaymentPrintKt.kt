/*
 * For the pax, elc and kybiopos shop types, appends the payment terminal's sale slip to a ticket
 * receipt when the ticket has a payment with method code -1186. Other shop types get nothing
 * added. The slip is JSON stored on the ticket's third-party payment record; it is parsed into a
 * SaleResponse and rendered by SaleReceipt.
 */
@file:JvmName("ThirdPartyPaymentPrintKt")

package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.weebo.SaleResponse
import config.AppSettings as AppConfig
import app.db.ThirdPartyPaymentTable
import app.printer2.BasePrinter as Printer
import app.printer2.SaleReceipt as SaleResponsePrinter

fun TicketReceiptPrinter.appendThirdPartyReceipt(printStrings: ArrayList<String>, printer: Printer) {
    if ("pax" == AppConfig.shopType
        || "elc" == AppConfig.shopType
        || "kybiopos" == AppConfig.shopType) {
        if (!containsSpecialPayment()) {
            return
        }

        // Append the terminal's sale slip stored with the ticket's third-party payment
        val sdkThirdPartyList = ThirdPartyPaymentTable.getInstance().query("sn=?", arrayOf(ticket.sdkTicket.sn))
        // Reversed tickets read the slip from reserve2 and all others from reserve1; only the
        // first record for the ticket's sn is used.
        val reserve = if (ticket.sdkTicket.reversed == 1) sdkThirdPartyList[0].reserve2 else sdkThirdPartyList[0].reserve1
        val saleResponse = JsonUtil.getGson().fromJson(reserve, SaleResponse::class.java)
        val saleStrings = SaleResponsePrinter(saleResponse).toPrintStrings(printer)
        printStrings.addAll(saleStrings)
    }
}

// True when the ticket has a payment with method code -1186
private fun TicketReceiptPrinter.containsSpecialPayment(): Boolean {
    for (p in ticket.sdkTicketpayments) {
        // A null method code never matches; the loop stops at the first match.
        if (p.payMethodCode?.toInt() == -1186) {
            return true
        }
    }
    return false
}
