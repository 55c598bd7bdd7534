package printer.cloud

import cn.valririo.www.mo.SdkCloudPrinter
import app.printer2.BasePrinter
import printing.CloudPrinter
import printing.KitchenCloudPrinter
import printing.LabelCloudPrinter
import printing.TicketCloudPrinter

object PrinterProtocolFactory {

    /**
     * Returns null for brand 3 and any unlisted brand. Unlike PrinterDriverFactory, brand 5 is
     * supported here.
     */
    fun createProtocol(cloudPrinter: SdkCloudPrinter): BasePrinter? {
        return when (cloudPrinter.brand) {
            1 -> LabelCloudPrinter(cloudPrinter)
            2 -> CloudPrinter(cloudPrinter)
            4 -> TicketCloudPrinter(cloudPrinter)
            5 -> KitchenCloudPrinter(cloudPrinter)
            else -> null
        }
    }
}
