/*
 * Single-method callback through which a Ticket object is passed to a listener.
 */
package app.jalsazo;

import cn.valririo.www.mo.Ticket;

/**
 * 票据监听器
 */
public interface TicketListener {
    void onTicket(Ticket ticket);
}
