/*
 * Builds the receipt text for pass-product tickets in two layouts, chosen by which constructor was
 * used. The five-argument constructor leaves cashierData null, and toPrintStrings then prints a
 * usage ticket from buildHeaderLines and buildPassProductLines with used and remaining counts. The
 * CashierData constructor leads to a purchase or refund ticket from buildHeader and
 * buildProductLines, shaped by setRefund and setGuiders, which must be called before printing.
 * Both layouts sit between the shop header and footer from PrintConfig, and toPrintStrings must
 * set printer and printUtil before any builder runs.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.PrintConfig;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;

import java.util.ArrayList;
import config.AppSettings;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkGuider;
import java.math.BigDecimal;
import java.util.List;

public class PassProductPrinter extends BaseTicketPrinter2 {

    private SdkCashier cashier;
    private SdkCustomer customer;
    private PassProduct passProduct;
    /**
     * useTimes and remainingTimes are set only by the usage constructor and read only by
     * buildPassProductLines.
     */
    private int useTimes;
    private int remainingTimes;

    /**
     * Usage-ticket constructor: cashierData stays null here, which is what makes toPrintStrings
     * choose the usage layout.
     */
    public PassProductPrinter(SdkCashier loginCashier, SdkCustomer customer, PassProduct product, int useTimes, int remainingTimes) {
        this.cashier = loginCashier;
        this.customer = customer;
        this.passProduct = product;
        this.useTimes = useTimes;
        this.remainingTimes = remainingTimes;
    }

    private ArrayList<String> buildPassProductLines() {
        ArrayList<String> list = new ArrayList<>();

        // The usage sentence is built from three resource fragments around the used count and the
        // product description.
        list.add(getResourceString(R.string.print_use_pass_product_1) + useTimes + getResourceString(R.string.print_use_pass_product_2) + passProduct.getDescription() + getResourceString(R.string.print_use_pass_product_3) + printer.lineSeparator);

        // A null limit flag or the value 1 prints the remaining count; any other value prints the
        // not-limited text instead.
        if (passProduct.getTimeLimitable() != null && passProduct.getTimeLimitable().intValue() != 1) {
            list.add(getResourceString(R.string.not_limit_times) + printer.lineSeparator);
        } else {
            list.add(getResourceString(R.string.print_use_pass_product_last) + remainingTimes + printer.lineSeparator);
        }

        list.add(printUtil.separatorLine());

        // customer must not be null on this path, because its name, number and phone are read
        // directly.
        list.addAll(printUtil.twoColumnLines(getResourceString(R.string.print_use_pass_product_customer_name) + customer.getName(), getResourceString(R.string.print_use_pass_product_customer_card) + customer.getNumber()));
        list.add(getResourceString(R.string.print_use_pass_product_customer_tel) + customer.getTel() + printer.lineSeparator);

        list.add(printUtil.separatorLine());

        return list;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> list = new ArrayList<>();

        list.addAll(printUtil.titleLines(getResourceString(R.string.use_pass_product)));

        // The serial number and time below are taken when the lines are built, not when the
        // printer object was constructed.
        String cashierUid = cashier.getName() + "-" + cashier.getJobNumber();
        list.add(getResourceString(R.string.cashier_str) + cashierUid + printer.lineSeparator);

        String nums = DateUtil.getCompactMillis();
        list.add(getResourceString(R.string.num_str) + nums + printer.lineSeparator);
        String buyTime = DateUtil.getNowDateTime();
        list.add(getResourceString(R.string.time_str) + ": " + buyTime + printer.lineSeparator);

        list.add(printUtil.separatorLine());

        return list;
    }

    /**
     * Fields of the purchase and refund layout; a non-null cashierData is what routes
     * toPrintStrings to buildHeader and buildProductLines.
     */
    private CashierData cashierData;
    private String payType;
    private List<SdkGuider> guiders;
    private boolean refund = false;

    /**
     * Stores a deep copy of the login cashier. payType must not be null, since it is compared with
     * the cash resource string to decide whether the drawer opens.
     */
    public PassProductPrinter(CashierData cashierData, SdkCustomer customer, PassProduct passProduct, String payType) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.passProduct = passProduct;
        this.payType = payType;
        this.cashier = cashierData.getLoginCashier().deepCopy();
        needOpenDrawer = getPayType().equals(getResourceString(R.string.pay_type_cash));
    }

    public ArrayList<String> buildHeader() {
        ArrayList<String> strings = new ArrayList<>();
        if (!refund) {
            strings.addAll(printUtil.titleLines(getResourceString(R.string.buy_pass_product)));
        } else {
            strings.addAll(printUtil.titleLines(getResourceString(R.string.refund_pass_product)));
        }
        String cashDescribe = cashier.getName() + "-" + cashier.getJobNumber();
        strings.add(getResourceString(R.string.cashier_str) + cashDescribe + printer.lineSeparator);

        StringBuilder guidersName = new StringBuilder(32);
        // With no guiders a placeholder pair is printed; otherwise each "name/jobNumber, " is
        // appended and the trailing two characters are cut, so guiders A/1 and B/2 give "A/1,
        // B/2".
        if (ListUtil.isEmpty(guiders)) {
            guidersName.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            for (SdkGuider guider : guiders) {
                guidersName.append(guider.getName() + "/" + guider.getJobNumber());
                guidersName.append(", ");
            }
            guidersName.delete(guidersName.length() - 2, guidersName.length());
        }
        strings.add(getResourceString(R.string.guider) + ": " + guidersName + printer.lineSeparator);

        String serialNumber = getResourceString(R.string.num_str);
        String serialNum = DateUtil.getCompactMillis();
        strings.add(serialNumber + serialNum + printer.lineSeparator);
        String time = getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime();
        strings.add(time + printer.lineSeparator);

        strings.add(printUtil.separatorLine());
        return strings;
    }

    /**
     * Builds the product row, customer block and payment block. The column header and widths
     * depend on maxLineLen: 42 gives 22/13, 48 gives 25/16, and 32 or any other width keeps 15/8,
     * with no header line printed for widths other than 32, 42 and 48.
     */
    private ArrayList<String> buildProductLines() {
        ArrayList<String> lines = new ArrayList<>();

        // 表头（带列名）
        int productDescribePrintLen = 15;
        int totalPricePrintLen = 8;
        if (maxLineLen == 32) {
            String str = getResourceString(R.string.print_buy_pass_product_info_32) + printer.lineSeparator;
            lines.add(str);
        } else if (maxLineLen == 42) {
            String str = getResourceString(R.string.print_buy_pass_product_info_42) + printer.lineSeparator;
            lines.add(str);
            productDescribePrintLen = 22;
            totalPricePrintLen = 13;
        } else if (maxLineLen == 48) {
            String str = getResourceString(R.string.print_buy_pass_product_info_48) + printer.lineSeparator;
            lines.add(str);
            productDescribePrintLen = 25;
            totalPricePrintLen = 16;
        }

        // 数据行
        String productDescribe = passProduct.getDescription();
        // The description's printed width decides which of the three row layouts below is used.
        int describeLen = StringUtil2.getPrintWidth(productDescribe, printer);
        int actualTotalTimes = passProduct.getActualTotalTimes();
        BigDecimal actualTotalPrice = passProduct.getActualTotalPrice();

        // A refund prints the base times and price rather than the actual totals, and the count
        // and amount get a minus sign.
        if (refund) {
            actualTotalTimes = passProduct.getTimes();
            actualTotalPrice = passProduct.getPrice();
        }

        String actualTimes = "";
        actualTimes = actualTimes + actualTotalTimes;

        // actTimeLen is the digit count of the times value; the second layout uses it to give
        // unused count columns to the description.
        int actTimeLen = actualTimes.length();
        StringBuffer countSb = new StringBuffer();

        // First layout: the description fits its column, so it is left-padded to that width,
        // followed by a space, a count right-aligned in 6, and the amount right-aligned in the
        // price width.
        if (describeLen <= productDescribePrintLen) {
            countSb.append(StringUtil2.flushLeft(productDescribePrintLen, productDescribe, printer));
            countSb.append(' ');

            Integer timeLimitable = passProduct.getTimeLimitable();
            if (timeLimitable == null || timeLimitable.intValue() == 1) {
                countSb.append(StringUtil2.flushRight(6, refund ? ("-" + actualTimes) : actualTimes, printer));
            } else {
                // Unlimited passes print the not-limited text right-aligned in 8 columns rather
                // than in the 6-column count slot.
                countSb.append(StringUtil2.flushRight(8, getResourceString(R.string.not_limit_times), printer));
            }

            countSb.append(StringUtil2.flushRight(totalPricePrintLen, AmountUtils.formatMoney(refund ? actualTotalPrice.negate() : actualTotalPrice), printer));
        } else {
            // Second layout: the description takes the count columns its digits do not need; at 32
            // columns with a count of "10" that is 6 - 2 + 15 = 19, so a description of width 19
            // still fits on the row.
            int currentDescribeWidth = 6 - actTimeLen + productDescribePrintLen;
            if (describeLen <= currentDescribeWidth) {
                countSb.append(StringUtil2.flushLeft(currentDescribeWidth, productDescribe, printer));
                countSb.append(' ');

                Integer timeLimitable = passProduct.getTimeLimitable();
                if (timeLimitable == null || timeLimitable.intValue() == 1) {
                    countSb.append(StringUtil2.flushRight(actTimeLen, refund ? ("-" + actualTimes) : actualTimes, printer));
                } else {
                    countSb.append(StringUtil2.flushRight(8, getResourceString(R.string.not_limit_times), printer));
                }

                countSb.append(StringUtil2.flushRight(totalPricePrintLen, AmountUtils.formatMoney(refund ? actualTotalPrice.negate() : actualTotalPrice), printer));
            } else {
                // If the description still does not fit, it gets its own line. The count is then
                // padded by description width + 7 so it lines up with the count column.
                lines.add(passProduct.getDescription() + printer.lineSeparator);

                Integer timeLimitable = passProduct.getTimeLimitable();
                if (timeLimitable == null || timeLimitable.intValue() == 1) {
                    countSb.append(StringUtil2.flushRight(productDescribePrintLen + 7, refund ? ("-" + actualTimes) : actualTimes, printer));
                } else {
                    countSb.append(StringUtil2.flushRight(8, getResourceString(R.string.not_limit_times), printer));
                }

                countSb.append(StringUtil2.flushRight(totalPricePrintLen, AmountUtils.formatMoney(refund ? actualTotalPrice.negate() : actualTotalPrice), printer));
            }
        }

        // Whichever layout is used, the count and amount end up on this one row, which may follow
        // a separate description line.
        lines.add(countSb.toString() + printer.lineSeparator);
        lines.add(printUtil.separatorLine());

        // 客户信息（两列对齐）
        lines.addAll(printUtil.twoColumnLines(
                getResourceString(R.string.print_use_pass_product_customer_name) + customer.getName(),
                getResourceString(R.string.print_use_pass_product_customer_card) + customer.getNumber()
        ));
        lines.add(getResourceString(R.string.print_use_pass_product_customer_tel) + customer.getTel() + printer.lineSeparator);
        lines.add(printUtil.separatorLine());

        // 付款信息
        if (refund) {
            // A refund prints the refund method and the base price as the refunded amount; a
            // purchase prints only the pay type.
            lines.add(getResourceString(R.string.refund_pay_method) + payType + printer.lineSeparator);
            lines.add(getResourceString(R.string.refund_pay_amount) + AmountUtils.formatMoney(passProduct.getPrice()) + printer.lineSeparator);
        } else {
            String payTypeStr = getResourceString(R.string.pay_type_str);
            lines.add(payTypeStr + payType + printer.lineSeparator);
        }

        lines.add(printUtil.separatorLine());

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        // Stored first because every builder reads printer.lineSeparator and printUtil; a null
        // cashierData selects the usage layout.
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> strings = new ArrayList<>();

        // 店铺信息
        strings.addAll(PrintConfig.getTicketHeader(printUtil));

        if (cashierData == null) {
            // 小票头部信息
            strings.addAll(buildHeaderLines());

            // 商品信息
            strings.addAll(buildPassProductLines());
        } else {
            // 小票头部信息
            strings.addAll(buildHeader());

            // 商品信息
            strings.addAll(buildProductLines());
        }

        // 底部信息
        strings.addAll(PrintConfig.getTicketFooter(printUtil, true));

        return strings;
    }

    @Override
    public int getPrintTimes() {
        // The copy count comes from the global AppSettings.printTimes, not from the ticket.
        return AppSettings.printTimes;
    }

    public String getPayType() {
        return payType;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    /**
     * Must be set before toPrintStrings; it switches the title, the signs on count and amount, and
     * the payment lines.
     */
    public void setRefund(boolean refund) {
        this.refund = refund;
    }
}
