/*
 * Builds a produce-order ticket: a title, the order's create time and uid, a header, then each
 * item's wrapped name with its quantity and unit on the first line. The ticket's times and number
 * all come from the order itself, not from constructor arguments. Widths are measured with the
 * printer that toPrintStrings stores before building any lines.
 */
package belriza.print;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.belriZa.ProduceOrder;
import cn.valririo.www.mo.belriZa.ProduceOrderItem;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;

/**
 * @description: 前厅出品单打印模板
 */
public class ProduceOrderPrinter extends BaseTicketJob {

    private ProduceOrder produceOrder;

    public ProduceOrderPrinter(ProduceOrder produceOrder) {
        this.produceOrder = produceOrder;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        List<String> data = new ArrayList<>();
        data.addAll(printUtil.titleLines("前厅出品"));
        data.add("出品时间：" + produceOrder.getCreateDatetime() + printer.newlineText);
        data.add("出品单号：" + produceOrder.getUid() + printer.newlineText);
        int margin = 2;
        String nameStr = "商品名称        ";
        // Name lines are wrapped to the header width minus a margin of two. A header measuring 16
        // yields a 14-wide name column.
        int nameSpace = StringUtil2.getPrintWidth(nameStr, printer) - margin;
        Logger2.info("dbg---->nameStr = 商品名称           " +
                "nameSpace = " + nameSpace);
        data.add(nameStr + "出品数量" + printer.newlineText);

        List<ProduceOrderItem> list = produceOrder.getItems();
        // With no items, the ticket still has its title, time, number, header and the final blank
        // line.
        if (ListUtil.isNotEmpty(list)) {
            for (ProduceOrderItem item : list) {
                String newProductName = item.getProductName();
                List<String> subNames = printUtil.wrapText(newProductName, nameSpace);
                for (int i = 0; i < subNames.size(); i++) {
                    String detail = subNames.get(i);
                    if (i == 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        // The first name line is filled with spaces up to the full header width. A
                        // line of width 14 gets 2 spaces; a line wider than 16 gets none.
                        int spaceCount = nameSpace + margin - StringUtil2.getPrintWidth(detail, printer);
                        if (spaceCount > 0) {
                            for (int m = 0; m < spaceCount; m++) {
                                stringBuffer.append(' ');
                            }
                        }
                        stringBuffer.insert(0, detail);
                        // The produced quantity is rounded half-down to three places in plain
                        // notation, so 1.0005 prints as 1.000.
                        stringBuffer.append(item.getQuantity().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString());
                        stringBuffer.append(item.getProductUnitName());
                        data.add(stringBuffer.toString() + printer.newlineText);
                    } else {
                        // Later wrapped lines carry only the remaining name text.
                        data.add(detail + printer.newlineText);
                    }
                }
            }
        }

        data.add(printer.newlineText);

        return data;
    }
}
