/*
 * Builds the receipt printed when a member pays to upgrade or renew a customer level.
 * toPrintStrings binds the given printer and a fresh PrintUtil to the inherited fields. It then
 * concatenates the shared ticket header, a block with the title, cashier, number and time, a
 * customer block, and the shared footer. The customer block compares the customer's own category
 * with the target category passed to the constructor. The recharge type is not set by the
 * constructor and must come through setRechargeType before printing.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import java.util.ArrayList;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.PrintConfig;

public class MemberUpgradeReceipt extends BaseTicketJob {

    private SdkCashier cashier;

    private SdkCustomer customer;

    private SdkCustomerCategory customerCategory;

    /**
     * Set only through setRechargeType; if it was never set, string concatenation prints the text
     * "null" in the recharge line.
     */
    private String rechargeType;

    /**
     * A value of 1 switches the title to the renewal text; any other value keeps the upgrade
     * title.
     */
    private int upgradeType;

    public MemberUpgradeReceipt(int upgradeType, SdkCashier cashier, SdkCustomer customer, SdkCustomerCategory customerCategory) {
        this.upgradeType = upgradeType;
        this.cashier = cashier;
        this.customer = customer;
        this.customerCategory = customerCategory;
    }

    /**
     * Uses the printer and printUtil fields, which are assigned only in toPrintStrings, so it is
     * meant to be called from there.
     */
    private ArrayList<String> buildCustomerLines() {
        ArrayList<String> infoList = new ArrayList<>();
        infoList.add(getResourceString(StringIds.car_num_str) + customer.getNumber() + printer.newlineText);
        infoList.add(getResourceString(StringIds.customer_str) + customer.getName() + printer.newlineText);
        SdkCustomerCategory category = customer.getSdkCustomerCategory();
        // The customer's current category is the level before the change; when it is null a fixed
        // placeholder string is printed instead.
        infoList.add(getResourceString(StringIds.before_level_name) + (category != null ? category.getName() : "无") + printer.newlineText);
        infoList.add(getResourceString(StringIds.after_level_name) + customerCategory.getName() + printer.newlineText);
        // The amount shown is the target category's purchase amount, formatted by
        // AmountUtils.formatDefault, not an amount actually paid.
        infoList.add(getResourceString(StringIds.money_to_upgrade) + AmountUtils.formatDefault(customerCategory.getPurchaseAmount()) + printer.newlineText);
        infoList.add(getResourceString(R.string.recharge_type_str) + rechargeType + printer.newlineText);
        infoList.add(printUtil.separatorLine());
        return infoList;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> headerInfoList = new ArrayList<>();
        String titleInfo = getResourceString(StringIds.customer_pay_upgrade);
        if (upgradeType == 1) {
            titleInfo = getResourceString(StringIds.customer_pay_to_renew);
        }
        headerInfoList.addAll(printUtil.titleLines(titleInfo));
        StringBuilder staffName = new StringBuilder()
                .append(cashier.getName())
                .append("-")
                .append(cashier.getJobNumber());
        headerInfoList.add(getResourceString(StringIds.cashier_str) + staffName + printer.newlineText);
        // The receipt number is derived from the current time at build time and is not stored on
        // this object, so building twice gives two numbers.
        headerInfoList.add(getResourceString(StringIds.num_str) + DateUtil.getCompactMillis() + printer.newlineText);
        headerInfoList.add(getResourceString(StringIds.time_str) + ": " + DateUtil.getNowDateTime() + printer.newlineText);
        headerInfoList.add(printUtil.separatorLine());
        return headerInfoList;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> infoList = new ArrayList<>();
        infoList.addAll(PrintConfig.getTicketHeader(printUtil));
        infoList.addAll(buildHeaderLines());
        infoList.addAll(buildCustomerLines());
        // The footer flag depends on ClickGuard.isFastClick: it is false when a fast click is
        // detected and true otherwise.
        if (ClickGuard.isFastClick()) {
            infoList.addAll(PrintConfig.getTicketFooter(printUtil, false));
        } else {
            infoList.addAll(PrintConfig.getTicketFooter(printUtil, true));
        }
        return infoList;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }
}
