/*
 * Prints a check list, with a medium-font title, then a two-column header of name/barcode and
 * stock, a separator line, and one numbered entry for each triple given to the constructor.
 * toPrintStrings stores the printer and creates printUtil before any entry is formatted, because
 * formatItem relies on both.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.RamStatic
import cn.valririo.www.app.ManagerApp
import app.printer2.BasePrinter
import app.printer2.PrintUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class ServiceChargePrinter(
    private val templateCheckList: List<Triple<String, String, String>>
    ) : BaseTicketJob() {

    /**
     * checkNo is zero-based and printed one higher; the barcode and stock share a two-column line,
     * and the stock shows "*" without the cashier right for the fixed id.
     */
    fun formatItem(checkNo: Int, barcode: String, productName: String, stock: String): ArrayList<String> {
        val tmp = ArrayList<String>()
        tmp.add("${(checkNo + 1)}.${productName}${printer.newlineText}")
        // 无对应权限时库存显示为 *
        tmp.addAll(printUtil.twoColumnLines(barcode, if (!RamStatic.hasCashierAuth(1369619075620456481L)){"*"}else{stock}))
        return tmp
    }

    override fun toPrintStrings(printer: BasePrinter): MutableList<String> {
        this.printer = printer
        printUtil = PrintUtil(this.printer)
        val result = ArrayList<String>()
        result.add(printer.fontMediumText)
        result.add(ManagerApp.getInstance().getString(R.string.check_list) + printer.newlineText)
        result.add(printer.defaultSizeText)
        result.add(printer.newlineText)
        result.addAll(printUtil.twoColumnLines(ManagerApp.getInstance().getString(R.string.product_name_barcode), ManagerApp.getInstance().getString(R.string.stock)))
        result.add(printUtil.separatorLine())
        // Each triple's first value is printed as the barcode, its second as the product name and
        // its third as the stock.
        templateCheckList.forEachIndexed { index, triple ->
            result.addAll(formatItem(index, triple.first, triple.second, triple.third))
        }
        return result
    }
}
