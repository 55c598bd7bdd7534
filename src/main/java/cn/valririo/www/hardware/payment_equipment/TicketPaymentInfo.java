/*
 * Third-party payment record that adds a list of ticket payments to the inherited fields; that
 * list can only be set, and it is stored by reference as given.
 */
package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.vo.SdkTicketPayment;

import java.util.List;

public class TicketPaymentInfo extends ThirdPayBaseInfo {
    private List<SdkTicketPayment> ticketPayments;

    public void setTicketPayments(List<SdkTicketPayment> ticketPayments) {
        this.ticketPayments = ticketPayments;
    }
}
