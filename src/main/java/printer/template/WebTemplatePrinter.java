package printer.template;

import java.util.List;

import app.printer2.BasePrinter;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;

/**
 * The print job of a web page's print model. No printer in the tree lists this job kind among
 * the kinds it takes, so WebPrintBridge answers the page "printer not support web template"
 * before one is built.
 */
public class WebTemplatePrinter extends BaseTicketJob {

    private final WebTemplateData data;

    public WebTemplatePrinter(WebTemplateData data) {
        this.data = data;
    }

    // written from its callers; the tree shows no layout for a web print model, so there are no lines
    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        return null;
    }
}
