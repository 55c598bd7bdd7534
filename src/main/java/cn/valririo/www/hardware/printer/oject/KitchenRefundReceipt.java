/*
 * Builds the text lines of a kitchen dish-refund ticket. toPrintStrings stores the printer and a
 * fresh PrintUtil, then calls addHeader and addItems in that order on one list. The header holds
 * the title and the table and guest-count lines, followed by a two-column name/quantity table.
 * Both helpers read printer and printUtil, so they only work after toPrintStrings has set them.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkRestaurantTable;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class KitchenRefundReceipt extends BaseTicketJob {

    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    private int customerCount;

    public KitchenRefundReceipt(List<PendingOrderItem> items, SdkRestaurantTable table, int customerCount) {
        this.items = items;
        this.table = table;
        this.customerCount = customerCount;
    }

    private void addItems(ArrayList<String> lines) {
        lines.addAll(printUtil.twoColumnLines(getResourceString(R.string.product_name),
                getResourceString(R.string.qty)));

        String line = printUtil.separatorLine();
        lines.add(line);

        for (PendingOrderItem orderItem : items) {
            // Every row starts with the return label before the product name, so each dish reads
            // as returned. The quantity goes through AmountUtils.formatDefault into the right-hand
            // column.
            line = getResourceString(R.string.kitchen_receipt_return) + orderItem.getProductName();
            lines.addAll(printUtil.twoColumnLines(line, AmountUtils.formatDefault(orderItem.getQuantity())));
        }
    }

    private void addHeader(ArrayList<String> lines) {
        // 退菜单
        String receiptTitle = getResourceString(R.string.dish_refund_receipt);
        lines.addAll(printUtil.titleLines(receiptTitle));

        // 桌位
        String tableLine = getResourceString(R.string.table_info) + "：" + table.getRestaurantAreaName() + table.getName() + printer.lineEnd;
        lines.add(tableLine);

        // 人数
        String customerLine = getResourceString(R.string.number_customers) + "：" + customerCount + printer.lineEnd;
        lines.add(customerLine);

        lines.add(printer.lineEnd);
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> lines = new ArrayList<>();
        addHeader(lines);
        addItems(lines);
        // The extra line end leaves a blank line after the item table.
        lines.add(printer.lineEnd);

        return lines;
    }
}
