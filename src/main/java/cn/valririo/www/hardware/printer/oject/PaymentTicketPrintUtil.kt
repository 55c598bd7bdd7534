/*
 * Appends the full third-party payment receipt to a normal ticket's lines, but only for three app
 * types and only when one of the ticket's payments uses method code -1186.
 */
@file:JvmName("PaymentTicketPrintUtil")

package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.weebo.SaleResponse
import config.AppSettings
import app.printer2.BasePrinter
import app.printer2.SaleReceipt as SaleResponsePrintStrings
import app.db.ThirdPartyPaymentDao

/**
 * 在普通小票中添加第三方支付完整小票
 */
fun TicketReceiptBuilder.appendThirdPartyPayments(printStrings: ArrayList<String>, printer: BasePrinter) {
    if ((AppSettings.appType == "pax" || AppSettings.appType == "elc" || AppSettings.appType == "kybiopos") && hasSpecialPayment()) {
        // The stored payment row is looked up by ticket sn and the first row is used; a reversed
        // ticket reads its JSON response from reserve2, otherwise from reserve1.
        val payment = ThirdPartyPaymentDao.getInstance().query("sn=?", arrayOf(ticket.sdkTicket.sn))
        val sr = if (ticket.sdkTicket.reversed == 1) {
            payment[0].reserve2
        } else {
            payment[0].reserve1
        }
        val saleResponse = JsonUtil.getGson().fromJson(sr, SaleResponse::class.java)
        printStrings.addAll(SaleResponsePrintStrings(saleResponse).toPrintStrings(printer))
    }
}

private fun TicketReceiptBuilder.hasSpecialPayment(): Boolean {
    // Returns true at the first matching payment; an empty payment list gives false.
    ticket.sdkTicketpayments.forEach {
        if (it.payMethodCode == -1186) {
            return true
        }
    }
    return false
}
