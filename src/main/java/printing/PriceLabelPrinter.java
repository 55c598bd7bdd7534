package printing;

import app.config.PrintConfig;
import strings.StringRes2;

public class PriceLabelPrinter  extends LabelPrinter2 {

    private static final String priceLabelName = PrintConfig.context.getString(StringRes2.printer_name_price_label);

    public PriceLabelPrinter(long delayMillis) {
        super( delayMillis);
        pendingContexts = PrintConfig.priceLabelPrinterIp;
    }

    @Override
    public String getName() {
        return priceLabelName;
    }

    protected boolean isPrinterReady() {
        throw new AbstractMethodError();
    }
}
