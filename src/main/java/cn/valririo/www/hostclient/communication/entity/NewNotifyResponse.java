/*
 * Groups the nested types of a new-notify answer. Each per-table detail item holds a list of typed
 * actions, and each action holds the pending order item lines it touches. The outer class has no
 * members of its own. The nested classes are static and Serializable, so they can be created and
 * serialized without an outer instance.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.communication.common.ClientActionType;
import java.io.Serializable;
import java.util.List;

public class NewNotifyResponse {

    /**
     * This class has only getters and no setter or value constructor. Uid, PendingOrderItemUid and
     * Quantity therefore stay 0, 0 and 0.0 unless something writes the fields directly.
     */
    public static class ActionPendingOrderItemDetail implements Serializable {
        private static final long serialVersionUID = 596581453869324224L;
        private long Uid;
        private long PendingOrderItemUid;
        /**
         * Quantity is a double, so fractional amounts such as 1.5 fit, with the usual binary
         * rounding.
         */
        private double Quantity;

        public long getUid() {
            return Uid;
        }

        public long getPendingOrderItemUid() {
            return PendingOrderItemUid;
        }

        public double getQuantity() {
            return Quantity;
        }
    }

    public static class ClientActionDetailItem implements Serializable {
        private static final long serialVersionUID = 1172885680753307143L;
        private long TableUid;
        private String Remark;
        private int ActionCode;
        private List<ClientActionItem> ActionItems;

        public long getTableUid() {
            return TableUid;
        }

        public void setTableUid(long tableUid) {
            this.TableUid = tableUid;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            this.Remark = remark;
        }

        public int getActionCode() {
            return ActionCode;
        }

        public void setActionCode(int actionCode) {
            this.ActionCode = actionCode;
        }

        public List<ClientActionItem> getActionItems() {
            return ActionItems;
        }

        public void setActionItems(List<ClientActionItem> actionItems) {
            this.ActionItems = actionItems;
        }
    }

    public static class ClientActionItem implements Serializable {
        private static final long serialVersionUID = 657500900407871491L;
        private int ActionType;
        private List<ActionPendingOrderItemDetail> PendingOrderItems;

        /**
         * Resolves ActionType through ClientActionType.getClientActionType: code 3 gives
         * PartRemove, while any code outside 0 to 4 gives null.
         */
        public ClientActionType getClientActionType() {
            return ClientActionType.getClientActionType(ActionType);
        }

        public int getActionType() {
            return ActionType;
        }

        public List<ActionPendingOrderItemDetail> getPendingOrderItems() {
            return PendingOrderItems;
        }
    }
}
