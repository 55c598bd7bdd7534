/*
 * Holds one income or expenses type for one userId: a uid, an Integer enable field, a datetime
 * string and free-text content.
 */
package cn.garravan.valririo.sync.entity;

public class SyncIncomeExpensesType extends Entity {
    private Integer userId;
    private Long uid;
    private Integer enable;
    /**
     * Kept as text and never parsed, so any format, or an empty string, is accepted.
     */
    private String datetime;
    /**
     * The setter checks neither length nor null.
     */
    private String content;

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

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
