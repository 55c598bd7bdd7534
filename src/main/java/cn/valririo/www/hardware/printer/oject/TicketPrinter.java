/*
 * Chooses which job renders a table receipt and delegates to it. toPrintStrings returns null when
 * client print type 5 is disabled for this printer and the ticket's tables. Otherwise it takes an
 * advanced template if one exists, or else a width-specific template from the settings. A blank
 * template goes to TableReceiptJob and a non-blank one to TableReceiptPrinter. The constructor
 * deep-copies the products into a LinkedList and sets mode 1.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import app.printer2.BasePrinter;
import app.printer2.PrintDispatcher;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;

import java.util.LinkedList;
import java.util.List;

public class TicketPrinter extends BaseTicketJob {

    /**
     * With mode 1 the delegate is built from ticket and products; any other value builds it from
     * hangTicket.
     */
    private int mode = 1;
    private Ticket ticket;
    private List<Product> products;
    private HangTicket hangTicket;

    public TicketPrinter(Ticket ticket, List<Product> products) {
        this.ticket = ticket;
        List<Product> d = new LinkedList<>();
        for (Product product : products) {
            Product clone = product.deepCopy();
            d.add(clone);
        }
        this.products = d;
        mode = 1;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        if (!PrintDispatcher.isClientPrintTypeEnabled(printer, ticket.getSdkRestaurantTables(), 5)) {
            return null;
        }

        // If an advanced template is found, isAdvancedMode is set on this job. Otherwise a width
        // of 32 uses chitPrinterTemplate and every other width uses the 80 variant.
        String template = getAdvancedTemplate(5);
        if (StringUtil2.hasText(template)) {
            isAdvancedMode = true;
        } else {
            if (maxLineLen == 32) {
                template = AppSettings.chitPrinterTemplate;
            } else {
                template = AppSettings.chitPrinterTemplate80;
            }
        }

        // Non-breaking spaces are removed before the blank check, so a template made only of them
        // counts as blank and falls back to TableReceiptJob.
        if (StringUtil2.isBlank(ProductUtilKt.removeNbsp(template))) {
            TableReceiptJob job;
            if (mode == 1) {
                job = new TableReceiptJob(ticket, products);
            } else {
                job = new TableReceiptJob(hangTicket);
            }
            // The delegate gets this printer's max line length before rendering.
            job.setMaxLineLen(printer.getMaxLineLen());
            return job.toPrintStrings(printer);
        } else {
            TableReceiptPrinter tableReceiptPrinter;
            if (mode == 1) {
                tableReceiptPrinter = new TableReceiptPrinter(ticket, products);
            } else {
                tableReceiptPrinter = new TableReceiptPrinter(hangTicket);
            }
            tableReceiptPrinter.setMaxLineLen(printer.getMaxLineLen());
            return tableReceiptPrinter.toPrintStrings(printer);
        }
    }
}
