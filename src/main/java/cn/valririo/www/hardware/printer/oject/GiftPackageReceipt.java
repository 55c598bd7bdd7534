/*
 * Builds the receipt for selling gift packages. toPrintStrings binds the printer and a PrintUtil
 * and prepends the shared ticket header from PrintConfig. buildLines then writes the cashier, the
 * purchase time, one line per package with its price and quantity, optional customer details and a
 * final row with the amount and pay type. buildLines is public but reads printer and printUtil, so
 * it must run after toPrintStrings has set them. The total is summed from the map while the
 * package lines are written.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.RamStatic;
import app.resources.StringIds;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGiftPackage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import app.config.PrintConfig;

public class GiftPackageReceipt extends BaseTicketJob {

    private SdkCustomerPayMethod payMethod;
    private SdkCustomer customer;
    private SdkCashier cashier;
    /**
     * Maps each package to its quantity. Each entry becomes one line and adds sellPrice × qty to
     * the total.
     */
    private Map<SdkGiftPackage, BigDecimal> giftPackages;

    public GiftPackageReceipt(Map<SdkGiftPackage, BigDecimal> giftPackages, SdkCustomerPayMethod payMethod, SdkCustomer customer) {
        this.giftPackages = giftPackages;
        cashier = RamStatic.cashierData.getLoginCashier();
        this.payMethod = payMethod;
        this.customer = customer;
    }

    public ArrayList<String> buildLines() {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(printUtil.centerLines(getResourceString(StringIds.buy_gift_package)));
        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        list.add(getResourceString(StringIds.cashier_str) + cashierName + printer.newlineText);
        // The time is taken when the lines are built, that is, at print time rather than at
        // construction.
        list.add(getResourceString(StringIds.buy_time) + DateUtil.getNowDateTime() + printer.newlineText);
        list.add(printUtil.separatorLine());

        list.add(getResourceString(StringIds.buy_gift_package_desc));

        list.add(printer.newlineText);

        BigDecimal totalAmount = BigDecimal.ZERO;
        // Lines follow the key order of the map the caller passes, so that map's type decides the
        // printed order.
        for (SdkGiftPackage g : giftPackages.keySet()) {
            BigDecimal qty = giftPackages.get(g);
            // For example, a price of 50 with a quantity of 2 adds 100 to totalAmount.
            totalAmount = totalAmount.add(g.getSellPrice().multiply(qty));
            list.add(g.getName() + getResourceString(StringIds.buy_gift_package_price, AmountUtils.formatDefault(g.getSellPrice())) + " x " + AmountUtils.formatDefault(qty)
                    + printer.newlineText);
        }
        list.add(printer.newlineText);
        list.add(printUtil.separatorLine());
        // The customer block is optional: a null customer skips both the name line and the phone
        // line.
        if (customer != null) {
            list.add(getResourceString(StringIds.customer_name_str) + customer.getName() + printer.newlineText);

            String tel = customer.getTel();

            // Only 11-character numbers are masked, by replacing the middle four digits, so
            // 12345678901 becomes 123****8901. Other lengths, and 11 characters that are not all
            // digits, print unchanged.
            if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                tel = tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }

            list.add(getResourceString(StringIds.customer_tel_str) + tel + printer.newlineText);
        }

        // The total and the pay method share one row through twoColumnLines. payMethod is
        // dereferenced without a null check, unlike customer.
        String left = getResourceString(StringIds.amount) + ": " + AmountUtils.formatDefault(totalAmount);
        String payName = payMethod.getDisplayName();
        String right = getResourceString(StringIds.pin_print_pay_type) + ": " + payName;

        list.addAll(printUtil.twoColumnLines(left, right));

        return list;
    }

    @Override
    public List<String> toPrintStrings(app.printer2.BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new app.printer2.PrintUtil(printer);
        List<String> list = new ArrayList<>();
        list.addAll(PrintConfig.getTicketHeader(printUtil));
        list.addAll(buildLines());

        return list;
    }
}
