/*
 * Prints a sold-products report covering the time from cashier login until now. Product rows sit
 * under category headers, and each header shows the total amount of that category. Login time and
 * cashier text are captured when the object is built, while the end time is read while printing.
 * toPrintStrings computes the column widths and writes the title, cashier and time lines. It then
 * calls buildProductLines for each product in list order and finishes with the footer text.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import app.config.RamStatic;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

public class SaleProductListPrinter extends BaseTicketPrinter2 {

    private List<SdkSaleProduct> saleProducts;
    private String footerText;
    private String loginDatetime;
    private SdkCashier cashier;
    private int qtyColumnWidth = 20;
    private int amountColumnWidth = 12;
    /**
     * Category of the previous row. A header is written only when it changes, so it is reset
     * before each print.
     */
    private String lastCategory = "";
    private int nameWidth;
    private int remainingWidth;
    String cashierWorkNum;

    public SaleProductListPrinter(List<SdkSaleProduct> saleProducts, String footerText) {
        this.saleProducts = saleProducts;
        this.footerText = footerText;

        // Copies the login time string from the shared cashier data when the object is built.
        loginDatetime = new String(RamStatic.cashierData.getLoginDatetime());
        cashier = RamStatic.cashierData.getLoginCashier();
        cashierWorkNum = cashier.getName() + "-" + cashier.getJobNumber();
    }

    /**
     * Adds a category header when this product's category differs from the previous row's, then
     * the product row itself.
     */
    private ArrayList<String> buildProductLines(SdkSaleProduct product, List<SdkSaleProduct> saleProducts) {
        ArrayList<String> productLines = new ArrayList<>();

        // Product category
        if (product.getCategoryName() != null && !lastCategory.equals(product.getCategoryName())) {
            lastCategory = product.getCategoryName();
            // The header total sums the amount of every product with that category in the whole
            // list, not just the adjacent rows. If one category's products are not next to each
            // other, the header appears again with the same total. A null category adds no header
            // and leaves lastCategory unchanged.
            BigDecimal totalAmount = BigDecimal.ZERO;

            for (SdkSaleProduct item : saleProducts) {
                if (lastCategory.equals(item.getCategoryName())) {
                    totalAmount = totalAmount.add(item.getAmount());
                }
            }

            String sold = ManagerApp.getInstance().getString(R.string.sell_print_amount, AmountUtils.formatDefault(totalAmount));
            productLines.add(ProductUtilKt.wrapBidi(lastCategory) + sold + printer.lineEnd);
        }

        StringBuffer productBuffer = new StringBuffer(maxLineLen);
        // Product names are indented two spaces under their category header.
        String productName = "  " + ProductUtilKt.wrapBidi(product.getProductName());
        String quantity = AmountUtils.formatDefault(product.getQty());
        String forAmount = AmountUtils.formatDefault(product.getAmount());
        String tempLines = printUtil.formatThreeColumns(productName, quantity, forAmount, qtyColumnWidth, amountColumnWidth);
        productLines.add(tempLines);

        return productLines;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        List<String> printStrings = new ArrayList<String>();
        String needHead = getResourceString(R.string.product_name) + getResourceString(R.string.qty)
                + getResourceString(R.string.money);
        // For example, maxLineLen 48 and head width 16 leave 32; nameWidth is 32*7/10 = 22 and
        // remainingWidth becomes 10.
        remainingWidth = (maxLineLen - StringUtil2.getPrintWidth(needHead, printer));
        nameWidth = remainingWidth * 7 / 10;
        remainingWidth = remainingWidth - nameWidth;
        // This adds the character counts of the two titles, not their print widths. With titles of
        // 4 and 2 characters, qtyColumnWidth is 28 and amountColumnWidth is 20.
        qtyColumnWidth = nameWidth + getResourceString(R.string.product_name).length()
                + getResourceString(R.string.qty).length();
        amountColumnWidth = maxLineLen - qtyColumnWidth;

        List<String> headerStrings;

        // Title
        headerStrings = printUtil.titleLines(getResourceString(R.string.sale_product_table));
        printStrings.addAll(headerStrings);

        // 收银员
        printStrings.add(getResourceString(R.string.cashier_str) + cashierWorkNum + printer.lineEnd);
        printStrings.add(getResourceString(R.string.statistical_time) + printer.lineEnd);
        // 开始时间
        printStrings.add(getResourceString(R.string.start) + loginDatetime + printer.lineEnd);

        // 结束时间
        printStrings.add(getResourceString(R.string.end) + DateUtil.getNowDateTime() + printer.lineEnd);

        printStrings.add(printUtil.separatorLine());

        // 商品数量金额
        String title = printUtil.formatThreeColumns(getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(R.string.money),
                qtyColumnWidth, amountColumnWidth);
        printStrings.add(title);
        printStrings.add(printUtil.separatorLine());

        // Resetting here makes the first product with a category always print a header, also on a
        // repeated print.
        lastCategory = "";
        for (SdkSaleProduct product : saleProducts) {
            ArrayList<String> productLines = buildProductLines(product, saleProducts);
            printStrings.addAll(productLines);
        }

        printStrings.add(printUtil.separatorLine());
        // The footer text given to the constructor is added after the last separator as it is.
        printStrings.add(footerText);
        printStrings.add(printer.lineEnd);

        return printStrings;
    }

}
