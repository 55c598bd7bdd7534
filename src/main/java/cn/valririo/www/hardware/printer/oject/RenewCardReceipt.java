/*
 * Builds a ticket for moving a member from an old card to a new one. toPrintStrings first binds
 * the printer and a new PrintUtil, which the builder methods read, then joins the shop header, the
 * time and cashier lines, and the detail lines. The details show the old and new customer names,
 * the balance taken from the old customer record, the points from the new customer record, and the
 * coupon count passed in by the caller. All constructor arguments must be non-null, since every
 * builder dereferences them.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.PrintConfig;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;

public class RenewCardReceipt
        extends BaseTicketPrinter2 {
    private SdkCustomer customer;
    private SdkCustomer newCustomer;
    private SdkCashier cashier;
    private String timeText;
    /**
     * Printed as given, followed by the sheet unit, with no lookup.
     */
    private int couponCount;

    public RenewCardReceipt(SdkCashier cashier, SdkCustomer customer, SdkCustomer newCustomer, int couponCount, String timeText) {
        this.cashier = cashier;
        this.customer = customer;
        this.newCustomer = newCustomer;
        this.couponCount = couponCount;
        this.timeText = timeText;
    }


    private ArrayList<String> buildDetailLines() {
        ArrayList<String> r = new ArrayList<>();
        // One line shows both names as old -> new. The balance below is read from the old
        // customer, and the points from the new one.
        r.add(getResourceString(R.string.customer_str) + customer.getName() + "  " + getResourceString(R.string.renew_card_recharge_str_) + " -> " + getResourceString(R.string.customer_str) + newCustomer.getName() + printer.lineEnd);
        r.add(printUtil.separatorLine());
        r.add(getResourceString(R.string.renew_card_recharge_balance_str) + AmountUtils.formatAmount(customer.getMoney()) + printer.lineEnd);
        r.add(getResourceString(R.string.renew_card_recharge_point_str) + AmountUtils.formatDefault(newCustomer.getPoint()) + printer.lineEnd);
        r.add(getResourceString(R.string.renew_card_recharge_coupon_str) + couponCount + " " + getResourceString(R.string.unit_zhang) + printer.lineEnd);
        r.add(printUtil.separatorLine());
        return r;
    }

    public ArrayList<String> buildTimeAndCashierLines() {
        ArrayList<String> r = new ArrayList<>();

        r.add(getResourceString(R.string.time_str) + "：" + timeText + printer.lineEnd);

        // Unlike the recharge ticket, the cashier is not checked for null here, so it is required.
        String cashierNameAndJobNumber = cashier.getName() + "-" + cashier.getJobNumber();
        r.add(getResourceString(R.string.cashier_str) + cashierNameAndJobNumber + printer.lineEnd);
        r.add(printUtil.separatorLine());
        return r;
    }


    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> r = new ArrayList<String>();
        r.addAll(PrintConfig.getTicketHeader(printUtil));
        // The time and cashier lines print before the card details.
        r.addAll(buildTimeAndCashierLines());
        r.addAll(buildDetailLines());
        return r;
    }
}
