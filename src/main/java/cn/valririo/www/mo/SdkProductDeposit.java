/*
 * Represents one product deposit: a remark, the deposited items, the customer, the deposit time,
 * its own uid, the cashier and ticket, and two user ids. Every field has a plain getter and
 * setter, and no totals or checks are computed from the items.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class SdkProductDeposit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String remark;
    /**
     * Stored and returned by reference, and null until setItems is called.
     */
    private List<SdkProductDepositItem> items;
    private long customerUid;
    /**
     * Deposit time is a string and is not parsed.
     */
    private String depositTime;
    private long uid;
    private long cashierUid;
    private long ticketUid;
    /**
     * chargeUserId and customerUserId are int ids, separate from the long customerUid and
     * cashierUid above.
     */
    private int chargeUserId;
    private int customerUserId;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SdkProductDepositItem> getItems() {
        return items;
    }

    public void setItems(List<SdkProductDepositItem> items) {
        this.items = items;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getDepositTime() {
        return depositTime;
    }

    public void setDepositTime(String depositTime) {
        this.depositTime = depositTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public int getChargeUserId() {
        return chargeUserId;
    }

    public void setChargeUserId(int chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public int getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(int customerUserId) {
        this.customerUserId = customerUserId;
    }
}
