/*
 * Serializable wrapper holding one string of ticket discount details, null until set; PendingOrder
 * keeps it as a nested object.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class PendingOrderAdditionalInfo implements Serializable {
    private static final long serialVersionUID = 1976655582239052715L;
    private String TicketDiscountDetails;

    public String getTicketDiscountDetails() {
        return TicketDiscountDetails;
    }

    public void setTicketDiscountDetails(String ticketDiscountDetails) {
        this.TicketDiscountDetails = ticketDiscountDetails;
    }
}
