/*
 * Builds the text lines for an in-order ticket: a title, the time string given to the constructor,
 * the order number, a two-column header, then one block per updated item. toPrintStrings first
 * stores the printer and a PrintUtil built from it in the inherited fields, so later width
 * measurements use that printer. Each item name is wrapped to the name column, and only the first
 * wrapped line carries the quantity and unit.
 */
package belriza.print;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.belriZa.BelriZaInOrder;
import cn.valririo.www.mo.belriZa.BelriZaInOrderItem;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;

/**
 * @description: 餐车入库打印模板
 */
public class BelriZaInOrderPrinter extends BaseTicketJob {

    private String inTime;
    private BelriZaInOrder inOrder;

    public BelriZaInOrderPrinter(BelriZaInOrder inOrder, String inTime) {
        this.inOrder = inOrder;
        this.inTime = inTime;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        List<String> data = new ArrayList<>();
        data.addAll(printUtil.titleLines("餐车入库单"));
        data.add("入库时间：" + inTime + printer.newlineText);
        data.add("餐车单号：" + inOrder.getOrderNo() + printer.newlineText);
        int margin = 2;
        String nameStr = "商品名称        ";
        // The name column is the header's printed width minus the two-column margin. For example,
        // a header measuring 16 gives wrapped name lines at most 14 wide.
        int nameSpace = StringUtil2.getPrintWidth(nameStr, printer) - margin;
        Logger2.info("dbg---->nameStr = 商品名称           " +
                "nameSpace = " + nameSpace);
        data.add(nameStr + "入库数量" + printer.newlineText);
        List<BelriZaInOrderItem> list = inOrder.getUpdateItems();

        if (ListUtil.isNotEmpty(list)) {
            for (BelriZaInOrderItem item : list) {
                String newProductName = item.getProductName();
                List<String> subNames = printUtil.wrapText(newProductName, nameSpace);
                for (int i = 0; i < subNames.size(); i++) {
                    String detail = subNames.get(i);
                    if (i == 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        // Pads the first name line to the full header width so the quantity lines
                        // up under the second header. A line measuring 10 against 16 gets 6
                        // spaces; a line at or over 16 gets none.
                        int spaceCount = nameSpace + margin - StringUtil2.getPrintWidth(detail, printer);
                        if (spaceCount > 0) {
                            for (int m = 0; m < spaceCount; m++) {
                                stringBuffer.append(' ');
                            }
                        }
                        stringBuffer.insert(0, detail);
                        // Prints the back quantity to three decimals, rounding half-down, in plain
                        // notation: 2 prints as 2.000 and 1.2345 as 1.234.
                        stringBuffer.append(item.getBackQuantity().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString());
                        stringBuffer.append(item.getProductUnitName());
                        data.add(stringBuffer.toString() + printer.newlineText);
                    } else {
                        // Continuation lines of a wrapped name hold only the name text, with no
                        // quantity.
                        data.add(detail + printer.newlineText);
                    }
                }
            }
        }
        data.add(printer.newlineText);
        return data;
    }

}
