/*
 * Builds the receipt printed when a customer exchanges points for a coupon. toPrintStrings sets
 * the printer and a new PrintUtil, then joins the configured ticket header, a title with cashier
 * and current time, the customer and point lines with the coupon section, and the ticket footer.
 * The helpers read printer and printUtil from the instance, so they work only after toPrintStrings
 * has set them. The method is synchronized because those fields change on each call.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.mo.PointExchangeCoupon;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import app.config.PrintConfig;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;

import java.util.ArrayList;

public class PointExchangeReceipt extends BaseTicketJob {

    private SdkCashier cashier;
    private SdkCustomer customer;

    private SyncCustomerPointExchangeRule exchangeRule;

    private PointExchangeCoupon coupon;

    /**
     * Customer number, name, points used and remaining points come first; the coupon block follows
     * only when a coupon is set.
     */
    private ArrayList<String> buildCouponLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.lineEnd);
        lines.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);
        lines.add(getResourceString(R.string.use_point_str) + AmountUtils.formatDefault(exchangeRule.getPointToExchange()) + printer.lineEnd);
        lines.add(getResourceString(R.string.remainder_point_str) + AmountUtils.formatDefault(customer.getPoint()) + printer.lineEnd);
        lines.add(printUtil.separatorLine());
        if (coupon != null) {
            String couponTemplate = coupon.getCoupon().getCouponTemplate();
            if (couponTemplate == null) {
                // A coupon without its own template uses this fixed text.
                couponTemplate = "--------------------------------\r\n" + "请妥善保管、及时使用，遗失不补\r\n#{优惠券条码}\r\n优惠券码：#{优惠券码}\r\n如有任何问题请联系门店服务台\r\n优惠券使用规则：\r\n该券只能在有效期内购买商品时使用\r\n该券不可分次使用";
            }

            // This second separator follows the one added above, so a coupon section starts with
            // two.
            lines.add(printUtil.separatorLine());
            lines.addAll(printUtil.titleLines(getResourceString(R.string.coupon)));

            // Only the coupon's first code is printed, both as a barcode and as text.
            String code = coupon.getCodes()[0].getCode();
            // Carriage returns are removed and a sentinel is appended so split keeps trailing
            // blank lines; the entry holding the sentinel is removed below.
            couponTemplate = couponTemplate.replace("\r", "") + printer.lineEnd + "GSKDL";
            // The barcode placeholder becomes the code wrapped in fixed start and end markers.
            couponTemplate = couponTemplate.replace("#{优惠券条码}", "####ABCD" + code + "DCBA####");
            couponTemplate = couponTemplate.replace("#{优惠券码}", code);

            String[] split = couponTemplate.split("\n");
            for (String s : split) {
                lines.add(s + printer.lineEnd);
            }

            lines.remove(lines.size() - 1);
        }

        return lines;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(printUtil.titleLines(getResourceString(R.string.point_exchange_coupon)));
        String ca = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + ca + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.lineEnd);
        lines.add(printUtil.separatorLine());
        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> printStrings = new ArrayList<>();
        printStrings.addAll(PrintConfig.getTicketHeader(printUtil));
        ArrayList<String> headerLines = buildHeaderLines();

        printStrings.addAll(headerLines);
        ArrayList<String> couponLines = buildCouponLines();

        printStrings.addAll(couponLines);

        // The footer flag is false when ClickGuard reports a fast click and true otherwise.
        if (ClickGuard.isFastClick()) {
            printStrings.addAll(PrintConfig.getTicketFooter(printUtil, false));
        } else {
            printStrings.addAll(PrintConfig.getTicketFooter(printUtil, true));
        }

        return printStrings;
    }
}
