/*
 * Carries one named business-time period of a user as plain strings with accessors, together with
 * two user keys and creation and update stamps.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserBusinessTime extends Entity {
    /**
     * Begin and end are unparsed strings; nothing here checks their format or that begin comes
     * before end.
     */
    private String beginTime;
    private String endTime;
    private Long uid;
    /**
     * This is a Long, while the other entities here type userId as Integer, so copying a value
     * between them needs a conversion.
     */
    private Long userId;
    private String name;
    private String createDatetime;
    private String sysUpdateDatetime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }
}
