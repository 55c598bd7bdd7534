package paycode;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * Tells which pay codes belong to a payment device: the ones the device supplies, and the Pax and
 * Tyro terminal codes.
 */
public class PayCodeChecker {

    public static boolean isDevicePay(SdkCustomerPayMethod payMethod) {
        for (SdkCustomerPayMethod devicePayMethod : ManagerApp.launchHelper.getPayMethods()) {
            if (devicePayMethod.getCode().equals(payMethod.getCode())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPaxCode(int code) {
        return code == SdkCustomerPayMethod.CODE_PAX_POS_LINK;
    }

    public static boolean isTyroCode(int code) {
        return code == SdkCustomerPayMethod.CODE_TYRO;
    }
}
