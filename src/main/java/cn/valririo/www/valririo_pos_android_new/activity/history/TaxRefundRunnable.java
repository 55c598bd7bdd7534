package cn.valririo.www.valririo_pos_android_new.activity.history;

import cn.valririo.www.fjInvoice.VSDCApiProxy;
import cn.valririo.www.mo.Ticket;

/**
 * Tax refund reply of the VSDC upload; both results are posted to the UI thread and end in
 * refreshOrder with the reload flag.
 */
class TaxRefundRunnable implements VSDCApiProxy.ProxyCallback {
    final HistoryOrderActivity activity;
    final Ticket ticket;
    final boolean reload;

    TaxRefundRunnable(HistoryOrderActivity activity, Ticket ticket, boolean reload) {
        this.activity = activity;
        this.ticket = ticket;
        this.reload = reload;
    }

    @Override
    public void success(Object object) {
        this.activity.runOnUiThread(new TaxRefundSuccessRunnable(this, object));
    }

    @Override
    public void failed(Exception exception) {
        this.activity.runOnUiThread(new TaxRefundFailureRunnable(this, exception));
    }
}
