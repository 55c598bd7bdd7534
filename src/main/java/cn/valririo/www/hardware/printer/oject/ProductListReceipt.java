/*
 * Produces the lines of a product-list slip carrying a queue number, the current time and,
 * optionally, the products with totals. toPrintStrings stores the printer and a fresh PrintUtil in
 * shared fields. It then adds a scannable code header when enabled, the queue and time rows, and
 * the body from bodyLines. bodyLines prints a column header and, for each product, the rows from
 * appendProductLines: name and quantity, barcode/price/amount, attributes, then remarks and tags.
 * The layout relies on headerLine and the price rows sharing nameWidth and valueWidth.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import app.promotion.ProductAttributeUtils;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

/**
 * 商品清单小票打印
 */

public class ProductListReceipt extends BaseTicketPrinter2 {

    // 打印商品列表
    private List<Product> products;
    // 排队号
    private String queueNumber;

    /**
     * Width passed to formatRow for the first column, with valueWidth for the value columns;
     * header and product rows use the same pair so they line up.
     */
    private int nameWidth;
    private int valueWidth;

    /**
     * Wraps appendProductLines so each product yields its own list.
     */
    private ArrayList<String> productLines(Product p) {
        ArrayList<String> lines = new ArrayList<>();
        appendProductLines(p, lines);
        return lines;
    }

    /**
     * 追加商品消息
     */
    private void appendProductLines(Product product, ArrayList<String> lines) {
        // 添加商品
        SdkProduct sp = product.getSdkProduct();
        //商品名
        String name = ProductUtilKt.wrapBidi(sp.getName());
        // First row: product name on the left, "X" and the quantity on the right.
        lines.addAll(printUtil.twoColumnLines(name, "X" + product.getQty()));

        StringBuffer variableSb = new StringBuffer(maxLineLen);
        //金额总价
        //商品原价
        String buyPrice = AmountUtils.formatDefault(sp.getSellPrice());
        //最终交易金额
        String money = AmountUtils.formatDefault(product.getAmount());

        String variable = "";
        // Without the barcode setting, the first column of the price row is left empty.
        if (AppSettings.showBarcode) {//显示品项条码
            variable = sp.getBarcode();
            variableSb.append(variable);
        }

        // Second row: barcode or empty, the product's sell price, then the amount actually charged
        // for the line.
        lines.add(printUtil.formatRow(variable, buyPrice, money, nameWidth, valueWidth));

        // 特殊属性
        final String specialAttr1 = sp.getAttribute1();
        final String specialAttr2 = sp.getAttribute2();
        StringBuffer standardSb = new StringBuffer(maxLineLen);
        // An attribute counts only when non-empty and not "y" or "n" in any case; attr1 "Large"
        // with attr2 "Red" gives "Large,Red", while attr1 "Y" with attr2 "Red" gives "Red".
        if (specialAttr1 != null && !specialAttr1.equals("") && !specialAttr1.equalsIgnoreCase("y") && !specialAttr1.equalsIgnoreCase("n")) {
            standardSb.append(specialAttr1);
        }
        if (specialAttr2 != null && !specialAttr2.equals("") && !specialAttr2.equalsIgnoreCase("y") && !specialAttr2.equalsIgnoreCase("n")) {
            if (standardSb.length() == 0) {
                standardSb.append(specialAttr2);
            } else {
                standardSb.append(",");
                standardSb.append(specialAttr2);
            }
        }

        if (standardSb.length() > 0) {
            // Text longer than a line is cut to maxLineLen - 1 characters; with a 32-wide line
            // only the first 31 are printed.
            if (standardSb.length() <= maxLineLen) {
                lines.add(standardSb + printer.lineEnd);
            } else {
                lines.add(standardSb.substring(0, maxLineLen - 1) + printer.lineEnd);
            }
        }

        // 备注和标签
        List<SdkProductAttribute> tags = product.getTags();
        // The remark/tag line is built only when there is a non-empty remark or at least one tag.
        if ((product.getRemarks() != null && !product.getRemarks().equals("")) || (tags != null && tags.size() > 0)) {
            String tagsAndRemark;
            StringBuffer tagsSb = new StringBuffer(20);
            if (tags != null && tags.size() > 0) {
                // Tags are merged first, and each merged value must parse as a decimal, since new
                // BigDecimal throws NumberFormatException on non-numeric text.
                List<SdkProductAttribute> finalSdkProductAttributes = ProductAttributeUtils.mergeSdkProductAttributes(tags);

                int tagCount = finalSdkProductAttributes.size();
                SdkProductAttribute attribute;
                for (int i = 0; i < tagCount; i++) {
                    attribute = finalSdkProductAttributes.get(i);

                    BigDecimal amount = new BigDecimal(attribute.getAttributeValue());

                    String tagPrice = "";
                    // Positive values print as "(+" amount ")", negative ones keep their minus
                    // sign inside the parentheses, and zero adds no price, so a tag "Ice" worth 0
                    // prints just "Ice".
                    if (amount.signum() == 1) {
                        tagPrice = "(+" + AmountUtils.formatDefault(amount) + ")";
                    } else if (amount.signum() == -1) {
                        tagPrice = "(" + AmountUtils.formatDefault(amount) + ")";
                    }


                    String tag = attribute.getAttributeName() + tagPrice;
                    tagsSb.append(tag);
                    // Commas go between tags only, none after the last.
                    if (i != tagCount - 1) {
                        tagsSb.append(",");
                    }
                }
            }

            // The remark comes first followed by ", ", so a remark with no tags still ends with
            // that separator.
            String remarkStr = (product.getRemarks() != null && !product.getRemarks().equals("")) ? product.getRemarks() + ", " : "";
            tagsAndRemark = remarkStr + tagsSb;
            if (!tagsAndRemark.equals("")) {
                lines.add(tagsAndRemark + printer.lineEnd);
            }
        }
    }

    /**
     * 构建主体部分打印文本
     */
    public ArrayList<String> bodyLines() {
        // Quantity and amount totals accumulate over all products as their rows are added.
        ArrayList<String> lines = new ArrayList<>();
        lines.add(headerLine());

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalMoney = BigDecimal.ZERO;

        for (Product p : products) {
            // 获取商品小票打印内容
            lines.addAll(productLines(p));

            totalQty = totalQty.add(p.getQty());
            totalMoney = totalMoney.add(p.getAmount());
        }

        lines.add(printUtil.separatorLine());
        // The money total is rounded to two places half-up, e.g. 1.005 plus 2 prints as 3.01,
        // while the quantity total is printed unscaled.
        lines.addAll(printUtil.twoColumnLines(getResourceString(R.string.all_qty_str) + totalQty, getResourceString(R.string.all_money_str) + totalMoney.setScale(2, RoundingMode.HALF_UP)));

        return lines;
    }

    /**
     * 获取小票打印内容
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer1) {
        // printer and printUtil are shared fields that every helper reads, so they are set first;
        // synchronized keeps two concurrent calls from overwriting them mid-build.
        printer = printer1;
        printUtil = new PrintUtil(printer1);
        ArrayList<String> lines = new ArrayList<>();

        //添加扫描内容
        if (AppSettings.printCodeHeader) {
            // The queue number is wrapped in fixed markers on its own line, followed by a blank
            // line.
            lines.add("####ABCD" + queueNumber + "DCBA####" + printer.lineEnd);
            lines.add(printer.lineEnd);
        }

        //添加排号信息
        lines.add(getResourceString(R.string.paihao_str) + ": " + queueNumber + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.lineEnd);
        lines.add(printUtil.separatorLine());

        //商品数量
        if (AppSettings.printProductList && products != null && products.size() > 0) {
            // The body is skipped when product-list printing is off or there are no products,
            // leaving only the queue rows, separators and closing message.
            lines.addAll(bodyLines());
        }

        lines.add(printUtil.separatorLine());

        lines.add(getResourceString(R.string.bys_last_msg));
        Logger2.info("YYYYY end MarkNoJob");
        return lines;
    }

    /**
     * Column titles use the same widths as the price rows in appendProductLines.
     */
    private String headerLine() {
        return printUtil.formatRow(getResourceString(R.string.product_name), getResourceString(R.string.price), getResourceString(R.string.money), nameWidth, valueWidth);
    }
}
