/*
 * Renders a refund receipt for a web order from the saved advanced template of type 8, returning
 * one string per printed line. toPrintStrings loads the template, turns bracket markers into
 * printer control strings and fills the shop, order and refund placeholders. It then expands the
 * checkList<退菜> block, where replaceRefundItems extracts the item template, refund request items
 * are merged per order item, and each merged item is rendered by printSdkTicketItem. Plain #item
 * blocks are expanded last by buildItemsText. The method is synchronized and resets shared fields
 * such as printer, printUtil, template and the item templates on every call.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.RamStatic
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.removeNbsp
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.ProductOrderRefundRequest
import log.Logger2
import app.printer2.BasePrinter
import app.printer2.PrintUtil
import dao.TicketDao

class TicketPrintTemplate(
    ticket: Ticket,
    private val productOrderAndItems: ProductOrderAndItems,
    data: Any?,
    type: Int
) : TicketReceiptBuilder(ticket, data, type, null) {

    /**
     * Evaluated once at construction; it decides which original document number is printed.
     */
    private var ticketExist: Boolean = TicketDao.getInstance().existsSn(ticket.sdkTicket.sn)

    init {
        // Refund request items are matched against this list by productOrderItemId.
        sdkTicketItems = data as MutableList<SdkTicketItem>?
        uid = ticket.sdkTicket.uid
    }

    /**
     * Receives only the refund block text, so every index here is relative to that block.
     */
    private fun replaceRefundItems(printStr: String) {
        if (printStr.contains("#item-退菜")) {
            val itemRefundStart = printStr.indexOf("#item-退菜\n", 0)
            if (itemRefundStart > -1) {
                // item template starts right after the "#item-退菜" marker line
                val fromIndex = itemRefundStart + "#item-退菜\n".length
                val itemsNewlineIndex = printStr.indexOf("#item1\n", fromIndex)
                // Adding 6 skips "#item1", or the "#item-" prefix of the marker itself, so the
                // next search finds the closing #item line rather than the line just matched.
                val fromIdx2 = (if (itemsNewlineIndex > -1) itemsNewlineIndex else itemRefundStart) + 6
                val itemsIndex = printStr.indexOf("#item", fromIdx2)
                if (itemsIndex > -1) {
                    val refundItemStr = if (itemRefundStart < itemsIndex) {
                        val substring = printStr.substring(fromIndex, itemsIndex)
                        // Kept unmodified, because toPrintStrings later replaces the marker,
                        // exactly this text and the closing #item in the full template.
                        itemTemplateWithComboStr = substring
                        Logger2.debug("itemTemplateWithComboStr = $itemTemplateWithComboStr")
                        // drop the combo sub-template when combos are printed separately
                        if(comboTemplateStr != null){
                            // The greedy pattern drops everything from the first "#item1-套餐" line
                            // to the last "#item1" line.
                            itemTemplateWithComboStr.replace(Regex("#item1-套餐[\\s\\S]*#item1\\n"), "")
                        }else{
                            itemTemplateWithComboStr
                        }
                    } else {
                        getDefaultItemTemplate()
                    }
                    itemTemplateStr = refundItemStr
                }
            }
        }
    }

    override fun prepareTemplate() {
        Logger2.debug("DDDDDD maxLineLen:$maxLineLen")

        var savedTpl: String? = getAdvancedTemplate(8)

        // Without a saved template, template keeps its old value, and hasTemplate decides later
        // whether anything prints.
        if (!savedTpl.isNullOrEmpty()) {
            template = savedTpl
            isAdvancedMode = true
            template = template.removeNbsp()!!
            initColumnWidths()
        }

    }

    @Synchronized
    override fun toPrintStrings(printer: BasePrinter): ArrayList<String> {

        this.printer = printer
        printUtil = PrintUtil(this.printer)

        prepareTemplate()
        if (!hasTemplate()) {
            return ArrayList()
        }
        Logger2.debug("FFFFFF template = $template")
        var printStr: String? = template
            .replace("[[", printer.DH_STR)
            .replace("]]", printer.CLR_H_STR)
            .replace("[%", printer.DHDW_STR)
            .replace("%]", printer.CLR_HW_STR)


            .run {
                Logger2.debug("FFFFFF printStr = $this")
                // Dropping carriage returns lets markers written with line feeds match and keeps
                // the final split clean.
                this.replace("\r", "")
            }

        val companyName = if (RamStatic.sdkUser != null) RamStatic.sdkUser.company else ""
        printStr = if (!TextUtils.isEmpty(companyName)) {
            printStr!!.replace("#{店名}", companyName!!)
        } else {
            printStr!!.replace("#{店名}", "")
        }

        val plu: String? = ticket.sdkTicket.webOrderNo
        val sn: String? = if (StringUtil2.isEmpty(plu)) getSimpleSn(ticket) else plu
        printStr = ticketReplace(ticket, sn, printStr)
        printStr = ticketWebOrderReplace(ticket, printStr)

        val orderSourceSn = ticket.orderSourceSn
        if (TextUtils.isEmpty(orderSourceSn)) {
            printStr = replaceSpaceWithNL(printStr, "#{外卖单号}")!!
        } else {
            printStr = printStr!!.replace("#{外卖单号}", orderSourceSn)
        }

        // The local ticket sn is used if that ticket exists, else the web order's number.
        printStr = printStr.replace("#{原单据号}", if (ticketExist) ticket.sdkTicket.sn else productOrderAndItems.orderNo)
            .replace("#{外卖平台原单号}", productOrderAndItems.orderSourceKey)
            .replace("#{打印时间}", DateUtil.getNowDateTime())

        val returnList = productOrderAndItems.productOrderRefundRequestList
        printStr = if (ListUtil.isNotEmpty(returnList)) {
            // Refund time, reason and number come only from the last refund request.
            val productOrderRefundRequest: ProductOrderRefundRequest = returnList[returnList.size - 1]
            printStr.replace("#{退单时间}", productOrderRefundRequest.createDateTime)
                .replace("#{退单原因}", productOrderRefundRequest.refundReason)
                .replace("#{外卖平台退单号}", productOrderRefundRequest.refundOrderNo)
        } else {
            printStr.replace("#{退单时间}", "")
                .replace("#{退单原因}", "")
                .replace("#{外卖平台退单号}", "")
        }

        var itemRefundStart = printStr.indexOf("#{:start}-checkList<退菜>", 0)
        // Finds the first "#{:end}" that follows the start marker, which closes the
        // checkList<退菜> block; without one the block is not expanded.
        var itemRefundEnd = printStr.indexOf("#{:end}", itemRefundStart)
        if (itemRefundStart > -1 && itemRefundEnd > -1) {
            // Also skips the line break after the start marker, so the block begins at the
            // template's first line.
            itemRefundStart += "#{:start}-checkList<退菜>".length + 1
            val refundListStr = printStr.substring(itemRefundStart, itemRefundEnd)
                .run {
                    parseComboTemplate(this)
                    this
                }
            replaceRefundItems(refundListStr)
            if (itemTemplateStr.contains("#{品类}")) {
                categoryEnabled = true
            }
            if (itemTemplateStr.contains("#{品类-TR}")) {
                categoryTrEnabled = true
            }

            val refundRequestList = productOrderAndItems.productOrderRefundRequestList
            if (!refundRequestList.isNullOrEmpty()) {
                // merge refunded quantities and amounts per order item
                val refundItems = ArrayList<SdkTicketItem>()
                refundRequestList.forEach { refundRequest ->
                    refundRequest.productOrderRefundRequestItemList.forEach { requestItem ->
                        val findRefundItem =
                            refundItems.firstOrNull { it.productOrderItemId == requestItem.productOrderItemId }
                        // Repeated refunds of one order item are summed; two requests refunding 1
                        // unit for 5.00 give one item of 2 units for 10.00.
                        if (findRefundItem != null) {
                            findRefundItem.quantity = findRefundItem.quantity.add(requestItem.productQuantity)
                            findRefundItem.totalAmount = findRefundItem.totalAmount.add(requestItem.productTotalAmount)
                        } else {
                            val findOrderItem =
                                sdkTicketItems!!.firstOrNull { it.productOrderItemId == requestItem.productOrderItemId }
                            if (findOrderItem != null) {
                                // A first refund clones the sold item so its other fields print as
                                // on the sale; request items without a matching ticket item are
                                // skipped.
                                val refundItem = findOrderItem.clone() as SdkTicketItem
                                refundItem.quantity = requestItem.productQuantity
                                refundItem.totalAmount = requestItem.productTotalAmount
                                refundItems.add(refundItem)
                            }
                        }
                    }
                }

                val itemStrBuffs = StringBuilder(768)

                for (refundItem in refundItems) {
                    printSdkTicketItem(refundItem, itemStrBuffs, refundItems, false)
                }
                // Substitutes the rendered items for the marker line, item template and closing
                // #item, then strips the block markers.
                printStr = printStr.replace(
                    "#item-退菜\n" + itemTemplateWithComboStr +
                            "#item", itemStrBuffs.toString()
                )
                    .replace("#{:start}-checkList<退菜>", "")
                    .replace("#{:end}", "")
            } else {
                // With no refund requests the item block and its tags are removed.
                printStr = printStr.replace("#item-退菜\n" + itemTemplateWithComboStr + "#item", "")
                    .replace("#{:start}-checkList<退菜>", "")
                    .replace("#{:end}", "")
            }
        }

        parseTemplates(printStr)

        if (printStr.contains("#item\n")) {
            printStr = buildItemsText(printStr)
        }

        Logger2.debug("FFFFFF printStr = $printStr")
        val strings = ArrayList<String>()
        // Every line, including the empty one after a trailing line feed, gets the printer's
        // newline text.
        for (string in printStr!!.split("\n")) {
            strings.add(string + printer.newlineText)
        }
        return strings

    }

}
