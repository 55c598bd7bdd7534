/*
 * Reports a failed refund on the activity: it hides the loading indicator shown when the refund
 * started, then toasts the message given at construction.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

class RefundErrorRunnable implements Runnable {
    final RefundPaymentCallback this$1;
    final String val$msg;

    @Override
    public void run() {
        this.this$1.authListener.this$0.activity.hideLoading();
        this.this$1.authListener.this$0.activity.showToast(this.val$msg);
    }

    RefundErrorRunnable(RefundPaymentCallback this$1, String message) {
        this.this$1 = this$1;
        this.val$msg = message;
    }
}
