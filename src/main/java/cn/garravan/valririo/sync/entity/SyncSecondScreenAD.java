/*
 * Carries one advertisement-style record, with a title, a file URL, a sort position, an on/off
 * value and a start and end time, as mutable properties behind plain getter and setter pairs,
 * adding no behaviour of its own. Each field is a wrapper or reference type, so every one reads as
 * null until its setter runs, and no setter checks or converts its argument.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncSecondScreenAD extends Entity {
    private Integer userId;
    private Long uid;
    private String title;
    private Integer adType;
    private String fileUrl;
    private Integer orderIndex;
    /**
     * Held as an Integer, not a Boolean, so null, 0 and any other number are all distinct to
     * callers; nothing here maps them to on or off.
     */
    private Integer enabled;
    private Date createdDateTime;
    private Integer rangeType;
    /**
     * Start and end are set independently; nothing keeps start before end or requires both to be
     * non-null.
     */
    private Date startDateTime;
    private Date endDateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Integer getRangeType() {
        return rangeType;
    }

    public void setRangeType(Integer rangeType) {
        this.rangeType = rangeType;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }
}
