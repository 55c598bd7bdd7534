/*
 * Renders an enterprise product request or return ticket from the stored advanced template into
 * printer-ready lines. toPrintStrings loads the template and swaps the bracket font tags for the
 * printer's control strings. After column widths are set and parseTemplates has run,
 * buildItemStrings fills one row per item through appendItemLine, then fills the ticket-level
 * placeholders and splits the result into lines. template4 carries the working text between these
 * steps. Without an advanced template the output is empty, since there is no built-in layout.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.util.removeNbsp
import cn.valririo.www.vo.EnterpriseProductRequestTicketPrint
import cn.valririo.www.vo.EnterpriseProductRequestTicketPrintItem
import log.Logger2
import app.printer2.BasePrinter
import app.printer2.PrintUtil

/**
 * The no-argument constructor leaves requestTicket uninitialized, and buildItemStrings reads it,
 * so printing needs the two-argument constructor.
 */
class EnterpriseRequestTicketPrintStrings() : BaseTicketPrinter2() {
    private lateinit var requestTicket: EnterpriseProductRequestTicketPrint
    private var template4: String? = null
    private var templateType = 0//0 请货单，1 退货单

    constructor(requestTicket: EnterpriseProductRequestTicketPrint, templateType: Int) : this() {
        this.requestTicket = requestTicket
        this.templateType = templateType
    }

    private fun prepareAdvancedTemplate() {
        // templateType 0 selects advanced template 9 and any other value selects 10, but the
        // return-only placeholders are filled only when the type is exactly 1.
        val advancedTemplate = getAdvancedTemplate(if (templateType == 0) {
            9
        } else {
            10
        })
        // A null or empty result leaves template4 and isAdvancedMode as they were, so
        // toPrintStrings returns nothing unless an earlier call set them.
        if (advancedTemplate.isNullOrEmpty()) {
            return
        }
        template = advancedTemplate
        template = template.removeNbsp()!!
        template4 = template
        isAdvancedMode = true
    }

    override fun toPrintStrings(printer: BasePrinter): List<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)

        val printStrings = ArrayList<String>()
        prepareAdvancedTemplate()
        if (template4 == null) {
            return printStrings
        }
        Logger2.debug("FFFFFF template = " + template)
        var printStr = template4!!

        //模板中的字体控制
        printStr = printStr.replace("[[", printer.DH_STR)
        printStr = printStr.replace("]]", printer.CLR_H_STR)

        printStr = printStr.replace("[%", printer.DHDW_STR)
        printStr = printStr.replace("%]", printer.CLR_HW_STR)


        // Carriage returns are removed so CRLF templates split into clean lines on "\n" later.
        printStr = printStr.replace("\r", "")
        Logger2.debug("FFFFFF printStr = " + printStr)
        template4 = printStr
        if (template4 != null) {
            // Column widths are set for this template and paper width before the item rows are
            // parsed.
            initColumnWidths()
            parseTemplates(template4!!)
            val itemStrings = buildItemStrings()
            printStrings.addAll(itemStrings)
        }
        return printStrings
    }

    private fun buildItemStrings(): ArrayList<String> {
        val printStrings = ArrayList<String>(64)
        val itemStrBuffs = StringBuilder(768)
        // Each item adds one filled row ending in the printer's newline; an empty item list leaves
        // the block empty.
        for (product in requestTicket.items) {
            appendItemLine(itemStrBuffs, product)
        }

        // Item rows are filled before the ticket-level placeholders. Shared names such as #{销售量},
        // #{折后金额} and #{优惠折扣} therefore already hold per-item values in the rows, and only the
        // remaining occurrences get the ticket totals.
        var printStr = replaceItemBlock(itemStrBuffs.toString(), template4!!)

        // Each replace is literal and affects every occurrence; a placeholder absent from the
        // template changes nothing, and a null field prints as an empty string.
        printStr = printStr.replace("#{客户名称}", nullToEmpty(requestTicket.enterpriseName))
        printStr = printStr.replace("#{业务员}", nullToEmpty(requestTicket.guiderName))
        printStr = printStr.replace("#{工号}", nullToEmpty(requestTicket.jobNumber))
        printStr = printStr.replace("#{开单日期}", nullToEmpty(requestTicket.orderDate))
        printStr = printStr.replace("#{销售量}", nullToEmpty(requestTicket.quantity))
        printStr = printStr.replace("#{内部备注}", nullToEmpty(requestTicket.innerRemarks))
        printStr = printStr.replace("#{单据备注}", nullToEmpty(requestTicket.remark))
        printStr = printStr.replace("#{销售额}", nullToEmpty(requestTicket.originalTotalAmount))
        printStr = printStr.replace("#{折后金额}", nullToEmpty(requestTicket.productAmount))
        printStr = printStr.replace("#{优惠折扣}", nullToEmpty(requestTicket.orderDiscount))
        printStr = printStr.replace("#{本单金额}", nullToEmpty(requestTicket.totalAmount))
        printStr = printStr.replace("#{优惠金额}", nullToEmpty(requestTicket.orderDiscountAmount))
        printStr = printStr.replace("#{预收金额}", nullToEmpty(requestTicket.paymentAmount))

        printStr = printStr.replace("#{账户总欠款}", nullToEmpty(requestTicket.enterpriseAmountInArrear))
        printStr = printStr.replace("#{账户余额}", nullToEmpty(requestTicket.enterpriseBalance))
        printStr = printStr.replace("#{挂账额度}", nullToEmpty(requestTicket.enterpriseCreditLimit))

        printStr = printStr.replace("#{送达时间}", nullToEmpty(requestTicket.deliveryTime))
        printStr = printStr.replace("#{收货人}", nullToEmpty(requestTicket.consigneeName))

        printStr = printStr.replace("#{收货人}", nullToEmpty(requestTicket.consigneeName))
        printStr = printStr.replace("#{客户电话}", nullToEmpty(requestTicket.consigneeTel))
        printStr = printStr.replace("#{客户地址}", nullToEmpty(requestTicket.consigneeAddress))

        // For returns #{销售订单号} takes sourceOrderNumber and the return number comes from
        // orderNumber; for requests #{销售订单号} takes orderNumber.
        if (templateType == 1) {
            printStr = printStr.replace("#{销售订单号}", nullToEmpty(requestTicket.sourceOrderNumber))
            printStr = printStr.replace("#{退货申请单号}", nullToEmpty(requestTicket.orderNumber))
            printStr = printStr.replace("#{已退金额}", nullToEmpty(requestTicket.refundAmount))
            printStr = printStr.replace("#{转存金额}", nullToEmpty(requestTicket.rechargeAmount))
            printStr = printStr.replace("#{退货量}", nullToEmpty(requestTicket.quantity))
            printStr = printStr.replace("#{退货金额}", nullToEmpty(requestTicket.totalAmount))
            printStr = printStr.replace("#{退货人}", nullToEmpty(requestTicket.consigneeName))

        } else {
            printStr = printStr.replace("#{销售订单号}", nullToEmpty(requestTicket.orderNumber))
        }

        // The newline check keeps the marker on its own line, e.g. "A\nB" becomes "A\nB\nGSKDL"
        // rather than "A\nBGSKDL".
        template4 = (if (printStr.isEmpty() || printStr.endsWith("\n")) printStr else printStr + "\n") + "GSKDL"
        // The regex "\\n" matches a newline, so this splits into lines, e.g. "A\nB" plus the
        // sentinel gives ["A", "B", sentinel]. Only the last entry is the sentinel, and it is
        // dropped in full.
        val split = template4!!.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }
        for (str in split) {
            printStrings.add(str + printer.newlineText)
        }

        // Because the marker is always appended, the list holds at least one entry and this
        // removal always has an element to take.
        printStrings.removeAt(printStrings.size - 1)
        return printStrings
    }

    /**
     * Fills a copy of the inherited itemTemplateStr for one product, leaving the shared row
     * template untouched for the next item. #{口味} is always blanked; the return-only placeholders
     * are replaced only for templateType 1 and otherwise stay in the row text.
     */
    private fun appendItemLine(itemStrBuffs: StringBuilder, product: EnterpriseProductRequestTicketPrintItem) {
        var itemTemplateStr = itemTemplateStr
        itemTemplateStr = itemTemplateStr.replace("#{品项}", nullToEmpty(product.productName))
        itemTemplateStr = itemTemplateStr.replace("#{单位}", nullToEmpty(product.unitName))
        itemTemplateStr = itemTemplateStr.replace("#{销售量}", nullToEmpty(product.quantity))
        itemTemplateStr = itemTemplateStr.replace("#{折扣}", nullToEmpty(product.discount))
        itemTemplateStr = itemTemplateStr.replace("#{折后单价}", nullToEmpty(product.price))
        itemTemplateStr = itemTemplateStr.replace("#{折后金额}", nullToEmpty(product.amount))
        itemTemplateStr = itemTemplateStr.replace("#{条码}", nullToEmpty(product.barcode))
        itemTemplateStr = itemTemplateStr.replace("#{品牌}", nullToEmpty(product.brandName))
        itemTemplateStr = itemTemplateStr.replace("#{分类}", nullToEmpty(product.categoryName))
        itemTemplateStr = itemTemplateStr.replace("#{配货仓}", nullToEmpty(product.warehouser))

        itemTemplateStr = itemTemplateStr.replace("#{优惠折扣}", nullToEmpty(product.discountAfterOrderDiscount))
        itemTemplateStr = itemTemplateStr.replace("#{优惠后单价}", nullToEmpty(product.sellPriceAfterOrderDiscount))
        itemTemplateStr = itemTemplateStr.replace("#{优惠后金额}", nullToEmpty(product.amountAfterOrderDiscount))

        itemTemplateStr = itemTemplateStr.replace("#{规格}", nullToEmpty(product.attribute6))
        itemTemplateStr = itemTemplateStr.replace("#{口味}", "")

        if (templateType == 1) {
            itemTemplateStr = itemTemplateStr.replace("#{退货仓}", nullToEmpty(product.warehouser))
            itemTemplateStr = itemTemplateStr.replace("#{退货量}", nullToEmpty(product.quantity))
            itemTemplateStr = itemTemplateStr.replace("#{退货价}", nullToEmpty(product.price))
            itemTemplateStr = itemTemplateStr.replace("#{退货金额}", nullToEmpty(product.amount))
        }

        itemStrBuffs.append(itemTemplateStr).append(printer.newlineText)
    }

    /**
     * Returns toString() of any non-null value, so numbers print in their default string form, and
     * "" for null.
     */
    private fun nullToEmpty(originalStr: Any?): String {
        return if (originalStr != null) originalStr.toString() else ""
    }

}
