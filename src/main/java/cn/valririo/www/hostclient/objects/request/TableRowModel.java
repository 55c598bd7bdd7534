/*
 * Mutable holder of five long values for one table: its uid, a status uid with its row version,
 * and a pending order uid with its row version. The constructor sets all five, and each has its
 * own getter and setter.
 */
package cn.valririo.www.hostclient.objects.request;

public class TableRowModel {
    private long TableUid;
    private long TableStatusUid;
    /**
     * Each version field is paired with the uid just above it; the setters change one without the
     * other, so a caller updating a uid must update its version too.
     */
    private long TableStatusRowVersion;
    private long PendingOrderUid;
    private long PendingOrderRowVersion;

    /**
     * Arguments come in field order; all are primitive longs, so none can be null and a missing
     * value has to be passed as some number.
     */
    public TableRowModel(long tableUid, long tableStatusUid, long tableStatusRowVersion, long pendingOrderUid,
            long pendingOrderRowVersion) {
        this.TableUid = tableUid;
        this.TableStatusUid = tableStatusUid;
        this.TableStatusRowVersion = tableStatusRowVersion;
        this.PendingOrderUid = pendingOrderUid;
        this.PendingOrderRowVersion = pendingOrderRowVersion;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        this.TableUid = tableUid;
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
}
