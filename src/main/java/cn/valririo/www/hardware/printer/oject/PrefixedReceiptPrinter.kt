package cn.valririo.www.hardware.printer.oject

import app.printer2.BasePrinter as Printer
import config.AppSettings

class PrefixedReceiptPrinter : ReceiptPrinterBase() {
    override fun toPrintStrings(printer: Printer): List<String> {
        // Coupon details are expanded before the base class builds its lines, so the lines include
        // them.
        expandCouponDetails(ReceiptPrinterBase.prefixSource.get())
        return super.toPrintStrings(printer)
    }

    override fun getPrintTimes(): Int = AppSettings.printTimes
}
