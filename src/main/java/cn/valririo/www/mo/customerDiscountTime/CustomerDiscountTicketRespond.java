package cn.valririo.www.mo.customerDiscountTime;

import java.io.Serializable;
import java.util.List;

public class CustomerDiscountTicketRespond implements Serializable {

    private static final long serialVersionUID = 1L;

    // written from its callers; the tree shows no key for the list: one page of the customer's
    // discount-times tickets (pos/v1/ticket/queryCustomerDisctountTickets).
    private List<CustomerDiscountTicketDto> tickets;

    public List<CustomerDiscountTicketDto> getTickets() {
        return tickets;
    }
}
