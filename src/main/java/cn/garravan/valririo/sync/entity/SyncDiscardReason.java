/*
 * Holds one discard reason record: a Long uid, an Integer userId, free-text detail and two Integer
 * fields, each passed through its getter and setter unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncDiscardReason extends Entity {
    private Long uid;
    private Integer userId;
    private String detail;
    /**
     * An Integer rather than a Boolean, so null, 0, 1 or any other number can be stored.
     */
    private Integer enable;
    private Integer cateringProductAttr;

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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getCateringProductAttr() {
        return cateringProductAttr;
    }

    /**
     * Stores the reference as given, including null, and enforces no range.
     */
    public void setCateringProductAttr(Integer cateringProductAttr) {
        this.cateringProductAttr = cateringProductAttr;
    }
}
