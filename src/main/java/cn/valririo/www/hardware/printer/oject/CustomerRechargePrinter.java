/*
 * Builds the text lines of a card-to-card recharge receipt, where one member card funds another.
 * The constructor only stores the parties, amount and time. toPrintStrings first sets the printer
 * and a new PrintUtil, then appends the configured ticket header, buildHeaderLines and
 * buildRechargeLines in that order. Both builders read printer.lineEnd and printUtil, so they only
 * work after toPrintStrings has set them. Every line except separators ends with the printer's own
 * line terminator.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.CustomerUidGetCoupon;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import config.AppSettings;
import app.config.PrintConfig;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerRechargePrinter extends BaseTicketPrinter2 {
    /**
     * Card the money comes from; its number is shown as the recharge type and its points as the
     * transferred points.
     */
    private SdkCustomer sourceCustomer;
    /**
     * Card that receives the recharge; its number, name, balance and points are printed as the
     * object holds them when printing.
     */
    private SdkCustomer rechargeCustomer;
    /**
     * Both strings are printed exactly as passed, with no formatting.
     */
    private String rechargeTime, rechargeAmount;
    private SdkCashier cashier;
    /**
     * Only the size of this list is printed, and only when point transfer printing is on.
     */
    private List<CustomerUidGetCoupon> coupons;

    public CustomerRechargePrinter(SdkCashier cashier, SdkCustomer sourceCustomer, SdkCustomer rechargeCustomer,
                                   String rechargeAmount, String rechargeTime, List<CustomerUidGetCoupon> coupons) {
        new ArrayList<String>();
        this.cashier = cashier;
        this.sourceCustomer = sourceCustomer;
        this.rechargeCustomer = rechargeCustomer;
        this.rechargeAmount = rechargeAmount;
        this.rechargeTime = rechargeTime;
        this.coupons = coupons;
    }

    /**
     * Lists the receiving card's number and name, then a separator, then its balance, the amount
     * and the source card, optionally followed by points and coupons, and a closing separator.
     */
    private ArrayList<String> buildRechargeLines() {
        ArrayList<String> productLines = new ArrayList<>();
        // 卡号
        productLines.add(getResourceString(R.string.customer_numer_str) + rechargeCustomer.getNumber()
                + printer.lineEnd);
        // 会员姓名
        productLines.add(getResourceString(R.string.customer_name_str) + rechargeCustomer.getName()
                + printer.lineEnd);

        productLines.add(printUtil.separatorLine());

        productLines.add(getResourceString(R.string.genernal_balance) + AmountUtils.formatDefault(rechargeCustomer.getMoney()) + printer.lineEnd);

        // 充值金额
        productLines.add(getResourceString(R.string.recharge_money_str) + rechargeAmount + printer.lineEnd);

        // 充值类型
        productLines.add(getResourceString(R.string.recharge_type_str) + getResourceString(R.string.pay_type_customer)
                + "（" + sourceCustomer.getNumber() + "）" + printer.lineEnd
        );

        // When this global setting is off, the point and coupon lines are left out entirely.
        if (AppSettings.printTransferPoint) {
            productLines.add(getResourceString(R.string.point_from_customer_str) + AmountUtils.formatDefault(sourceCustomer.getPoint()) + printer.lineEnd);
            productLines.add(getResourceString(R.string.after_recharged_point_str) + AmountUtils.formatDefault(rechargeCustomer.getPoint()) + printer.lineEnd);

            // 优惠券
            if (ListUtil.isNotEmpty(coupons)) {
                // A null or empty list prints no coupon line, so a zero count never appears.
                productLines.add(getResourceString(R.string.transfer_coupon) + coupons.size() + getResourceString(R.string.unit_zhang) + printer.lineEnd);
            }
        }

        productLines.add(printUtil.separatorLine());
        return productLines;
    }

    /**
     * Makes the title, the cashier as name-jobNumber, the recharge time and a separator.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> headerStrings = new ArrayList<>();
        // Title
        headerStrings.add(getResourceString(R.string.customer_card2card_recharge) + printer.lineEnd);

        // 收银员
        String cashierNumber = cashier.getName() + "-" + cashier.getJobNumber();
        headerStrings.add(getResourceString(R.string.cashier_str) + cashierNumber + printer.lineEnd);

        headerStrings.add(getResourceString(R.string.recharge_time_str) + rechargeTime + printer.lineEnd);

        headerStrings.add(printUtil.separatorLine());
        return headerStrings;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        // printer and printUtil are instance fields used by the builders, so they are set before
        // any line is built; synchronized keeps two concurrent calls from mixing printers.
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        ArrayList<String> printStrings = new ArrayList<String>();

        // 小票头
        printStrings.addAll(PrintConfig.getTicketHeader(printUtil));

        // 单据头信息
        printStrings.addAll(buildHeaderLines());

        // 客户信息
        printStrings.addAll(buildRechargeLines());
        return printStrings;
    }

}
