/*
 * Prints a product request slip with the company title, request title, cashier, time, a
 * three-column item table, a remark and a totals line. toPrintStrings sets the printer and
 * PrintUtil, then runs calColumnWidth, then buildReceiptLines. That order matters because the
 * column widths depend on the printer's width measurement and maxLineLen. Item rows show price
 * times quantity, or "***" when an item has no price.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductRequestPrintModel;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import app.config.RamStatic;
import log.Logger2;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductRequestPrinter extends BaseTicketPrinter2 {
    /**
     * Defaults only; calColumnWidth replaces both before any table line is built.
     */
    private int amountColumnWidth = 12;
    private SdkCashier cashier;
    private int qtyColumnWidth = 20;
    private ProductRequestPrintModel request;

    public ProductRequestPrinter(ProductRequestPrintModel request) {
        this.request = request;
        // The login cashier is deep-copied when the object is built, so later changes to the login
        // cashier do not change the printed name.
        this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    }

    /**
     * The space left after the three header titles is split 70% to the qty boundary, and the rest
     * goes to the amount column. For example, if maxLineLen is 48, the titles measure 16 and
     * qty+amount measure 8, then (48-16)*7/10 = 22. That gives qtyColumnWidth 30 and
     * amountColumnWidth 18.
     */
    private void calColumnWidth() {
        String itemTitle = getResourceString(R.string.product_name) + getResourceString(R.string.qty) + getResourceString(R.string.pin_print_total_amount);
        int w = StringUtil2.getPrintWidth(itemTitle, this.printer);
        int avelableWidth = (this.maxLineLen - w) * 7;
        int i = avelableWidth / 10;
        int qtyAmountTitlesWidth = StringUtil2.getPrintWidth(getResourceString(R.string.qty) + getResourceString(R.string.pin_print_total_amount), this.printer);
        this.qtyColumnWidth = i + qtyAmountTitlesWidth;
        this.amountColumnWidth = this.maxLineLen - this.qtyColumnWidth;
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> result = new ArrayList<>();
        result.add(this.printUtil.separatorLine());
        String itemStr = this.printUtil.formatThreeColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty), getResourceString(R.string.pin_print_total_amount), this.qtyColumnWidth, this.amountColumnWidth);
        result.add(itemStr);
        BigDecimal amountTotal = BigDecimal.ZERO;
        BigDecimal priceTotal = amountTotal;
        // A total that turns null stays null for the rest of the loop, so one item missing a price
        // leaves that total null.
        for (ProductRequestPrintModel.ProductRequestProductItemPrintModel item : this.request.getItems()) {
            // Shown when no amount can be computed for the item
            String amountStr = "***";
            BigDecimal uStock = item.getQuantity();
            BigDecimal uAllStockGiftCount = BigDecimal.ZERO;
            Logger2.info("DDDDDD uStock = " + uStock);
            // The quantity text is the formatted quantity followed by the unit name when one is
            // present, for example "2" plus "box".
            String qtyStr = AmountUtils.formatDefault(uStock);
            String productUnitName = item.getProductUnitName();
            if (productUnitName != null) {
                qtyStr = qtyStr + productUnitName;
            }
            if (uAllStockGiftCount != null && uAllStockGiftCount.compareTo(BigDecimal.ZERO) > 0) {
                qtyStr = qtyStr + ManagerApp.getInstance().getString(R.string.all_gift_print_count, AmountUtils.formatDefault(uAllStockGiftCount));
            }
            // sellPrice only feeds amountTotal; the printed amount comes from getPrice.
            BigDecimal sellPrice = item.getSellPrice();
            BigDecimal displayAmount = null;
            if (sellPrice != null && amountTotal != null) {
                amountTotal = amountTotal.add(sellPrice.multiply(uStock));
            } else {
                amountTotal = null;
            }
            // displayAmount is only set when the item has a price; otherwise the row keeps
            // "***" as its amount.
            if (item.getPrice() != null) {
                displayAmount = item.getPrice().multiply(uStock);
            }
            if (item.getPrice() != null && priceTotal != null) {
                priceTotal = priceTotal.add(displayAmount);
            } else {
                priceTotal = null;
            }
            if (displayAmount != null) {
                amountStr = AmountUtils.formatDefault(displayAmount);
            }
            // The product name is passed through wrapBidi before it is laid out in the three
            // columns.
            String itemStr2 = this.printUtil.formatThreeColumns(cn.valririo.www.util.ProductUtilKt.wrapBidi(item.getProductName()), qtyStr, amountStr, this.qtyColumnWidth, this.amountColumnWidth);
            result.add(itemStr2);
            // Specification, color and size are joined with "/" on an extra line indented by two
            // tabs. A color equal to "n" is skipped, and no line is added when all three are
            // empty.
            StringBuilder sb = new StringBuilder(this.maxLineLen);
            String specification = item.getSpecification();
            if (StringUtil2.isNotEmpty(specification)) {
                sb.append(specification);
            }
            String color = item.getColor();
            if (StringUtil2.isNotEmpty(color) && !color.equals("n")) {
                if (sb.length() > 0) {
                    sb.append("/");
                }
                sb.append(color);
            }
            String size = item.getSize();
            if (StringUtil2.isNotEmpty(size)) {
                if (sb.length() > 0) {
                    sb.append("/");
                }
                sb.append(size);
            }
            if (sb.length() > 0) {
                result.add("\t\t" + sb + this.printer.lineEnd);
            }
        }
        result.add(this.printUtil.separatorLine());
        String mark = this.request.getRemark();
        if (mark != null && !mark.equals("")) {
            // An empty or null remark adds no line.
            result.add(getResourceString(R.string.mark_str) + mark + this.printer.lineEnd);
        }
        BigDecimal moneyTotal = this.request.getTotalAmount();
        // The total comes from the request itself, not the loop's totals, and shows "***" when it
        // is null.
        String moneyTotalStr = "***";
        if (moneyTotal != null) {
            moneyTotalStr = FormatUtil.formatMoney(moneyTotal);
        }
        // The count here is the number of item entries, shown next to the request's own quantity
        // and total.
        result.add(getResourceString(R.string.flow_request_all) + this.request.getItems().length + getResourceString(R.string.flow_request_1_str) + this.request.getQuantity() + getResourceString(R.string.flow_request_2_str) + moneyTotalStr + this.printer.lineEnd);
        return result;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> result = new ArrayList<>();
        List<String> titleStrs = this.printUtil.titleLines(getResourceString(R.string.flow_request));
        result.addAll(titleStrs);
        String cashierNumber = this.cashier.getName() + "-" + this.cashier.getJobNumber();
        result.add(getResourceString(R.string.cashier_str) + cashierNumber + this.printer.lineEnd);
        result.add(getResourceString(R.string.time_str) + ": " + this.request.getDatetime() + this.printer.lineEnd);
        return result;
    }

    public ArrayList<String> buildReceiptLines() {
        ArrayList<String> result = new ArrayList<>();
        // The company title needs RamStatic.sdkUser to be set.
        List<String> titleStrs = this.printUtil.titleLines(RamStatic.sdkUser.getCompany());
        result.addAll(titleStrs);
        result.addAll(buildHeaderLines());
        result.addAll(buildItemLines());
        // Three blank lines end the slip.
        result.add(this.printer.lineEnd);
        result.add(this.printer.lineEnd);
        result.add(this.printer.lineEnd);
        return result;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);
        calColumnWidth();
        return buildReceiptLines();
    }
}
