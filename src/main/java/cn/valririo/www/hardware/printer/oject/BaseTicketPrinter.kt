/*
 * Builds the text of a kitchen ticket from a template and turns it into a list of print lines.
 * buildPrintContent picks the template and strips non-breaking spaces from it. It then sets the
 * name-column widths from the template, applies style tags, parses the template and sorts the
 * items by category. addTicketLines fills the item block, counts the items and substitutes the
 * payment and ticket fields. It then splits the result into printer lines and adds the wait note,
 * the receipt note and, if asked, paper feed and a full cut.
 */
package cn.valririo.www.hardware.printer.oject

import config.AppSettings as AppContext
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.removeNbsp
import cn.valririo.www.vo.SdkTicketItem
import java.math.BigDecimal
import log.Logger2

abstract class BaseTicketPrinter : ReceiptPrinter {
    constructor() : super()

    constructor(ticket: Ticket, products: List<Product>, index: Long) : super(ticket, products, index)

    constructor(ticket: Ticket, sdkTicketItems: List<SdkTicketItem>, index: Long, isNetOrder: Boolean) : super(
        ticket,
        sdkTicketItems,
        index,
        isNetOrder
    )

    /**
     * Item count from the last addTicketLines call, passed to ticketPayInfoReplace; weighed
     * products count as one each.
     */
    private var totalNum: BigDecimal = BigDecimal.ZERO


    /**
     * 构造打印模版
     */
    protected open fun buildPrintContent(): String {
        Logger2.debug("DDDDDD maxLineLen:$maxLineLen")
        // An advanced template at index 2 wins when it is non-empty and also switches on advanced
        // mode; otherwise the built-in kitchen template is chosen by paper width.
        val tplAdvanced = getAdvancedTemplate(2)
        if (tplAdvanced != null && tplAdvanced.isNotEmpty()) {
            template = tplAdvanced
            isAdvancedMode = true
        } else {

            // A 32-character line uses the 58 mm template; any other width, such as 42 or 48, uses
            // the 80 mm one.
            template = if (maxLineLen == 32) {
                AppContext.kitchenPrinterTemplate58
            } else {
                AppContext.kitchenPrinterTemplate80
            }
        }

        template = template.removeNbsp()!!
        // Must run after the template is assigned and cleaned, because it measures the spaces
        // after the product-name placeholder in the template.
        computeColumnWidths()

        var printStr = applyPrinterStyleTags(template)
        Logger2.debug("FFFFFF printStr = $printStr")
        printStr = printStr.replace("\r", "")
        // 解析模版
        parseTemplates(printStr)

        // 查分类排序方式
        val firstSortType =
            if (!sdkTicketItems.isNullOrEmpty()) {
                // When SDK items are present the sort type is 3, otherwise 0.
                3
            } else {
                0
            }
        sortByCategory(firstSortType)
        return printStr
    }

    protected fun addTicketLines(printStrings: ArrayList<String>, formatedTemplate: String, itemStrs: String,
                                  have2Cut: Boolean
    ){
        val tplBqw = replaceItemBlock(itemStrs, formatedTemplate)

        // 统计商品总数，称重商品按 1 计
        var totalNum = 0.toBigDecimal()
        // Products and SDK items are counted the same way, and entries whose product uid equals
        // the fixed uid are left out; e.g. 2 units plus a weighed 0.35 kg item give 3.
        if (sdkTicketItems.isNullOrEmpty()) {
            val realProds: MutableList<Product> = ArrayList()
            for (product in products) {
                if (product.sdkProduct.uid != 999912388869479999L) {
                    realProds.add(product)
                }
            }
            for (product in realProds) {
                val qty = if (product.sdkProduct.isWeighting) BigDecimal.ONE else product.qty
                totalNum = totalNum.add(qty)
            }
        } else {
            val realProds: MutableList<SdkTicketItem> = ArrayList()
            for (item in sdkTicketItems!!) {
                if (item.sdkProduct.uid != 999912388869479999L) {
                    realProds.add(item)
                }
            }
            for (prod in realProds) {
                val qty = if (prod.sdkProduct.isWeighting) BigDecimal.ONE else prod.quantity
                totalNum = totalNum.add(qty)
            }
        }
        this.totalNum = totalNum

        val tpl2ticketExt = ticketPayInfoReplace(ticket, this.totalNum, totalAmount, totalQty, tplBqw)
        val tpl2Ticket = afterTicketReplace(ticket, tpl2ticketExt)
        // A non-empty marker line is appended so it is always the last entry added, and removeAt
        // then drops exactly that entry; blank template lines are skipped.
        val lines = (tpl2Ticket + "\nGSKDL").split("\n").toTypedArray()
        for (line in lines) {
            if (line.isNotEmpty()) {
                printStrings.add(line + printer.newlineText)
            }
        }
        printStrings.removeAt(printStrings.size - 1)

        // 待叫
        addWaitDesc(printStrings)


        // 追加提示语
        addReceiptDesc(printStrings)

        // 追加走纸
        if (have2Cut) {
            addFeedLines(printStrings, printer)
            printStrings.add(printer.cutFullText)
        }
    }

    /**
     * A positive order number fills the placeholder; zero or negative blanks it; text without the
     * placeholder is returned as is.
     */
    protected fun replacePendingOrderNo(printStr: String, pendingOrderNo: Int): String {
         return if (printStr.contains("#{下单序号}")){
             if (pendingOrderNo > 0){
                 printStr.replace("#{下单序号}",pendingOrderNo.toString())
             }else{
                 printStr.replace("#{下单序号}","")
             }
         }else{
             printStr
         }
    }

}
