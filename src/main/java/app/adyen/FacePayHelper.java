/*
 * Routes a face payment to one of three provider helpers according to the pay method's flags.
 * startFacePay checks the JD, WeChat and Alipay flags in that order and starts only the first
 * match; a method matching none starts nothing and never calls back. The other methods set up the
 * Alipay helper, register a callback with it, and release the WeChat and JD helpers.
 */
package app.adyen;

import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;
import cn.valririo.www.wxfacepay.WxApiHelper;
import cn.valririo.www.wxfacepay.WxFacePayCallBack;

import app.config.RamStatic;


import evdemex.EvdeMexHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class FacePayHelper {

    /**
     * 刷脸支付
     *
     * @param amount       金额
     * @param payMethod    支付方式
     * @param serialNumber 单号
     * @param callback     回调
     */
    public static void startFacePay(final BigDecimal amount, final SdkCustomerPayMethod payMethod, final String serialNumber, final FacePayCallBack callback) {
        if (payMethod.isJdFacePay()) {
            app.facepay.FacePayHelper.startFacePay(amount, payMethod, "1", callback);
        } else if (payMethod.isWxFacePay()) {
            // Only payFail and brushFaceSuccess are passed on to the caller's callback.
            WxApiHelper.goWxFacePay(true, amount, payMethod, "1", new WxFacePayCallBack() {
                @Override
                public void paySuccess(String body, String money, String payId, String wxOrderNo) {

                }

                @Override
                public void payFail(String msg) {
                    callback.payFail(msg);
                }

                @Override
                public void brushFaceSuccess(String faceData, @Nullable String faceImg) {
                    callback.brushFaceSuccess(faceData, faceImg);
                }

                @Override
                public void goActivateDevice(HashMap payInfo) {

                }
            });
        } else if (payMethod.isAlipayFacePay()) {
            EvdeMexHelper.startFacePay(ManagerApp.getInstance(), payMethod, 1, callback, amount);
        }
    }

    /**
     * 初始化支付宝刷脸支付
     */
    public static void initAlipayFacePay() {
        // Initializes the Alipay helper at most once, and only when some configured face pay
        // method is Alipay; an empty list initializes nothing.
        List<SdkCustomerPayMethod> payMethods = RamStatic.faceMethods();
        if (ListUtil.isNotEmpty(payMethods)) {
            for (SdkCustomerPayMethod payMethod : payMethods) {
                if (payMethod.isAlipayFacePay()) {
                    EvdeMexHelper.initAlipayFacePay();
                    break;
                }
            }
        }
    }

    /**
     * Registers the callback with EvdeMexHelper, the same helper that startFacePay uses for
     * Alipay.
     */
    public static void setFacePayCallback(SdkCustomerPayMethod payMethod, FacePayCallBack callback) {
        EvdeMexHelper.setCallback(callback);
    }

    /**
     * Releases the WeChat helper first, then the helper that startFacePay uses for JD.
     */
    public static void releaseFacePay() {
        WxApiHelper.releaseWxpayface();
        app.facepay.FacePayHelper.releaseFacePay2();
    }
}
