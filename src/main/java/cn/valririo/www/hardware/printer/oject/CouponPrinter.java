/*
 * Builds the printable lines of a coupon ticket: a blank line and a title, then the coupon's own
 * template, or a built-in default when it has none, with the coupon code filled into its two
 * placeholders. With no coupon set, an empty list is returned.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.checkout.vo.Coupon;

import java.util.ArrayList;
import java.util.List;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;

public class CouponPrinter extends BaseTicketJob {

    private Coupon coupon;

    public CouponPrinter(Coupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        List<String> list = new ArrayList<>();

        if (coupon != null) {
            String printStr = coupon.getPromotionCoupon().getCouponTemplate();
            if (printStr == null) {
                printStr = "--------------------------------\r\n" +
                        "请妥善保管、及时使用，遗失不补\r\n" +
                        "#{优惠券条码}\r\n" +
                        "优惠券码：#{优惠券码}\r\n" +
                        "如有任何问题请联系门店服务台\r\n" +
                        "优惠券使用规则：\r\n" +
                        "该券只能在有效期内购买商品时使用\r\n" +
                        "该券不可分次使用";
            }

            //标题
            list.add(printUtil.blankLine());
            list.addAll(printUtil.titleLines(getResourceString(StringIds.coupon)));

            String code = coupon.getCode();
            // Carriage returns are stripped so that the CRLF default template splits on \n without
            // leaving stray CR characters at line ends.
            printStr = printStr.replace("\r", "");
            printStr += printer.newlineText;
            // GSKDL is added as an extra final piece so that split keeps any trailing blank lines;
            // the remove below drops the list entry that carries it.
            printStr += "GSKDL";
            printStr = printStr.replace("#{优惠券条码}", "####ABCD" + code + "DCBA####");
            printStr = printStr.replace("#{优惠券码}", code);

            for (String line : printStr.split("\n")) {
                list.add(line + printer.newlineText);
            }

            list.remove(list.size() - 1);
        }

        return list;
    }
}
