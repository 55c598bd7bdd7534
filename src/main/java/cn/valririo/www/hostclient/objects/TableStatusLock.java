/*
 * Records a lock on one table session. It names the table and table-status uids, the device id and
 * the cashier holding the lock, and the lock time, with create and update times as strings. The
 * class only stores these values; it does not acquire, release or expire any lock itself.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class TableStatusLock implements Serializable {
    private static final long serialVersionUID = 3813787798201043294L;
    private long Uid;
    private long UserId;
    private long TableUid;
    private long TableStatusUid;
    /**
     * A string device id sits next to a long cashier uid; both are stored unchecked.
     */
    private String DeviceId;
    private long CashierUid;
    private String LockDateTime;
    /**
     * Spelled CreateDateTime and UpdateDateTime, unlike CreatedDateTime and UpdatedDateTime in the
     * other types, so the accessor names differ when values are copied between them.
     */
    private String CreateDateTime;
    private String UpdateDateTime;

    public long getUid() {
        return Uid;
    }

    public void setUid(long uid) {
        this.Uid = uid;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        this.UserId = userId;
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

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.DeviceId = deviceId;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.CashierUid = cashierUid;
    }

    public String getLockDateTime() {
        return LockDateTime;
    }

    public void setLockDateTime(String lockDateTime) {
        this.LockDateTime = lockDateTime;
    }

    public String getCreateDateTime() {
        return CreateDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.CreateDateTime = createDateTime;
    }

    public String getUpdateDateTime() {
        return UpdateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.UpdateDateTime = updateDateTime;
    }
}
