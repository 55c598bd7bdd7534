/*
 * Bundles a table uid with a list of TableStatus objects and a list of PendingOrderExtend bundles.
 * Unlike those element types, it is not Serializable, and its lists are stored as passed.
 */
package cn.valririo.www.hostclient.objects;

import java.util.List;

public class SyncHostData {
    private long TableUid;
    private List<TableStatus> Tables;
    private List<PendingOrderExtend> OrderExtends;

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        this.TableUid = tableUid;
    }

    public List<TableStatus> getTables() {
        return Tables;
    }

    public void setTables(List<TableStatus> tables) {
        this.Tables = tables;
    }

    public List<PendingOrderExtend> getOrderExtends() {
        return OrderExtends;
    }

    public void setOrderExtends(List<PendingOrderExtend> orderExtends) {
        this.OrderExtends = orderExtends;
    }
}
