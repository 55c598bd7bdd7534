/*
 * Mutable bean for a system broadcast message: owner userId and uid, type number, title and
 * content, created and updated times as strings, a repetition count, a duration and a status.
 * Every field defaults to null and setters store values unchecked. Zero, negative or null counts
 * and durations therefore reach callers unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncSystemBroadcast extends Entity {
    private Integer userId;
    private Long uid;
    private Integer typeNumber;
    private String title;
    private String content;
    private String createTime;
    private String updateTime;
    /**
     * Accessor names follow the field spelling exactly, so getBroadcastingTtimes and
     * setBroadcastingTtimes are the names callers use. Renaming the field alone would not rename
     * them.
     */
    private Integer broadcastingTtimes;
    /**
     * No unit is recorded for broadcastDuration, and the Integer is stored as given.
     */
    private Integer broadcastDuration;
    private Integer status;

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

    public Integer getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(Integer typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getBroadcastingTtimes() {
        return broadcastingTtimes;
    }

    public void setBroadcastingTtimes(Integer broadcastingTtimes) {
        this.broadcastingTtimes = broadcastingTtimes;
    }

    public Integer getBroadcastDuration() {
        return broadcastDuration;
    }

    public void setBroadcastDuration(Integer broadcastDuration) {
        this.broadcastDuration = broadcastDuration;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
