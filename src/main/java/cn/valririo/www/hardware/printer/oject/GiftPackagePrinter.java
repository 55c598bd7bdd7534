/*
 * Builds the receipt text for a gift-package purchase. toPrintStrings stores the printer and a new
 * PrintUtil, adds the shop header from PrintConfig, then adds the lines from buildGiftLines.
 * buildGiftLines reads printer and printUtil, so it only works after toPrintStrings has set them.
 * The cashier is read when the object is constructed; the purchase time is read when the lines are
 * built.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.PrintConfig;
import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGiftPackage;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftPackagePrinter extends BaseTicketPrinter2 {

    /**
     * Maps each purchased package to its quantity. The loop in buildGiftLines multiplies each
     * quantity by the package's sell price to build the total.
     */
    private Map<SdkGiftPackage, BigDecimal> packageMap;
    private SdkCashier cashier;
    private SdkCustomerPayMethod pay;
    private SdkCustomer customer;

    /**
     * The login cashier is fetched once here from RamStatic rather than at print time; customer
     * may be null, but customerPayMethod is read unconditionally later.
     */
    public GiftPackagePrinter(Map<SdkGiftPackage, BigDecimal> giftPackages, SdkCustomerPayMethod customerPayMethod, SdkCustomer customer) {
        this.packageMap = giftPackages;
        this.cashier = RamStatic.cashierData.getLoginCashier();
        this.pay = customerPayMethod;
        this.customer = customer;
    }

    /**
     * Prints a title, a cashier and time block, one line per package, an optional customer block,
     * and finally a two-column row with the total amount and the pay method.
     */
    public ArrayList<String> buildGiftLines() {
        ArrayList<String> strs = new ArrayList<>();

        strs.addAll(printUtil.titleLines(getResourceString(R.string.buy_gift_package)));

        // 收银员信息
        String cashierUid = cashier.getName() + "-" + cashier.getJobNumber();
        strs.add(getResourceString(R.string.cashier_str) + cashierUid + printer.lineSeparator);
        String payTime = DateUtil.getNowDateTime();
        strs.add(getResourceString(R.string.buy_time) + payTime + printer.lineSeparator);

        strs.add(printUtil.separatorLine());

        strs.add(getResourceString(R.string.buy_gift_package_desc));
        strs.add(printer.lineSeparator);

        // Accumulates price times quantity over all entries; for example, a package at 30 with
        // quantity 2 plus one at 50 with quantity 1 gives a total of 110.
        BigDecimal totalPrice = BigDecimal.ZERO;
        for (SdkGiftPackage sgp : packageMap.keySet()) {
            BigDecimal quantiy = packageMap.get(sgp);
            totalPrice = totalPrice.add(sgp.getSellPrice().multiply(quantiy));
            strs.add(sgp.getName() + getResourceString(R.string.buy_gift_package_price, AmountUtils.formatDefault(sgp.getSellPrice())) + " x " + AmountUtils.formatDefault(quantiy) + printer.lineSeparator);
        }
        strs.add(printer.lineSeparator);
        strs.add(printUtil.separatorLine());


        if (customer != null) {
            strs.add(getResourceString(R.string.customer_name_str) + customer.getName() + printer.lineSeparator);

            String tel = customer.getTel();
            // Only an 11-character number is masked, and the regex needs it to be all digits, so
            // 12345678901 prints as 123****8901; any other length or form prints unchanged.
            if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                tel = tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            strs.add(getResourceString(R.string.customer_tel_str) + tel + printer.lineSeparator);
        }

        String totalPriceStr = AmountUtils.formatDefault(totalPrice);
        String totalStr = getResourceString(R.string.amount) + ": " + totalPriceStr;

        String payStr = pay.getDisplayName();
        String payTypeStr = getResourceString(R.string.pin_print_pay_type) + ": " + payStr;
        strs.addAll(printUtil.twoColumnLines(totalStr, payTypeStr));

        return strs;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // Both fields must be set before buildGiftLines runs, because every line uses
        // printer.lineSeparator or printUtil.
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> list = new ArrayList<>();
        list.addAll(PrintConfig.getTicketHeader(printUtil));

        list.addAll(buildGiftLines());

        return list;
    }
}
