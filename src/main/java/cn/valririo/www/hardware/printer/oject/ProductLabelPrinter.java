/*
 * Builds product label text. Optional company lines are built once and placed at the top of every
 * label. For each product, fields are added in a fixed order, each one chosen by an index in
 * printOptions. Each label ends with a "finish" line. When no fixed quantity is set, the label's
 * lines are repeated once per whole unit of the product's quantity. toPrintStrings sets the
 * printer and PrintUtil, then calls buildProductLines with maxLineLen. The result is one flat list
 * holding all labels.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkUser;
import app.config.RamStatic;
import log.Logger2;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProductLabelPrinter extends AbstractProductPrinter {

    /**
     * When set, it is printed as the quantity on every label and turns off the per-quantity
     * copies.
     */
    private BigDecimal fixedQuantity;
    /**
     * Extra text added near the end of each label, just before "finish", when it is not empty.
     */
    private String customLine;
    /**
     * Flags read by index 0 to 10: company, name, price, barcode text, barcode tag, size/color,
     * unit, time, shelf life, customer price and remark, so the array needs at least 11 entries.
     */
    private boolean[] printOptions;
    private List<Product> products;

    /**
     * Returns all labels' lines in one list. maxLen is the width used for centring and wrapping,
     * measured in printer width units.
     */
    public List<String> buildProductLines(int maxLen) {
        String productName;
        List<String> lineList = new LinkedList<>();
        List<String> contentStrs = new LinkedList<>();
        // The company name comes from the logged-in user; a null user or an empty name adds no
        // company line.
        if (this.printOptions[0]) {
            SdkUser sdkUser = RamStatic.sdkUser;
            String companyName = sdkUser == null ? "" : sdkUser.getCompany();
            if (companyName != null && !companyName.equals("")) {
                int companyNameLen = StringUtil2.getPrintWidth(companyName, this.printer);
                if (companyNameLen > maxLen) {
                    List<String> companyLines = this.printUtil.wrapText(companyName, maxLen);
                    contentStrs.addAll(companyLines);
                } else {
                    // The name is centred by left padding only; for example maxLen 32 and width 12
                    // gives 10 spaces. Names wider than maxLen are wrapped instead.
                    int spaceLen = (maxLen - companyNameLen) / 2;
                    StringBuffer paddedCompanyNameBuf = new StringBuffer(maxLen);
                    for (int i = 0; i < spaceLen; i++) {
                        paddedCompanyNameBuf.append(" ");
                    }
                    paddedCompanyNameBuf.append(companyName);
                    String paddedCompanyName = paddedCompanyNameBuf.toString();
                    contentStrs.add(paddedCompanyName);
                }
            }
        }
        Logger2.info("KKKKKKK");
        // A null or empty product list returns only an empty list, even when company lines were
        // built.
        if (this.products != null && this.products.size() > 0) {
            Logger2.info("KKKKKKK Products = " + this.products);
            int productCount = this.products.size();
            for (int idx = 0; idx < productCount; idx++) {
                Product product = this.products.get(idx);
                List<String> itemStrs = new LinkedList<>();
                SdkProduct sdkProduct = product.getSdkProduct();
                // Each label starts from a copy of the company lines, so they repeat on every
                // label.
                itemStrs.addAll(contentStrs);
                if (this.printOptions[1]) {
                    productName = sdkProduct.getName();
                    itemStrs.add(getResourceString(R.string.table_receipt_name) + " " + productName);
                }
                if (this.printOptions[2]) {
                    // The price is rounded half-up to two decimals, so 3.455 prints as 3.46.
                    itemStrs.add(getResourceString(R.string.table_receipt_price) + " " + sdkProduct.getSellPrice().setScale(2, RoundingMode.HALF_UP));
                }
                if (this.fixedQuantity != null) {
                    itemStrs.add(getResourceString(R.string.qty) + " " + this.fixedQuantity);
                }
                if (this.printOptions[3]) {
                    itemStrs.add(getResourceString(R.string.barcode) + " " + sdkProduct.getBarcode());
                }
                if (this.printOptions[4]) {
                    // The barcode is emitted as a tagged line, BR### plus barcode plus ###, and
                    // not as a labelled text line.
                    itemStrs.add("BR###" + sdkProduct.getBarcode() + "###");
                }
                if (this.printOptions[5]) {
                    String size = sdkProduct.getAttribute1();
                    String color = sdkProduct.getAttribute2();
                    // Size or color values of "y" or "n", in any case, count as absent. For
                    // example size M and color Red give "M,Red", and size n with color Red gives
                    // "Red".
                    if (size != null && (size.equalsIgnoreCase("y") || size.equalsIgnoreCase("n"))) {
                        size = null;
                    }
                    if (color != null && (color.equalsIgnoreCase("y") || color.equalsIgnoreCase("n"))) {
                        color = null;
                    }
                    StringBuilder itemSb = new StringBuilder(10);
                    // A comma is only added when both size and color are present; a lone color is
                    // printed with no comma.
                    boolean hasSize = (StringUtil2.isEmpty(size) || StringUtil2.isEmpty(color)) ? false : true;
                    if (!StringUtil2.isEmpty(size)) {
                        itemSb.append(size);
                        hasSize = true;
                    }
                    if (!StringUtil2.isEmpty(color)) {
                        if (hasSize) {
                            itemSb.append(",");
                        }
                        itemSb.append(color);
                    }
                    if (itemSb.length() > 0) {
                        itemStrs.add(itemSb.toString());
                    }
                }
                if (this.printOptions[6]) {
                    // In context mode 9 the product's own unit name is shown with quantity 1. When
                    // it is null, the base unit's exchange quantity and name are shown, as in
                    // other modes.
                    if (RamStatic.sdkClientContext.mode == 9) {
                        String uName = product.getProductUnitName();
                        if (uName != null) {
                            itemStrs.add(getResourceString(R.string.unit) + " 1" + uName);
                        } else {
                            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                            if (baseUnit != null) {
                                itemStrs.add(getResourceString(R.string.unit) + " " + AmountUtils.formatDefault(baseUnit.getExchangeQuantity()) + baseUnit.getSyncProductUnit().getName());
                            }
                        }
                    } else {
                        SdkProductUnit baseUnit2 = sdkProduct.getBaseUnit();
                        if (baseUnit2 != null) {
                            itemStrs.add(getResourceString(R.string.unit) + " " + AmountUtils.formatDefault(baseUnit2.getExchangeQuantity()) + baseUnit2.getSyncProductUnit().getName());
                        }
                    }
                }
                if (this.printOptions[7]) {
                    itemStrs.add(getResourceString(R.string.time_str) + " " + DateUtil.getNowDateTime());
                }
                if (this.printOptions[8]) {
                    // A shelf life of zero or less prints nothing.
                    int uShelfLife = sdkProduct.getShelfLife();
                    if (uShelfLife > 0) {
                        itemStrs.add(ManagerApp.getInstance().getString(R.string.shelf_life, Integer.valueOf(uShelfLife)));
                    }
                }
                if (this.printOptions[9]) {
                    // A null or zero customer price is skipped, so a zero price never prints.
                    BigDecimal uCustomerPrice = sdkProduct.getCustomerPrice();
                    if (uCustomerPrice != null && uCustomerPrice.compareTo(BigDecimal.ZERO) != 0) {
                        itemStrs.add(ManagerApp.getInstance().getString(R.string.customer_price) + " " + AmountUtils.formatDefault(uCustomerPrice));
                    }
                }
                if (this.printOptions[10]) {
                    String mark = sdkProduct.getDescription();
                    // An empty description prints the null_str resource text, and the whole remark
                    // is wrapped to maxLen.
                    if (StringUtil2.isEmpty(mark)) {
                        mark = getResourceString(R.string.null_str);
                    }
                    String markTotal = getResourceString(R.string.remark) + " " + mark;
                    List<String> markStrs = this.printUtil.wrapText(markTotal, maxLen);
                    itemStrs.addAll(markStrs);
                }
                if (StringUtil2.isNotEmpty(this.customLine)) {
                    itemStrs.add(this.customLine);
                }
                // Marker that ends one label in the flat list.
                itemStrs.add("finish");
                lineList.addAll(itemStrs);
                if (this.fixedQuantity == null) {
                    // One label per unit of quantity; the first one is already added
                    int qty = product.getQty() == null ? 0 : product.getQty().intValue() - 1;
                    // qty 3 gives 2 more copies, 3 labels in all; intValue truncates, so 2.7 gives
                    // 2 labels; null gives no extra copy; 0 or less gives none.
                    int copy = 0;
                    while (copy < qty) {
                        List<String> itemStrList2 = new LinkedList<>();
                        for (String lineStr : itemStrs) {
                            itemStrList2.add(lineStr);
                            if (itemStrList2.equals("finish")) {
                                break;
                            }
                        }
                        lineList.addAll(itemStrList2);
                        copy++;
                    }
                }
            }
        }
        return lineList;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);
        ArrayList<String> result = new ArrayList<>();
        result.addAll(buildProductLines(this.maxLineLen));
        return result;
    }
}
