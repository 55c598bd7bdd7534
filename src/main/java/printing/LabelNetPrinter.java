package printing;

import app.config.PrintConfig;
import app.printer2.BaseLabelPrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * The label printer the label printer settings give a network address (the settings' label printer, uid 3): it
 * takes the label jobs the print settings give that printer.
 */
public class LabelNetPrinter extends BaseLabelPrinter {
    private static final String labelName = PrintConfig.context.getString(R.string.printer_name_label);

    public LabelNetPrinter() {
        super(0);
        ipAddress = settings.AppSettings.getLabelPrinterIpInfo();
    }

    @Override
    public void connect() {
        ipAddress = settings.AppSettings.getLabelPrinterIpInfo();
        jobs.addAll(PrintConfig.services.getPrinterTypeFilters(this, 3L, 0));
        super.connect();
    }

    @Override
    public String getDisplayName() {
        return labelName;
    }
}
