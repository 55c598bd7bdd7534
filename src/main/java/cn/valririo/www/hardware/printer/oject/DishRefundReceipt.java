/*
 * Prints a dish refund slip for a restaurant table. toPrintStrings binds the printer, then writes
 * a header with title, table area and name and guest count, followed by a two-column list of
 * product names and quantities, and a closing blank line.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

public class DishRefundReceipt extends BaseTicketPrinter2 {
    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    private int peopleCount;

    public DishRefundReceipt(List<PendingOrderItem> items, final SdkRestaurantTable table, final int count) {
        this.items = items;
        this.table = table;
        this.peopleCount = count;
    }

    private void addItems(ArrayList<String> result) {
        // Each item name is prefixed with the kitchen_receipt_return resource text.
        final int lineToken = R.string.kitchen_receipt_return;
        result.addAll(
                printUtil.twoColumnLines(
                        getResourceString(R.string.product_name),
                        getResourceString(R.string.qty)
                )
        );
        result.add(printUtil.separatorLine());
        for (final PendingOrderItem orderItem : this.items) {
            // The name goes in the left column and the formatted quantity in the right;
            // twoColumnLines can return several lines for one item.
            String itemName = getResourceString(lineToken) + orderItem.getProductName();
            result.addAll(
                    printUtil.twoColumnLines(
                            itemName,
                            AmountUtils.formatDefault(orderItem.getQuantity())
                    )
            );
        }
    }

    private void addHeader(ArrayList<String> result) {
        result.addAll(printUtil.titleLines(getResourceString(R.string.dish_refund_receipt)));
        // Area name and table name are joined with no separator.
        result.add(getResourceString(R.string.table_info) + "：" + table.getRestaurantAreaName() + table.getName() + printer.newLine);
        result.add(getResourceString(R.string.number_customers) + "：" + peopleCount + printer.newLine);
        result.add(printer.newLine);
    }

    /**
     * printer and printUtil are set first because addHeader and addItems both use them.
     */
    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> list = new ArrayList<>();
        addHeader(list);
        addItems(list);

        list.add(printer.newLine);
        return list;
    }
}
