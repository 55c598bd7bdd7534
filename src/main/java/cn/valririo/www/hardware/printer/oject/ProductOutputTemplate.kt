/*
 * Produces a weighing output label for a process-order product. It prints the name, the latest
 * output weight with its unit, today's date and the current time, the logged-in cashier, and the
 * output count. Each of these is wrapped in [% %] markers, except the blank line and the final
 * finish marker.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.RamStatic
import app.printer2.BasePrinter
import app.printer2.PrintUtil
import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import java.math.BigDecimal

class ProductOutputTemplate : BasePrintTemplate() {
    private lateinit var processOrderProduct: ProcessOrderProductDTO
    private lateinit var outputWeights: MutableList<BigDecimal>

    @Synchronized
    override fun toPrintStrings(printer: BasePrinter): ArrayList<String> {
        super.printer = printer
        printUtil = PrintUtil(printer)

        val lines = ArrayList<String>()

        lines.add(wrapLine(processOrderProduct.productName))
        lines.add(printer.newlineText)
        // The last recorded weight is printed and the list size is the count, so weights 1.2 and
        // 1.5 print 1.5 and count 2. An empty list throws here.
        val outputWeight = outputWeights[outputWeights.size-1]
        lines.add(wrapLine("产出重量：${AmountUtils.formatDefault(outputWeight)}${processOrderProduct.productUnitName}"))
        lines.add(wrapLine("生产日期：${DateUtil.getTodayDate()}"))
        lines.add(wrapLine("生产时间：${DateUtil.getCurrentTimeOfDay()}"))
        lines.add(wrapLine("称重人：${RamStatic.cashierData.loginCashier.name}"))
        lines.add(wrapLine("产出次数：${outputWeights.size}"))
        lines.add("finish")

        return lines
    }

    private fun wrapLine(printStr: String) : String {
        return "[%$printStr%]"
    }
}
