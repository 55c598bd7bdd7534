/*
 * Chooses how to render a pending-order refund receipt and hands the work to the matching receipt
 * class. It first builds the receipt context through PrintRouter and returns null if that fails.
 * It then looks for a custom template, or else the width-based refund template. With no template
 * text left it uses DishRefundReceipt, otherwise DishRefundReceipt2, passing on the line length.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import config.AppSettings;
import app.printer2.BasePrinter;
import printing.PrintRouter;

import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

/**
 * 挂单退菜小票：模板为空时使用旧格式，否则使用新格式
 */
public class TableOrderReceipt extends BaseTicketJob {
    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    private PendingOrder order;
    private PendingOrderRefundItem refundItem;
    private SdkCustomer customer;

    public TableOrderReceipt(List<PendingOrderItem> items,
                             SdkRestaurantTable table,
                             PendingOrder order,
                             PendingOrderRefundItem refundItem,
                             SdkCustomer customer) {
        this.items = items;
        this.table = table;
        this.order = order;
        this.refundItem = refundItem;
        this.customer = customer;
    }

    /**
     * Returns null without a table, otherwise a one-element list.
     */
    private List<SdkRestaurantTable> tableList() {
        if (table == null) {
            return null;
        }

        List<SdkRestaurantTable> tables = new ArrayList<>(1);
        tables.add(table);
        return tables;
    }

    /**
     * to print strings
     *
     * @param printer printer
     * @return string list
     */
    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // A null context means nothing is printed and the caller gets null; the context is built
        // before maxLineLen is read below.
        if (PrintRouter.buildReceiptContext(printer, tableList(), 5, 1, this) == null) {
            return null;
        }

        int maxLineLen = this.maxLineLen;
        // Template type 5 is the same number DishRefundReceipt2 uses to load its custom template.
        String receiptTemplate = getAdvancedTemplate(5);

        if (StringUtil2.isNotEmpty(receiptTemplate)) {
            isAdvancedMode = true;
        } else {
            if (this.maxLineLen == 32) {
                receiptTemplate = AppSettings.refundTemplateNarrow;
            } else {
                receiptTemplate = AppSettings.refundTemplate;
            }
        }

        // The template here only decides which receipt class runs; DishRefundReceipt2 selects its
        // own template again.
        receiptTemplate = ProductUtilKt.removeNbsp(receiptTemplate);
        if (StringUtil2.isEmpty(receiptTemplate)) {
            // The old format takes only the items, the table and the order's people count.
            DishRefundReceipt oldReceipt = new DishRefundReceipt(items, table, order.getPeopleCount());
            oldReceipt.setMaxLineLen(maxLineLen);
            return oldReceipt.toPrintStrings(printer);
        } else {
            DishRefundReceipt2 newReceipt = new DishRefundReceipt2(items, table, order, refundItem, customer);
            // The line length is set before printing because DishRefundReceipt2 uses it to pick
            // the narrow template.
            newReceipt.setMaxLineLen(maxLineLen);
            return newReceipt.toPrintStrings(printer);
        }
    }
}
