/*
 * Prints a sales summary by product, headed by the cashier and a period that runs from login time
 * to the time of printing. A three-column title row follows, then one name, quantity and money row
 * per product, each preceded by a category subtotal line when the category changes. toPrintStrings
 * derives the column positions from maxLineLen and the label widths, and buildTitleRow and
 * buildProductRows read those fields. Rows are therefore built after the positions are set and in
 * list order, because lastCategory carries over from one product to the next.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.RamStatic;

public class SaleProductPrinter
        extends BaseTicketJob {
    private List<SdkSaleProduct> saleProducts;
    private String startTime;
    private SdkCashier cashier;
    private int nameWidth;
    private int qtyWidth;
    /**
     * Both defaults are replaced in toPrintStrings before any row is built.
     */
    private int qtyEnd = 20;
    private int moneyWidth = 12;
    /**
     * Reset to "" at the start of each print, so the first product that has a category always gets
     * a subtotal line.
     */
    private String lastCategory = "";
    String cashierInfo;
    private String remark;

    public SaleProductPrinter(List<SdkSaleProduct> saleProducts, String remark) {
        this.saleProducts = saleProducts;
        this.remark = remark;
        // The start time is captured when the printer is created, while the end time is read at
        // print time.
        startTime = new String(RamStatic.cashierData.getLoginDatetime());
        cashier = RamStatic.cashierData.getLoginCashier();
        cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
    }

    @Override
    public List<String> toPrintStrings(app.printer2.BasePrinter printer) {
        this.printer = printer;
        printUtil = new app.printer2.PrintUtil(this.printer);

        ArrayList<String> printStrings = new ArrayList<>();

        String title = getResourceString(R.string.product_name) + getResourceString(R.string.qty) + getResourceString(R.string.money);
        int t = maxLineLen - StringUtil2.getPrintWidth(title, printer);

        // With maxLineLen 32 and label widths 4, 4 and 2, t is 22, nameWidth is 15 and qtyWidth is
        // 7. qtyEnd becomes 4 + 4 + 15 = 23 and moneyWidth 9.
        nameWidth = t * 7 / 10;
        qtyWidth = t - nameWidth;
        // qtyEnd is the column where quantities end, and money is right-aligned in the rest of the
        // line. It uses print width, not character length.
        qtyEnd = StringUtil2.getPrintWidth(getResourceString(R.string.product_name), printer) + StringUtil2.getPrintWidth(getResourceString(R.string.qty), printer) + nameWidth;
        moneyWidth = maxLineLen - qtyEnd;

    /* 表头 */
        printStrings.addAll(printUtil.titleLines(getResourceString(R.string.sale_product_table)));

        printStrings.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.lineEnd);
        printStrings.add(getResourceString(R.string.statistical_time) + printer.lineEnd);
        printStrings.add(getResourceString(R.string.start) + startTime + printer.lineEnd);
        printStrings.add(getResourceString(R.string.end) + DateUtil.getNowDateTime() + printer.lineEnd);
        printStrings.add(printUtil.separatorLine());

        printStrings.add(buildTitleRow());
        printStrings.add(printUtil.separatorLine());

        lastCategory = "";
        for (SdkSaleProduct item : saleProducts) {
            printStrings.addAll(buildProductRows(item, saleProducts));
        }

        printStrings.add(printUtil.separatorLine());
        // The remark is added as given, with the line end as a separate entry after it.
        printStrings.add(remark);
        printStrings.add(printer.lineEnd);

        return printStrings;

    }

    /**
     * The label widths plus nameWidth and qtyWidth add up to exactly maxLineLen, so the money
     * label ends at the right edge.
     */
    private final String buildTitleRow() {
        StringBuffer titleSb = new StringBuffer(maxLineLen);
        titleSb.append(getResourceString(R.string.product_name));

        for (int i = 0; i < nameWidth; i++) {
            titleSb.append(" ");
        }


        titleSb.append(getResourceString(R.string.qty));

        for (int i = 0; i < qtyWidth; i++) {
            titleSb.append(" ");
        }


        titleSb.append(getResourceString(R.string.money));
        titleSb.append(printer.lineEnd);
        return titleSb.toString();
    }

    private ArrayList<String> buildProductRows(SdkSaleProduct saleProduct, List<SdkSaleProduct> saleProducts) {
        ArrayList<String> items = new ArrayList<>();

        // A null category prints no subtotal and leaves lastCategory unchanged.
        if (saleProduct.getCategoryName() != null) {
            if (!lastCategory.equals(saleProduct.getCategoryName())) {
                lastCategory = saleProduct.getCategoryName();
                BigDecimal amount = BigDecimal.ZERO;
                // The subtotal sums every product of that category in the whole list, not only the
                // neighbouring ones. A category that appears again later prints a second line with
                // the same total.
                for (SdkSaleProduct categoryProduct : saleProducts) {
                    if (lastCategory.equals(categoryProduct.getCategoryName())) {
                        amount = amount.add(categoryProduct.getAmount());
                    }
                }

                String temp = ManagerApp.getInstance().getString(R.string.sell_print_amount, AmountUtils.formatDefault(amount));
                items.add(lastCategory + temp + printer.lineEnd);
            }
        }

        StringBuffer sb = new StringBuffer(maxLineLen);

        String name = "  " + saleProduct.getProductName();
        String qty = AmountUtils.formatDefault(saleProduct.getQty());
        String money = AmountUtils.formatDefault(saleProduct.getAmount());

        int maxNameLen = StringUtil2.getPrintWidth(getResourceString(R.string.product_name), printer) + nameWidth;

        // Names are indented by two spaces. A name wider than the name area prints on its own
        // line, and the row continues with an empty name.
        if (StringUtil2.getPrintWidth(name, printer) > maxNameLen) {
            items.add(name + printer.lineEnd);
            name = "";
        }

        sb.append(name);

        int nameLen = StringUtil2.getPrintWidth(name, printer);
        int qtyLen = StringUtil2.getPrintWidth(qty, printer);
        // Pads so the quantity ends at qtyEnd. With a name width of 10, quantity "2" and qtyEnd
        // 23, 12 spaces are added; a negative count adds none and the row runs longer.
        int t = qtyEnd - nameLen - qtyLen;

        for (int i = 0; i < t; i++) {
            sb.append(" ");
        }

        sb.append(qty);

        int moneyLen = StringUtil2.getPrintWidth(money, printer);

        // Right-aligns the money in moneyWidth, so "12.50" in width 9 gets 4 spaces.
        for (int i = 0; i < moneyWidth - moneyLen; i++) {
            sb.append(" ");
        }


        sb.append(money);

        log.Logger2.debug("DDDDD printProductInfo = " + sb);
        items.add(sb + printer.lineEnd);

        // Non-empty attributes print on an extra line indented like the name.
        if(!TextUtils.isEmpty(saleProduct.getAttr())){
            items.add("  " + saleProduct.getAttr() + printer.lineEnd);
        }

        return items;
    }
}
