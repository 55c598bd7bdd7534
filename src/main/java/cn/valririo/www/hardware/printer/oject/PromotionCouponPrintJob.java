/*
 * Builds the printable lines of a promotion-alliance coupon. The output is the coupon name and a
 * fixed heading as title lines, a separator, then a fixed text block whose placeholders are filled
 * from the coupon, the valid date and the first coupon code, and finally a closing separator. Each
 * call replaces the printer and PrintUtil fields before using them.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.vo.AlliancePromotionCode;
import cn.valririo.www.vo.AlliancePromotionCoupon;

import java.util.ArrayList;
import java.util.List;

import app.printer2.PrintUtil;
import app.printer2.BasePrinter;

/**
 * 促销联盟优惠券打印任务
 */
public class PromotionCouponPrintJob extends BaseTicketJob {
    private AlliancePromotionCode promotionCode; //优惠券
    private AlliancePromotionCoupon coupon;
    private String validDate;

    public PromotionCouponPrintJob(AlliancePromotionCode promotionCode, AlliancePromotionCoupon coupon, String validDate) {
        this.promotionCode = promotionCode;
        this.coupon = coupon;
        this.validDate = validDate;
    }

    @Override
    public synchronized List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        List<String> strings = new ArrayList<>();
        List<String> printItems;
        int i = 0;

        /**
         * 标题
         */
        printItems = printUtil.titleLines(coupon.getName() + printer.newLine);
        strings.addAll(printItems);

        printItems = printUtil.titleLines("优惠券" + printer.newLine);
        strings.addAll(printItems);

        strings.add(printUtil.separatorLine());

        String content = "商家名称：#{商家名称}\r\n" +
                "有效日期：#{有效日期}\r\n" +
                "商家地址：#{商家地址}\r\n" +
                "#{优惠券条码}\r\n" +
                "优惠券码：#{优惠券码}\r\n" +

                "如有任何问题请联系门店服务台\r\n" +
                "优惠券使用规则：\r\n" +
                "该券只能在有效期内购买商品时使用\r\n" +
                "该券不可分次使用";
        content = content.replace("#{商家名称}", coupon.getCompany());
        content = content.replace("#{有效日期}", validDate);
        content = content.replace("#{商家地址}", coupon.getAddress());

        // Carriage returns are removed so that splitting on \n below yields lines without a
        // trailing \r.
        content = content.replace("\r", "");

        // When printer.newLine contains \n, this marker becomes the last split element. The remove
        // call below then drops it, and every content line before it keeps printer.newLine
        // appended.
        content += printer.newLine + "GSKDL";
        // Only the first code of the list is printed, both inside the barcode markers and as plain
        // text; an empty list makes get(0) throw.
        content = content.replace("#{优惠券条码}", "####ABCD" + promotionCode.getPromotionCouponCodeList().get(0) + "DCBA####");
        content = content.replace("#{优惠券码}", promotionCode.getPromotionCouponCodeList().get(0));
        String[] couponInfo = content.split("\n");

        for (i = 0; i < couponInfo.length; i++) {
            strings.add(couponInfo[i] + printer.newLine);
        }
        strings.remove(strings.size() - 1); //删除末尾的 GSKDL 行


        strings.add(printUtil.separatorLine());

        return strings;
    }
}
