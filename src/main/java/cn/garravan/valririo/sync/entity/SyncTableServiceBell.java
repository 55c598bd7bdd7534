/*
 * Mutable bean for a table service call: a uid, a table number string, a sync time string and a
 * string of service items. Each field is stored unchecked and defaults to null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncTableServiceBell extends Entity {
    private Long uid;
    private String tableNo;
    private String syncTime;
    /**
     * All service items share one string, and this class does not split it.
     */
    private String serviceItems;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getServiceItems() {
        return serviceItems;
    }

    public void setServiceItems(String serviceItems) {
        this.serviceItems = serviceItems;
    }
}
