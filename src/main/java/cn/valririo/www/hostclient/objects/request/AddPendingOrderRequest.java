/*
 * Carries the data needed to add a pending order: the order itself, its items and payments, the
 * table status it belongs to, and whether inventory locking should be used. Fields are stored and
 * returned by reference without checks; the lists are null until set and UseInventoryLock defaults
 * to false. KaiTaiAndAddPendingOrderRequest extends this class and adds its own Payments list
 * alongside OrderPayments.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.util.List;

public class AddPendingOrderRequest {
    private PendingOrder Order;
    private List<PendingOrderItem> OrderItems;
    private List<PendingOrderPayment> OrderPayments;
    private TableStatus TableStatus;
    private boolean UseInventoryLock;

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

    public List<PendingOrderPayment> getOrderPayments() {
        return OrderPayments;
    }

    public void setOrderPayments(List<PendingOrderPayment> orderPayments) {
        this.OrderPayments = orderPayments;
    }

    public TableStatus getTableStatus() {
        return TableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.TableStatus = tableStatus;
    }

    public boolean getUseInventoryLock() {
        return UseInventoryLock;
    }

    public void setUseInventoryLock(boolean useInventoryLock) {
        this.UseInventoryLock = useInventoryLock;
    }
}
