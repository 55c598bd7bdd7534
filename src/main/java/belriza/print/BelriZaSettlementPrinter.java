/*
 * Builds a settlement ticket that combines an in-order's item quantities with money totals from a
 * handover record. After the title, start and end times and the in-order's number, each updated
 * in-order item gets one row holding three quantities. A separator and four handover amounts in
 * yuan follow. Both the in-order and the handover must be set, because their getters are called
 * unconditionally.
 */
package belriza.print;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.belriZa.BelriZaHandover;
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
 * @description: 餐车结算打印模板
 */
public class BelriZaSettlementPrinter extends BaseTicketJob {

    private String startTime;
    private String endTime;

    private BelriZaInOrder inOrder;//入库单
    private BelriZaHandover handover;//交接单

    public BelriZaSettlementPrinter(String startTime, String endTime, BelriZaInOrder inOrder, BelriZaHandover handover) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.inOrder = inOrder;
        this.handover = handover;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        List<String> data = new ArrayList<>();
        data.addAll(printUtil.titleLines("餐车结算"));
        data.add("开始时间：" + startTime + printer.newlineText);
        data.add("结束时间：" + endTime + printer.newlineText);
        // The order number printed here comes from the in-order, not from the handover.
        data.add("餐车单号：" + inOrder.getOrderNo() + printer.newlineText);
        int margin = 2;
        String nameStr = "商品名称        ";
        // The header is measured with the printer bound just above. With a width of 16 the name
        // column is 14, and the first name line is padded to 16.
        int nameSpace = StringUtil2.getPrintWidth(nameStr, printer) - margin;
        Logger2.info("dbg---->nameStr = 商品名称           " +
                "nameSpace = " + nameSpace);
        data.add(nameStr + "出库数量 入库数量 销售数量" + printer.newlineText);
        // All three quantities on each row come from the same in-order item. The handover is used
        // only for the totals.
        List<BelriZaInOrderItem> list = inOrder.getUpdateItems();

        if (ListUtil.isNotEmpty(list)) {
            for (BelriZaInOrderItem item : list) {
                String newProductName = item.getProductName();
                List<String> subNames = printUtil.wrapText(newProductName, nameSpace);
                for (int i = 0; i < subNames.size(); i++) {
                    String detail = subNames.get(i);
                    if (i == 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        // Padding is the header width minus the width of the first name line, and
                        // is never negative. A 9-wide line under 16 gets 7 spaces.
                        int spaceCount = nameSpace + margin - StringUtil2.getPrintWidth(detail, printer);
                        if (spaceCount > 0) {
                            for (int m = 0; m < spaceCount; m++) {
                                stringBuffer.append(' ');
                            }
                        }
                        stringBuffer.insert(0, detail);
                        // The columns follow the header order: taken quantity, then back quantity,
                        // then sold quantity. Each value is rounded half-down to three places and
                        // followed by the same product unit, with a single space between columns.
                        // For example, 3, 1 and 2 print as 3.000, 1.000 and 2.000.
                        stringBuffer.append(item.getTakeQuantity().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString());
                        stringBuffer.append(item.getProductUnitName());
                        stringBuffer.append(" ");

                        stringBuffer.append(item.getBackQuantity().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString());
                        stringBuffer.append(item.getProductUnitName());

                        stringBuffer.append(" ");

                        stringBuffer.append(item.getSellQuantity().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString());
                        stringBuffer.append(item.getProductUnitName());

                        data.add(stringBuffer.toString() + printer.newlineText);
                    } else {
                        data.add(detail + printer.newlineText);
                    }
                }
            }

        }

        // Money totals are printed after the item rows, set off by a separator line.
        data.add(printUtil.separatorLine());
        // Each amount is rounded half-down to three decimals, so 12.3455 prints as 12.345,
        // followed by the yuan sign.
        data.add("应收总额：" + handover.getTotalReceivable().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "元" + printer.newlineText);
        data.add("实收线上：" + handover.getOnlinePaymentTotalAmount().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "元" + printer.newlineText);
        data.add("实收现金：" + handover.getCashTotalAmount().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "元" + printer.newlineText);
        data.add("结算差价：" + handover.getGap().setScale(3, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "元" + printer.newlineText);
        data.add(printer.newlineText);
        return data;
    }
}
