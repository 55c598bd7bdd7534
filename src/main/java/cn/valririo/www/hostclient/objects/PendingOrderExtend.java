/*
 * Bundles one pending order with its item, payment and refund-item lists plus two update flags, so
 * they can be serialized and passed around as one object. SyncHostData carries a list of these
 * next to table statuses. Setters store the given list objects themselves rather than copies, so a
 * caller that keeps and changes a list also changes this bundle. Nothing here checks that the
 * items, payments or refunds belong to the order.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.util.List;

public class PendingOrderExtend implements Serializable {
    private static final long serialVersionUID = 709023097709081580L;
    private PendingOrder Order;
    private List<PendingOrderItem> OrderItems;
    private List<PendingOrderPayment> Payments;
    private List<PendingOrderRefundItem> RefundItems;
    /**
     * Both flags default to false until set; this class never reads either of them itself.
     */
    private boolean IsIncUpdate;
    private boolean IsUpdateSimple;

    public PendingOrder getOrder() {
        return Order;
    }

    public void setOrder(PendingOrder order) {
        this.Order = order;
    }

    public List<PendingOrderItem> getOrderItems() {
        return OrderItems;
    }

    public void setOrderItems(List<PendingOrderItem> orderItems) {
        this.OrderItems = orderItems;
    }

    public List<PendingOrderPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<PendingOrderPayment> payments) {
        this.Payments = payments;
    }

    public List<PendingOrderRefundItem> getRefundItems() {
        return RefundItems;
    }

    public void setRefundItems(List<PendingOrderRefundItem> refundItems) {
        this.RefundItems = refundItems;
    }

    public boolean isIncUpdate() {
        return IsIncUpdate;
    }

    public void setIncUpdate(boolean isIncUpdate) {
        this.IsIncUpdate = isIncUpdate;
    }

    public boolean isUpdateSimple() {
        return IsUpdateSimple;
    }

    public void setUpdateSimple(boolean isUpdateSimple) {
        this.IsUpdateSimple = isUpdateSimple;
    }
}
