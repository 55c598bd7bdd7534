/*
 * Builds the text lines for product tag labels, one tag for each product, as a single flat list of
 * strings. buildLines first prepares a centred or wrapped company header and then, for each
 * product, adds the header and the fields switched on in printFlags. Each tag ends with a "finish"
 * line. toPrintStrings must run first in practice, because it sets the printer and printUtil that
 * header width and text wrapping depend on.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import app.config.RamStatic;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ProductTagPrinter extends BasePrintTemplate {
    private List<Product> products;
    /**
     * Per-field switches read by index: 0 company header, 1 name, 2 price, 3 barcode text, 4
     * barcode marker, 5 attributes, 6 unit, 7 time, 8 shelf life, 9 customer price, 10 remark;
     * indexes up to 10 are read whenever products is non-empty.
     */
    private boolean[] printFlags;
    /**
     * When set, this count is printed on every tag and no extra copies are added; when null,
     * copies follow each product's own quantity.
     */
    private BigDecimal quantity;
    private String footerText;

    public List<String> buildLines(int maxLineLen) {
        List<String> results = new LinkedList<>();//模板数据

        // The header is built once and copied into every tag, so the company lookup and centring
        // are not repeated for each product.
        final List<String> headers = new LinkedList<>();
        if (printFlags[0]) {
            SdkUser sdkUser = RamStatic.sdkUser;
            String company = sdkUser == null ? "" : sdkUser.getCompany();
            if (company != null && !company.equals("")) {
                // Uses printed width rather than character count, so the centring works with
                // characters that occupy more than one column.
                int companyLen = StringUtil2.getPrintWidth(company, printer);
                if (companyLen > maxLineLen) {
                    headers.addAll(printUtil.wrapText(company, maxLineLen));
                } else {
                    // Left padding for centring, for example 32 columns and a width of 10 give
                    // (32-10)/2 = 11 spaces; a company wider than the line is wrapped instead.
                    int space = (maxLineLen - companyLen) / 2;

                    StringBuffer sb = new StringBuffer(maxLineLen);
                    for (int i = 0; i < space; i++) {
                        sb.append(" ");
                    }

                    sb.append(company);
                    headers.add(sb.toString());
                }
            }
        }

        Logger2.debug("KKKKKKK");

        boolean[] flags = printFlags;
        if (products != null && products.size() > 0) {
            Logger2.debug("KKKKKKK Products = " + products);

            int count = products.size();
            for (int i = 0; i < count; i++) {
                List<String> lines = new LinkedList<>();
                Product product = products.get(i);
                SdkProduct sdkProduct = product.getSdkProduct();

                lines.addAll(headers);

                if (flags[1]) {
                    lines.add(getResourceString(StringIds.table_receipt_name) + " " + sdkProduct.getName());
                }

                if (flags[2]) {
                    // Rounded to two decimals half-up, so a price of 3.145 prints as 3.15.
                    lines.add(getResourceString(StringIds.table_receipt_price) + " " + sdkProduct.getSellPrice().setScale(2, RoundingMode.HALF_UP));
                }


                if (quantity != null) {
                    lines.add(getResourceString(R.string.qty) + " " + quantity);
                }

                if (flags[3]) {
                    lines.add(getResourceString(StringIds.barcode) + " " + sdkProduct.getBarcode());
                }

                if (flags[4]) {
                    String barcode = sdkProduct.getBarcode();
                    // Puts the barcode between "BR###" and "###" markers instead of printing it as
                    // a labelled text line like flag 3.
                    lines.add("BR###" + barcode + "###");
                }
                if (flags[5]) {
                    String ctg1 = sdkProduct.getAttribute1();
                    String ctg2 = sdkProduct.getAttribute2();

                    // Attribute values of "y" or "n" in either case are dropped, so only other
                    // text is printed.
                    if (ctg1 != null && (ctg1.equalsIgnoreCase("y") || ctg1.equalsIgnoreCase("n"))) {
                        ctg1 = null;
                    }
                    if (ctg2 != null && (ctg2.equalsIgnoreCase("y") || ctg2.equalsIgnoreCase("n"))) {
                        ctg2 = null;
                    }

                    // Joins the remaining attributes with a comma, for example "Red" and "L" give
                    // "Red,L", "Red" and "N" give "Red", and the line is skipped when both are
                    // blank or dropped.
                    StringBuilder sb = new StringBuilder(10);
                    if (!StringUtil2.isBlank(ctg1) || !StringUtil2.isBlank(ctg2)) {
                        boolean needSplit = false;
                        if (!StringUtil2.isBlank(ctg1)) {
                            sb.append(ctg1);
                            needSplit = true;
                        }

                        if (!StringUtil2.isBlank(ctg2)) {
                            if (needSplit) {
                                sb.append(",");
                            }

                            sb.append(ctg2);
                        }
                    }

                    if (sb.length() > 0) {
                        lines.add(sb.toString());
                    }
                }

                if (flags[6]) {
                    // Only in session mode 9 does the product's own unit name take priority,
                    // printed as a quantity of 1; otherwise, and when that name is null, the base
                    // unit's exchange quantity and unit name are used.
                    if (RamStatic.session.mode == 9) {
                        if (product.getProductUnitName() != null) {
                            lines.add(getResourceString(StringIds.unit) + " 1" + product.getProductUnitName());
                        } else {
                            SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
                            if (sdkProductUnit != null) {
                                lines.add(getResourceString(StringIds.unit) + " " + AmountUtils.formatDefault(sdkProductUnit.getExchangeQuantity()) + sdkProductUnit.getSyncProductUnit().getName());
                            }
                        }
                    } else {
                        SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
                        if (sdkProductUnit != null) {
                            lines.add(getResourceString(StringIds.unit) + " " + AmountUtils.formatDefault(sdkProductUnit.getExchangeQuantity()) + sdkProductUnit.getSyncProductUnit().getName());
                        }
                    }
                }

                if (flags[7]) {
                    lines.add(getResourceString(StringIds.time_str) + " " + DateUtil.getNowDateTime());
                }

                if (flags[8]) {
                    int shelfLife = sdkProduct.getShelfLife();
                    // A shelf life of zero or less prints nothing.
                    if (shelfLife > 0) {
                        String shelfLifeText = ManagerApp.getInstance().getString(R.string.shelf_life, shelfLife);
                        lines.add(shelfLifeText);
                    }
                }

                if (flags[9]) {
                    BigDecimal customerPrice = sdkProduct.getCustomerPrice();
                    // A null or zero customer price is left off the tag.
                    if (customerPrice != null && customerPrice.compareTo(BigDecimal.ZERO) != 0) {
                        String customerPriceText = ManagerApp.getInstance().getString(StringIds.customer_price) + " " + AmountUtils.formatDefault(customerPrice);
                        lines.add(customerPriceText);
                    }
                }

                if (flags[10]) {
                    String remark = sdkProduct.getDescription();
                    // A blank description still prints a remark line, using the null_str text; the
                    // line is wrapped to fit the width.
                    remark = getResourceString(R.string.remark) + " " + (StringUtil2.isBlank(remark) ? getResourceString(StringIds.null_str) : remark);
                    lines.addAll(printUtil.wrapText(remark, maxLineLen));
                }

                if (StringUtil2.hasText(footerText)) {
                    lines.add(footerText);
                }

                // Ends one tag in the flat result, so the lines of one product's tag are kept
                // apart from the next.
                lines.add("finish");
                results.addAll(lines);

                // 未指定打印数量时，按商品数量补足剩余的份数
                int qty = quantity == null ? (product.getQty() == null ? 0 : product.getQty().intValue() - 1) : 0;
                for (int p = 0; p < qty; p++) {
                    List<String> tmp = new LinkedList<>();
                    for (String s : lines) {
                        tmp.add(s);
                        if (tmp.equals("finish")) {
                            break;
                        }
                    }
                    results.addAll(tmp);
                }
            }

        }

        return results;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        ArrayList<String> result = new ArrayList<>();
        // The line width comes from the inherited maxLineLen, so the wrapping and centring follow
        // the template's setting.
        result.addAll(buildLines(maxLineLen));
        return result;
    }
}
