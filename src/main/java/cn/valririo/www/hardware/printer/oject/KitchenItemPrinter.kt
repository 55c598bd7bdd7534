/*
 * Builds the text lines of a kitchen slip for a list of product items. The slip has a header (the
 * process name or role label, the first item's number name and the current time), then a
 * separator, then one entry per item with its name, quantity and remarks. toPrintStrings must set
 * printer and printUtil before buildLines runs, because buildLines splits its text through
 * printUtil.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import app.printer2.BasePrinter as Printer
import app.printer2.PrintUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import java.math.BigDecimal

class KitchenItemPrinter : OrderPrinterBase {

    private var productItems: List<KitchenProductItem ?>? = null
    private var processName: String? = null

    /**
     * Elements may be typed nullable, but buildLines dereferences each one with !!, so a null
     * element throws.
     */
    constructor(productItemList: List<KitchenProductItem ?>, processName: String? = null) {
        productItems = productItemList
        this.processName = processName
    }

    /**
     * When the config flag is on and scaleQty is above zero, the formatted scale quantity is
     * followed by the trimmed unit name, or by nothing if there is no unit; otherwise only qty is
     * formatted.
     */
    private fun getQuantityDisplay(p : KitchenProductItem) : String{
        if (KdsRuntimeConfig.chaseProductFrontShow
            && p.scaleQty != null && p.scaleQty.compareTo(BigDecimal.ZERO) > 0) {
            return "${DecimalUtil.formatDefault(p.scaleQty)}${p.productUnitName?.trim()?:""}"
        }
        return DecimalUtil.formatDefault(p.qty)
    }

    private fun buildLines(printer: Printer) : ArrayList<String> {
        val items = ArrayList<String>()
        // An empty item list yields no header either, only an empty result.
        if (productItems!!.isEmpty()) {
            return items
        }
        // Trimming makes a whitespace-only process name count as empty, so the role label is used
        // instead.
        var name = processName?.trim()
        if (name.isNullOrEmpty()) {
            name = KdsRuntimeConfig.getRoleLabel()
        }
        items.addAll(printUtil.splitLines(name))
        // The number name comes from the first item alone.
        items.addAll(printUtil.splitLines("${getResourceString(R.string.paihao_str)}：${productItems!![0]!!.numberName}"))
        items.add("打印时间：${DateUtil2.getNowDateTime()}")
        items.add(printUtil.separatorLine())
        for (p in productItems!!) {
            // Non-empty remarks are appended in parentheses after the quantity, e.g. "namex2
            // (remarks)".
            val warm = if (!TextUtils.isEmpty(p!!.remarksAndAttributes))
                " (" + p.remarksAndAttributes
                    .toString() + ")" else ""
            items.addAll(printUtil.splitLines("${p.name}x${getQuantityDisplay(p)}$warm"))
            items.add(printer.lineFeed)
        }
        // Two more line feeds follow the last item's own line feed.
        items.add(printer.lineFeed)
        items.add(printer.lineFeed)
        return items
    }

    override fun toPrintStrings(printer: Printer): MutableList<String>? {
        this.printer = printer
        printUtil = PrintUtil(this.printer)
        val list = mutableListOf<String>()
        //构建打印文字数据
        val buildLines = buildLines(printer)
        list.addAll(buildLines)
        return list
    }

}
