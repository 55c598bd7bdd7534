/*
 * Turns a print order response into the lines of a cake order label. A wrapped product name comes
 * first, then labelled fields for quantity, bill number, order and arrival dates, size, filling,
 * blessing, remark and print count, and finally a literal finish marker. A missing arrival date
 * prints as empty.
 */
package cn.valririo.www.hardware.printer.oject

import app.printer2.BasePrinter
import app.printer2.PrintUtil
import cn.valririo.www.mo.kdsV2Process.PrintOrderResponseDTO
import cn.valririo.www.util.AmountUtils

class OrderPrintTemplate() : BasePrintTemplate() {
    /**
     * Must be set through the secondary constructor before toPrintStrings runs, since reading an
     * unset lateinit property throws.
     */
    private lateinit var printResponse: PrintOrderResponseDTO

    constructor(printResponse: PrintOrderResponseDTO) : this() {
        this.printResponse = printResponse
    }

    @Synchronized
    override fun toPrintStrings(printer: BasePrinter): ArrayList<String> {
        super.printer = printer
        printUtil = PrintUtil(printer)

        val lines = ArrayList<String>()

        lines.add(wrapLine(printResponse.productName))
        lines.add("数量：${AmountUtils.formatDefault(printResponse.quantity)}")
        lines.add("下单序号：${printResponse.billNO}")
        lines.add("下单时间：${printResponse.billDate}")
        lines.add("送达时间：${printResponse.arrivalDate ?: ""}")
        lines.add("规格/英寸：${printResponse.attribute}")
        lines.add("蛋糕夹馅：${printResponse.cakeFilling}")
        lines.add("祝福语：${printResponse.blessing}")
        lines.add("备注：${printResponse.remark}")
        lines.add("打印次数：${printResponse.printCount}")
        lines.add("finish")

        return lines
    }

    private fun wrapLine(printStr: String) : String {
        return "[%$printStr%]"
    }
}
