/*
 * Names one pending order item by uid together with a quantity, and serves as an element of
 * ClientActionItem's item list.
 */
package cn.valririo.www.hostclient.objects.clientAction;

import java.io.Serializable;
import java.math.BigDecimal;

public class ActionPendingOrderItemDetail implements Serializable {
    private static final long serialVersionUID = 1374102104470429383L;
    private long Uid;
    private long PendingOrderItemUid;
    /**
     * Starts null because the class sets no default, unlike RefundQuantity in
     * PendingOrderRefundItem, which starts at zero.
     */
    private BigDecimal Quantity;

    public long getUid() {
        return Uid;
    }

    public void setUid(long uid) {
        this.Uid = uid;
    }

    public long getPendingOrderItemUid() {
        return PendingOrderItemUid;
    }

    public void setPendingOrderItemUid(long pendingOrderItemUid) {
        this.PendingOrderItemUid = pendingOrderItemUid;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.Quantity = quantity;
    }
}
