/*
 * Routes one ticket to one of two template renderers. In ticket mode it first asks PrintRouter for
 * a receipt context and returns null when none comes back, then arranges a fresh copy of the
 * products for that printer. The template, taken from the advanced store or else from the narrow
 * or wide setting by line width, decides through isNorbeVanTemplate which renderer gets the
 * products and width. Print count comes from AppSettings.printTimes.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import app.config.PrintConfig;
import app.printer2.ReceiptUtils;
import app.printer2.BasePrinter;
import printing.PrintRouter;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ReceiptPrintContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import cn.valririo.www.util.ProductUtilKt;

/**
 * Prints a customer receipt for a ticket. It picks the template type here, then hands the actual
 * rendering to TableReceiptPrinter or TableReceiptJob. Mode 1 renders from ticket and products; any
 * other mode renders from hangTicket.
 */
public class ReceiptPrintJob extends BaseTicketJob {

    private Ticket ticket;
    private List<Product> products;

    private HangTicket hangTicket;
    // 1: ticket mode, otherwise hang ticket mode
    private int mode = 1;

    public ReceiptPrintJob(Ticket ticket, List<Product> products) {
        this.ticket = ticket;
        this.products = copyProducts(products);
        mode = 1;
    }

    /**
     * Reorders the given list in place. Category grouping takes precedence; reversal applies only
     * under isYModeSix with reverseListing on. A null list or context, or a non-client printer,
     * leaves the order unchanged.
     */
    private void arrangeProducts(List<Product> products, ReceiptPrintContext ctx) {
        if (ctx == null || products == null) {
            return;
        }

        if (ctx.isNonClientPrinter()) {
            return;
        }

        if (ctx.shouldSortByCategory()) {
            ArrayList<Product> ps = ReceiptUtils.groupProductsByCategory(products);
            products.clear();
            products.addAll(ps);
        } else if (IndustryUtils.isYModeSix()) {
            if (AppSettings.reverseListing) {
                Collections.reverse(products);
            }
        }
    }

    /**
     * Returns a LinkedList of deepCopy results; a null argument throws NullPointerException in the
     * loop.
     */
    private List<Product> copyProducts(List<Product> products) {
        List<Product> copy = new LinkedList<>();
        for (Product product : products) {
            copy.add(product.deepCopy());
        }

        return copy;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        List<Product> workingProducts = null;
        if (mode == 1) {
            ReceiptPrintContext ctx = PrintRouter.buildReceiptContext(
                printer,
                ticket.getSdkRestaurantTables(),
                5,
                PrintRouter.getOrderSourceCode(ticket),
                this);
            if (ctx == null) {
                return null;
            }

            // A new copy per call, so arranging for one printer does not reorder the stored list
            // seen by later calls.
            workingProducts = copyProducts(this.products);
            arrangeProducts(workingProducts, ctx);
        } else {
            setMaxLineLen(printer.getMaxLineLen());
        }

        // lineLen goes to the chosen renderer so it lays out at the same width used to choose
        // narrow or wide.
        int lineLen = maxLineLen;
        // The template is loaded only to decide which renderer and template to use.
        String template = getAdvancedTemplate(5);
        if (StringUtil2.isNotEmpty(template)) {
            isAdvancedMode = true;
        } else if (maxLineLen == 32) {
            template = AppSettings.narrowTemplate;
        } else {
            template = AppSettings.wideTemplate;
        }

        // Non-breaking spaces are removed before the template type check, the same step
        // TableReceiptJob applies to its own template.
        template = ProductUtilKt.removeNbsp(template);

        if (StringUtil2.isNorbeVanTemplate(template)) {
            TableReceiptPrinter norbeVanOrder;
            if (mode == 1) {
                norbeVanOrder = new TableReceiptPrinter(ticket, workingProducts);
            } else {
                norbeVanOrder = new TableReceiptPrinter(hangTicket);
            }

            norbeVanOrder.setMaxLineLen(lineLen);

            return norbeVanOrder.toPrintStrings(printer);
        } else {
            TableReceiptJob tableReceiptJob;
            if (mode == 1) {
                tableReceiptJob = new TableReceiptJob(ticket, workingProducts);
            } else {
                tableReceiptJob = new TableReceiptJob(hangTicket);
            }

            tableReceiptJob.setMaxLineLen(lineLen);

            return tableReceiptJob.toPrintStrings(printer);
        }
    }

    @Override
    public int getPrintTimes() {
        return AppSettings.printTimes;
    }
}
