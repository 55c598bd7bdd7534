/*
 * Returns the text property as one unformatted print string with no added newline; printer and
 * printUtil are still set for the base class.
 */
package cn.valririo.www.hardware.printer.oject

import app.printer2.BasePrinter
import app.printer2.PrintUtil

class PlainTextPrintStrings : BaseTicketPrinter2() {
    private lateinit var text: String

    override fun toPrintStrings(printer: BasePrinter): List<String> {
        this.printer = printer
        this.printUtil = PrintUtil(printer)

        val printStrings = ArrayList<String>()
        printStrings.add(text)
        return printStrings
    }
}
