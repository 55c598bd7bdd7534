/*
 * Shows a failed ticket void on the UI: it hides loading and toasts the exception message, or a
 * fixed fallback when that message is null or empty. It then refreshes the order using the reload
 * flag of VoidTicketRunnable.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.text.TextUtils;

class VoidReplyFailureRunnable implements Runnable {
    final VoidTicketCallback this$1;
    final Exception val$exception;

    @Override
    public void run() {
        this.this$1.this$0.activity.hideLoading();
        if(TextUtils.isEmpty(this.val$exception.getMessage())) {
            this.this$1.this$0.activity.showToast("作廢失敗");
        } else {
            this.this$1.this$0.activity.showToast(this.val$exception.getMessage());
        }

        this.this$1.this$0.activity.refreshOrder(this.this$1.this$0.reload);
    }

    VoidReplyFailureRunnable(VoidTicketCallback this$1, Exception exception) {
        this.this$1 = this$1;
        this.val$exception = exception;
    }
}
