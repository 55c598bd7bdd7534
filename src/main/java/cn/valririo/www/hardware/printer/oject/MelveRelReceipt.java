/*
 * Prints a stock flow receipt for products moving into or out of the store, chosen by flowType (0
 * out, 1 in). The constructor deep-copies the products and the logged-in cashier so the print
 * reflects the moment of creation. buildLines writes an optional barcode token, the configured
 * ticket header, a title with cashier, current time and reference, then the item table and totals.
 * Prices and amounts are printed only when the cashier holds the authority code tied to the flow
 * type, and are masked otherwise.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

public class MelveRelReceipt extends BaseTicketPrinter2 {
    private String reference;
    private List<Product> products;
    private int flowType;
    private String remark;
    private SdkSupplier supplier;
    private String barcode;
    private SdkCashier cashier;

    public MelveRelReceipt(String ref, List<Product> products, String remark, int flowType) {
        this.reference = ref;
        this.remark = remark;
        this.flowType = flowType;

        // Deep copies keep later edits to the caller's products out of this receipt.
        this.products = new ArrayList<>(products.size());
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }

        // RamStatic.cashierData must be loaded before construction, since it is dereferenced
        // without a check.
        this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    }


    private ArrayList<String> buildItemLines() {
        ArrayList<String> topInfo = new ArrayList<>();
        topInfo.add(printUtil.separatorLine());

        List<String> strings = new ArrayList<>();
        // 窄纸时缩小各列宽度
        if (printer.getMaxLineLen() == 32) {
            nameWidth = 18;
            qtyWidth = 8;
            amountWidth = 6;
        } else {
            nameWidth = 27;
            qtyWidth = 12;
            amountWidth = 9;
        }

        // The price column heading depends on flowType: 1 uses the flow-in price label, and any
        // other value uses the flow-out label.
        int priceTitle = flowType == 1 ? R.string.flow_in_price : R.string.flow_out_price;
        strings.add(printUtil.fourColumnLine(
                getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(priceTitle),
                getResourceString(R.string.pin_print_total_amount),
                nameWidth,
                qtyWidth,
                amountWidth
        ));
        topInfo.addAll(strings);

        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal totalQty = BigDecimal.ZERO;
        for (Product product : products) {
            // The quantity column holds the quantity text plus the unit name when one is set.
            String productCode = ProductUtilKt.getQtyText(product);
            String unitName = product.getProductUnitName();
            if (unitName != null && !unitName.equals("")) {
                productCode += ProductUtilKt.wrapBidi(unitName);
            }
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal qty = product.getQty();
            String productName = ProductUtilKt.wrapBidi(sdkProduct.getName());
            // Each product is preceded by its barcode line and a separate newline entry, followed
            // by the four-column row.
            topInfo.add(getResourceString(R.string.barcode) + " " + sdkProduct.getBarcode());
            topInfo.add(printer.newLine);
            // Attribute 1 and attribute 2 are appended to the name only in display mode 2 or in
            // the clothing app.
            if (AppSettings.displayMode == 2 || IndustryUtils.isClothingApp()) {
                if (!TextUtils.isEmpty(sdkProduct.getAttribute1())) {
                    productName = productName + " " + sdkProduct.getAttribute1();
                }
                if (!TextUtils.isEmpty(sdkProduct.getAttribute2())) {
                    productName = productName + " " + sdkProduct.getAttribute2();
                }
            }

            totalQty = totalQty.add(qty);
            // A missing buy price counts as zero, so totals still include the product's quantity.
            BigDecimal price = sdkProduct.getBuyPrice() == null ? BigDecimal.ZERO : sdkProduct.getBuyPrice();
            if (price != null) {
                totalAmount = totalAmount.add(price.multiply(qty));
            }
            strings = new ArrayList<>();

            String priceStr = "***";
            String amountStr = "***";
            // Totals are always accumulated, but the row shows "***" for price and amount unless
            // the cashier holds the authority code matching flowType.
            if ((flowType == 1 && RamStatic.hasCashierAuth(1376879633495704861L))
                    || (flowType == 0 && RamStatic.hasCashierAuth(1487215197754462327L))) {
                priceStr = AmountUtils.formatDefault(price);
                amountStr = AmountUtils.formatDefault(qty.multiply(price));
            }

            strings.add(printUtil.fourColumnLine(
                    productName,
                    productCode,
                    priceStr,
                    amountStr,
                    nameWidth, qtyWidth, amountWidth
            ));
            topInfo.addAll(strings);

        }

        topInfo.add(printUtil.separatorLine());

        if (!StringUtil2.isBlank(remark)) {
            topInfo.add(getResourceString(R.string.mark_str) + remark + printer.newLine);
            topInfo.add(printUtil.separatorLine());
        }

        String amountStr = "***";
        if ((flowType == 1 && RamStatic.hasCashierAuth(1376879633495704861L))
                || (flowType == 0 && RamStatic.hasCashierAuth(1487215197754462327L))) {
            // The total is rounded to two decimals half-up before formatting, e.g. 3.455 becomes
            // 3.46.
            amountStr = AmountUtils.formatDefault(totalAmount.setScale(2, RoundingMode.HALF_UP));
        }

        int requestAmount = flowType == 1 ? R.string.flow_request_all_selling_amount : R.string.flow_request_2_str;
        // The count is the number of product entries, not the summed quantity, which is printed
        // separately as totalQty.
        String qtyStr = getResourceString(R.string.flow_request_all) + products.size() + getResourceString(R.string.flow_request_1_str) + AmountUtils.formatQuantity(totalQty) + getResourceString(requestAmount) + amountStr + printer.newLine;

        topInfo.add(qtyStr);

        if (supplier != null) {
            topInfo.add(getResourceString(R.string.selected_supplier) + supplier.getName() + printer.newLine);
        }

        return topInfo;
    }

    private ArrayList<String> buildHeader() {
        ArrayList<String> topInfo = new ArrayList<>();
        String flowTypeStr = null;

        // Only flowType 0 and 1 add a title and a label for the reference line.
        if (flowType == 0) {
            topInfo.addAll(printUtil.titleLines(getResourceString(R.string.flow_out)));
            flowTypeStr = getResourceString(R.string.flow_to_store);
        } else if (flowType == 1) {
            topInfo.addAll(printUtil.titleLines(getResourceString(R.string.flow_in)));
            flowTypeStr = getResourceString(R.string.flow_in_store);
        }

        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
        topInfo.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.newLine);

        // The time printed is the moment of printing, not the flow's own timestamp.
        String time = DateUtil.getNowDateTime();
        topInfo.add(getResourceString(R.string.time_str) + ": " + time + printer.newLine);

        if (!TextUtils.isEmpty(reference)) {
            String flowNoStr = flowTypeStr + reference + printer.newLine;
            topInfo.add(flowNoStr);
        }

        return topInfo;
    }

    private Collection<String> buildBarcodeLine() {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(barcode)) {
            // The barcode is emitted as a #barcode{...} token line instead of text, and only when
            // a barcode was set.
            list.add("#barcode{" + barcode + "}");
        }
        return list;
    }


    /**
     * Defaults for the wide layout; buildItemLines overwrites them on every print.
     */
    private int nameWidth = 27;
    private int qtyWidth = 12;
    private int amountWidth = 9;

    /**
     * Needs printer and printUtil, so it is reached through toPrintStrings.
     */
    public ArrayList<String> buildLines() {
        ArrayList<String> strings = new ArrayList<>();

        // 条码
        strings.addAll(buildBarcodeLine());
        // 打印配置
        strings.addAll(PrintConfig.getTicketHeader(printUtil));

        // 打印头
        strings.addAll(buildHeader());

        // 打印流水
        strings.addAll(buildItemLines());

        // 结尾空行
        strings.add(printer.newLine);
        strings.add(printer.newLine);
        strings.add(printer.newLine);

        return strings;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        return buildLines();
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
