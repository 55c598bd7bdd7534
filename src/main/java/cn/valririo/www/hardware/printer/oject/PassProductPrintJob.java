/*
 * Builds the text lines of a receipt for buying or refunding a pass product. toPrintStrings stores
 * the printer and a new PrintUtil, then joins the init lines, buildHeader, buildProductInfo and
 * the configured ticket footer. Both builders read printer and printUtil, so they only work after
 * toPrintStrings has assigned them. The refund flag, set through setRefund before printing,
 * switches the title and payment lines, prints base times and price instead of available times and
 * actual price, and negates the amount. Guiders are optional and are set separately.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.checkout.domain.PassProduct;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import app.config.PrintConfig;

public class PassProductPrintJob extends BaseTicketJob {
    /**
     * Only its login cashier is read, in the constructor.
     */
    private CashierData data;
    private SdkCustomer customer;
    private SdkCashier cashier;
    private PassProduct product;
    /**
     * May stay null or empty; buildHeader then prints a placeholder pair instead of guider names.
     */
    private List<SdkGuider> guiders;
    private String payType;
    /**
     * The default false gives a purchase receipt; true gives a refund receipt.
     */
    private boolean refund = false;

    public PassProductPrintJob(CashierData data, SdkCustomer customer, PassProduct passProduct, String payType) {
        this.data = data;
        this.customer = customer;
        this.product = passProduct;
        this.payType = payType;

        // The cashier is read here, when the job is built, rather than at print time.
        this.cashier = data.getLoginCashier().deepCopy();
    }

    /**
     * Lays out one product row as name, times and amount columns sized to the paper width, then
     * adds the customer block and the payment lines, each block closed by a separator.
     */
    private ArrayList<String> buildProductInfo() {
        ArrayList<String> lines = new ArrayList<>();
        // These are the 32-column values; a width other than 32, 42 or 48 keeps them and gets no
        // column heading line.
        int productInfoSpaceLen = 15, productInfoAmountLen = 8;
        if (this.maxLineLen == 32) {
            lines.add(getResourceString(R.string.print_buy_pass_product_info_32) + printer.lineEnd);

            productInfoSpaceLen = 15;
            productInfoAmountLen = 8;
        } else if (this.maxLineLen == 42) {
            lines.add(getResourceString(R.string.print_buy_pass_product_info_42) + printer.lineEnd);

            productInfoSpaceLen = 22;
            productInfoAmountLen = 13;
        } else if (this.maxLineLen == 48) {
            lines.add(getResourceString(R.string.print_buy_pass_product_info_48) + printer.lineEnd);

            productInfoSpaceLen = 25;
            productInfoAmountLen = 16;
        }

        // Name width is measured with the printer's width rules, not by String length, and is
        // compared against column widths.
        int productNameLen = StringUtil2.getPrintWidth(product.getDescription(), printer);
        int productTimes = product.getTotalAvailableTimes();
        BigDecimal productAmount = product.getActualPrice();

        // A refund shows the base times and price rather than the remaining times and actual
        // price.
        if (refund) {
            productTimes = product.getTimes();
            productAmount = product.getPrice();
        }

        String productTimesStr = "";
        // Since productTimesStr is empty, this is the digit count of the times, e.g. 10 gives 2.
        int productTimesLen = (productTimesStr + productTimes).length();

        StringBuffer productInfoSb = new StringBuffer();
        // 名称宽度不超过名称列宽度时，名称、次数、金额都在同一行
        if (productNameLen <= productInfoSpaceLen) {
            productInfoSb.append(StringUtil2.flushLeft(productInfoSpaceLen, product.getDescription(), printer))
                    .append(' ');

            Integer timesLimitable = product.getTimeLimitable();
            // A non-null timeLimitable other than 1 prints the "not limit times" text in an 8-wide
            // field; otherwise the count goes right-aligned in 6, with a "-" prefix on refunds.
            if (timesLimitable != null && timesLimitable != 1) {
                productInfoSb.append(StringUtil2.flushRight(8, getResourceString(R.string.not_limit_times), printer));
            } else {
                productInfoSb.append(StringUtil2.flushRight(6, (refund ? "-" : productTimesStr) + productTimes, printer));
            }
            productInfoSb.append(StringUtil2.flushRight(productInfoAmountLen,
                    AmountUtils.formatDefault(refund ? productAmount.negate() : productAmount), printer));
        } else {
            // Widens the name column by the part of the 6-wide times column the digits leave
            // unused; at width 32 with times 10 this is 15 + 6 - 2 = 19.
            int productInfoSpaceLenHalf = 6 - productTimesLen + productInfoSpaceLen;
            if (productNameLen <= productInfoSpaceLenHalf) {
                // 名称宽度可占用次数列的剩余空间时，次数和金额仍与名称同行
                productInfoSb.append(StringUtil2.flushLeft(productInfoSpaceLenHalf, product.getDescription(), printer))
                        .append(' ');

                Integer timesLimitable = product.getTimeLimitable();
                if (timesLimitable != null && timesLimitable != 1) {
                    productInfoSb.append(StringUtil2.flushRight(8, getResourceString(R.string.not_limit_times), printer));
                } else {
                    // The times field here is exactly as wide as its digits, so no space is left
                    // between it and the name.
                    productInfoSb.append(StringUtil2.flushRight(productTimesLen, (refund ? "-" : productTimesStr) + productTimes, printer));
                }
                productInfoSb.append(StringUtil2.flushRight(productInfoAmountLen,
                        AmountUtils.formatDefault(refund ? productAmount.negate() : productAmount), printer));
            } else {
                // 名称换行，后面信息写在第二行
                lines.add(product.getDescription() + printer.lineEnd);

                Integer timesLimitable = product.getTimeLimitable();
                if (timesLimitable != null && timesLimitable != 1) {
                    productInfoSb.append(StringUtil2.flushRight(8, getResourceString(R.string.not_limit_times), printer));
                } else {
                    // Right-aligns the times across name column, space and times column (15 + 1 +
                    // 6 = 22 at width 32), so the value lands where it would on a single line.
                    productInfoSb.append(StringUtil2.flushRight(productInfoSpaceLen + 1 + 6, (refund ? "-" : productTimesStr) + productTimes, printer));
                }
                productInfoSb.append(StringUtil2.flushRight(productInfoAmountLen,
                        AmountUtils.formatDefault(refund ? productAmount.negate() : productAmount), printer));
            }
        }

        lines.add(productInfoSb.toString() + printer.lineEnd);
        lines.add(printUtil.separatorLine());
        lines.addAll(printUtil.twoColumnLines(
                getResourceString(R.string.print_use_pass_product_customer_name) + customer.getName(),
                getResourceString(R.string.print_use_pass_product_customer_card) + customer.getNumber()
        ));
        lines.add(getResourceString(R.string.print_use_pass_product_customer_tel) + customer.getTel() + printer.lineEnd);
        lines.add(printUtil.separatorLine());

        // The refund amount is the base price shown positive, unlike the negated amount in the
        // product row.
        if (refund) {
            lines.add(getResourceString(R.string.refund_pay_method) + payType + printer.lineEnd);
            lines.add(getResourceString(R.string.refund_pay_amount) + AmountUtils.formatDefault(product.getPrice()) + printer.lineEnd);
        } else {
            lines.add(getResourceString(R.string.pay_type_str) + payType + printer.lineEnd);
        }

        lines.add(printUtil.separatorLine());

        return lines;
    }

    /**
     * Adds a title chosen by the refund flag, then the cashier as "name-jobNumber", the guiders, a
     * ticket number, the current time and a separator.
     */
    public ArrayList<String> buildHeader() {
        ArrayList<String> lines = new ArrayList<>();

        if (!refund) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.buy_pass_product)));
        } else {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.refund_pass_product)));
        }

        String cashierName = cashier.getName();
        String cashierNo = cashier.getJobNumber();
        cashierName += "-" + cashierNo;
        lines.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);

        StringBuilder sb = new StringBuilder(32);
        // With no guiders, a placeholder "null/null" pair is printed; otherwise each guider
        // becomes "name/jobNumber" joined by ", ".
        if (ListUtil.isNullOrEmpty(guiders)) {
            sb.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            for (SdkGuider guider : guiders) {
                sb.append(guider.getName() + "/" + guider.getJobNumber());
                sb.append(", ");
            }
            // Removes the trailing ", " left by the loop, so two guiders print as "A/01, B/02".
            sb.delete(sb.length() - 2, sb.length());
        }
        lines.add(getResourceString(R.string.guider) + ": " + sb + printer.lineEnd);
        // The number comes from the current time, so each rendering gets a new number.
        lines.add(getResourceString(R.string.num_str) + DateUtil.getCompactMillis() + printer.lineEnd);

        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.lineEnd);

        lines.add(printUtil.separatorLine());

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.initLines());
        lines.addAll(buildHeader());
        lines.addAll(buildProductInfo());
        lines.addAll(PrintConfig.getTicketFooter(printUtil, true));

        return lines;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Must be called before toPrintStrings to affect the output.
     */
    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }
}
