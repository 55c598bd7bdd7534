/*
 * Builds a receipt with the order details, the paid amount and an invoice section, from advanced
 * template 6 or from a built-in layout when none is stored. buildReceiptTemplate applies style
 * tags, fills the placeholders and runs invoiceReplace. toPrintStrings then splits the text into
 * lines, skipping empty ones and dropping the table line when the ticket has no tables.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.removeNbsp
import app.config.RamStatic
import log.Logger2
import app.printer2.BasePrinter
import app.printer2.PrintUtil

class ReceiptPrintStrings(ticket: Ticket) : BaseTicketPrinter2() {
    init {
        this.ticket = ticket
    }

    private fun buildReceiptTemplate(): String {
        Logger2.debug("DDDDDD maxLineLen:" + maxLineLen)
        var template = getAdvancedTemplate(6)
        // Only a stored template switches on isAdvancedMode; the built-in layout leaves it
        // unchanged.
        if (template.isNullOrEmpty()) {
            template =
                "                #{店名}\n" +
                    "订单号： #{单据号}\n" +
                    "结账时间： #{结账时间}\n" +
                    "桌台：#{牌号}\n" +
                    "订单金额：#{实收}\n" +
                    "                    扫码开票\n" +
                    "#{电子发票}"
        } else {
            isAdvancedMode = true
        }
        this.template = template
        this.template = this.template.removeNbsp()!!
        var printStr = applyPrinterStyleTags(this.template)

        Logger2.debug("FFFFFF printStr = $printStr")
        printStr = printStr.replace("\r", "")

        val c = RamStatic.sdkUser
        // With no signed-in user the shop name prints as an empty string.
        val company = if (c == null) "" else c.company

        printStr = printStr.replace("#{店名}", company)
        printStr = printStr.replace("#{单据号}", ticket.sdkTicket.sn ?: "")
        printStr = printStr.replace("#{结账时间}", ticket.sdkTicket.datetime ?: "")
        printStr = printStr.replace("#{打印时间}", DateUtil.getNowDateTime())
        printStr = printStr.replace("#{时间}", ticket.sdkTicket.datetime ?: "")
        var paidMoney = ticket.getTakeMoney()
        val tuangouDValue = getTuangouDValue(ticket.getUsePrepareCoupons())
        // The printed amount is the take money plus the getTuangouDValue result for the prepared
        // coupons; if take money is null the addition is skipped and null is formatted.
        paidMoney = paidMoney?.add(tuangouDValue)
        printStr = printStr.replace("#{实收}", AmountUtils.formatMoney(paidMoney))
        printStr = printStr.replace("#{开票金额}", AmountUtils.formatDefault(ticket.getInvoiceAmount()))

        printStr = invoiceReplace(printStr)
        //以换行分割的String列表集合.
        printStr += "\n"

        return printStr
    }

    override fun toPrintStrings(printer: BasePrinter): List<String> {
        this.printer = printer
        this.printUtil = PrintUtil(this.printer)

        val template = buildReceiptTemplate()

        val printStrings = ArrayList<String>(64)
        // Empty lines are dropped, so blank lines in the template never print, and each kept line
        // gets the printer's newline.
        for (line in template.split("\n")) {
            if (line.isNotEmpty()) {
                //没有桌台，就不显示桌号
                if (line.contains("#{牌号}")) {
                    val sdkRestaurantTables = ticket.sdkRestaurantTables
                    // Without tables the whole line, label included, is left out.
                    if (!sdkRestaurantTables.isNullOrEmpty()) {
                        val tableNos = getTableNos(ticket.sdkRestaurantTables, "")!!
                        printStrings.add(line.replace("#{牌号}", tableNos) + printer.newlineText)
                    }
                } else {
                    printStrings.add(line + printer.newlineText)
                }
            }
        }

        return printStrings
    }
}
