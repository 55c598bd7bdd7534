/*
 * Passes the invoice client's results to the history activity: both outcomes are posted with
 * runOnUiThread, so the view work in the runnables runs on the UI thread whatever thread the
 * client calls back on.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import invoice3.InvoiceHttpClient;

class VoidTicketCallback implements InvoiceHttpClient.Callback2 {
    final VoidTicketRunnable this$0;

    @Override
    public void failed(Exception exception) {
        this.this$0.activity.runOnUiThread(new VoidReplyFailureRunnable(this, exception));
    }

    @Override
    public void success(Object object) {
        this.this$0.activity.runOnUiThread(new VoidReplySuccessRunnable(this, object));
    }

    VoidTicketCallback(VoidTicketRunnable this$0) {
        this.this$0 = this$0;
    }
}
