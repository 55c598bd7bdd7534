/*
 * Names the table and table status for a LockTai request by uid. Both are longs that default to 0,
 * and the setters store them without checks.
 */
package cn.valririo.www.hostclient.objects.request;

public class LockTaiRequest {
    private long TableUid;
    private long TableStatusUid;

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
}
