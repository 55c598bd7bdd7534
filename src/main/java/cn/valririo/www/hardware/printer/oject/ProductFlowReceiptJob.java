/*
 * Renders a stock-flow receipt for one sync record and its products as a list of printer text
 * lines. The constructor stores the sync, deep copies of the products and of the logged-in
 * cashier, and treats the flow as inbound when the sync type number is 12 or 35. toPrintStrings
 * binds the printer and a new PrintUtil, then buildPrintStrings stacks the shop ticket header, the
 * in/out title with cashier and current time, the product table with totals and confirmation
 * status, and three blank lines. The printer and printUtil fields must be bound before any build
 * method runs, because every row is laid out through them.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import app.selling.SellingManager;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkSync;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

public class ProductFlowReceiptJob extends BaseTicketJob {

    /**
     * Column widths passed to formatRow for the heading row and for each single-row product line.
     */
    private int nameColumnWidth = 20;
    private int amountColumnWidth = 12;
    private SdkSync sync;
    /**
     * Selects the inbound title in buildHeader and the inbound summary with the buy-price total,
     * instead of the outbound title and the sell-price total.
     */
    private boolean inbound;
    private List<SdkProductCK> products;
    /**
     * Copied from the sync at construction; 1 prints as done, 0 as undone and any other value as
     * rejected.
     */
    private int confirmStatus;
    private SdkCashier cashier;

    public ProductFlowReceiptJob(final SdkSync sync, List<SdkProductCK> products) {
        this.sync = sync;

        int syncTypeNumber = sync.getSyncTypeNumber();
        inbound = syncTypeNumber == 12
                || syncTypeNumber == 35;

        // The job keeps its own list filled with deepCopy results rather than holding the caller's
        // list.
        this.products = new ArrayList<>();
        confirmStatus = sync.getConfirmed();

        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();

        for (SdkProductCK sdkProductCK : products) {
            this.products.add(sdkProductCK.deepCopy());
        }
    }

    /**
     * Builds the product table: separator and heading row, one or more rows per product, then the
     * remark, a summary and the confirmation status. Quantities and prices are summed in
     * BigDecimal over all products; for example quantities 2 and 3 with sell prices 1.50 and 2.00
     * give a total quantity of 5 and a sell total of 3.00 + 6.00 = 9.00.
     */
    private ArrayList<String> buildProductLines(List<SdkProductCK> productCKs) {
        ArrayList<String> result = new ArrayList<>();
        result.add(printUtil.separatorLine());

        List<String> productTitleLines = new ArrayList<>();
        productTitleLines.add(printUtil.formatRow(
                getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(R.string.pin_print_total_amount),
                nameColumnWidth,
                amountColumnWidth));

        result.addAll(productTitleLines);

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal allSellPrice = BigDecimal.ZERO;
        BigDecimal allBuyPrice = BigDecimal.ZERO;
        // Stays *** unless the cashier holds the permission checked with that constant; when it
        // does, each product overwrites it with its own buy amount.
        String productBuyPrice = "***";
        for (SdkProductCK productCK : productCKs) {
            // print product
            Logger2.info("DDDDDD ProductsJob print sdkProductCK = " + productCK.getSdkProduct().getName() + ", num = " +
                    productCK.getSdkProduct().getStock());

            BigDecimal quantity = productCK.getActualQuantity();
            BigDecimal giftQuantity = productCK.getActualGiftQuantity();

            Logger2.info("DDDDDD uStock = " + quantity);
            String productStockStr;
            // Weighted products go through the quantity formatter, all others through the default
            // formatter.
            if (productCK.getSdkProduct().isWeighting()) {
                productStockStr = AmountUtils.formatQuantity(quantity);
            } else {
                productStockStr = AmountUtils.formatDefault(quantity);
            }

            String updateUnitName = productCK.getUpdateUnitName();
            if (updateUnitName != null) {
                productStockStr += updateUnitName;
            }

            // The gift count is only appended to the quantity text when it is positive; gift
            // quantities are not added to any total.
            if (giftQuantity != null && giftQuantity.compareTo(BigDecimal.ZERO) > 0) {
                productStockStr += ManagerApp.getInstance().getString(R.string.all_gift_print_count, AmountUtils.formatDefault(giftQuantity));
            }

            totalQty = totalQty.add(quantity);
            allSellPrice = allSellPrice.add(productCK.getSdkProduct().getSellPrice().multiply(quantity));
            // Line buy amount is unit buy price times actual quantity; it feeds both the running
            // buy total and, with the permission, the amount column.
            BigDecimal totalPrice = productCK.getSdkProduct().getBuyPrice().multiply(quantity);
            allBuyPrice = allBuyPrice.add(totalPrice);


            List<String> linesForEach = new ArrayList<>();

            if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                productBuyPrice = AmountUtils.formatDefault(totalPrice);
            }

            StringBuilder productNameBuilder = new StringBuilder();
            productNameBuilder.append(ProductUtilKt.wrapBidi(productCK.getSdkProduct().getName()))
                    .append("(")
                    .append(productCK.getSdkProduct().getBarcode())
                    .append(")");

            // Space left for the name after the quantity text and one separating space, compared
            // with the name measured by the printer-aware width function rather than by string
            // length.
            int nameMaxWidth = maxLineLen - productStockStr.length() - 1;
            int productNameWidth = StringUtil2.getPrintWidth(productNameBuilder.toString(), printer);

            // A name that doesn't fit prints alone, followed by indented rows for quantity and
            // amount; otherwise all three share one row. With maxLineLen 32 and quantity text
            // "2kg", nameMaxWidth is 28, so a name of width 30 takes the split layout.
            if (productNameWidth > nameMaxWidth) {
                result.addAll(printUtil.twoColumnLines(productNameBuilder.toString(), ""));
                result.addAll(printUtil.twoColumnLines("    ", productStockStr));
                result.addAll(printUtil.twoColumnLines("    ", productBuyPrice));
            } else {
                linesForEach.add(printUtil.formatRow(
                        productNameBuilder.toString(),
                        productStockStr,
                        productBuyPrice,
                        nameColumnWidth,
                        amountColumnWidth)
                );

                result.addAll(linesForEach);
            }

            String productNote = SellingManager.buildProductRemark(productCK.getSdkProduct(), true);
            if (!TextUtils.isEmpty(productNote)) {
                // The product remark gets its own tab-indented line below the product rows.
                result.add("\t\t" + productNote + printer.newLine);
            }
        }


        result.add(printUtil.separatorLine());

        String remark = sync.getRemarks();
        if (remark != null && !remark.equals("")) {
            result.add(getResourceString(R.string.mark_str) + remark + printer.newLine);
        }

        // The count printed is productCKs.size(), the number of entries, while the quantity is the
        // summed total. Outbound sell totals are rounded half-up to two places, e.g. 9.005 prints
        // as 9.01; inbound buy totals stay masked without the permission.
        if (inbound) {
            String buyPriceStr = "***";
            if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                buyPriceStr = AmountUtils.formatMoney(allBuyPrice);
            }
            result.add(getResourceString(R.string.all_flow_in) + productCKs.size() + getResourceString(R.string.flow_out_1_str) + AmountUtils.formatQuantity(totalQty)  + getResourceString(R.string.flow_request_all_buyprice) + buyPriceStr + printer.newLine);
        } else {
            result.add(getResourceString(R.string.all_flow_out) + productCKs.size() + getResourceString(R.string.flow_out_1_str) + AmountUtils.formatQuantity(totalQty)  + getResourceString(R.string.flow_request_all_sellingprice) + allSellPrice.setScale(2, RoundingMode.HALF_UP) + printer.newLine);
        }

        // 1: done, 0: undone, otherwise rejected
        String confirmStr;
        if (confirmStatus == 1) {
            confirmStr = getResourceString(R.string.flow_data_done);
        } else {
            confirmStr = getResourceString(confirmStatus == 0 ? R.string.flow_data_undo : R.string.flow_request_reject);
        }

        // Splits the status text to the line width instead of adding it as one raw line.
        result.addAll(printUtil.splitLines(confirmStr));


        return result;
    }

    /**
     * Title by direction, then the cashier as name-jobNumber and the time at which printing runs,
     * not a time taken from the sync.
     */
    private ArrayList<String> buildHeader(boolean in) {
        ArrayList<String> result = new ArrayList<>();
        if (in) {
            result.addAll(printUtil.titleLines(getResourceString(R.string.flow_in)));
        } else {
            result.addAll(printUtil.titleLines(getResourceString(R.string.flow_out)));
        }

        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        result.add(getResourceString(R.string.cashier_str) + cashierStr + printer.newLine);

        result.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.newLine);
        return result;
    }


    /**
     * Order of sections is fixed: shop header, title block, product table, then three newlines
     * after the last row.
     */
    public ArrayList<String> buildPrintStrings() {
        ArrayList<String> result = new ArrayList<>();
        result.addAll(
                PrintConfig.getTicketHeader(printUtil)
        );
        result.addAll(buildHeader(inbound));
        result.addAll(buildProductLines(products));

        result.add(printer.newLine);
        result.add(printer.newLine);
        result.add(printer.newLine);

        return result;
    }

    /**
     * Synchronized because it rebinds the shared printer and printUtil fields that
     * buildPrintStrings reads throughout.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        return buildPrintStrings();
    }
}
