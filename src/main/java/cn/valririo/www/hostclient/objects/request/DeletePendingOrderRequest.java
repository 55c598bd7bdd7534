/*
 * Names a pending order to delete and the table status it sits on, each by a uid paired with a row
 * version, plus a remark and whether inventory locking applies. The four long fields default to 0,
 * UseInventoryLock to false and Remark to null, and each setter stores its argument unchanged.
 */
package cn.valririo.www.hostclient.objects.request;

public class DeletePendingOrderRequest {
    private long PendingOrderUid;
    /**
     * Each row version travels next to its own uid, but the pairs are set independently, so
     * nothing here keeps a uid and its version in step.
     */
    private long PendingOrderRowVersion;
    private long TableStatusUid;
    private long TableStatusRowVersion;
    private boolean UseInventoryLock;
    private String Remark;

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.PendingOrderUid = pendingOrderUid;
    }

    public long getPendingOrderRowVersion() {
        return PendingOrderRowVersion;
    }

    public void setPendingOrderRowVersion(long pendingOrderRowVersion) {
        this.PendingOrderRowVersion = pendingOrderRowVersion;
    }

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.TableStatusUid = tableStatusUid;
    }

    public long getTableStatusRowVersion() {
        return TableStatusRowVersion;
    }

    public void setTableStatusRowVersion(long tableStatusRowVersion) {
        this.TableStatusRowVersion = tableStatusRowVersion;
    }

    public boolean getUseInventoryLock() {
        return UseInventoryLock;
    }

    public void setUseInventoryLock(boolean useInventoryLock) {
        this.UseInventoryLock = useInventoryLock;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }
}
