/*
 * Builds the text lines of a card-to-card recharge receipt, where one customer account
 * (payCustomer) pays a top-up into another (customer). toPrintStrings first stores the printer and
 * a new PrintUtil in inherited fields. It then joins the configured ticket header, the cashier
 * block and the customer block, in that order. Both builder methods read those inherited fields,
 * so they only work after toPrintStrings has set them. Each text line ends with the printer's own
 * line separator.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.CustomerUidGetCoupon;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import config.AppSettings;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;
import app.config.PrintConfig;

public class CustomerRechargeReceipt extends BaseTicketJob {

    private SdkCustomer payCustomer;
    private SdkCustomer customer;
    private SdkCashier cashier;
    private String rechargeAmount;
    private String rechargeTime;
    private List<CustomerUidGetCoupon> coupons = new ArrayList<>();

    public CustomerRechargeReceipt(SdkCashier cashier, SdkCustomer payCustomer, SdkCustomer customer,
                                   String rechargeAmount, String rechargeTime, List<CustomerUidGetCoupon> coupons) {
        this.cashier = cashier;
        this.payCustomer = payCustomer;
        this.customer = customer;
        this.rechargeAmount = rechargeAmount;
        this.rechargeTime = rechargeTime;
        this.coupons = coupons;
    }

    /**
     * Balance and points after the recharge come from customer, while the payer's number and
     * points come from payCustomer, so both must be non-null. The point lines and the coupon line
     * appear only when AppSettings.enablePrintLabel is on. The coupon line also needs a non-empty
     * list and prints only the count, e.g. three coupons give the coupon label, then 3, then the
     * sheet unit.
     */
    private ArrayList<String> buildCustomerLines() {
        ArrayList<String> customerLines = new ArrayList<>();
        customerLines.add(getResourceString(R.string.customer_numer_str) + customer.getNumber() + printer.lineSeparator);
        customerLines.add(getResourceString(R.string.customer_name_str) + customer.getName() + printer.lineSeparator);
        customerLines.add(printUtil.separatorLine());
        customerLines.add(getResourceString(R.string.genernal_balance) + AmountUtils.formatDefault(customer.getMoney()) + printer.lineSeparator);
        customerLines.add(getResourceString(R.string.recharge_money_str) + rechargeAmount + printer.lineSeparator);
        // The paying account's number sits inside full-width brackets after the payment-type
        // label.
        customerLines.add(getResourceString(R.string.recharge_type_str) + getResourceString(R.string.pay_type_customer) + "（" + payCustomer.getNumber() + "）" + printer.lineSeparator);
        if (AppSettings.enablePrintLabel) {
            customerLines.add(getResourceString(R.string.point_from_customer_str) + AmountUtils.formatDefault(payCustomer.getPoint()) + printer.lineSeparator);
            customerLines.add(getResourceString(R.string.after_recharged_point_str) + AmountUtils.formatDefault(customer.getPoint()) + printer.lineSeparator);

            if (ListUtil.isNotEmpty(coupons)) {
                customerLines.add(getResourceString(R.string.transfer_coupon) + coupons.size() + getResourceString(R.string.unit_zhang) + printer.lineSeparator);
            }
        }
        customerLines.add(printUtil.separatorLine());
        return customerLines;
    }

    /**
     * Public, but it uses printer and printUtil, which only toPrintStrings assigns. The cashier is
     * shown as name, dash, job number.
     */
    public ArrayList<String> buildCashierLines() {
        ArrayList<String> basicLines = new ArrayList<>();
        basicLines.add(getResourceString(R.string.customer_card2card_recharge) + printer.lineSeparator);
        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        basicLines.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineSeparator);
        basicLines.add(getResourceString(R.string.recharge_time_str) + rechargeTime + printer.lineSeparator);
        basicLines.add(printUtil.separatorLine());
        return basicLines;
    }

    /**
     * Synchronized because it overwrites the shared printer and printUtil fields before the
     * builders read them. This stops two concurrent calls from mixing printers.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> printStr = new ArrayList<String>();
        printStr.addAll(PrintConfig.getTicketHeader(printUtil)); //小票头
        printStr.addAll(buildCashierLines());
        printStr.addAll(buildCustomerLines());
        return printStr;
    }
}
