/*
 * Builds the printed lines of a stock in or out record. toPrintStrings binds the target printer
 * and a fresh PrintUtil, then buildAllLines joins the shared ticket header, a title with cashier
 * and time, the item table with totals and status, and three trailing newlines. The inFlow flag
 * picks the title and which total is shown, and flowStatus picks the status text. The record and
 * cashier fields must be set before printing. Item rows look up each product to format weighed
 * quantities and add its remark line.
 */
package app.printer2;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkMelveRelDetail;
import cn.valririo.www.vo.SdkMelveRelItemExtVariance;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import log.Logger2;
import app.resources.StringIds;
import app.db.ProductDao;
import app.selling.SellingManager;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.PrintConfig;

/**
 * 出入库单打印模板
 */
public class ProgressTask extends BaseTicketJob {

    private SdkMelveRelDetail melveRel;
    private SdkCashier cashier;
    private boolean inFlow;
    private int flowStatus;
    private int fontWidth;
    private int fontHeight;

    /**
     * Treats missing amounts as zero so quantity and price arithmetic never meets null.
     */
    private BigDecimal orZero(BigDecimal v) {
        return v == null ? BigDecimal.ZERO : v;
    }

    private ArrayList<String> buildDetailLines() {
        ArrayList<String> list = new ArrayList<>();
        list.add(printUtil.separatorLine());
        List<String> arr = new ArrayList<>();
        arr.add(printUtil.formatThreeColumns(getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(StringIds.pin_print_total_amount),
                fontWidth,
                fontHeight));
        list.addAll(arr);
        BigDecimal allQ = BigDecimal.ZERO;
        BigDecimal allSA = BigDecimal.ZERO;
        BigDecimal allBA = BigDecimal.ZERO;
        // Everything after the column header, including remarks, totals and status, is emitted
        // only when the record has items; an empty list prints just the separator and header.
        if (!ListUtil.isEmpty(melveRel.getItems())) {
            for (SdkMelveRelItemExtVariance i : melveRel.getItems()) {
                SdkProduct product = ProductDao.getInstance().findEnabledByUid(i.getProductUid());
                BigDecimal stock;
                // A positive actual quantity wins; otherwise the update stock is used, e.g. actual
                // 0 and update 3 prints and totals 3.
                if (orZero(i.getActualQuantity()).compareTo(BigDecimal.ZERO) > 0) {
                    stock = orZero(i.getActualQuantity());
                } else {
                    stock = orZero(i.getUpdateStock());
                }
                BigDecimal gifBaseUnitAmount = orZero(i.getGiftBaseUnitQuantity());
                Logger2.debug("DDDDDD uStock = " + stock);
                String s;
                // Weighed products show three decimals and others use the default amount format;
                // the unit name is then appended when present.
                if (product != null && product.isWeighting()) {
                    s = AmountUtils.format3Decimals(stock);
                } else {
                    s = AmountUtils.formatDefault(stock);
                }

                String sj = i.getProductUnitName();
                if (sj != null) {
                    s += sj;
                }

                // Gift quantity text is appended only when it is positive.
                if (gifBaseUnitAmount != null && gifBaseUnitAmount.compareTo(BigDecimal.ZERO) > 0) {
                    s += ManagerApp.getInstance().getString(StringIds.all_gift_print_count, AmountUtils.formatDefault(gifBaseUnitAmount));
                }

                // Running totals are the quantity sum, the selling value and the buying value,
                // each price times the chosen quantity, e.g. sell price 2.5 × 4 adds 10 to allSA.
                allQ = allQ.add(stock);

                BigDecimal sellPayAmount = orZero(i.getSellPrice()).multiply(stock);
                allSA = allSA.add(sellPayAmount);

                BigDecimal buyAmount = orZero(i.getBuyPrice()).multiply(stock);
                allBA = allBA.add(buyAmount);

                List<String> productList = new ArrayList<>();
                String pp = "***";
                // The buy amount appears only when the cashier holds this permission; otherwise it
                // is masked as ***.
                if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                    pp = AmountUtils.formatDefault(buyAmount);
                }
                String productName = i.getProductName() + "(" + i.getBarcode() + ")";
                // If the name plus its barcode cannot fit beside the quantity, it gets its own
                // line and quantity and amount follow on indented lines; e.g. with maxLineLen 32
                // and a 4-character quantity, a name measuring more than 27 wraps.
                if (StringUtil2.getPrintWidth(productName, printer) > (maxLineLen - s.length() - 1)) {
                    list.addAll(printUtil.twoColumnLines(productName, ""));
                    list.addAll(printUtil.twoColumnLines("    ", s));
                    list.addAll(printUtil.twoColumnLines("    ", pp));
                } else {
                    productList.add(printUtil.formatThreeColumns(productName, s, pp, fontWidth, fontHeight));
                    list.addAll(productList);
                }

                // productName is reused for the product remark, printed tab-indented only when the
                // product exists and the remark is non-empty.
                productName = "";
                if (product != null) {
                    productName = SellingManager.buildProductRemark(product, true);
                }
                if (!TextUtils.isEmpty(productName)) {
                    list.add("\t\t" + productName + printer.newlineText);
                }
            }

            list.add(printUtil.separatorLine());

            String remarks = melveRel.getRemarks();
            if (remarks != null && !remarks.equals("")) {
                list.add(getResourceString(StringIds.mark_str) + remarks + printer.newlineText);
            }

            // Incoming records total the buy value, masked without permission; outgoing records
            // total the selling value rounded half-up to two places, e.g. 10.005 becomes 10.01,
            // with no masking.
            if (inFlow) {
                String toAllBa = "***";
                if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                    toAllBa = AmountUtils.formatMoney(allBA);
                }
                list.add(
                        getResourceString(StringIds.all_flow_in) + melveRel.getItems().size()
                                + getResourceString(StringIds.flow_out_1_str) + AmountUtils.formatByMode(allQ)
                                + getResourceString(StringIds.flow_request_all_buyprice)
                                + toAllBa
                                + printer.newlineText);
            } else {
                list.add(
                        getResourceString(StringIds.all_flow_out) + melveRel.getItems().size()
                                + getResourceString(StringIds.flow_out_1_str) + AmountUtils.formatByMode(allQ)
                                + getResourceString(StringIds.flow_request_all_sellingprice)
                                + allSA.setScale(2, RoundingMode.HALF_UP)
                                + printer.newlineText);
            }

            String statusStr;
            // Statuses 1 and 0 have their own texts; any other value prints the reject text.
            switch (flowStatus) {
                case 1://已接收
                    statusStr = getResourceString(StringIds.flow_data_done);
                    break;
                case 0://未接收
                    statusStr = getResourceString(StringIds.flow_data_undo);
                    break;
                default://已拒绝
                    statusStr = getResourceString(StringIds.flow_request_reject);
                    break;
            }
            list.addAll(printUtil.centerLines(statusStr));
        }
        return list;
    }

    private ArrayList<String> buildHeaderLines(boolean inFlow) {
        ArrayList<String> result = new ArrayList<>();
        if (inFlow) {
            result.addAll(printUtil.titleLines(getResourceString(StringIds.flow_in)));
        } else {
            result.addAll(printUtil.titleLines(getResourceString(StringIds.flow_out)));
        }
        // cashier must be non-null here; the name and job number are joined by a hyphen.
        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        result.add(getResourceString(StringIds.cashier_str) + cashierName + printer.newlineText);
        result.add(getResourceString(StringIds.time_str) + ": " + DateUtil.getNowDateTime() + printer.newlineText);

        return result;
    }

    public ArrayList<String> buildAllLines() {
        ArrayList<String> result = new ArrayList<>();
        result.addAll(PrintConfig.getTicketHeader(printUtil));
        result.addAll(buildHeaderLines(inFlow));

        result.addAll(buildDetailLines());

        // Three trailing newlines close the ticket after the detail lines.
        result.add(printer.newlineText);
        result.add(printer.newlineText);
        result.add(printer.newlineText);

        return result;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter cp) {
        printer = cp;
        printUtil = new PrintUtil(cp);
        return buildAllLines();
    }
}
