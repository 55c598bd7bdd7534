/*
 * Turns a list of kitchen product items into ticket lines: a number header taken from the first
 * item, a separator, and one "name x qty" line per item with any remarks and attributes in
 * parentheses. A blank line, the current date and time and two more newlines follow.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.util.DateUtil
import app.printer2.BasePrinter
import app.printer2.PrintUtil
import app.resources.StringIds

class KitchenTicketPrintStrings(private val productItems: List<KitchenProductItem>) : BaseTicketPrinter2() {

    private fun buildKitchenLines(printer: BasePrinter): ArrayList<String> {
        val printStrings = ArrayList<String>()
        // Only the first item's numberName is used, so the list must hold at least one item.
        printStrings.addAll(printUtil.splitLines("${getResourceString(StringIds.paihao_str)}：${productItems[0].numberName}"))
        printStrings.add(printUtil.separatorLine())
        for (productItem in productItems) {
            var attrAndRemark = ""
            if (!TextUtils.isEmpty(productItem.remarksAndAttributes)) {
                // For example name "Noodles", qty 2 and remarks "no onion" give "Noodlesx2 (no
                // onion)"; an empty or null remark adds nothing.
                attrAndRemark = " (" + productItem.remarksAndAttributes + ")"
            }
            printStrings.add(productItem.name + "x" + productItem.qty + attrAndRemark)
            printStrings.add(printer.newlineText)
        }

        printStrings.add(printer.newlineText)
        printStrings.add(DateUtil.getNowDateTime())
        printStrings.add(printer.newlineText)
        printStrings.add(printer.newlineText)
        return printStrings
    }

    override fun toPrintStrings(printer: BasePrinter): List<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)

        val printStrings = ArrayList<String>()

        printStrings.addAll(buildKitchenLines(printer))
        return printStrings
    }
}
