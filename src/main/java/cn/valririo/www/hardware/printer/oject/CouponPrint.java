/*
 * Turns a coupon into receipt lines: a separator, a coupon title, then the coupon's template text
 * (or a built-in default when its template is null) with both placeholders filled from the coupon
 * code; a null coupon yields an empty list.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.checkout.vo.Coupon;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class CouponPrint extends BaseTicketPrinter2 {
    private Coupon coupon;

    public CouponPrint(Coupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);

        ArrayList<String> printStrings = new ArrayList<String>();

        if (coupon != null) {
            String defaultString = coupon.getPromotionCoupon().getCouponTemplate();
            if (defaultString == null) {
                defaultString = "--------------------------------\r\n" + "请妥善保管、及时使用，遗失不补\r\n" + "#{优惠券条码}\r\n" + "优惠券码：#{优惠券码}\r\n" + "如有任何问题请联系门店服务台\r\n" + "优惠券使用规则：\r\n" + "该券只能在有效期内购买商品时使用\r\n" + "该券不可分次使用";
            }
            printStrings.add(printUtil.separatorLine());
            printStrings.addAll(printUtil.titleLines(getResourceString(R.string.coupon)));

            String couponCode = coupon.getCode();
            // Carriage returns are stripped so each split piece is one line; the trailing token
            // keeps String.split, which drops trailing empty strings, from losing blank lines at
            // the end of the template.
            defaultString = defaultString.replace("\r", "") + printer.lineSeparator + "GSKDL";
            defaultString = defaultString.replace("#{优惠券条码}", "####ABCD" + couponCode + "DCBA####").replace("#{优惠券码}", couponCode);
            String[] contents = defaultString.split("\n");
            for (String content : contents) {
                printStrings.add(content + printer.lineSeparator);
            }
            // Drops the piece holding the trailing token.
            printStrings.remove(printStrings.size() - 1);

        }

        return printStrings;
    }


}
