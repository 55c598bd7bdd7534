package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a list of SdkTicketAdd entries exposed through getRefundTickets; nothing here fills it, so
 * it stays null unless populated by other means.
 */
public class TicketsBySellTicket implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SdkTicketAdd> refundTickets;

    public List<SdkTicketAdd> getRefundTickets() {
        return refundTickets;
    }
}
