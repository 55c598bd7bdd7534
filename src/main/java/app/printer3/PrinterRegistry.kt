package app.printer3

import cn.valririo.www.mo.SdkCloudPrinter
import printer.cloud.FeieyunPrinterClient

/**
 * The API client of a cloud printer's brand (1 is Feieyun); null for a brand this app has no
 * client for.
 */
object PrinterRegistry {
    @JvmStatic
    fun forPrinter(printer: SdkCloudPrinter?): PrinterService? {
        return when (printer?.brand) {
            1 -> FeieyunPrinterClient()
            else -> null
        }
    }
}
