/*
 * Renders a kitchen or queue ticket as a list of printable text lines for a given printer.
 * toPrintStrings is the entry point: it stores the printer and a PrintUtil in fields, writes the
 * queue number and time, and, when orders auto-close, adds the product section from
 * buildProductListLines. That section is a header, then each product's lines from
 * appendProductLines, then a separator and totals row. The column math depends on maxLineLen,
 * priceColumnWidth and moneyColumnWidth, so those must match the printer's line width.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import config.AppSettings;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ProductListPrinter extends BaseTicketJob{
    private String queueNumber;
    private List<Product> products;
    private int priceColumnWidth;
    private int moneyColumnWidth;

    /**
     * 构造表头
     */
    private String buildHeaderLine() {
        StringBuffer result = new StringBuffer(maxLineLen);
        String str;
        // The three titles' character counts are doubled before being subtracted from the line
        // length, so each title character is counted as two print columns.
        int blankLen = maxLineLen - ((getResourceString(R.string.product_name).length() + getResourceString(StringIds.price).length() + getResourceString(StringIds.money).length()) * 2);
        // The gap is split 5:9 before the price and the rest before the money title. For example,
        // with maxLineLen 48 and titles of 4, 2 and 2 characters, blankLen is 32, giving 17 spaces
        // then 15.
        int priceStartPos = blankLen * 5 / 9;
        int moneyStartPos = blankLen - priceStartPos;
        result.append(getResourceString(R.string.product_name));

        for (int i = 0; i < priceStartPos; i++) {
            result.append(" ");
        }

        result.append(getResourceString(StringIds.price));

        for (int i = 0; i < moneyStartPos; i++) {
            result.append(" ");
        }

        result.append(getResourceString(StringIds.money));
        result.append(printer.newlineText);
        str = result.toString();
        return str;
    }

    private ArrayList<String> buildProductLines(Product p) {
        ArrayList<String> lines = new ArrayList<String>();
        appendProductLines(p, lines);
        return lines;
    }

    private void appendProductLines(Product p, ArrayList<String> lines) {
        SdkProduct sp = p.getSdkProduct();
        // The name and an "X"-prefixed quantity come from twoColumnLines, which may wrap to more
        // than one line.
        lines.addAll(printUtil.twoColumnLines(sp.getName(), "X" + p.getQty()));

        StringBuffer inf = new StringBuffer(maxLineLen);
        String price = AmountUtils.formatDefault(sp.getSellPrice());
        String money = AmountUtils.formatDefault(p.getAmount());

        String barcode = "";
        if (AppSettings.enableMultiShop) {
            barcode = sp.getBarcode();
            inf.append(barcode);
        }

        // The price is right-aligned so that it ends at priceColumnWidth, with the barcode counted
        // as part of that width. If the width is negative, the loop does not run and no padding is
        // added.
        int priceBlankWidth = priceColumnWidth - StringUtil2.getPrintWidth(barcode, printer) - StringUtil2.getPrintWidth(price, printer);
        for (int i = 0; i < priceBlankWidth; i++) {
            inf.append(" ");
        }

        inf.append(price);

        // The money is right-aligned within its own column after the price.
        int moneyBlankWidth = moneyColumnWidth - StringUtil2.getPrintWidth(money, printer);
        for (int i = 0; i < moneyBlankWidth; i++) {
            inf.append(" ");
        }
        
        inf.append(money);
        
        Logger2.debug("DDDDD printProducInfo = " + inf);

        lines.add(inf + printer.newlineText);

        String attr1 = sp.getAttribute1();
        String attr2 = sp.getAttribute2();
        StringBuffer attr = new StringBuffer(maxLineLen);

        // Empty values and bare "y"/"n" flags are skipped, so only real attribute text is printed.
        if (attr1 != null && !attr1.equals("") && !attr1.equalsIgnoreCase("y") && !attr1.equalsIgnoreCase("n")) {
            attr.append(attr1);
        }

        if (attr2 != null && !attr2.equals("") && !attr2.equalsIgnoreCase("y") && !attr2.equalsIgnoreCase("n")) {
            if (attr.length() == 0) {
                attr.append(attr2);
            } else {
                attr.append(",");
                attr.append(attr2);
            }
        }

        if (attr.length() > 0) {
            // Text longer than the line is cut to maxLineLen - 1 characters, so it does not wrap.
            if (attr.length() <= maxLineLen) {
                lines.add(attr + printer.newlineText);
            } else {
                lines.add(attr.substring(0, maxLineLen - 1) + printer.newlineText);
            }
        }

        if ((p.getRemarks() != null && !p.getRemarks().equals("")) || (p.getTags() != null && p.getTags().size() > 0)) {
            StringBuffer tag = new StringBuffer(20);

            if (p.getTags() != null && p.getTags().size() > 0) {
                int size = p.getTags().size();
                for (int i = 0; i < size; i++) {

                    SdkProductAttribute spa = p.getTags().get(i);
                    String operatorTag = "";
                    BigDecimal bigDecimal = new BigDecimal(spa.getAttributeValue());
                    int signum = bigDecimal.signum();

                    // A positive value prints as "(+x)" and a negative one as "(x)", with the sign
                    // coming from formatDefault. A zero value adds no suffix.
                    if (signum == 1) {
                        operatorTag = "(+" + AmountUtils.formatDefault(bigDecimal) + ")";
                    }else if(signum == -1) {
                        operatorTag = "(" + AmountUtils.formatDefault(bigDecimal) + ")";
                    }

                    tag.append(spa.getAttributeName()+operatorTag);
                    if (i != size - 1) {
                        tag.append(",");
                    }
                }
            }

            StringBuilder remarkTag = new StringBuilder();
            if (p.getRemarks() != null && !p.getRemarks().equals("")) {
                // The remark is always followed by ", ", so a remark with no tags leaves a
                // trailing separator on the line.
                remarkTag.append(p.getRemarks()).append(", ");
            }

            remarkTag.append(tag);

            String remarkStr = remarkTag.toString();
            if (!remarkStr.equals("")) {
                lines.add(remarkStr + printer.newlineText);
            }
        }
    }

    /**
     * Reads printer and printUtil, so it relies on toPrintStrings having set them first.
     */
    public ArrayList<String> buildProductListLines(){
        ArrayList<String> productLines = new ArrayList <>();
        productLines.add(buildHeaderLine());

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (Product p : products) {
            productLines.addAll(buildProductLines(p));

            totalQty = totalQty.add(p.getQty());
            totalAmount = totalAmount.add(p.getAmount());
        }
        
        productLines.add(printUtil.separatorLine());

        productLines.addAll(printUtil.twoColumnLines(
                 getResourceString(StringIds.all_qty_str) + totalQty,
                 getResourceString(StringIds.all_money_str) + totalAmount.setScale(2, RoundingMode.HALF_UP)
        ));
        
        return productLines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        
        ArrayList <String> printStrings = new ArrayList<String>();

        if (AppSettings.enableLabelPrintAll) {
            // When label printing is on, the queue number is wrapped in fixed marker text on its
            // own line, followed by a blank line.
            printStrings.add("####ABCD" + queueNumber + "DCBA####" + printer.newlineText);
            printStrings.add(printer.newlineText);
        }

        printStrings.add(getResourceString(StringIds.paihao_str) + ": " + queueNumber + printer.newlineText);
        printStrings.add(getResourceString(StringIds.time_str) + ": " + DateUtil.getNowDateTime() + printer.newlineText);

        printStrings.add(printUtil.separatorLine());
        // The product section appears only when orders auto-close and there is at least one
        // product. The surrounding separators are printed either way.
        if (AppSettings.autoCloseOrder) {
            if (products != null && products.size() > 0) {
                printStrings.addAll(buildProductListLines());
            }
        }
        
        printStrings.add(printUtil.separatorLine());
        
        // No newline is appended after the closing message here.
        printStrings.add(getResourceString(StringIds.bys_last_msg));

        Logger2.debug("YYYYY end MarkNoJob");

        return printStrings;
    }
}
