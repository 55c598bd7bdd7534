/*
 * Picks between a plain receipt and a label-template receipt for either a sale ticket or a web
 * order, then hands printing to that job. prepare reads the shared ticket label template from
 * AppSettings, sets printType to 1 for a non-empty template of spec type 10000, and sets the label
 * size. toPrintStrings builds a TicketPrintStrings job when there is no template text, otherwise a
 * ReceiptLabelJobTemplate, and returns that job's lines. prepare must run first, because template
 * stays null until then and the plain layout would be chosen.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import config.AppSettings;
import app.printer2.BasePrinter;

import java.util.List;

public class TemplateTicketPrinter extends BasePrintTemplate {
    private List<Product> products;
    private List<Item> webProducts;
    private Ticket ticket;
    private boolean fromWebOrder;
    private long statusUID;
    private int copies = 0;
    private ProductOrderAndItems webOrder;
    String template = null;

    @Override
    public void prepare() {
        if (AppSettings.ticketLabelTemplate != null) {
            // Spec type 10000 reads the JSON form of the template, any other type the plain
            // template text; nbsp cleanup applies to either.
            if (AppSettings.ticketLabelTemplate.getSpecType() == 10000) {
                template = AppSettings.ticketLabelTemplate.getTemplateJson();
                if (!StringUtil2.isEmpty(template)) {
                    printType = 1;
                }
            } else {
                template = AppSettings.ticketLabelTemplate.getTemplate();
            }
            template = ProductUtilKt.removeNbsp(template);
        }

        // With no template text the label defaults to 40 by 30; otherwise both sizes are parsed
        // from the template.
        if (TextUtils.isEmpty(template)) {
            labelWidth = 40;
            labelHeight = 30;
        } else {
            int[] labelSize = LabelTemplateUtil.parseLabelSize(AppSettings.ticketLabelTemplate);
            labelWidth = labelSize[0];
            labelHeight = labelSize[1];
        }
    }

    /**
     * Builds a new job on every call. For web orders a missing date or day sequence becomes an
     * empty string, and copies is passed as the print mode only to template jobs.
     */
    private BaseTicketJob buildPrinter() {
        BasePrintTemplate printTemplate;
        if (TextUtils.isEmpty(template)) {
            if (fromWebOrder) {
                String datetime = webOrder.getDatetime() != null ? DateUtil.formatDateTime(webOrder.getDatetime()) : "";
                printTemplate = new TicketPrintStrings(ticket, webProducts, datetime, webOrder.getDaySeq() != null ? webOrder.getDaySeq() : "");
            } else {
                printTemplate = new TicketPrintStrings(ticket, products);
            }
        } else {
            if (fromWebOrder) {
                printTemplate = new ReceiptLabelJobTemplate(ticket, webProducts, webOrder, statusUID);
            } else {
                printTemplate = new ReceiptLabelJobTemplate(ticket, products, statusUID);
            }
            ((ReceiptLabelJobTemplate) printTemplate).setPrintMode(copies);
        }
        // Tracing is enabled and prepare is run on the new job before it is returned.
        printTemplate.setHaveToTrace(true);
        printTemplate.prepare();
        return printTemplate;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        BaseTicketJob printTemplate = buildPrinter();
        return printTemplate.toPrintStrings(printer);
    }

    /**
     * Sale-ticket source; webProducts and webOrder stay null.
     */
    public TemplateTicketPrinter(Ticket ticket, List<Product> products, long statusUID) {
        this.ticket = ticket;
        this.products = products;
        this.fromWebOrder = false;
        this.statusUID = statusUID;
    }

    /**
     * Web-order source; products stays null, and webOrder must be non-null because buildPrinter
     * reads it.
     */
    public TemplateTicketPrinter(Ticket ticket, List<Item> products, ProductOrderAndItems productOrderAndItems, long statusUID) {
        this.ticket = ticket;
        this.webProducts = products;
        this.fromWebOrder = true;
        this.webOrder = productOrderAndItems;
        this.statusUID = statusUID;
    }

    /**
     * Copies default to 0; the value is used only as the print mode of template jobs.
     */
    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }
}
