/*
 * One service-bell record for a table. It names the table by uid and number, points at a table
 * status uid, and carries the requested service items as one string plus sync, update and create
 * times as strings. Getters and setters store values with no checks or parsing.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class ServiceBell implements Serializable {
    private static final long serialVersionUID = 2166226526096799082L;
    /**
     * A long here, whereas TableStatus and PendingOrderRefundItem keep UserId as an int.
     */
    private long UserId;
    private long Uid;
    private long TableStatusUid;
    private long TableUid;
    private String TableNo;
    /**
     * A single string; how several items are packed into it is decided by whatever code writes it.
     */
    private String ServiceItems;
    /**
     * Three separate time strings; nothing here orders or compares them.
     */
    private String SyncDateTime;
    private String UpdatedDateTime;
    private String CreatedDateTime;

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        this.UserId = userId;
    }

    public long getUid() {
        return Uid;
    }

    public void setUid(long uid) {
        this.Uid = uid;
    }

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.TableStatusUid = tableStatusUid;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        this.TableUid = tableUid;
    }

    public String getTableNo() {
        return TableNo;
    }

    public void setTableNo(String tableNo) {
        this.TableNo = tableNo;
    }

    public String getServiceItems() {
        return ServiceItems;
    }

    public void setServiceItems(String serviceItems) {
        this.ServiceItems = serviceItems;
    }

    public String getSyncDateTime() {
        return SyncDateTime;
    }

    public void setSyncDateTime(String syncDateTime) {
        this.SyncDateTime = syncDateTime;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.UpdatedDateTime = updatedDateTime;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.CreatedDateTime = createdDateTime;
    }
}
