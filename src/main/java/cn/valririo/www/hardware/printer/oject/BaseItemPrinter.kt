/*
 * Builds the text lines of an item receipt: a header block and one block per item, where an item
 * can come from either a Product or an SdkTicketItem. Both item methods follow the same steps: a
 * quantity and name line, filtered attributes, remark with tags, and, when a position is given,
 * the ticket remark and an index such as "2-5". All output goes through the inherited printUtil,
 * printer and ticket. AppSettings flags decide which optional lines appear. buildHeaderLines
 * always closes with a separator so item blocks can follow directly.
 */
package cn.valririo.www.hardware.printer.oject

import config.AppSettings
import app.config.RamStatic
import app.config.PrintConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkTicketItem
import settings.AppSettings as ConfigUtil
import log.Logger2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string as StringIds

abstract class BaseItemPrinter : ReceiptPrinter() {

    /** Prints the delivery type in the header even when bill mode is off. */
    protected var showDeliveryType = false

    /** Text logo above the header; none here (the logo image is printed by the printer). */
    protected open fun buildLogoStr(): String? = null

    /**
     * 追加商品 一行
     */
    protected fun appendProductLines(product: Product, position: Int?): ArrayList<String> {
        Logger2.debug("JJJJJ product = ${product.sdkProduct.name}")
        val lines = ArrayList<String>()

        // The head line is the formatted quantity, the cnt_fen resource text and the name;
        // splitLines may wrap it over several lines, and the line amount is appended only when
        // face login is enabled or printType is 6.
        var productNme = "" + AmountUtils.formatDefault(product.qty) +
                getResourceString(StringIds.cnt_fen) + product.sdkProduct.name

        //显示金额
        if (AppSettings.enableFaceLogin || printType == 6) {
            productNme = productNme + ", " + getResourceString(StringIds.all_money_str) + AmountUtils.formatDefault(product.amount)
        }
        lines.addAll(printUtil.splitLines(productNme))

        //属性
        val sdkProduct: SdkProduct = product.sdkProduct
        val attr1 = sdkProduct.attribute1
        val attr2 = sdkProduct.attribute2
        val attStrBuf = StringBuffer(maxLineLen)
        // Attributes that are null, empty or the flag values y/n in any case are skipped; the
        // remaining ones are joined with a comma into one line.
        if (attr1 != null && attr1 != "" && !attr1.equals("y", ignoreCase = true) && !attr1.equals("n", ignoreCase = true)) {
            attStrBuf.append(attr1)
        }
        if (attr2 != null && attr2 != "" && !attr2.equals("y", ignoreCase = true) && !attr2.equals("n", ignoreCase = true)) {
            if (attStrBuf.isEmpty()) {
                attStrBuf.append(attr2)
            } else {
                attStrBuf.append(",")
                attStrBuf.append(attr2)
            }
        }
        if (attStrBuf.isNotEmpty()) {
            // An over-long attribute line is cut rather than wrapped, keeping maxLineLen - 1
            // characters, e.g. 31 of 40 characters when maxLineLen is 32.
            if (attStrBuf.length <= maxLineLen) {
                lines.add(attStrBuf.toString() + printer.newlineText)
            } else {
                lines.add(attStrBuf.substring(0, maxLineLen - 1) + printer.newlineText)
            }
        }

        val remark = product.remarks
        val selectedTags = product.tags
        // Remark and tags share one line prefixed by the mark_str text: remark "no ice" with tags
        // gives "no ice, " plus the tag text; with no remark only the tag text is used, and
        // nothing is added if the result is empty.
        if ((remark != null && remark != "") || (selectedTags != null && selectedTags.size > 0)) {
            var remarkStr = if (remark == null || remark == "") "" else "$remark, "
            remarkStr += RamStatic.attributeText(selectedTags)
            if (remarkStr != "") {
                lines.addAll(printUtil.splitLines(getResourceString(StringIds.mark_str) + remarkStr))
            }
        }

        // Position is zero-based; passing null leaves out both the ticket remark and the index
        // line.
        if (position != null) {
            // 备注
            val itemRemark = ticket.remark
            if (!StringUtil2.isEmpty(itemRemark)) {
                lines.add(printUtil.separatorLine())
                lines.addAll(printUtil.splitLines(itemRemark))
            }
            // 商品序号
            lines.addAll(printUtil.splitLines("${position + 1}-${products.size}"))
        }
        return lines
    }

    /**
     * 追加商品 一行
     */
    protected fun appendTicketItemLines(sdkTicketItem: SdkTicketItem, position: Int?): ArrayList<String> {
        Logger2.debug("JJJJJ product = ${sdkTicketItem.name}")
        val lines = ArrayList<String>()

        // Same layout as appendProductLines but read from the ticket item; the amount is
        // totalAmount and is joined with "," without a following space.
        var productNme = "" + AmountUtils.formatDefault(sdkTicketItem.quantity) +
                getResourceString(StringIds.cnt_fen) + sdkTicketItem.name

        //显示金额
        if (AppSettings.enableFaceLogin || printType == 6) {
            productNme = productNme + "," + getResourceString(StringIds.all_money_str) + AmountUtils.formatDefault(sdkTicketItem.totalAmount)
        }
        lines.addAll(printUtil.splitLines(productNme))

        //属性
        val attr1 = sdkTicketItem.productAttribute1
        val attr2 = sdkTicketItem.productAttribute2
        val attStrBuf = StringBuffer(maxLineLen)
        if (attr1 != null && attr1 != "" && !attr1.equals(
                "y",
                ignoreCase = true
            ) && !attr1.equals("n", ignoreCase = true)
        ) {
            attStrBuf.append(attr1)
        }
        if (attr2 != null && attr2 != "" && !attr2.equals(
                "y",
                ignoreCase = true
            ) && !attr2.equals("n", ignoreCase = true)
        ) {
            if (attStrBuf.isEmpty()) {
                attStrBuf.append(attr2)
            } else {
                attStrBuf.append(",")
                attStrBuf.append(attr2)
            }
        }
        if (attStrBuf.isNotEmpty()) {
            if (attStrBuf.length <= maxLineLen) {
                lines.add(attStrBuf.toString() + printer.newlineText)
            } else {
                lines.add(attStrBuf.substring(0, maxLineLen - 1) + printer.newlineText)
            }
        }

        val remark = sdkTicketItem.remarks
        val selectedTags = sdkTicketItem.sdkProductAttributes
        if ((remark != null && remark != "") || (selectedTags != null && selectedTags.size > 0)) {
            var remarkStr = if (remark == null || remark == "") "" else "$remark, "
            remarkStr += RamStatic.attributeText(selectedTags)
            if (remarkStr != "") {
                lines.addAll(printUtil.splitLines(getResourceString(StringIds.mark_str) + remarkStr))
            }
        }

        if (position != null) {
            // 备注
            val itemRemark = ticket.remark
            if (!StringUtil2.isEmpty(itemRemark)) {
                lines.add(printUtil.separatorLine())
                lines.addAll(printUtil.splitLines(itemRemark))
            }
            // 商品序号
            lines.addAll(printUtil.splitLines("${position + 1}-${sdkTicketItems!!.size}"))
        }
        return lines
    }

    //头部
    open fun buildHeaderLines(): ArrayList<String> {
        val lines = ArrayList<String>()

        //增加空行
        if (AppSettings.enableRoundDown) {
            lines.add(printer.blankLinesText)
        }

        //logo
        val logoStr = buildLogoStr()
        // buildLogoStr returns null in this class, so centred logo text appears only when a
        // subclass overrides it.
        if (StringUtil2.isNotEmpty(logoStr)) {
            lines.addAll(printUtil.centerLines(logoStr))
        }

        //小票头
        lines.addAll(PrintConfig.getTicketHeader(printUtil))


        //退货小票标记
        if (ticket.sdkTicket.refund == 1) {
            lines.addAll(printUtil.splitLines(getResourceString(StringIds.return_goods)))
        }

        //台位信息
        if (RamStatic.restaurantAreas.isNotEmpty()) {//有餐饮设置
            val strNum = StringBuffer(32)
            val tables = ticket.sdkRestaurantTables
            if (tables != null && tables.size > 0) {
                strNum.append(getResourceString(StringIds.table_num))
                // The area name comes from the first table only, then each table name is appended
                // with a comma and the last comma is deleted: area A with tables 1 and 2 gives
                // "A1,2".
                strNum.append(tables[0].restaurantAreaName)
                for (t in tables) {
                    strNum.append(t.name)
                    strNum.append(",")
                }
                strNum.deleteCharAt(strNum.length - 1)
                lines.addAll(printUtil.splitLines(strNum.append(printer.newlineText).toString()))
            }
        }
        //牌号
        val psnNO = ticket.markNO
        // A mark number of "0" is treated the same as no mark number.
        if (psnNO != null && psnNO != "" && psnNO != "0") {
            lines.addAll(printUtil.splitLines(getResourceString(StringIds.paihao_str) + ": " + psnNO + printer.newlineText))
        }
        //配送方式
        if ((AppSettings.enableBillMode || this.showDeliveryType || ConfigUtil.isHysUseDelivery())
            && ticket.sdkTicket.sdkTicketDeliveryType != null
            && ticket.sdkTicket.sdkTicketDeliveryType != SdkTicketDeliveryTypeEnum.NULL.sdkTicketDeliveryType) {
            // The delivery type prints when bill mode, showDeliveryType or isHysUseDelivery is on
            // and the ticket's type is set and differs from the NULL enum entry.
            lines.addAll(printUtil.splitLines(getResourceString(StringIds.type_str) + ticket.sdkTicket.sdkTicketDeliveryType.name))
        }

        //订单信息
        lines.addAll(printUtil.splitLines(ticket.sdkTicket.datetime + printer.newlineText))
        lines.addAll(printUtil.splitLines(getResourceString(StringIds.cashier_str) + ticket.sdkTicket.sdkCashier.name))

        //是否打印客户信息
        val customer = ticket.sdkTicket.sdkCustomer
        // The customer line needs printCustomerInfo and a customer with a non-zero uid; uid 0 is
        // skipped like a missing customer.
        if (AppSettings.printCustomerInfo && customer != null && customer.uid != 0L) {
            val customerName = customer.name
            lines.addAll(printUtil.splitLines(getResourceString(StringIds.customer_str) + customerName + printer.newlineText))
        }

        lines.add(printUtil.separatorLine())
        return lines
    }
}
