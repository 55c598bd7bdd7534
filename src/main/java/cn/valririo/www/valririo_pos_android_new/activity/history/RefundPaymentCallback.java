package cn.valririo.www.valririo_pos_android_new.activity.history;

import app.callback.ResultCallback;

/**
 * Reply of the card-reader refund; both results are posted to the UI thread of the refund screen.
 */
class RefundPaymentCallback implements ResultCallback {
    final RefundAuthListener authListener;

    RefundPaymentCallback(RefundAuthListener authListener) {
        this.authListener = authListener;
    }

    @Override
    public void success() {
        this.authListener.this$0.activity.runOnUiThread(new RefundSuccessRunnable(this));
    }

    @Override
    public void error(String message) {
        this.authListener.this$0.activity.runOnUiThread(new RefundErrorRunnable(this, message));
    }
}
