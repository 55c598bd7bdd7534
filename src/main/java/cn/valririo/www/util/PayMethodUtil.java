/*
 * Turns a ticket payment's code into a name to show. getPayMethodName first handles the online
 * code, then codes excluded for "landiERP" shops (which keep the stored name), then
 * "PlatformBalance". After that, entries in RamStatic.sdkPayMethods override the stored name.
 * getPayMethodDisplayName skips the first and third cases. findPayMethod looks up a configured
 * method by code.
 */
package cn.valririo.www.util;

import cn.valririo.www.app.ManagerApp;
import config.AppSettings;
import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

public class PayMethodUtil {
    /**
     * 获取支付方式名称
     *
     * @param sdkTicketPayment 支付方式
     * @return 支付方式名称
     */
    public static String getPayMethodName(SdkTicketPayment sdkTicketPayment) {
        Integer code = sdkTicketPayment.getPayMethodCode();
        // Comparing the Integer with an int literal unboxes it, so a null code throws
        // NullPointerException.
        if (code == -20001) {
            // 线上支付
            return ManagerApp.getInstance().getString(R.string.takeout_order_pay_online);
        }
        // Excluded codes keep the ticket's stored name only for that shop type; other shop types
        // continue to the lookups below.
        if ("landiERP".equals(AppSettings.shopType) && RamStatic.excludedPayCodes.contains(code)) {
            return sdkTicketPayment.getPayMethod();
        }

        String name = sdkTicketPayment.getPayMethod();
        if ("PlatformBalance".equalsIgnoreCase(name)) {
            return ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay);
        }

        // 自定义支付方式
        for (SdkCustomerPayMethod m : RamStatic.sdkPayMethods) {
            // The loop does not break, so when several entries share a code the last one's name
            // wins.
            if (m.getCode().equals(code)) {
                name = m.getDisplayName();
            }
        }
        return name;
    }

    /**
     * 获取支付方式名称，仅用于显示
     *
     * @param sdkTicketPayment 支付方式
     * @return 支付方式名称
     */
    public static String getPayMethodDisplayName(SdkTicketPayment sdkTicketPayment) {
        Integer code = sdkTicketPayment.getPayMethodCode();
        // Same shop-type rule as getPayMethodName, but here the online code and "PlatformBalance"
        // get no special names.
        if ("landiERP".equals(AppSettings.shopType) && RamStatic.excludedPayCodes.contains(code)) {
            return sdkTicketPayment.getPayMethod();
        }
        String name = sdkTicketPayment.getPayMethod();

        // 自定义支付方式
        for (SdkCustomerPayMethod m : RamStatic.sdkPayMethods) {
            if (m.getCode().equals(code)) {
                name = m.getDisplayName();
            }
        }
        return name;
    }


    /**
     * 按编码查找支付方式，不存在时返回 null
     */
    public static SdkCustomerPayMethod findPayMethod(int code) {
        for (SdkCustomerPayMethod one : RamStatic.sdkPayMethods) {
            // The first entry with an equal code is returned, unlike the name methods, where the
            // last match wins.
            if (one.getCode() == code) {
                return one;
            }
        }

        return null;
    }

}
