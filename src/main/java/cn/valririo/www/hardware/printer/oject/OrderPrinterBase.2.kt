package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal
import app.config.RamStatic
import log.Logger
import printing.AbstractEscPrinter
import res.R

abstract class OrderPrinterBase : BaseTicketPrinter2() {

    @JvmField var ticketItems: MutableList<SdkTicketItem>? = null
    protected var headerText: String? = null
    private val groupNameCache = HashMap<Long, String>()

    /**
     * This holds the trailing-space count from the last layout, and buildProductNameLine
     * overwrites it on every simple-mode call.
     */
    @JvmField protected var itemIndex = 0
    protected var footerStr: String? = null

    @JvmField
    protected var showOriginalPrice = false

    @JvmField
    protected var calcServiceFee = false

    /**
     * Widths are in printed columns as measured by StringUtil2.getPrintWidth. nameWidth is the
     * name column, and amountWidth caps how far a name may spread.
     */
    @JvmField
    protected var nameWidth = 13

    @JvmField
    protected var amountWidth = 17

    @JvmField
    protected var amount: BigDecimal? = null

    @JvmField
    protected var hasFlavor = false

    private fun buildProductNameLine(productName: String, itemStr: String, productItemContentCnt: Int, currentTemplate: String, itemStrBuffs: StringBuilder, productNameTR: String?, isDiscount: Boolean, productFlag: Int): String {
        var tmpStr = itemStr
        var tmpProductName = if (productFlag == 5) {
            getResourceString(R.string.kitchen_receipt_wait)
        } else {
            ""
        }

        // 高级模式打印
        if (isAdvancedMode) {
            // The !! throws if formatName returns null for the name.
            tmpProductName += FormatUtil.formatName(productName)!!
            tmpStr = fillProductName(tmpStr, isDiscount, tmpProductName)
                .replace("#{商品名称}", tmpProductName)
                .replace("#{品项}", tmpProductName)
                .replace("#{品名}", tmpProductName)

            val productNameTrStr = FormatUtil.formatName(productNameTR)
            // A missing translated name leaves the -TR placeholders empty rather than printing
            // them literally.
            tmpStr = tmpStr.replace("#{商品名称-TR}", productNameTrStr ?: "")
                .replace("#{品项-TR}", productNameTrStr ?: "")
                .replace("#{品名-TR}", productNameTrStr ?: "")

        } else {
            "#{商品名称}".let {
                // itemIndex is reset each time the placeholder is found. It holds the spaces after
                // the placeholder, less one when there are more than one. For example, "#{商品名称}
                // " gives 3, then 2.
                val productNameIndex = currentTemplate.indexOf(it)
                if (productNameIndex >= 0) {
                    var startIndex = productNameIndex
                    itemIndex = 0
                    startIndex += it.length
                    while (startIndex < currentTemplate.length && currentTemplate[startIndex] == ' ') {
                        startIndex++
                        itemIndex++
                    }
                    if (itemIndex > 1) {
                        itemIndex -= 1
                    }

                    Logger.debug("dev", "productNameSpaceLenth===$itemIndex")

                    val productNameLen = StringUtil2.getPrintWidth(productName, printer)
                    val containsChangeLine = tmpStr.contains("$it\n")
                    Logger.debug("dev", "needNewLine===$containsChangeLine")
                    // The placeholder and its trailing spaces are replaced by the name fitted to
                    // min(nameWidth + itemIndex, amountWidth). With 13, 2 and 17 the width is 15.
                    if (containsChangeLine || productNameLen <= nameWidth) { // #{商品名称}独占一行「需要换行」 or 商品名称不超过nameWidth「不需要换行」
                        val len = nameWidth + itemIndex
                        var spaceBuf = StringBuffer()
                        for (i in 0 until itemIndex) {
                            spaceBuf.append(" ")
                        }
                        // This overwrites the prefix set for productFlag 5, so only the
                        // advanced-mode path prints it.
                        tmpProductName = spaceBuf.toString()
                        tmpProductName = "$it$tmpProductName"
                        val pWildth = if (len > amountWidth) {
                            amountWidth
                        } else {
                            len
                        }

                        // A ready ESC printer goes through escReplace, and every other printer
                        // uses plain String.replace.
                        tmpStr = if (printer is AbstractEscPrinter && (printer as AbstractEscPrinter).viewReady) {
                            StringUtil2.escReplace(tmpStr, tmpProductName, fitToLength(pWildth, productName))
                        } else {
                            tmpStr.replace(tmpProductName, fitToLength(pWildth, productName))
                        }

                    } else if (productNameLen <= nameWidth + itemIndex) { // 商品名称超过nameWidth，但未超过nameWidth加上占位符后的空格数
                        val len = nameWidth + itemIndex
                        var spaceBuf = StringBuffer()
                        for (i in 0 until itemIndex) {
                            spaceBuf.append(" ")
                        }
                        tmpProductName = spaceBuf.toString()
                        val pWildth = if (len > amountWidth) {
                            amountWidth
                        } else {
                            nameWidth
                        }

                        Logger.i("PPPPPP spaceBuf = $spaceBuf")

                        tmpStr = tmpStr.replace("${it}${tmpProductName}", fitToLength(pWildth, productName))

                    } else { // #{商品名称}与其他内容在同一行，商品名称需拆成多行
                        // The placeholder shares its line with other text, so the name wraps over
                        // several lines. Those lines go straight into itemStrBuffs, and the line
                        // holding the placeholder is never returned.
                        val productNameList = tmpStr.split("\n")
                        productNameList.forEach { singleName ->
                            if (singleName.contains(it)) {
                                val sb = StringBuilder()
                                // Continuation lines are indented by the print width of the text
                                // before the placeholder, so wrapped name lines line up under the
                                // first one.
                                val absentNameStr = singleName.substring(0, singleName.indexOf(it))
                                var tmpAbsentNameStr = absentNameStr
                                // Style control codes print no columns, so they are stripped
                                // before the indent is measured.
                                if (tmpAbsentNameStr.contains(printer.DHDW_STR)) {
                                    tmpAbsentNameStr = tmpAbsentNameStr.replace(printer.DHDW_STR, "")
                                }
                                if (tmpAbsentNameStr.contains(printer.DH_STR)) {
                                    tmpAbsentNameStr = tmpAbsentNameStr.replace(printer.DH_STR, "")
                                }
                                if (tmpAbsentNameStr.contains(printer.CLR_HW_STR)) {
                                    tmpAbsentNameStr = tmpAbsentNameStr.replace(printer.CLR_HW_STR, "")
                                }
                                if (tmpAbsentNameStr.contains(printer.CLR_H_STR)) {
                                    tmpAbsentNameStr = tmpAbsentNameStr.replace(printer.CLR_H_STR, "")
                                }
                                var nameAbsentcnt = StringUtil2.countPrintWidth(tmpAbsentNameStr, false, printer)
                                while ((nameAbsentcnt--) > 0) {
                                    sb.append(" ")
                                }
                                // A template with only one item field gives the name two name
                                // widths. Otherwise the width is nameWidth plus the trailing
                                // spaces, capped at amountWidth.
                                val wildth = if (productItemContentCnt == 1) {
                                    nameWidth * 2
                                } else {
                                    if ((nameWidth + itemIndex) > amountWidth) {
                                        amountWidth
                                    } else {
                                        nameWidth + itemIndex
                                    }
                                }
                                val spLines = printUtil.cutString(productName, wildth)
                                val size = spLines.size
                                for (index in 0 until size) {
                                    if (index == 0) {
                                        var firstLine = spLines[index]
                                        var len = StringUtil2.getPrintWidth(firstLine, printer)
                                        if (len < wildth) {
                                            firstLine += " "
                                        }
                                        val newLine = if (itemIndex > 0) {
                                            StringBuilder().let { sb ->
                                                sb.append(it)
                                                for (z in 0 until itemIndex) {
                                                    sb.append(" ")
                                                }
                                                Logger.debug("dev", "====$sb====")
                                                singleName.replace(sb.toString(), fitToLength(wildth, firstLine))
                                            }
                                        } else {
                                            singleName.replace(it, fitToLength(wildth, firstLine))
                                        }
                                        itemStrBuffs.append(newLine)
                                        itemStrBuffs.append(printer.LINE_SEPARATOR)
                                        // An empty return tells the caller this item's lines are
                                        // already in itemStrBuffs.
                                        tmpStr = ""
                                    } else {
                                        // A continuation line whose source line is double height
                                        // or double width is wrapped in the same code and its
                                        // reset, so the wrapped text keeps the style.
                                        if (StringUtil2.isNotEmpty(printer.DHDW_STR)) {
                                            if (singleName.contains(printer.DHDW_STR)) {
                                                val lineStr = printer.DHDW_STR + spLines[index] + printer.CLR_HW_STR
                                                itemStrBuffs.append(sb.toString())
                                                itemStrBuffs.append(lineStr)
                                                itemStrBuffs.append(printer.LINE_SEPARATOR)
                                                continue
                                            }
                                        }
                                        if (StringUtil2.isNotEmpty(printer.DH_STR)) {
                                            if (singleName.contains(printer.DH_STR)) {
                                                val lineStr = printer.DH_STR + spLines[index] + printer.CLR_H_STR
                                                itemStrBuffs.append(sb.toString())
                                                itemStrBuffs.append(lineStr)
                                                itemStrBuffs.append(printer.LINE_SEPARATOR)
                                                continue
                                            }
                                        }
                                        itemStrBuffs.append(sb.toString())
                                        itemStrBuffs.append(spLines[index])
                                        itemStrBuffs.append(printer.LINE_SEPARATOR)
                                    }
                                }
                            } else if (singleName.isNotEmpty()) {
                                itemStrBuffs.append(singleName)
                                itemStrBuffs.append(printer.LINE_SEPARATOR)
                            }
                        }
                    }
                }
            }
        }
        return tmpStr
    }

    /**
     * 计算相对会员价节省的金额
     */
    private fun calcSavedMoney(): BigDecimal {
        var totalSaved = BigDecimal.ZERO
        getProducts().forEach { product ->
            val tag = product.sdkProduct.customerPrice
            // Only items outside a group (groupUid <= 0) that have a non-zero member price count.
            if (product.groupUid <= 0 && tag != null && tag.compareTo(BigDecimal.ZERO) != 0) { // groupUid不大于0且会员价不为0
                val promotionSaved = product.discountedSellPrice.subtract(tag) // 单个商品的节省金额=折后售价-会员价
                // Items whose discounted price is at or below the member price add nothing, so the
                // total is never negative. For example, 12.00 against 10.00 at qty 3 adds 6.00.
                if (promotionSaved > BigDecimal.ZERO) {
                    totalSaved = totalSaved.add(promotionSaved.multiply(product.qty))
                }
            }
        }
        return totalSaved
    }

    /**
     * 将两个特定uid的商品移到列表末尾
     *
     * @param moveType 0:处理商品列表 1、2、3、6:处理单据明细
     */
    protected open fun moveSpecialItemsToEnd(moveType: Int) {
        when (moveType) {
            0 -> {
                val tipAndServiceItems = ArrayList<Product>()
                // Removing through the iterator avoids a ConcurrentModificationException. The
                // moved items, like the rest, keep their relative order.
                getProducts().listIterator().run {
                    while (hasNext()) {
                        next().also { product ->
                            if (product.sdkProduct.uid == 999912388869479999L || product.sdkProduct.uid == 88881238886947888L) {
                                tipAndServiceItems.add(product)
                                remove()
                            }
                        }
                    }
                }
                if (tipAndServiceItems.isNotEmpty()) {
                    getProducts().addAll(tipAndServiceItems)
                }
            }

            1, 2, 3, 6 -> {
                val tipAndServiceItems = ArrayList<SdkTicketItem>()
                // The !! throws if ticketItems is null. moveType values other than 0, 1, 2, 3 and
                // 6 change nothing.
                ticketItems!!.listIterator().run {
                    while (hasNext()) {
                        next().also { item ->
                            if (item.sdkProduct.uid == 999912388869479999L || item.sdkProduct.uid == 88881238886947888L) {
                                tipAndServiceItems.add(item)
                                remove()
                            }
                        }
                    }
                }
                if (tipAndServiceItems.isNotEmpty()) {
                    ticketItems!!.addAll(tipAndServiceItems)
                }
            }
        }

    }

    /**
     * 获取支付方式
     */
    fun getPayMethodName(payment: SdkTicketPayment): String? {
        var payMethod = payment.payMethod
        // Matches ignore case. Both JD codes print the same label.
        if ("alipayInStore".equals(payMethod, true)) {
            payMethod = ManagerApp.getInstance().getString(R.string.alipay)
        } else if ("wxpayInStore".equals(payMethod, true)) {
            payMethod = ManagerApp.getInstance().getString(R.string.wxpay)
        } else if ("jdpayInStore".equals(payMethod, true)) {
            payMethod = ManagerApp.getInstance().getString(R.string.jdpay)
        } else if ("posScanJdPay".equals(payMethod, true)) {
            payMethod = ManagerApp.getInstance().getString(R.string.jdpay)
        } else if ("PlatformBalance".equals(payMethod, true)) {
            payMethod = ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay)
        } else {
            val payCode = payment.payMethodCode
            // The loop has no break, so the last method with a matching code wins. With no match,
            // the raw payMethod string is returned.
            for (method in RamStatic.sdkPayMethods) {
                if (method.code == payCode) {
                    payMethod = method.displayName
                }
            }
        }
        return payMethod
    }

    /**
     * 填充开发票信息
     */
    protected fun fillInvoiceInfo(printStr: String): String {
        var tmpStr = printStr
        // Nothing happens unless the template uses one of the three invoice placeholders.
        if (tmpStr.contains("#{开票信息}") || tmpStr.contains("#{网单发票抬头}") || tmpStr.contains("#{网单发票税号}")) {
            // The combined block is filled when either the title or the tax ID exists, and it
            // lists only the non-empty ones.
            if (!TextUtils.isEmpty(getTicket().invoiceTitle) || !TextUtils.isEmpty(getTicket().taxpayerId)) {
                if (tmpStr.contains("#{开票信息}")) {
                    val stringBuilder = StringBuilder()
                    if (!TextUtils.isEmpty(getTicket().invoiceTitle)) {
                        stringBuilder.append("抬头: ")
                        stringBuilder.append(getTicket().invoiceTitle)
                        stringBuilder.append(printer.LINE_BREAK)
                    }
                    if (!TextUtils.isEmpty(getTicket().taxpayerId)) {
                        stringBuilder.append("税号: ")
                        stringBuilder.append(getTicket().taxpayerId)
                        stringBuilder.append(printer.LINE_BREAK)
                    }
                    tmpStr = tmpStr.replace("#{开票信息}", stringBuilder.toString())
                }
                // A null title or tax ID prints as empty text.
                tmpStr = tmpStr.replace("#{网单发票抬头}", getTicket().invoiceTitle ?: "")
                tmpStr = tmpStr.replace("#{网单发票税号}", getTicket().taxpayerId ?: "")
            } else {
                // With no invoice data, all three placeholders are cleared through
                // clearPlaceholder. The !! assumes it returns non-null.
                tmpStr = clearPlaceholder(tmpStr, "#{开票信息}")!!
                tmpStr = clearPlaceholder(tmpStr, "#{网单发票抬头}")!!
                tmpStr = clearPlaceholder(tmpStr, "#{网单发票税号}")!!
            }
        }
        return tmpStr
    }

    /**
     * 将模板中的 [[ ]] [% %] 标记替换为打印机的倍高、倍高倍宽控制符
     */
    protected fun applyPrinterStyleTags(template: String): String {
        // Each opening tag maps to a style code and each closing tag to its reset, so a style
        // never carries past its closing tag.
        return template.replace("[[", printer.DH_STR)
            .replace("]]", printer.CLR_H_STR)
            .replace("[%", printer.DHDW_STR)
            .replace("%]", printer.CLR_HW_STR)
    }

    fun appendCustomerPointMoney(sb: StringBuilder) {
        // Only a positive amount is printed. Null or zero appends nothing, and the leading comma
        // separates it from the text before it.
        getTicket().appliedMoneyFromCustomerPoint?.let {
            if (it.compareTo(BigDecimal.ZERO) > 0) {
                sb.append(",")
                sb.append(getResourceString(R.string.point_ex_money_str) + it)
            }
        }
    }

}
