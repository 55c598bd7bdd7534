/*
 * Forms the middle level of a client action: an int action type, an int dishes status and the
 * pending order items it applies to.
 */
package cn.valririo.www.hostclient.objects.clientAction;

import java.io.Serializable;
import java.util.List;

public class ClientActionItem implements Serializable {
    private static final long serialVersionUID = 444334761842170888L;
    private int ActionType;
    /**
     * A plain int, not the DishesStatus.TableDishesStatus type that TableStatus uses; no
     * conversion between the two exists here.
     */
    private int DishesStatus;
    private List<ActionPendingOrderItemDetail> PendingOrderItems;

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int actionType) {
        this.ActionType = actionType;
    }

    public int getDishesStatus() {
        return DishesStatus;
    }

    public void setDishesStatus(int dishesStatus) {
        this.DishesStatus = dishesStatus;
    }

    public List<ActionPendingOrderItemDetail> getPendingOrderItems() {
        return PendingOrderItems;
    }

    public void setPendingOrderItems(List<ActionPendingOrderItemDetail> pendingOrderItems) {
        this.PendingOrderItems = pendingOrderItems;
    }
}
