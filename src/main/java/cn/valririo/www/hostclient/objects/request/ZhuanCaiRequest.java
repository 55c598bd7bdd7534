/*
 * Carries two pending orders side by side, labelled From and To, each with its own item list and a
 * long table-status row-version value. The class has only plain getters and setters, with no
 * checks.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;

import java.util.List;

public class ZhuanCaiRequest {
    private PendingOrder FromOrder;
    private List<PendingOrderItem> FromOrderItems;
    /**
     * An unset long reads as 0, which cannot be told apart from a real version of 0.
     */
    private long FromTableStatusRowVersion;
    private PendingOrder ToOrder;
    private List<PendingOrderItem> ToOrderItems;
    private long ToTableStatusRowVersion;

    public PendingOrder getFromOrder() {
        return this.FromOrder;
    }

    public List<PendingOrderItem> getFromOrderItems() {
        return this.FromOrderItems;
    }

    public long getFromTableStatusRowVersion() {
        return this.FromTableStatusRowVersion;
    }

    public PendingOrder getToOrder() {
        return this.ToOrder;
    }

    public List<PendingOrderItem> getToOrderItems() {
        return this.ToOrderItems;
    }

    public long getToTableStatusRowVersion() {
        return this.ToTableStatusRowVersion;
    }

    public void setFromOrder(PendingOrder fromOrder) {
        this.FromOrder = fromOrder;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through the getter.
     */
    public void setFromOrderItems(List<PendingOrderItem> fromOrderItems) {
        this.FromOrderItems = fromOrderItems;
    }

    public void setFromTableStatusRowVersion(long fromTableStatusRowVersion) {
        this.FromTableStatusRowVersion = fromTableStatusRowVersion;
    }

    public void setToOrder(PendingOrder toOrder) {
        this.ToOrder = toOrder;
    }

    public void setToOrderItems(List<PendingOrderItem> toOrderItems) {
        this.ToOrderItems = toOrderItems;
    }

    public void setToTableStatusRowVersion(long toTableStatusRowVersion) {
        this.ToTableStatusRowVersion = toTableStatusRowVersion;
    }
}
