/*
 * Carries a confirm request for one or more pending orders listed by uid, together with a ticket
 * serial number and uid, the table statuses involved, and two switches, ClearTable and
 * UseInventoryLock. Both switches default to false, and every list and the serial number default
 * to null. The class only stores values, so nothing ensures the order uids match the table
 * statuses.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.TableStatus;
import java.util.List;

public class ConfirmPendingOrderRequest {
    private boolean ClearTable;
    private List<Long> PendingOrderUIds;
    private boolean UseInventoryLock;
    private String TicketSn;
    private long TicketUid;
    /**
     * The doubled s in TableStatuss also appears in its getter and setter names, so renaming the
     * field means renaming the accessors that other code calls.
     */
    private List<TableStatus> TableStatuss;

    public boolean getClearTable() {
        return ClearTable;
    }

    public void setClearTable(boolean clearTable) {
        this.ClearTable = clearTable;
    }

    public List<Long> getPendingOrderUIds() {
        return PendingOrderUIds;
    }

    public void setPendingOrderUIds(List<Long> pendingOrderUIds) {
        this.PendingOrderUIds = pendingOrderUIds;
    }

    public boolean getUseInventoryLock() {
        return UseInventoryLock;
    }

    public void setUseInventoryLock(boolean useInventoryLock) {
        this.UseInventoryLock = useInventoryLock;
    }

    public String getTicketSn() {
        return TicketSn;
    }

    public void setTicketSn(String ticketSn) {
        this.TicketSn = ticketSn;
    }

    public long getTicketUid() {
        return TicketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.TicketUid = ticketUid;
    }

    public List<TableStatus> getTableStatuss() {
        return TableStatuss;
    }

    public void setTableStatuss(List<TableStatus> tableStatuss) {
        this.TableStatuss = tableStatuss;
    }
}
