/*
 * Chooses which refund receipt to print and delegates to it. A template is resolved as in the
 * receipt jobs; an empty result selects KitchenRefundReceipt, anything else selects
 * DishRefundPrinter. The delegate's lines are returned unchanged.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.List;

import config.AppSettings;
import app.printer2.BasePrinter;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;

/**
 * 退菜小票打印
 */
public class PendingOrderPrinter extends BaseTicketJob {
    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    private PendingOrder order;
    private PendingOrderRefundItem refundItem;
    private SdkCustomer customer;

    public PendingOrderPrinter(List<PendingOrderItem> items, SdkRestaurantTable table, PendingOrder order, PendingOrderRefundItem refundItem, SdkCustomer customer) {
        this.items = items;
        this.table = table;
        this.order = order;
        this.refundItem = refundItem;
        this.customer = customer;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // The template is chosen here by this job's own maxLineLen, but it is only tested; the
        // delegate gets the printer's width below and resolves its template again.
        String template = getAdvancedTemplate(5);
        if (StringUtil2.isNotEmpty(template)) {
            isAdvancedMode = true;
        } else {
            template = maxLineLen == 32
                    ? AppSettings.chitPrinterTemplate
                    : AppSettings.chitPrinterTemplate80;
        }
        template = ProductUtilKt.removeNbsp(template);
        // Empty means both the advanced type-5 template and the chosen chit setting are empty
        // after non-breaking spaces are removed.
        if (StringUtil2.isEmpty(template)) {
            // The kitchen fallback takes only the people count from the order.
            BaseTicketJob kitchenRefundReceipt = new KitchenRefundReceipt(items, table, order.getPeopleCount());
            kitchenRefundReceipt.setMaxLineLen(printer.getMaxLineLen());
            return kitchenRefundReceipt.toPrintStrings(printer);
        } else {
            DishRefundPrinter dishRefundPrinter = new DishRefundPrinter(items, table, order, refundItem, customer);
            dishRefundPrinter.setMaxLineLen(printer.getMaxLineLen());
            return dishRefundPrinter.toPrintStrings(printer);
        }
    }
}
