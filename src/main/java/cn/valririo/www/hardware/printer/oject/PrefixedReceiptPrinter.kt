package cn.valririo.www.hardware.printer.oject

import app.printer2.BasePrinter as Printer
import config.AppSettings

class PrefixedReceiptPrinter : BaseCutTask() {
    override fun toPrintStrings(printer: Printer): List<String> {
        // The cut type is set before the base class builds its lines.
        setCutType(BaseCutTask.CUT_TYPES.cutTypeZero)
        return super.toPrintStrings(printer)
    }

    override fun getPrintTimes(): Int = AppSettings.printTimes
}
