/*
 * Forms the top level of a client action for one table: a table uid, a remark, an int action code
 * and a list of ClientActionItem entries. Each of those entries in turn lists
 * ActionPendingOrderItemDetail entries. The code is a raw int and the list is stored as passed,
 * with no validation here.
 */
package cn.valririo.www.hostclient.objects.clientAction;

import java.io.Serializable;
import java.util.List;

public class ClientActionDetailItem implements Serializable {
    private static final long serialVersionUID = 267181249382223430L;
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
