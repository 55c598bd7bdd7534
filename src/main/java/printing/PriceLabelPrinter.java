/*
 * Label printer for price labels. Its display name is a string resource read once when the class
 * loads, so PrintConfig.context must be set by then, and its IP address comes from the price-label
 * setting at construction.
 */
package printing;

import app.config.PrintConfig;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.printer2.BaseLabelPrinter;

public class PriceLabelPrinter  extends BaseLabelPrinter {

    private static final String priceLabelName = PrintConfig.context.getString(R.string.printer_name_price_label);

    public PriceLabelPrinter(long delayMillis) {
        super( delayMillis);
        ipAddress = settings.AppSettings.getPriceLabelPrinterIpInfo();
    }

    @Override
    public String getDisplayName() {
        return priceLabelName;
    }

    protected boolean isPrinterReady() {
        throw new AbstractMethodError();
    }
}
