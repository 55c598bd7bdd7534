/*
 * Builds the ticket for a customer's paid membership upgrade or renewal: shop header, a title
 * block with cashier, number and time, the customer's old and new level with price and pay type,
 * then the shop footer. toPrintStrings assigns printer and printUtil, which both build methods
 * use. setPayType should be called before printing, because it supplies the pay type line and sets
 * needOpenDrawer.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import java.util.ArrayList;

import config.AppSettings;
import app.config.PrintConfig;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * 会员升级打印类
 */

public class CustomerUpgradePrinter extends BaseTicketPrinter2 {
    private SdkCashier cashier;
    private SdkCustomer customer;
    private SdkCustomerCategory newCategory;
    //支付方式
    private String rechargeType;
    // 升级方式
    private int upgradeType;

    /**
     * @param upgradeType  1续费，其他为升级
     * @param cashier      当前收银员
     * @param customer     当前会员（升级前）
     * @param newCategory  升级后会员等级
     */
    public CustomerUpgradePrinter(int upgradeType, SdkCashier cashier, SdkCustomer customer, SdkCustomerCategory newCategory) {
        this.upgradeType = upgradeType;
        this.cashier = cashier;
        this.customer = customer;
        this.newCategory = newCategory;
    }

    private ArrayList<String> buildCustomerLines() {
        ArrayList<String> pss = new ArrayList<>();
        pss.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.newLine);
        pss.add(getResourceString(R.string.customer_str) + customer.getName() + printer.newLine);
        SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
        // Falls back to the literal "无" when the customer has no current category.
        pss.add(getResourceString(R.string.before_level_name) + (customerCategory != null ? customerCategory.getName() : "无") + printer.newLine);
        pss.add(getResourceString(R.string.after_level_name) + newCategory.getName() + printer.newLine);
        pss.add(getResourceString(R.string.money_to_upgrade) + AmountUtils.formatMoney(newCategory.getPurchaseAmount()) + printer.newLine);

        // rechargeType stays null unless setPayType ran, and then prints as "null".
        pss.add(getResourceString(R.string.recharge_type_str) + rechargeType + printer.newLine);

        pss.add(printUtil.separatorLine());

        return pss;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> pss = new ArrayList<>();
        String titlePs = getResourceString(R.string.customer_pay_upgrade);
        // Only upgradeType 1 uses the renewal title; any other value uses the upgrade title.
        if (upgradeType == 1) { //续费
            titlePs = getResourceString(R.string.customer_pay_to_renew);
        }
        pss.addAll(printUtil.titleLines(titlePs));
        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        pss.add(getResourceString(R.string.cashier_str) + cashierStr + printer.newLine);
        pss.add(getResourceString(R.string.num_str) + DateUtil.getCompactMillis() + printer.newLine);
        pss.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.newLine);
        pss.add(printUtil.separatorLine());

        return pss;
    }

    public void setPayType(String rechargeType) {
        this.rechargeType = rechargeType;
        // The drawer opens only when the pay type equals the localized cash label exactly; a null
        // argument throws here.
        needOpenDrawer = rechargeType.equals(getResourceString(R.string.pay_type_cash));
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> pss = new ArrayList<>();

        pss.addAll(PrintConfig.getTicketHeader(printUtil));

        pss.addAll(buildHeaderLines());
        pss.addAll(buildCustomerLines());

        // The footer flag is false when ClickGuard reports a fast click and true otherwise;
        // PrintConfig decides what the flag changes.
        if (ClickGuard.isFastClick()) {
            pss.addAll(PrintConfig.getTicketFooter(printUtil, false));
        } else {
            pss.addAll(PrintConfig.getTicketFooter(printUtil, true));
        }

        return pss;
    }

    @Override
    public int getPrintTimes() {
        // Reads the global copy count at each call, so a change in AppSettings applies to the next
        // print.
        return AppSettings.printTimes;
    }
}
