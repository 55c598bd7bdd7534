/*
 * Asks InvoiceUploader to cancel the ticket's invoice and routes the reply through
 * VoidTicketCallback. The stored activity and reload flag are read later by the result runnables.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import cn.valririo.www.mo.Ticket;

import invoice3.InvoiceUploader;

class VoidTicketRunnable implements Runnable {
    final HistoryOrderActivity activity;
    final Ticket ticket;
    final boolean reload;

    VoidTicketRunnable(HistoryOrderActivity activity, Ticket ticket, boolean reload) {
        this.activity = activity;
        this.ticket = ticket;
        this.reload = reload;
    }

    @Override
    public void run() {
        InvoiceUploader.cancelInvoice(this.ticket, new VoidTicketCallback(this));
    }
}
