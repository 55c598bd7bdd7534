/*
 * Waits for the account authorization dialog and, once an auth result string arrives, shows
 * loading and starts a refund of the queried payment through PayMethodConfig. The outcome goes to
 * a RefundPaymentCallback built around this listener. onVerified and onCancel do nothing, so only
 * onResult starts a refund.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.text.TextUtils;

import cn.valririo.www.http.pay.kpay.bean.KPayQuery;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AccountAuthDialogFragment;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;

import hostBroadcaster.PayMethodConfig;

class RefundAuthListener implements AccountAuthDialogFragment.AuthResultListener {
    final RefundWarningListener this$0;
    final KPayQuery val$query;

    @Override
    public void onVerified(boolean verified) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(String authResult) {
        this.this$0.activity.showLoadingDefault();
        // The refund total is the dialog's amount plus the activity's surchargeBack, for example
        // 10.00 plus 0.50 gives 10.50.
        BigDecimal amount = this.this$0.amount.add(this.this$0.activity.surchargeBack);
        // 1 when the payment has a reference number, otherwise 2
        int refundType = TextUtils.isEmpty(val$query.getRefNo()) ? 2 : 1;
        // Besides the query's transaction and reference numbers, the call gets a value from
        // AmountUtils.generateLongId and the current time in milliseconds, both as strings, plus
        // the auth result from the dialog.
        PayMethodConfig.instance.refund(amount, String.valueOf(AmountUtils.generateLongId()), refundType, val$query.getTransactionNo(), val$query.getRefNo(), String.valueOf(System.currentTimeMillis()), authResult, new RefundPaymentCallback(this));
    }


    RefundAuthListener(RefundWarningListener this$0, KPayQuery query) {
        this.this$0 = this$0;
        this.val$query = query;
    }
}
