/*
 * Shows a failed tax refund on the UI: it hides loading and toasts the exception's message, or a
 * fixed fallback when that message is null or empty. It then refreshes the order with the reload
 * flag taken from TaxRefundRunnable.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.text.TextUtils;

class TaxRefundFailureRunnable implements Runnable {
    final TaxRefundRunnable this$0;
    final Exception val$exception;

    @Override
    public void run() {
        this.this$0.activity.hideLoading();
        if(TextUtils.isEmpty(this.val$exception.getMessage())) {
            this.this$0.activity.showToast("Tax refund fail!");
        } else {
            this.this$0.activity.showToast(this.val$exception.getMessage());
        }

        this.this$0.activity.refreshOrder(this.this$0.reload);
    }

    TaxRefundFailureRunnable(TaxRefundRunnable this$0, Exception exception) {
        this.this$0 = this$0;
        this.val$exception = exception;
    }
}
