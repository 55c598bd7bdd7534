/*
 * Builds a daily summary ticket across a page of orders. It first sums five money totals over
 * every order, and merges the items of all orders by barcode with per-barcode sums of taken, sold
 * and back quantities. It then prints the title, the settle date, the current time and the order
 * count, followed by the totals and one row per merged barcode. The printer and PrintUtil are
 * bound first, because every width on the ticket depends on them.
 */
package belriza.print;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.belriZa.BelriZaOrder;
import cn.valririo.www.mo.belriZa.BelriZaOrderItem;
import cn.valririo.www.mo.belriZa.BelriZaOrderPages;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;

/**
 * @description: 餐车日结打印模板
 */
public class BelriZaShiftSummaryPrinter extends BaseTicketJob {

    private String settleDate;//日结日期
    private BelriZaOrderPages belriZaOrders;//餐车列表

    public BelriZaShiftSummaryPrinter(String settleDate, BelriZaOrderPages belriZaOrders) {
        this.settleDate = settleDate;
        this.belriZaOrders = belriZaOrders;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        // These five totals start at zero and grow by one addition per order. With no orders, all
        // five print as 0.000.
        BigDecimal totalReceivable = BigDecimal.ZERO;//应收总额
        BigDecimal cashTotal = BigDecimal.ZERO;
        BigDecimal onlineTotal = BigDecimal.ZERO;
        BigDecimal totalReceipts = BigDecimal.ZERO;
        BigDecimal gap = BigDecimal.ZERO;
        List<BelriZaOrder> list = belriZaOrders.getBelriZaOrders();
        // Maps each barcode to the first item seen with it. That item supplies the name and unit
        // printed for the merged row.
        Map<String, BelriZaOrderItem> mergeItemMaps = new HashMap<>();
        // Take, sell and back quantities summed per barcode.
        Map<String, BigDecimal[]> mergeQuantities = new HashMap<>();
        // Every order adds to the totals, including orders whose item list is null or empty.
        for (BelriZaOrder belriZaOrder : list) {
            totalReceivable = totalReceivable.add(belriZaOrder.getTotalReceivable());
            cashTotal = cashTotal.add(belriZaOrder.getCashTotalAmount());
            onlineTotal = onlineTotal.add(belriZaOrder.getOnlinePaymentTotalAmount());
            totalReceipts = totalReceipts.add(belriZaOrder.getTotalReceipts());
            gap = gap.add(belriZaOrder.getGap());
            List<BelriZaOrderItem> items = belriZaOrder.getItems();
            if (ListUtil.isNotEmpty(items)) {
                for (BelriZaOrderItem belriZaOrderItem : items) {
                    // Items are matched by exact barcode, so items with different barcodes stay on
                    // separate rows even if their names match.
                    if (mergeItemMaps.containsKey(belriZaOrderItem.getProductBarcode())) {
                        // Quantities are summed in mergeQuantities, so the order items themselves
                        // are not changed by printing.
                        BigDecimal[] quantities = mergeQuantities.get(belriZaOrderItem.getProductBarcode());
                        // Slots follow the array built below: 0 is taken, 1 is sold, 2 is back.
                        // Two orders taking 5 and 3 of one barcode give a taken total of 8.
                        quantities[0] = quantities[0].add(belriZaOrderItem.getTakeQuantity());
                        quantities[1] = quantities[1].add(belriZaOrderItem.getSellQuantity());
                        quantities[2] = quantities[2].add(belriZaOrderItem.getBackQuantity());
                    } else {
                        // The first item's name and unit stand for the barcode, even if a later
                        // item with the same barcode has a different name or unit.
                        mergeItemMaps.put(belriZaOrderItem.getProductBarcode(), belriZaOrderItem);
                        // The three slots are seeded with the first item's own quantities, and
                        // later matches add to them.
                        mergeQuantities.put(belriZaOrderItem.getProductBarcode(), new BigDecimal[]{
                                belriZaOrderItem.getTakeQuantity(),
                                belriZaOrderItem.getSellQuantity(),
                                belriZaOrderItem.getBackQuantity()});
                    }
                }
            }
        }
        List<String> data = new ArrayList<>();
        data.addAll(printUtil.titleLines("餐车日结"));
        data.add("日结日期：" + settleDate + printer.newlineText);
        // The print time is read at render time, so printing the ticket again shows a new time.
        data.add("打印时间：" + DateUtil.getNowDateTime() + printer.newlineText);
        // The count is of orders on the page, not of merged products.
        data.add("共" + list.size() + "个餐车单" + printer.newlineText);
        data.add(printUtil.separatorLine());

        data.add("应收总额： " + totalReceivable.setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + printer.newlineText);
        data.add("实收总额： " + totalReceipts.setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + printer.newlineText);
        data.add("实收线上： " + onlineTotal.setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + printer.newlineText);
        data.add("实收现金： " + cashTotal.setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + printer.newlineText);
        data.add("结算差价： " + gap.setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + printer.newlineText);
        data.add(printUtil.separatorLine());

        data.add("合并商品明细" + printer.newlineText);
        int margin = 2;
        String nameStr = "商品名称        ";
        // The name column width is derived from the header after the printer is set, the same way
        // as on the other tickets.
        int nameSpace = StringUtil2.getPrintWidth(nameStr, printer) - margin;
        Logger2.info("dbg---->nameStr = 商品名称           " +
                "nameSpace = " + nameSpace);
        data.add(nameStr + "出库数量 入库数量 销售数量" + printer.newlineText);
        if (mergeItemMaps.size() > 0) {
            Set<Map.Entry<String, BelriZaOrderItem>> entrySet = mergeItemMaps.entrySet();
            // HashMap iteration order is not defined, so merged rows are not sorted by barcode or
            // name.
            for (Map.Entry<String, BelriZaOrderItem> belriZaOrderItemEntry : entrySet) {
                BelriZaOrderItem belriZaOrderItem = belriZaOrderItemEntry.getValue();
                BigDecimal[] quantities = mergeQuantities.get(belriZaOrderItemEntry.getKey());
                String newProductName = belriZaOrderItemEntry.getValue().getProductName();
                List<String> subNames = printUtil.wrapText(newProductName, nameSpace);
                for (int i = 0; i < subNames.size(); i++) {
                    String detail = subNames.get(i);
                    if (i == 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        // Pads the first name line to the header width: 16 minus a 10-wide line
                        // gives 6 spaces.
                        int spaceCount = nameSpace + margin - StringUtil2.getPrintWidth(detail, printer);
                        if (spaceCount > 0) {
                            for (int m = 0; m < spaceCount; m++) {
                                stringBuffer.append(' ');
                            }
                        }
                        stringBuffer.insert(0, detail);
                        // Printed in slot order 0, 2, 1 to match the header: taken, then back,
                        // then sold. Each value is rounded half-down to three places.
                        stringBuffer.append(quantities[0].setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString());
                        stringBuffer.append(belriZaOrderItem.getProductUnitName());
                        stringBuffer.append(" ");

                        stringBuffer.append(quantities[2].setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString());
                        stringBuffer.append(belriZaOrderItem.getProductUnitName());

                        stringBuffer.append(" ");

                        stringBuffer.append(quantities[1].setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString());
                        stringBuffer.append(belriZaOrderItem.getProductUnitName());

                        data.add(stringBuffer.toString() + printer.newlineText);
                    } else {
                        data.add(detail + printer.newlineText);
                    }

                }
            }
        }

        // A blank line closes the ticket.
        data.add(printer.newlineText);
        return data;
    }
}
