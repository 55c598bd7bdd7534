/*
 * Builds a coupon printout made of the coupon name and a title line, then a separator. A fixed
 * template follows, filled with the company, the valid date, the address, a barcode line and the
 * coupon code, and a closing separator ends it. Only the first code in promotionCode's coupon code
 * list is printed.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.vo.AlliancePromotionCode;
import cn.valririo.www.vo.AlliancePromotionCoupon;

import java.util.ArrayList;
import java.util.List;

public class PromotionCouponPrinter extends BaseTicketJob {
    private AlliancePromotionCode promotionCode;
    private AlliancePromotionCoupon coupon;
    private String validDate;

    public PromotionCouponPrinter(AlliancePromotionCode promotionCode, AlliancePromotionCoupon coupon, String validDate) {
        this.promotionCode = promotionCode;
        this.coupon = coupon;
        this.validDate = validDate;
    }

    @Override
    public synchronized List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);

        ArrayList<String> strings = new ArrayList<>();
        strings.addAll(printUtil.splitLines(coupon.getName() + printer.newlineText));
        strings.addAll(printUtil.splitLines("优惠券" + printer.newlineText));
        strings.add(printUtil.separatorLine());
        String formatContent = "商家名称：#{商家名称}\r\n" +
                "有效日期：#{有效日期}\r\n" +
                "商家地址：#{商家地址}\r\n" +
                "#{优惠券条码}\r\n" +
                "优惠券码：#{优惠券码}\r\n" +
                "如有任何问题请联系门店服务台\r\n" +
                "优惠券使用规则：\r\n" +
                "该券只能在有效期内购买商品时使用\r\n" +
                "该券不可分次使用";

        // Carriage returns are stripped so the text splits on "\n" alone, and each resulting line
        // then gets printer.newlineText appended.
        String contentStr = formatContent
                .replace("#{商家名称}", coupon.getCompany())
                .replace("#{有效日期}", validDate)
                .replace("#{商家地址}", coupon.getAddress())
                .replace("\r", "");
        contentStr += printer.newlineText + "GSKDL";
        contentStr = contentStr
                .replace("#{优惠券条码}", "####ABCD" + promotionCode.getPromotionCouponCodeList().get(0) + "DCBA####")
                .replace("#{优惠券码}", promotionCode.getPromotionCouponCodeList().get(0));
        String[] printLines = contentStr.split("\n");
        for (String line : printLines) {
            strings.add(line + printer.newlineText);
        }
        // Drops the entry built from the last element of the split.
        strings.remove(strings.size() - 1);
        strings.add(printUtil.separatorLine());

        return strings;
    }
}
