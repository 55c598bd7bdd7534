// Stand-in for the Adyen terminal payment flow (the payment terminal and its service are not
// available here): nothing is sent to a terminal, and every payment ends as failed.
package app.jalsalio;

import android.app.Activity;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.adyen.AdyenOrderDO;

import java.math.BigDecimal;

public class AdyenPayHelper {

    public interface AdyenPayResponseListener {
        void onPaySuccess(AdyenOrderDO adyenOrderDO);

        void onMessage(String msg);

        void onPayFail(String msg, boolean showByDialog, boolean delLocalTicket);

        void onCancelable();
    }

    public void pay(Activity activity, BigDecimal amount, BigDecimal tipAmount, long ticketUid, String requestTag,
                    AdyenPayResponseListener listener) {
        fail(listener);
    }

    public void payWithCode(Activity activity, String code, BigDecimal amount, long ticketUid, String requestTag,
                            AdyenPayResponseListener listener) {
        fail(listener);
    }

    public void cancelPay(Activity activity, String requestTag, long ticketUid, AdyenPayResponseListener listener) {
        fail(listener);
    }

    public void release() {
    }

    private void fail(AdyenPayResponseListener listener) {
        listener.onPayFail(ManagerApp.getInstance().getString(R.string.online_pay_fail), true, false);
    }
}
