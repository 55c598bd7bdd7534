/*
 * Runs on the UI of the refund activity to end a pending refund: it hides the loading indicator
 * and shows a warning built from the kpay_cancel_confirm string resource.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

class CancelConfirmRunnable implements Runnable {
    final RefundPaymentCallback this$1;

    @Override
    public void run() {
        this.this$1.authListener.this$0.activity.hideLoading();
        this.this$1.authListener.this$0.activity.showWarning(this.this$1.authListener.this$0.activity.getString(R.string.kpay_cancel_confirm));
    }

    CancelConfirmRunnable(RefundPaymentCallback this$1) {
        this.this$1 = this$1;
    }
}
