/*
 * Prints a returns order by filling an advanced text template with order and item values.
 * toPrintStrings sets printer and printUtil, loads the template, removes carriage returns and
 * parses it. buildContentLines then writes one filled item line per order item into the item
 * block, replaces the order placeholders and splits the text into printer lines. When no template
 * is found the result is an empty list. order is lateinit and is set only by the secondary
 * constructor, so that constructor must be used before printing.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.util.AmountUtils as NumUtil
import app.printer2.BasePrinter
import app.printer2.PrintUtil
import java.math.BigDecimal
import java.util.ArrayList

class ReturnsOrderPrinter() : BaseTicketPrinter2() {

    private lateinit var order: ReturnsOrder
    private var items: Array<ReturnsOrderItem>? = null
    private var templateType: Int = 0

    /**
     * The working copy of the template; placeholders are replaced in it step by step, and the
     * result is reassigned each time.
     */
    private var template3: String? = null

    constructor(order: ReturnsOrder, items: Array<ReturnsOrderItem>?, templateType: Int) : this() {
        this.order = order
        this.items = items
        this.templateType = templateType
    }

    private fun loadTemplate() {
        // templateType 0 selects template 11 and any other value selects 12; an empty or missing
        // template leaves template3 null and isAdvancedMode unchanged.
        val templateId =
            if (templateType == 0) 11 else 12
        val tpl = getAdvancedTemplate(templateId)
        if (tpl.isNullOrEmpty()) return
        template = tpl
        template3 = tpl
        isAdvancedMode = true
    }

    private fun buildContentLines(): ArrayList<String> {
        val lines = ArrayList<String>(64)
        val itemSb = StringBuilder(768)
        // Totals start at zero, so with no items or a null items array both totals print as zero.
        var totalQty = BigDecimal.ZERO
        var totalAmt = BigDecimal.ZERO

        items?.forEach { item ->
            totalQty = totalQty.add(item.quantity)
            // The line amount is productSellPrice times quantity, e.g. 2.5 × 4 adds 10 to
            // totalAmt.
            totalAmt = totalAmt.add(item.productSellPrice.multiply(item.quantity))
            appendItemLine(itemSb, item)
        }

        // All item lines are passed at once, so the item block is filled before the order-level
        // placeholders below are replaced.
        template3 = replaceItemBlock(itemSb.toString(), template3!!)

        // Each replace changes every occurrence of its placeholder, and null fields become empty
        // text through nullToEmpty.
        template3 = template3!!.replace("#{客户名称}", nullToEmpty(order.enterpriseName))
        template3 = template3!!.replace("#{销售订单号}", nullToEmpty(order.productRequestOrderNumber))
        template3 = template3!!.replace("#{退货申请单号}", nullToEmpty(order.productRequestOrderNumber))
        template3 = template3!!.replace("#{开单日期}", nullToEmpty(order.createDatetime))
        template3 = template3!!.replace("#{配货仓库}", nullToEmpty(order.warehouseUserName))
        template3 = template3!!.replace("#{收货仓库}", nullToEmpty(order.warehouseUserName))
        template3 = template3!!.replace("#{订单备注}", nullToEmpty(order.remarks))
        template3 = template3!!.replace("#{业务员}", nullToEmpty(order.guiderName))
        template3 = template3!!.replace("#{业务员电话}", nullToEmpty(order.guiderTel))
        template3 = template3!!.replace("#{业务员手机}", nullToEmpty(order.guiderTel))
        template3 = template3!!.replace("#{仓库联系人}", nullToEmpty(order.warehouserConcatName))
        template3 = template3!!.replace("#{仓库联系电话}", nullToEmpty(order.warehouserConcatTel))
        template3 = template3!!.replace("#{挂账额度}", nullToEmpty(order.enterpriseCreditLimit))
        template3 = template3!!.replace("#{是否允许挂账}", nullToEmpty(order.enterpriseAllowCredit))
        template3 = template3!!.replace("#{客户电话}", nullToEmpty(order.consigneeTel))
        template3 = template3!!.replace("#{客户地址}", nullToEmpty(order.consigneeAddress))

        // Type 1 fills the return totals and returning person; every other type fills the order
        // totals, consignee, expected delivery time, arrears and balance.
        if (templateType == 1) {
            template3 = template3!!.replace("#{总退货量}", NumUtil.formatMoney(totalQty))
            template3 = template3!!.replace("#{总退货金额}", NumUtil.formatMoney(totalAmt))
            template3 = template3!!.replace("#{退货人}", nullToEmpty(order.consigneeName))
        } else {
            template3 = template3!!.replace("#{总订单量}", NumUtil.formatMoney(totalQty))
            template3 = template3!!.replace("#{总订单金额}", NumUtil.formatMoney(totalAmt))
            template3 = template3!!.replace("#{收货人}", nullToEmpty(order.consigneeName))
            template3 = template3!!.replace("#{期望到货时间}", nullToEmpty(order.deliveryTime))
            template3 = template3!!.replace("#{客户欠款}", nullToEmpty(order.enterpriseAmountInArrear))
            template3 = template3!!.replace("#{账户余额}", nullToEmpty(order.enterpriseBalance))
        }

        // 追加结束标记，其所在行在分行后移除
        template3 = (if (template3!!.isEmpty() || template3!!.endsWith("\n")) template3 else template3 + "\n") + "GSKDL"

        val resultLines = template3!!.split("\n")
            .asReversed()
            .dropWhile { it.isEmpty() }
            .asReversed()

        resultLines.forEach { line ->
            lines.add(line + printer.newlineText)
        }
        // Removes the marker's line; the list always contains it, so an empty template gives an
        // empty result instead of an error.
        lines.removeAt(lines.size - 1)
        return lines
    }

    private fun appendItemLine(itemStrBuffs: StringBuilder, product: ReturnsOrderItem) {
        // Each item becomes one copy of itemTemplateStr ending with the printer newline; the order
        // and return quantity placeholders both take quantity, and the flavour placeholder is
        // always blanked.
        itemStrBuffs.append(
            itemTemplateStr.replace("#{品项}", nullToEmpty(product.productName))
                .replace("#{单位}", nullToEmpty(product.productBaseUnitName))
                .replace("#{订单量}", NumUtil.formatMoney(product.quantity))
                .replace("#{退货量}", NumUtil.formatMoney(product.quantity))
                .replace("#{条码}", nullToEmpty(product.productBarcode))
                .replace("#{分类}", nullToEmpty(product.productCategoryName))
                .replace("#{仓库库存}", nullToEmpty(product.productStock))
                .replace("#{配货价}", NumUtil.formatMoney(product.productSellPrice))
                .replace("#{订单金额}", NumUtil.formatMoney(product.productSellPrice.multiply(product.quantity)))
                .replace("#{规格}", nullToEmpty(product.productAttribute6))
                .replace("#{备注}", nullToEmpty(product.remark))
                .replace("#{退货价}", NumUtil.formatMoney(product.productUnitPrice))
                .replace("#{退货金额}", nullToEmpty(product.productAmount))
                .replace("#{品牌}", nullToEmpty(product.productBrandName))
                .replace("#{口味}", "")
                    + printer.newlineText
        )
    }

    override fun toPrintStrings(printer: BasePrinter): MutableList<String> {
        this.printer = printer
        printUtil = PrintUtil(printer)
        val ticketLines = ArrayList<String>()

        loadTemplate()
        val tmpl = template3
        // A null template3 after loadTemplate means no usable template was found, so an empty list
        // is returned.
        if (tmpl == null) return ticketLines

        // Carriage returns are removed so the later split on "\n" yields lines without a trailing
        // "\r".
        template3 = tmpl.replace("\r", "")
        initColumnWidths()
        parseTemplates(template3!!)
        ticketLines.addAll(buildContentLines())

        return ticketLines
    }

    /**
     * Any value is printed through its toString text, and null gives an empty string, so missing
     * fields print as blanks.
     */
    private fun nullToEmpty(originalStr: Any?): String {
        return originalStr?.toString() ?: ""
    }
}
