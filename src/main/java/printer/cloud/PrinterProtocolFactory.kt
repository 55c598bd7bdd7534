package printer.cloud

import cn.valririo.www.mo.SdkCloudPrinter
import app.printer2.BasePrinter
import app.printer2.CloudTextPrinter as CloudPrinter
// written from its callers; the tree shows no rule telling brand 4's label markup from brand 5's:
// both take the page markup of app.printer2.LabelPrinter
import app.printer2.LabelPrinter as KitchenCloudPrinter
import app.printer2.CloudTscPrinter as LabelCloudPrinter
import app.printer2.LabelPrinter as TicketCloudPrinter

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
