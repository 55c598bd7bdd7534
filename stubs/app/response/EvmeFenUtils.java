// Stand-in for the third-party drive-pay terminal link (a payment app on the device, not available
// here): the drive configs are looked up as the app keeps them, but no payment, refund or revoke is
// ever sent, and every one of them ends as failed.
package app.response;

import app.callback.ResultCallback;
import app.config.RamStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.UnionPayResult;
import java.math.BigDecimal;
import paycheck.ThirdPartyPayCheckKt;

public class EvmeFenUtils {

    /** A pay method is paid through a drive when any drive config names its code. */
    public static boolean isUnionPayErrorCode(Integer code) {
        return code != null && ThirdPartyPayCheckKt.hasDriveConfig(code);
    }

    public static boolean hasPayConfig(Integer code) {
        return getPayConfig(code) != null;
    }

    /** The config enabled for this device (or the default device), else null. */
    public static ThirdPartyDrivePayConfig getPayConfig(Integer code) {
        return code == null ? null : ThirdPartyPayCheckKt.findDriveConfig(code);
    }

    public static boolean hasSupportedPayMethod() {
        for (ThirdPartyDrivePayConfig config : RamStatic.thirdPartyPayConfigs) {
            if (getPayConfig(config.getPayMethodCode()) != null) {
                return true;
            }
        }
        return false;
    }

    public static void startPay(BigDecimal amount, long paymentId, ThirdPartyDrivePayConfig payConfig, ResultCallback callback) {
        callback.error(failMessage());
    }

    public static void createRevokeRequest(BigDecimal amount, UnionPayResult payResult, String tag) {
        postFailure(tag);
    }

    public static void createRefundRequest(BigDecimal amount, UnionPayResult payResult, String tag) {
        postFailure(tag);
    }

    public static boolean isPaySuccess(String raw) {
        return false;
    }

    private static String failMessage() {
        return ManagerApp.getInstance().getString(R.string.online_pay_fail);
    }

    private static void postFailure(String tag) {
        ApiRespondData<Object> data = new ApiRespondData<>();
        data.setTag(tag);
        data.setMessage(failMessage());
        BusProvider.getInstance().post(data);
    }
}
