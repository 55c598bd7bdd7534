/*
 * Builds the receipt printed when a member's card is renewed onto a new customer record, using the
 * printer passed to toPrintStrings. toPrintStrings sets the inherited printer and printUtil
 * fields. It then adds the shared ticket header, the time and cashier block, and the old-to-new
 * card block, with no footer.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.PrintConfig;

/**
 * 续卡充值打印小票
 */
public class RenewCardReceiptJob extends BaseTicketJob {
    /**
     * Must be non-null: buildTimeCashierLines reads it without a check.
     */
    private SdkCashier cashier;
    private SdkCustomer customer;
    private SdkCustomer newCustomer;
    /**
     * Printed as given, followed by the sheet unit.
     */
    private int couponCount;
    private String time;

    public RenewCardReceiptJob(SdkCashier cashier, SdkCustomer customer, SdkCustomer newCustomer, int couponCount, String time) {
        this.cashier = cashier;
        this.customer = customer;
        this.newCustomer = newCustomer;
        this.couponCount = couponCount;
        this.time = time;
    }

    /**
     * The balance is taken from the old customer, but the points are taken from the new customer.
     * Both customer objects must be non-null.
     */
    private ArrayList<String> buildCardRenewLines() {
        ArrayList<String> list = new ArrayList<>();

        list.add(getResourceString(StringIds.customer_str) + customer.getName() + "  "
                + getResourceString(R.string.renew_card_recharge_str_)
                + " -> "
                + getResourceString(StringIds.customer_str) + newCustomer.getName()
                + printer.newlineText);

        list.add(printUtil.separatorLine());

        list.add(getResourceString(R.string.renew_card_recharge_balance_str) + AmountUtils.formatMoney(customer.getMoney()) + printer.newlineText);
        list.add(getResourceString(R.string.renew_card_recharge_point_str) + AmountUtils.formatDefault(newCustomer.getPoint()) + printer.newlineText);
        list.add(getResourceString(R.string.renew_card_recharge_coupon_str) + couponCount + " " + getResourceString(StringIds.unit_zhang) + printer.newlineText);

        list.add(printUtil.separatorLine());

        return list;
    }

    /**
     * Like buildCardRenewLines, it relies on the printer fields, so it can only be called after
     * toPrintStrings has set them.
     */
    public ArrayList<String> buildTimeCashierLines() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getResourceString(StringIds.time_str) + "：" + time + printer.newlineText);
        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        list.add(getResourceString(StringIds.cashier_str) + cashierName + printer.newlineText);
        list.add(printUtil.separatorLine());
        return list;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> texts = new ArrayList<>();
        texts.addAll(PrintConfig.getTicketHeader(printUtil));
        texts.addAll(buildTimeCashierLines());
        texts.addAll(buildCardRenewLines());

        return texts;
    }
}
