/*
 * Maps a cloud printer's brand code to a tag printer driver and passes the print type through
 * unchanged.
 */
package printer.cloud

import cn.valririo.www.mo.SdkCloudPrinter
import app.printer2.CloudPrinter as BaseTagPrinter
import app.printer2.PlainTagPrinter as BasicTagPrinter
import app.printer2.BarcodeTagPrinter as ExtendedTagPrinter
import app.printer2.TagPrinter as LegacyTagPrinter
import app.printer2.ImageTagPrinter as SimpleTagPrinter

object PrinterDriverFactory {

    fun createDriver(cloudPrinter: SdkCloudPrinter, type: Int): BaseTagPrinter? {
        // Brands 1 to 4 each get their own driver class; any other brand yields null, which
        // callers must handle.
        return when (cloudPrinter.brand) {
            1 -> ExtendedTagPrinter(type, cloudPrinter)
            2 -> SimpleTagPrinter(type, cloudPrinter)
            3 -> BasicTagPrinter(type, cloudPrinter)
            4 -> LegacyTagPrinter(type, cloudPrinter)
            else -> null
        }
    }
}
