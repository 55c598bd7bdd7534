/*
 * Finishes a successful refund on the activity: it hides loading, toasts the refund_success
 * string, and only then calls proceedRefund so the activity goes on with its own refund step.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

class RefundSuccessRunnable implements Runnable {
    final RefundPaymentCallback this$1;

    @Override
    public void run() {
        this.this$1.authListener.this$0.activity.hideLoading();
        this.this$1.authListener.this$0.activity.showToastRes(R.string.refund_success);
        this.this$1.authListener.this$0.activity.proceedRefund();
    }

    RefundSuccessRunnable(RefundPaymentCallback this$1) {
        this.this$1 = this$1;
    }
}
