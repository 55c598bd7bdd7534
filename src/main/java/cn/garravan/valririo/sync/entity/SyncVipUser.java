/*
 * Plain bean for a user's VIP record: type number, start and end datetimes, and update time, all
 * nullable.
 */
package cn.garravan.valririo.sync.entity;

public class SyncVipUser extends Entity {
    private Integer userId;
    private Integer vipTypeNumber;
    /**
     * Start and end are plain strings; nothing in this class parses them or compares their order.
     */
    private String startDatetime;
    private String endDatetime;
    private String sysUpdateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getVipTypeNumber() {
        return vipTypeNumber;
    }

    public void setVipTypeNumber(Integer vipTypeNumber) {
        this.vipTypeNumber = vipTypeNumber;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
