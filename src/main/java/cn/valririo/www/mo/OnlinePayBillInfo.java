/*
 * Collects the identifiers of an online-payment bill: order type, customer uid, serial number,
 * ticket uid and order uid. The fields are write-only here, since no getter reads them back, and
 * they travel with the object when it is serialized.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class OnlinePayBillInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int orderType;
    private long customerUid;
    private String sn;
    private long ticketUid;
    private long orderUid;

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }
}
