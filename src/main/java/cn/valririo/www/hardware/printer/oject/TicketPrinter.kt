/*
 * Builds an e-invoice receipt for a ticket. PrintRouter first decides whether this printer may
 * print template 6. If it may, the stored template (or a built-in one) is styled, its placeholders
 * are filled from the ticket, the user's company and the clock, and the text is split into
 * non-empty lines, each ending with the printer's line feed.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.RamStatic
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import app.printer2.BasePrinter as Printer
import printing.PrintRouter
import app.printer2.PrintUtil
import log.Logger2 as Logger
import java.math.BigDecimal
import cn.valririo.www.util.removeNbsp

class EInvoiceTicketPrinter : OrderPrinterBase {

    constructor(ticket : Ticket) : super() {
        this.ticket = ticket
    }

    private fun buildReceiptText(): String {
        Logger.info("DDDDDD maxLineLen:$maxLineLen")
        // A non-empty stored template switches on isAdvancedMode; otherwise the built-in layout is
        // used and the mode is left as it was.
        var printStr : String ?= loadPrintTemplate(6)
        if (printStr.isNullOrEmpty()) {
            printStr = """                #{店名}
订单号： #{单据号}
结账时间： #{结账时间}
桌台：#{牌号}
订单金额：#{实收}
                    扫码开票
#{电子发票}"""
        }else{
            isAdvancedMode = true
        }
        template = printStr
        var tmpTemplate = template
        // Non-breaking spaces are stripped before the style tags are applied.
        tmpTemplate = tmpTemplate.removeNbsp()!!
        template = tmpTemplate
        printStr = applyPrinterStyleTags(template)
        Logger.info("FFFFFF printStr = $printStr")
        // Removing carriage returns keeps them from trailing each line after the later split on
        // newlines.
        return printStr.replace("\r", "", false)
    }

    override fun toPrintStrings(printer: Printer): MutableList<String>? {
        // A null result means nothing is printed for this printer.
        var canPrint = PrintRouter.canPrintReceipt(printer, ticket.sdkRestaurantTables, 6, 1, this)
        if (!canPrint) {
            return null
        }
        this.printer = printer
        printUtil = PrintUtil(this.printer)
        var printStr = buildReceiptText()
        var company = if (RamStatic.sdkUser != null) RamStatic.sdkUser.company else ""
        printStr = printStr.replace("#{店名}", company)
        printStr = printStr.replace("#{单据号}", ticket.sdkTicket.sn?:"")
        printStr = printStr.replace("#{结账时间}", ticket.sdkTicket.datetime?:"")
        printStr = printStr.replace("#{打印时间}", DateUtil2.getNowDateTime())
        printStr = printStr.replace("#{时间}", ticket.sdkTicket.datetime?:"")
        var totalCouponDiscount : BigDecimal? = null
        // V2 coupons are summed only when the older coupon list is null.
        if (ticket.getUsePrepareCoupons() == null) {
            totalCouponDiscount = sumCouponDiscountV2(ticket.usePrepareCouponV2s)
        } else {
            totalCouponDiscount = sumCouponDiscount(ticket.getUsePrepareCoupons())
        }
        // The amount shown adds the coupon discount back onto takeMoney, e.g. 90 taken plus a 10
        // discount prints 100.
        printStr = printStr.replace(
            "#{实收}",
            DecimalUtil.formatMoney(
                ticket.takeMoney?.add(
                    totalCouponDiscount
                )
            )
        )
        printStr = printStr.replace("#{开票金额}", DecimalUtil.formatDefault(ticket.invoiceAmount))
        printStr = invoiceReplace(printStr)
        // Empty pieces from the split, including the one after this appended newline, are skipped
        // below.
        printStr = "$printStr\n"
        val printStrings = printStr.split("\n")
        val itemLines = ArrayList<String>(64)
        for (value in printStrings) {
            if (value.isNotEmpty()) {
                // A line holding #{牌号} is kept, with the table codes filled in, only when the
                // ticket has tables; otherwise the whole line is dropped along with any text
                // around the placeholder.
                if (value.contains("#{牌号}")) {
                    if (ticket.sdkRestaurantTables != null && ticket.sdkRestaurantTables.size != 0) {
                        val table = getTableCodes(ticket.sdkRestaurantTables, "")
                        itemLines.add("${value.replace("#{牌号}", table)}${printer.lineFeed}")
                    }
                    continue
                }
                itemLines.add("$value${printer.lineFeed}")
            }
        }
        return itemLines
    }

}
