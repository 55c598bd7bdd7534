package printer.cloud

import cn.valririo.www.mo.SdkCloudPrinter
import printing.BaseTagPrinter
import printing.BasicTagPrinter
import printing.ExtendedTagPrinter
import printing.LegacyTagPrinter
import printing.SimpleTagPrinter

object PrinterDriverFactory {

    /**
     * Maps the brand code to a tag driver. Brand 5 and any unlisted brand return null, so callers
     * must handle null.
     */
    fun createDriver(cloudPrinter: SdkCloudPrinter, type: Int): BaseTagPrinter? {
        return when (cloudPrinter.brand) {
            1 -> ExtendedTagPrinter(type, cloudPrinter)
            2 -> SimpleTagPrinter(type, cloudPrinter)
            3 -> BasicTagPrinter(type, cloudPrinter)
            4 -> LegacyTagPrinter(type, cloudPrinter)
            else -> null
        }
    }
}
