package cn.valririo.www.hardware.printer.oject

import app.printer2.BasePrinter as Printer
import app.printer2.PrintUtil

/**
 * 直接打印出一行文本
 */
class TextLinePrinter : OrderPrinterBase() {
    private var text: String? = null

    override fun toPrintStrings(printer: Printer): MutableList<String>? {
        this.printer = printer
        printUtil = PrintUtil(printer)
        // There is always exactly one entry, and it is empty while text has not been set.
        val list = mutableListOf<String?>()
        list.add(text ?: "")
        @Suppress("UNCHECKED_CAST")
        return list as MutableList<String>
    }
}
