/*
 * Prints a refund slip for a web order by filling print template 8 with shop, order and
 * refund-request data. The constructor keeps the ticket items and records whether the ticket's sn
 * exists locally. toPrintStrings then gets a print context, calls prepareLayout, replaces bracket
 * markers and #{...} placeholders step by step, and expands the refund item block from merged
 * refund request items. Finally it splits the text into printer lines. Template state such as
 * itemTemplateStr is held on the instance, which is why toPrintStrings is synchronized.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.RamStatic
import app.db.TicketDao
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import printing.PrintRouter
import app.printer2.PrintUtil
import app.printer2.BasePrinter as Printer
import log.Logger2 as Logger
import java.math.BigDecimal
import cn.valririo.www.util.removeNbsp

class WebOrderRefundPrinter(
    ticket: Ticket,
    private val productOrderAndItems: ProductOrderAndItems,
    data: Any?,
    type: Int
) : TicketReceiptPrinter(ticket, data, type, null) {
    private var ticketExist = false

    init {
        // data must be a mutable list of SdkTicketItem; any other type makes this cast throw.
        // These items are the source that refunded lines are cloned from.
        this.ticketItems = data as MutableList<SdkTicketItem>
        this.uid = ticket.getSdkTicket().uid

        // Later decides whether #{原单据号} shows the local ticket sn or the web order number.
        ticketExist = TicketDao.getInstance().existsSn(ticket.getSdkTicket().sn)
    }

    protected override fun prepareLayout() {
        Logger.info("DDDDDD maxLineLen:" + this.maxLineLen)

        // When template 8 is missing or empty, template is left unchanged and toPrintStrings stops
        // at its hasTemplate check.
        val fixTemplate = loadPrintTemplate(8)

        if (!fixTemplate.isNullOrEmpty()) {
            this.template = fixTemplate
            this.isAdvancedMode = true
            this.template = this.template.removeNbsp()!!
            this.initColumnWidths()
        }
    }

    @Synchronized
    override fun toPrintStrings(printer: Printer): ArrayList<String> {
        // A null context means nothing is printed for this ticket, so an empty list returns before
        // any instance field is touched.
        val printContext = PrintRouter.buildReceiptContext(
            printer, this.ticket.getSdkRestaurantTables(), 8, PrintRouter.getOrderSourceCode(ticket), this
        )
        if (printContext == null) {
            return ArrayList()
        } else {
            // printer and printUtil are instance fields used by the helpers below, so they must be
            // set before prepareLayout and the placeholder steps.
            this.printer = printer
            this.printUtil = PrintUtil(this.printer)

            prepareLayout()
            if (!hasTemplate()) {
                return ArrayList()
            }

            Logger.info("FFFFFF template = " + this.template)

            // Bracket markers become the printer's control strings: [[ and ]] map to DH_STR and
            // CLR_H_STR, and [% and %] map to DHDW_STR and CLR_HW_STR.
            val oldPrintStr1 = this.template.replace("[[", printer.DH_STR)
            val printStrb = oldPrintStr1.replace("]]", printer.CLR_H_STR)
            val tmp = printStrb.replace("[%", printer.DHDW_STR)
            val printStr = tmp.replace("%]", printer.CLR_HW_STR)

            Logger.info("FFFFFF printStr = $printStr")
            // Carriage returns are removed so that the final split on line feeds yields lines with
            // no trailing \r.
            val printStr1 = printStr.replace("\r", "")

            var companyName: String? = ""
            val sdkUser = RamStatic.sdkUser
            if (sdkUser != null) {
                companyName = sdkUser.company
            }
            var printStr0 =
                if (!TextUtils.isEmpty(companyName)) printStr1.replace("#{店名}", companyName!!) else printStr1.replace(
                    "#{店名}",
                    ""
                )

            // #{订单号}
            val webOrderNo = ticket.getSdkTicket().getWebOrderNo()
            // A blank web order number is replaced by the ticket's sn suffix.
            val webOrderNo0 =
                if (StringUtil2.isBlank(webOrderNo)) this.getSnSuffix(this.ticket) else webOrderNo
            printStr0 = this.replaceTicketPlaceholders(ticket, webOrderNo0, printStr0)
            printStr0 = fillTicketPlaceholders(ticket, printStr0)

            val orderSourceSn = ticket.getOrderSourceSn()
            // Without an order source sn, #{外卖单号} is cleared through clearPlaceholder rather than
            // replaced with text.
            val placeGet =
                if (android.text.TextUtils.isEmpty(orderSourceSn)) this.clearPlaceholder(
                    printStr0, "#{外卖单号}"
                )!! else printStr0.replace("#{外卖单号}", orderSourceSn)

            //#{原派单序号}
            val printStrp3 : String
            val order = ticket.getDaySeq()
            printStrp3 = placeGet.replace("#{原派单序号}", order ?: "")

            //#{原单据号}
            var sn = productOrderAndItems.getOrderNo()
            if (ticketExist) sn = ticket.getSdkTicket().sn
            var printStr2 = printStrp3.replace("#{原单据号}", sn)

            //#{外卖平台原单号}
            val orderSourceKey = productOrderAndItems.getOrderSourceKey()
            printStr2 = printStr2.replace("#{外卖平台原单号}", orderSourceKey)

            // #{打印时间}
            val now = DateUtil2.getNowDateTime()
            printStr2 = printStr2.replace("#{打印时间}", now)

            //退货
            val refundRequestList = productOrderAndItems.getProductOrderRefundRequestList()

            // Time, reason and refund number come only from the last refund request in the list.
            // With no requests, all three placeholders become empty.
            if (ListUtil.isNotEmpty(refundRequestList)) {
                val refundRequest =
                    refundRequestList.get(refundRequestList.size - 1)
                val createDateTime = refundRequest.getCreateDateTime()
                printStr2 =
                    printStr2.replace("#{退单时间}", if (createDateTime != null) createDateTime else "")

                val refundReason = refundRequest.getRefundReason()
                printStr2 =
                    printStr2.replace("#{退单原因}", if (refundReason != null) refundReason else "")

                val refundOrderNo = refundRequest.getRefundOrderNo()
                printStr2 =
                    printStr2.replace("#{外卖平台退单号}", if (refundOrderNo != null) refundOrderNo else "")
            } else {
                printStr2 =
                    printStr2.replace("#{退单时间}", "").replace("#{退单原因}", "")
                        .replace("#{外卖平台退单号}", "")
            }

            // The count adds every item quantity across all refund requests; for example, requests
            // with items 1 + 2 and 3 give 6. A null list leaves quantity null for formatQuantity.
            var quantity: BigDecimal? = null
            if (refundRequestList != null) {
                quantity = BigDecimal.valueOf(0)
                var tmpQuantity: BigDecimal
                for (refundRequest in refundRequestList) {
                    val refundRequestItemList =
                        refundRequest.getProductOrderRefundRequestItemList()
                    tmpQuantity = BigDecimal.valueOf(0)
                    for (refundRequestItem in refundRequestItemList) {
                        tmpQuantity =
                            tmpQuantity.add(refundRequestItem.getProductQuantity())
                    }

                    quantity = quantity!!.add(tmpQuantity)
                }
            }

            val webOrderProductCount = FormatUtil.formatQuantity(quantity)
            printStr2 = printStr2.replace("#{退单商品总数}", webOrderProductCount)

            // The first #{:end} that follows the start tag closes the refund block; without one the
            // block is not expanded.
            var effectiveCheckListStart = printStr2.indexOf("#{:start}-checkList<退菜>")
            val effectiveCheckListEnd = printStr2.indexOf("#{:end}", effectiveCheckListStart)
            if (effectiveCheckListStart > -1 && effectiveCheckListEnd > -1) {
                // skip past the start tag
                effectiveCheckListStart += 24

                // The offset of 24 covers the 23-character start tag plus the one character after
                // it, and the slice ends just before #{:end}.
                val itemTemplate = printStr2.substring(effectiveCheckListStart, effectiveCheckListEnd)


                parseComboTemplate(itemTemplate)

                this.expandCancelledItems(itemTemplate)

                // The category flags are read from itemTemplateStr as left by the two calls above,
                // so those calls must come first.
                if (this.itemTemplateStr.contains("#{品类}")) {
                    this.categoryEnabled = true
                }

                if (this.itemTemplateStr.contains("#{品类-TR}")) {
                    this.categoryTrEnabled = true
                }

                if (!productOrderAndItems.getProductOrderRefundRequestList()
                        .isNullOrEmpty()
                ) {
                    val itemsList = ArrayList<SdkTicketItem>()

                    // Refund items are merged by productOrderItemId across all requests. An item
                    // refunded 1 for 5.00 and later 2 for 10.00 becomes one line of 3 for 15.00.
                    for (refundRequest in productOrderAndItems.getProductOrderRefundRequestList()) {
                        for (refundRequestItem in refundRequest.getProductOrderRefundRequestItemList()) {

                            // 已经存在相同的，就进行数量金额累加
                            var sdkTicketItem: SdkTicketItem? = null
                            for (s in itemsList) {
                                if (s.getProductOrderItemId() == refundRequestItem.getProductOrderItemId()) {
                                    sdkTicketItem = s
                                    break
                                }
                            }

                            if (sdkTicketItem != null) {
                                sdkTicketItem.setQuantity(sdkTicketItem.getQuantity().add(
                                    refundRequestItem.getProductQuantity()
                                ))
                                sdkTicketItem.setTotalAmount(sdkTicketItem.getTotalAmount().add(
                                    refundRequestItem.getProductTotalAmount()
                                ))
                                continue
                            }

                            var entityItem: SdkTicketItem? = null
                            for (item in this.ticketItems) {
                                if (item.getProductOrderItemId() == refundRequestItem.getProductOrderItemId()) {
                                    entityItem = item
                                    break
                                }


                            }

                            // On the first occurrence the matching ticket item is cloned, and
                            // quantity and total are set on the clone, not on the ticket item.
                            // Refund items with no matching ticket item are dropped.
                            if (entityItem != null) {
                                var ticketItem = entityItem.clone() as SdkTicketItem
                                ticketItem.setQuantity(refundRequestItem.getProductQuantity())
                                ticketItem.setTotalAmount(refundRequestItem.getProductTotalAmount())
                                itemsList.add(ticketItem)
                            }
                        }
                    }

                    val productStrB = StringBuilder(16 * 48)
                    for (ticketItem in itemsList) {
                        this.printProductAndCombo(productStrB, ticketItem)
                    }

                    // This replace only has an effect when the template holds exactly this
                    // marker-plus-template text; otherwise the #item block stays in place.
                    val itemStr = ("#item-退菜\n" + this.itemTemplateWithComboStr) + "#item"
                    printStr2 = printStr2.replace(itemStr, productStrB.toString())

                    // These tags are stripped here. With no refund requests, the block is
                    // removed below.
                    printStr2 = printStr2.replace("#{:start}-checkList<退菜>", "")
                    printStr2 = printStr2.replace("#{:end}", "")
                } else {
                    val itemStr = ("#item-退菜\n" + this.itemTemplateWithComboStr) + "#item"
                    printStr2 = printStr2.replace(itemStr, "")
                    printStr2 = printStr2.replace("#{:start}-checkList<退菜>", "")
                    printStr2 = printStr2.replace("#{:end}", "")
                }
            }

            // Any remaining plain #item blocks outside the refund block are expanded by
            // buildItemLines after parseTemplates has read the filled text.
            this.parseTemplates(printStr2)
            // 处理#item标签
            if (printStr2.contains("#item\n")) {
                printStr2 = this.buildItemLines(printStr2)
            }

            Logger.info("FFFFFF printStr = $printStr2")
            val strList = ArrayList<String>()
            // Each line gets the printer's own newline text, so the returned list holds one entry
            // per template line.
            val strs = printStr2.split("\n")

            for (s in strs) {
                if (s != null) {
                    strList.add(s + printer.newlineText)
                }
            }

            return strList
        }
    }
}
