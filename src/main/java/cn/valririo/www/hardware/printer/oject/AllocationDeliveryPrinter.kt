/*
 * Builds the print lines of a sorting delivery slip from the sorting orders. toPrintStrings picks
 * the narrow template when maxLineLen is 32 and the wide one otherwise, sets the column widths,
 * then runs buildOrderHeaderLines before buildItemLines. With a non-empty template, the header
 * fills the order placeholders into printContent. The item step then puts all item rows in place
 * of the items placeholder, and the split printContent replaces the returned lines. With no
 * template, both steps add fixed two-column lines instead. The header must run first, because the
 * item step dereferences printContent with !!.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import config.AppSettings
import app.config.RamStatic
import cn.valririo.www.mo.sorting.NeedAllocationOrder
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.StringUtil2
import app.db.DeliveryRouteDao as DeliveryRouteRepository
import app.printer2.PrintUtil
import app.printer2.BasePrinter as Printer
import app.resources.StringIds as PrinterStringIds
import java.math.BigDecimal
import cn.valririo.www.util.removeNbsp

/**
 * 功    能：分拣配送单打印
 */
class AllocationDeliveryPrinter : OrderPrinterBase() {

    /**
     * Orders whose items are listed; every item of every order goes into the same slip body.
     */
    private lateinit var needAllocationOrders: List<NeedAllocationOrder>

    /**
     * Width that a product name's printed width is compared against in the no-template layout;
     * wider names get a line of their own.
     */
    private var nameWidthLimit = 0

    /**
     * Single order whose customer, route, times and total fill the header.
     */
    private lateinit var needAllocationOrder: NeedAllocationOrder

    /**
     * Null until the header step runs with a template; a non-empty value makes toPrintStrings
     * return it in place of the built lines.
     */
    private var printContent: String? = null


    /**
     * Returns lines only in the no-template layout; with a template it adds nothing and writes the
     * rows into printContent instead.
     */
    private fun buildItemLines(): ArrayList<String> {
        val lines = arrayListOf<String>()

        if (!TextUtils.isEmpty(this.template)) {
            // Re-applies the style tags to the template and prepares it before the loop, which
            // reads itemTemplateStr for each row.
            this.template = applyPrinterStyleTags(this.template)
            preparePrintTemplate(this.template)
        } else {
            val titleLeft = getResourceString(PrinterStringIds.deposit_print_product_name)
            val titleRight = "订货量 / 分拣量"
            // 标题
            lines.addAll(printUtil.twoColumnLines(titleLeft, titleRight))
            // 空行
            lines.add(printUtil.blankLine())
        }
        // 明细
        val stringBuilder = StringBuilder(320)
        for (order in needAllocationOrders) {
            for (item in order.items) {
                val productName = item.productName
                // A null sorting quantity prints as zero, e.g. quantity 5 and unit kg with no
                // sorting give "5kg / 0kg".
                val sortingQty = item.sortingQty ?: BigDecimal.ZERO
                val orderQtyStr = item.quantity.toString() + item.productUnitName
                val sortingQtyStr = sortingQty.toString() + item.productUnitName
                val qtyStr = "$orderQtyStr / $sortingQtyStr"
                if (!TextUtils.isEmpty(this.template)) {
                    // Each placeholder is filled with its value left-aligned to the column width
                    // set by adjustFontSizes; the replace is case-sensitive.
                    var itemStr = itemTemplateStr
                    itemStr = itemStr.replace("#{商品名称}", alignLeft(nameWidth, productName), false)
                    itemStr = itemStr.replace("#{订货量}", alignLeft(qtyWidth, orderQtyStr), false)
                    itemStr = itemStr.replace("#{分拣量}", alignLeft(qtyWidth, sortingQtyStr), false)
                    itemStr = itemStr.replace("#{订货价}", alignLeft(priceWidth, DecimalUtil.formatDefault(item.productUnitPrice)), false)
                    itemStr = itemStr.replace("#{金额小计}", alignLeft(priceWidth, DecimalUtil.formatDefault(item.itemPriceSubtotal)), false)
                    itemStr = itemStr.replace("#{订货辅助数量}", alignLeft(qtyWidth, DecimalUtil.formatDefault(item.originalRequestQuantity)), false)
                    itemStr = itemStr.replace("#{订货辅助单位}", alignLeft(qtyWidth,  item.originalRequestProductUnitName ?: ""), false)
                    itemStr = itemStr.replace("#{分拣辅助数量}", alignLeft(qtyWidth, DecimalUtil.formatDefault(item.sortingAssistQty)), false)
                    itemStr = itemStr.replace("#{分拣辅助单位}", alignLeft(qtyWidth, item.originalRequestProductUnitName ?: ""), false)
                    stringBuilder.append(itemStr)
                } else {
                    if (StringUtil2.getPrintWidth(productName, printer) > nameWidthLimit) {
                        // 名称过长时，第一行打印商品名称，第二行打印数量
                        lines.add(productName + printer.newLine)

                        val specStr = "$orderQtyStr / $sortingQtyStr"
                        lines.addAll(printUtil.splitLines(specStr))
                    } else {
                        lines.addAll(printUtil.twoColumnLines(productName, qtyStr))
                    }
                }
            }
        }
        // All filled rows, concatenated, stand in for the items placeholder inside the
        // header-filled printContent.
        if (!TextUtils.isEmpty(this.template)) {
            val value = stringBuilder.toString()
            printContent = replaceItemsPlaceholder(value, printContent!!)
        }

        return lines
    }

    /**
     * Fills the header placeholders, or builds fixed header lines when there is no template.
     */
    fun buildOrderHeaderLines(): ArrayList<String> {
        val lines = arrayListOf<String>()
        if (!TextUtils.isEmpty(this.template)) {
            printContent = applyPrinterStyleTags(this.template)
            // The sorter placeholder is filled only when a cashier is logged in; otherwise it
            // stays in the text.
            if (!(RamStatic.cashierData == null || RamStatic.cashierData.loginCashier == null)) {
                printContent = printContent!!.replace("#{分拣员}",RamStatic.cashierData.loginCashier.name,false)
            }
            // A null or zero route id clears the route placeholder; a non-zero id with no stored
            // route leaves it untouched. Route "A" with sort number 3 prints "A-3号".
            if (needAllocationOrder.deliveryRouteId != null && needAllocationOrder.deliveryRouteId.toInt() != 0) {
                val deliveryRoute = DeliveryRouteRepository.getInstance().getRouteById(needAllocationOrder.deliveryRouteId.toInt())
                if (deliveryRoute != null) {
                    printContent = printContent!!.replace("#{配送路线}","${deliveryRoute.routeName}-${needAllocationOrder.deliveryRouteStoreSortNumber}号",false)
                }
            }else{
                printContent = printContent!!.replace("#{配送路线}","",false)
            }
            printContent = printContent!!.replace("#{客户编号}",needAllocationOrder.customerNumber ?: "",false)
            printContent = printContent!!.replace("#{客户名称}",needAllocationOrder.customerName ?: "",false)
            printContent = printContent!!.replace("#{打印时间}",DateUtil2.getNowDateTime(),false)
            printContent = printContent!!.replace("#{订单下单时间}",needAllocationOrder.createdDatetime ?: "",false)
            printContent = printContent!!.replace("#{期望送货时间}",needAllocationOrder.specifiedDeliveryTime ?: "",false)
            printContent = printContent!!.replace("#{期望到货时间}",needAllocationOrder.specifiedArriveTime ?: "",false)
            printContent = printContent!!.replace("#{总计}", DecimalUtil.formatDefault(needAllocationOrder.priceSubtotal),false)

        } else {
            // No-template header: title, optional sorter and route, then customer, print time and
            // a blank line.
            lines.addAll(printUtil.titleLines("分拣配送单"))

            if (!(RamStatic.cashierData == null || RamStatic.cashierData.loginCashier == null)) {
                lines.add("分拣员:${RamStatic.cashierData.loginCashier.name}${printer.newLine}")
            }
            if (needAllocationOrder.deliveryRouteId != null && needAllocationOrder.deliveryRouteId.toInt() != 0) {
                val deliveryRoute = DeliveryRouteRepository.getInstance().getRouteById(needAllocationOrder.deliveryRouteId.toInt())
                if (deliveryRoute != null) {
                    lines.add("配送路线:${deliveryRoute.routeName}-${needAllocationOrder.deliveryRouteStoreSortNumber}号" + printer.newLine)
                }
            }
            lines.add("客户编号:${(needAllocationOrder.customerNumber ?: "") + printer.newLine}")
            lines.add("客户名称:${(needAllocationOrder.customerName ?: "") + printer.newLine}")

            lines.add("打印时间:" + DateUtil2.getNowDateTime() + printer.newLine)

            lines.add(printUtil.blankLine())

        }
        return lines
    }

    /**
     * Sets printer and printUtil first, since both builders use them.
     */
    override fun toPrintStrings(printer: Printer): MutableList<String> {
        this.printer = printer
        printUtil = PrintUtil(printer)

        val lines = ArrayList<String>()
        // A 32-wide printer uses the narrow template; any other width uses the wide one. A null
        // template becomes empty, which selects the fixed layout.
        var template = if (maxLineLen == 32) {
            AppSettings.narrowTemplate
        } else {
            AppSettings.wideTemplate
        }
        if (template == null) {
            template = ""
        }
        this.template = template

        val formattedTemplate = this.template.removeNbsp()!!
        this.template = formattedTemplate

        // Must precede the item step, which pads columns with these widths.
        adjustFontSizes()
        lines.addAll(buildOrderHeaderLines())
        lines.addAll(buildItemLines())

        // 模板替换后的内容
        if (!TextUtils.isEmpty(printContent)) {

            // In the template case the builders added no lines, so the list is refilled from
            // printContent alone.
            lines.clear()

            // Splits the filled template on newlines, drops empty lines and ends each kept line
            // with the printer's newline.
            val templateArray = printContent!!.split("\n".toRegex()).toTypedArray()
            for (line in templateArray) {
                if (!(line.isEmpty())) {
                    lines.add(line + printer.newLine)
                }
            }
            // Drops a trailing whitespace-only line so the slip ends on content.
            if (lines.isNotEmpty() && lines[lines.size - 1].isBlank()) {
                lines.removeAt(lines.size - 1)
            }

            return lines
        }
        return lines
    }

    /**
     * Only widths 32 and 48 set columns; any other width keeps the current values.
     */
    override fun adjustFontSizes() {
        val maxLineLen = this.maxLineLen
        if (maxLineLen == 32) {
            nameWidth = 12
            priceWidth = 6
            qtyWidth = 7
        } else if (maxLineLen == 48) {
            nameWidth = 14
            priceWidth = 7
            qtyWidth = 8
        }
    }

}
