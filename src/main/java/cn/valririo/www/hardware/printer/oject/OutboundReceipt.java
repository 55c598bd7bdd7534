/*
 * Builds a stock-outbound slip that lists each product's outbound price, quantity and subtotal,
 * followed by totals and a remark. The constructor deep-copies the products and checks a cashier
 * permission that decides whether prices and amounts are shown. toPrintStrings first sets the
 * column widths from maxLineLen and binds the printer and a PrintUtil; buildReceipt then joins the
 * header, the item table and the totals. appendRow fills a placeholder template for each product
 * into one shared StringBuilder and wraps long names onto extra lines. The header, headerLine and
 * width fields are rewritten during printing, and toPrintStrings is synchronized, so concurrent
 * calls do not interleave those writes.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class OutboundReceipt extends BaseTicketJob {

    /**
     * header holds the row template with its placeholders, and headerLine holds the column-title
     * row. Both are reset from maxLineLen in appendRow.
     */
    String header;
    String headerLine;
    /**
     * These defaults stay in use when applyColumnWidths matches neither of its cases, for example
     * a maxLineLen of 40.
     */
    private int qtyWidth = 6;
    private int priceWidth = 6;
    private int subtotalWidth = 6;
    private int nameWidth = 8;
    private List<Product> products;
    private String remark;
    private boolean showAmount = false;
    private int type;
    private SdkSupplier supplier;
    private int priceMode;

    public OutboundReceipt(List<Product> products, String remark, int type, SdkSupplier supplier, int priceMode) {
        this.remark = remark;
        // Each product is stored as its deepCopy in a list the slip owns, not the caller's list.
        this.products = new ArrayList<>(products.size());
        this.type = type;
        this.supplier = supplier;
        this.priceMode = priceMode;

        // The result of this permission check, together with priceMode, decides whether prices and
        // amounts print or are masked.
        showAmount = RamStatic.hasCashierAuth(1376879633495704861L);
        for (Product p : products) {
            Product product = p.deepCopy();
            this.products.add(product);
        }
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        // Widths depend on maxLineLen and must be set before any row is built.
        applyColumnWidths();
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        return buildReceipt();
    }

    public ArrayList<String> buildReceipt() {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(buildHeader());
        list.addAll(buildItems());
        list.addAll(buildTotals());
        list.add(printer.newlineText);
        list.add(printer.newlineText);
        list.add(printer.newlineText);
        return list;
    }

    private ArrayList<String> buildHeader() {
        ArrayList<String> list = new ArrayList<>();
        SdkUser user = RamStatic.sdkUser;
        if (user != null) {
            String company = user.getCompany();
            list.addAll(printUtil.splitLines(company + getResourceString(StringIds.outbound_receipt)));
        }

        // The outbound time is the time of printing.
        list.add("出库时间:" + DateUtil.getNowDateTime());
        list.add(printer.newlineText);

        // Only type 1 prints the supplier line. supplier is dereferenced only here, so other types
        // can pass null.
        if (type == 1) {
            list.add("供货商:" + this.supplier.getName());
            list.add(printer.newlineText);
        }

        return list;
    }

    private ArrayList<String> buildItems() {
        ArrayList<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder(320);
        for (Product product : products) {
            String charge = AmountUtils.formatDefault(product.getOutboundPrice());
            String qty = AmountUtils.formatDefault(product.getQty());
            String subtotal = AmountUtils.formatMoney(product.getQty().multiply(product.getOutboundPrice()));

            // Masking rule: without the permission, priceMode 0 or 1 replaces price and subtotal
            // with ***. Any other priceMode prints them regardless of the permission.
            if (!showAmount && (priceMode == 0 || priceMode == 1)) {
                charge = "***";
                subtotal = "***";
            }

            appendRow(sb, product.getSdkProduct().getName(), charge, qty, subtotal);
        }
        // headerLine is also set here so that the column header row prints when there are no products.
        headerLine = maxLineLen <= 32 ? "商品名称    出库价  数量  小计\n" : "商品名称              出库价   出库量     小计\n";
        // The whole table is added as a single string: separator, title row, all product rows,
        // then separator.
        list.add(printUtil.separatorLine() + headerLine + sb.toString() + printUtil.separatorLine());

        return list;
    }

    // 添加一行商品，名称过长时换行
    private void appendRow(StringBuilder sb, String name, String price, String qty, String subtotal) {
        // The template is chosen on every call from maxLineLen. The layout for 32 columns or fewer
        // uses tighter spacing and the shorter title 数量.
        if (maxLineLen <= 32) {
            header = "#{商品名称}#{出库价}  #{出库量}#{小计}";
            headerLine = "商品名称    出库价  数量  小计\n";
        } else {
            header = "#{商品名称}    #{出库价}   #{出库量}   #{小计}";
            headerLine = "商品名称              出库价   出库量     小计\n";
        }

        // 主行：替换各列
        String row = header.replace("#{出库价}", StringUtil2.flushLeft(' ', priceWidth, price, printer));
        row = row.replace("#{出库量}", StringUtil2.flushLeft(' ', qtyWidth, qty, printer));
        row = row.replace("#{小计}", StringUtil2.flushLeft(' ', subtotalWidth, subtotal, printer));
        // 处理商品名称
        int nameLen = StringUtil2.getPrintWidth(name, printer);

        // Names wider than nameWidth are wrapped. The first piece goes into the full row with the
        // price columns, and each later piece prints alone, padded to maxLineLen - 2.
        if (nameLen > nameWidth) { // 需要拆行
            List<String> splitLines = printUtil.wrapText(name, nameWidth);
            for (int i = 0; i < splitLines.size(); i++) {
                if (i == 0) {
                    // 第一行：正常显示
                    String currentLine = splitLines.get(0);
                    if (StringUtil2.getPrintWidth(currentLine, printer) < nameWidth) {
                        currentLine += " ";
                    }
                    String line = row.replace("#{商品名称}", StringUtil2.flushLeft(nameWidth, currentLine, printer));
                    // On wider paper each row prints in medium font, and the default size is
                    // restored after the row.
                    if (maxLineLen > 32) {
                        sb.append(printer.fontMediumText);
                        sb.append(line);
                        sb.append(printer.defaultSizeText);
                        sb.append(printer.newlineText);
                    } else {
                        sb.append(line);
                        sb.append(printer.newlineText);
                    }
                } else {
                    String subRow = StringUtil2.flushLeft(maxLineLen - 2, splitLines.get(i), printer);
                    if (maxLineLen > 32) {
                        subRow = printer.fontMediumText + subRow + printer.defaultSizeText;
                    }
                    sb.append(subRow);
                    sb.append(printer.newlineText);
                }
            }
        } else {
            row = row.replace("#{商品名称}", StringUtil2.flushLeft(nameWidth, name, printer));
            if (maxLineLen > 32) {
                sb.append(printer.fontMediumText);
                sb.append(row);
                sb.append(printer.defaultSizeText);
                sb.append(printer.newlineText);
            } else {
                sb.append(row);
                sb.append(printer.newlineText);
            }
        }
    }

    private void applyColumnWidths() {
        // Worked widths: at 32 columns, 12+6+4+6 plus the template's 2 spaces gives 30; at 48
        // columns, 18+6+6+6 plus 10 spaces gives 46. Any other width keeps the previous values.
        if (this.maxLineLen <= 32) {
            nameWidth = 12;
            priceWidth = 6;
            qtyWidth = 4;
            subtotalWidth = 6;
        } else if (this.maxLineLen == 48) {
            nameWidth = 18;
            priceWidth = 6;
            qtyWidth = 6;
            subtotalWidth = 6;
        }
    }

    private ArrayList<String> buildTotals() {
        ArrayList<String> list = new ArrayList<>();
        BigDecimal allQty = BigDecimal.ZERO;
        BigDecimal allAmount = BigDecimal.ZERO;
        // Totals sum every product, including masked ones; masking only hides the printed amount.
        for (Product product : products) {
            allQty = allQty.add(product.getQty());
            allAmount = allAmount.add(product.getQty().multiply(product.getOutboundPrice()));
        }

        list.add("总量:" + AmountUtils.formatMoney(allQty));
        list.add(printer.newlineText);
        // This is the inverse of the masking condition in buildItems, so the total is hidden
        // exactly when the row prices are.
        if (showAmount || (priceMode != 0 && priceMode != 1)) {
            list.add("总金额:" + AmountUtils.formatMoney(allAmount));
        } else {
            list.add("总金额:***");
        }
        list.add(printer.newlineText);

        // The remark line prints only when the remark is non-empty.
        if (!TextUtils.isEmpty(remark)) {
            list.add(getResourceString(R.string.remark) + ":" + this.remark);
        }

        return list;
    }
}
