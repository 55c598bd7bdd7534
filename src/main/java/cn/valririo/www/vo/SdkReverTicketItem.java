/*
 * Serializable holder for a ticket uid, a cashier uid, a time string and a remark, filled through
 * its four setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkReverTicketItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ticketUid;
    /**
     * Boxed, so the cashier can stay null when unset, while ticketUid is a primitive long that
     * reads as 0.
     */
    private Long cashierUid;
    private String reverTime;
    private String remark;

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setReverTime(String reverTime) {
        this.reverTime = reverTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
