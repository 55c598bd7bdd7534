/*
 * Sets up a price-label printer whose IP info comes from settings in the constructor. Only the
 * instance with index 0 queues a default job, which names the hardware price-label printer class.
 */
package app.printer2;

import cn.valririo.www.app.ManagerApp;

import settings.AppSettings;

import app.resources.StringIds;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PriceLabelPrinter extends BaseLabelPrinter {


    /**
     * Read once from app string resources when the class loads, so every instance shares the same
     * name.
     */
    private static final String printerName = ManagerApp.getInstance().getString(R.string.printer_name_price_label);
    public PriceLabelPrinter(long index) {
        super(index);
        ipAddress = AppSettings.getPriceLabelPrinterIpInfo();
    }

    @Override
    public void queueDefaultJob() {
        if (index == 0L) {
            jobs.add(new PrintTaskEntry(
                    cn.valririo.www.hardware.printer.oject.PriceLabelPrinter.class, 0L));
        }
    }

    @Override
    public String getDisplayName() {
        return printerName;
    }

    protected boolean isSupported() {
        throw new AbstractMethodError();
    }
}
