/*
 * Renders a stock flow-in or flow-out ticket for a sync record. The constructor picks the
 * direction from the sync type, keeps the confirmed status and the login cashier, and copies the
 * products. toPrintStrings sets the printer and a PrintUtil and then calls buildPrintLines; the
 * builders read those fields, so buildPrintLines must not run first. Output has a header, a
 * product table, optional remarks, a totals line and a centered status line, and buy prices show
 * as "***" unless the cashier holds a specific permission.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;
import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.selling.SellingManager;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkSync;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SyncProductPrintJob extends BaseTicketJob {
    private List<SdkProductCK> products;
    private SdkSync sync;
    private SdkCashier cashier;
    private boolean flowIn;
    private int confirmed;
    /**
     * Column widths passed to formatThreeColumns for the name and amount columns.
     */
    private int nameWidth = 20;
    private int amountWidth = 12;

    public SyncProductPrintJob(SdkSync sync, List<SdkProductCK> products) {
        this.sync = sync;
        int syncType = sync.getSyncTypeNumber();
        // Sync types 12 and 35 count as flow-in; every other type is flow-out.
        this.flowIn = syncType == 12 || syncType == 35;
        this.products = new ArrayList<>();
        this.confirmed = sync.getConfirmed();

        this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();

        // Products are added to a new list; a null list throws NullPointerException here.
        for (SdkProductCK s : products) {
            this.products.add(s.deepCopy());
        }
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        return buildPrintLines();
    }

    public ArrayList<String> buildPrintLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(printUtil.initLines());

        lines.addAll(buildFlowHeader(flowIn));
        lines.addAll(buildProductLines(products));
        // Three bare line ends follow the content.
        lines.add(printer.lineEnd);
        lines.add(printer.lineEnd);
        lines.add(printer.lineEnd);

        return lines;
    }

    /**
     * 流入流出数据
     */
    private ArrayList<String> buildProductLines(List<SdkProductCK> products) {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(printUtil.separatorLine());
        List<String> temp = new ArrayList<String>();
        temp.add(printUtil.formatThreeColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty), getResourceString(R.string.pin_print_total_amount), nameWidth, amountWidth));
        lines.addAll(temp);

        BigDecimal allNum = BigDecimal.ZERO;
        BigDecimal allSellPrice = BigDecimal.ZERO;
        BigDecimal allBuyPrice = BigDecimal.ZERO;

        for (SdkProductCK sdkProductCK : products) {
            Logger2.debug("DDDDDD ProductsJob print sdkProductCK = " + sdkProductCK.getSdkProduct().getName() + ", num = " + sdkProductCK.getSdkProduct().getStock());
            BigDecimal uStock = sdkProductCK.getActualQuantity();
            BigDecimal giftQuantity = sdkProductCK.getActualGiftQuantity();

            Logger2.debug("DDDDDD uStock = " + uStock);

            String numStr;
            // Weighed products show three decimal places; other products use the default format.
            if (sdkProductCK.getSdkProduct().isWeighting()) {
                numStr = AmountUtils.format3Decimals(uStock);
            } else {
                numStr = AmountUtils.formatDefault(uStock);
            }

            String unitName = sdkProductCK.getUpdateUnitName();
            if (unitName != null) {
                numStr += unitName;
            }

            // The gift count is appended only when it is positive.
            if (giftQuantity != null && giftQuantity.compareTo(BigDecimal.ZERO) > 0) {
                numStr += ManagerApp.getInstance().getString(R.string.all_gift_print_count, AmountUtils.formatDefault(giftQuantity));
            }

            // Totals use the actual quantity; the sell total is printed only for flow-out and the
            // buy total only for flow-in.
            allNum = allNum.add(uStock);
            allSellPrice = allSellPrice.add(sdkProductCK.getSdkProduct().getSellPrice().multiply(uStock));

            BigDecimal buyPrice = sdkProductCK.getSdkProduct().getBuyPrice().multiply(uStock);

            allBuyPrice = allBuyPrice.add(buyPrice);

            temp = new ArrayList<String>();
            // 商品名称+总额行
            String buyPriceStr = "***";

            if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                buyPriceStr = AmountUtils.formatDefault(buyPrice);
            }

            String oneLineStr = sdkProductCK.getSdkProduct().getName() + "(" + sdkProductCK.getSdkProduct().getBarcode() + ")";
            // When name plus barcode is wider than the line minus the quantity and one space (29
            // at width 32 with quantity "10"), the row is split into a name line, an indented
            // quantity line and an indented buy-price line.
            if (StringUtil2.getPrintWidth(oneLineStr, printer) > maxLineLen - numStr.length() - 1) {
                lines.addAll(printUtil.twoColumnLines(oneLineStr, ""));
                lines.addAll(printUtil.twoColumnLines("    ", numStr));
                lines.addAll(printUtil.twoColumnLines("    ", buyPriceStr));
            } else {
                temp.add(printUtil.formatThreeColumns(oneLineStr, numStr, buyPriceStr, nameWidth, amountWidth));
                lines.addAll(temp);
            }

            // Non-empty remarks print on their own line, indented by two tabs.
            String remarks = SellingManager.buildProductRemark(sdkProductCK.getSdkProduct(), true);
            if (!TextUtils.isEmpty(remarks)) {
                lines.add("\t\t" + remarks + printer.lineEnd);
            }
        }
        lines.add(printUtil.separatorLine());

        String syncMark = sync.getRemarks();
        // The remarks line is added only when the sync remark is non-null and non-empty.
        if (syncMark != null && !syncMark.equals("")) {
            lines.add(getResourceString(R.string.mark_str) + syncMark + printer.lineEnd);
        }

        if (flowIn) {
            String allBuyPriceStr = "***";

            if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                allBuyPriceStr = AmountUtils.formatMoney(allBuyPrice);
            }

            // Flow-in totals: the product count, the summed quantity and the buy total, which is
            // masked without the permission.
            lines.add(getResourceString(R.string.all_flow_in)
                    + products.size()
                    + getResourceString(R.string.flow_out_1_str)
                    + AmountUtils.formatByMode(allNum)
                    + getResourceString(R.string.flow_request_all_buyprice)
                    + allBuyPriceStr
                    + printer.lineEnd);


        } else {
            // Flow-out totals: the sell total is rounded to two places HALF_UP, so 12.345 prints
            // as 12.35.
            lines.add(getResourceString(R.string.all_flow_out)
                    + products.size()
                    + getResourceString(R.string.flow_out_1_str)
                    + AmountUtils.formatByMode(allNum)
                    + getResourceString(R.string.flow_request_all_sellingprice)
                    + allSellPrice.setScale(2, RoundingMode.HALF_UP)
                    + printer.lineEnd);
        }

        //checkbox
        int checkboxRes = R.string.flow_data_undo;
        // confirmed 1 prints the done text, 0 keeps the undo text, and any other value prints the
        // reject text.
        if (confirmed == 1) {
            checkboxRes = R.string.flow_data_done;
        } else if (confirmed != 0) {
            checkboxRes = R.string.flow_request_reject;
        }
        lines.addAll(printUtil.centerLines(getResourceString(checkboxRes)));

        return lines;
    }

    /**
     * 构建头部
     */
    private ArrayList<String> buildFlowHeader(boolean flowIn) {
        ArrayList<String> lines = new ArrayList<>();
        if (flowIn) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.flow_in)));
        } else {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.flow_out)));
        }

        String cashierName = cashier.getName();
        String cashierNo = cashier.getJobNumber();
        cashierName += "-" + cashierNo;

        lines.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.lineEnd);

        return lines;
    }
}
