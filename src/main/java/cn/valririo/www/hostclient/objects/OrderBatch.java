/*
 * Serializable record of one order batch: a cashier id, guiders text, a creation time string and a
 * flag telling whether it is the initial order.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class OrderBatch implements Serializable {
    private static final long serialVersionUID = 202770728747345378L;
    private long CashierUid;
    private String Guiders;
    private String CreatedDateTime;
    private boolean InitialOrder;

    /**
     * Reads the same field as isInitialOrder, so both accessor names always return the same value.
     */
    public boolean getInitialOrder() {
        return isInitialOrder();
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.CashierUid = cashierUid;
    }

    public String getGuiders() {
        return Guiders;
    }

    public void setGuiders(String guiders) {
        this.Guiders = guiders;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.CreatedDateTime = createdDateTime;
    }

    public boolean isInitialOrder() {
        return InitialOrder;
    }

    public void setInitialOrder(boolean initialOrder) {
        this.InitialOrder = initialOrder;
    }
}
