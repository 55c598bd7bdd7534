/*
 * Plain bean for one reversed-refund reason, holding its text, an enable flag and the owning ids.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserTicketRefundReversedReason extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * enable is an Integer rather than a boolean, so it can be null or any number the synced data
     * carries.
     */
    private Integer enable;
    private String content;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
