/*
 * Chooses and runs the concrete label-print job for either a local ticket's products or a web
 * order's items. prepare reads the configured label template from AppSettings, strips non-breaking
 * spaces and derives the label size. toPrintStrings then builds a fresh job through createPrinter
 * and returns its lines: TicketPrintStrings when no template text is set, TemplateTicketPrint
 * otherwise. prepare must run first, because template stays null until then and the plain job
 * would be chosen.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import config.AppSettings;
import app.printer2.BasePrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

/**
 * 根据标签模板选择具体的打印实现
 */

public class LabelTicketPrinter extends AbstractProductPrinter {

    private Ticket ticket;
    private List<Product> products;
    private List<Item> webItems;
    private boolean fromWebOrder;
    private ProductOrderAndItems webOrder;
    private int copyCount = 0;
    private long dataId;
    private int labelWidth;
    private int labelHeight;

    /**
     * A new job is created on every toPrintStrings call. The copy count reaches only the template
     * job, as its receipt type, and every job is marked for tracing and prepared before it is
     * returned.
     */
    private BaseTicketJob createPrinter() {
        BaseTicketJob result;
        if (TextUtils.isEmpty(template)) {
            if (fromWebOrder) {
                // A missing order datetime or day sequence becomes an empty string rather than
                // null.
                String weekCh = webOrder.getDatetime() != null ? DateUtil.getWeekday(webOrder.getDatetime()) : "";
                String daySeq = webOrder.getDaySeq() != null ? webOrder.getDaySeq() : "";
                result = new TicketPrintStrings(ticket, webItems, weekCh, daySeq);
            } else {
                result = new TicketPrintStrings(ticket, products);
            }
        } else {
            if (fromWebOrder) {
                result = new TemplateTicketPrint(ticket, webItems, webOrder, dataId);
            } else {
                result = new TemplateTicketPrint(ticket, products, dataId);
            }

            ((TemplateTicketPrint) result).setReceiptType(copyCount);
        }

        result.setHaveToTrace(true);
        result.prepare();
        return result;
    }

    public LabelTicketPrinter(Ticket ticket, List<Product> products, long dataId) {
        this.ticket = ticket;
        this.products = products;
        fromWebOrder = false;
        this.dataId = dataId;
    }

    public LabelTicketPrinter(Ticket ticket, List<Item> items, ProductOrderAndItems webOrder, long dataId) {
        this.ticket = ticket;
        this.webItems = items;
        fromWebOrder = true;
        this.webOrder = webOrder;
        this.dataId = dataId;
    }

    /**
     * Set by prepare; null or empty selects the plain job and the default 40×30 label size.
     */
    String template = null;


    @Override
    public void prepare() {
        SdkLabelPrintingTemplate labelPrintTemplate = AppSettings.labelTemplate;
        if (labelPrintTemplate != null) {
            // Spec type 10000 uses the JSON template and sets printType to 1 only when that JSON
            // is non-empty; every other spec type uses the plain template text.
            if (labelPrintTemplate.getSpecType() == 10000) {
                template = AppSettings.labelTemplate.getTemplateJson();
                if (!StringUtil2.isEmpty(template)) {
                    printType = 1;
                }

            } else {
                template = AppSettings.labelTemplate.getTemplate();
            }
            template = ProductUtilKt.removeNbsp(template);
        }

        // 说明模板没有设置纸张的类型，我们使用40*30的纸张大小
        if (TextUtils.isEmpty(template)) {
            labelHeight = 30;
            labelWidth = 40;
        } else {
            // Width is taken from index 0 and height from index 1 of the parsed size.
            int[] sizes = LabelTemplateUtil.parseLabelSize(AppSettings.labelTemplate);
            labelWidth = sizes[0];
            labelHeight = sizes[1];
        }
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        BaseTicketJob base = createPrinter();

        return base.toPrintStrings(printer);
    }

    @Override
    public int getLabelWidth() {
        return labelWidth;
    }

    @Override
    public int getLabelHeight() {
        return labelHeight;
    }

    public void setCopyCount(int count) {
        this.copyCount = count;
    }
}
