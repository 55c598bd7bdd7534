/*
 * Carries two table statuses, PreTable and Table, with a pending order and its items and payments
 * in one request. All five fields are object references that default to null and are stored and
 * returned as given. Nothing checks that the order belongs to either table.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.util.List;

public class HuanTaiAndModifyPendingOrderRequest {
    /**
     * PreTable and Table are distinct fields of the same type. The class never compares them, so a
     * request with both set to the same status is stored as is.
     */
    private TableStatus PreTable;
    private TableStatus Table;
    private PendingOrder Order;
    private List<PendingOrderItem> Items;
    private List<PendingOrderPayment> Payments;

    public TableStatus getPreTable() {
        return PreTable;
    }

    public void setPreTable(TableStatus preTable) {
        this.PreTable = preTable;
    }

    public TableStatus getTable() {
        return Table;
    }

    public void setTable(TableStatus table) {
        this.Table = table;
    }

    public PendingOrder getOrder() {
        return Order;
    }

    public void setOrder(PendingOrder order) {
        this.Order = order;
    }

    public List<PendingOrderItem> getItems() {
        return Items;
    }

    public void setItems(List<PendingOrderItem> items) {
        this.Items = items;
    }

    public List<PendingOrderPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<PendingOrderPayment> payments) {
        this.Payments = payments;
    }
}
