/*
 * Handles a finished tax refund call on the UI. The response counts as a success only when its
 * Messages field equals Success; then its Journal and VerificationUrl are stored on the ticket as
 * the first and second parts of the print info. The order is refreshed in both cases.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import cn.valririo.www.fjInvoice.VSDCApiProxy;

import app.db.StringPair;

class TaxRefundSuccessRunnable implements Runnable {
    final TaxRefundRunnable this$0;
    final Object val$object;

    @Override
    public void run() {
        this.this$0.activity.hideLoading();
        // The cast assumes the callback delivered an InvoiceBodyResponse; any other type throws
        // ClassCastException here.
        VSDCApiProxy.InvoiceBodyResponse response = (VSDCApiProxy.InvoiceBodyResponse)this.val$object;
        if ("Success".equals(response.Messages)) {
            this.this$0.activity.showToast("Tax refund successful!");
            StringPair printInfo = new StringPair();
            printInfo.setFirst(response.Journal);
            printInfo.setSecond(response.VerificationUrl);
            this.this$0.ticket.setTicketExtPrintInfo(printInfo);
        } else {
            this.this$0.activity.showToast("Tax refund fail!");
        }

        this.this$0.activity.refreshOrder(this.this$0.reload);
    }

    TaxRefundSuccessRunnable(TaxRefundRunnable this$0, Object object) {
        this.this$0 = this$0;
        this.val$object = object;
    }
}
