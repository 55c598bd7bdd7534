/*
 * Holds one category record of two Long ids, a name, an order index and two Date timestamps, each
 * with a plain getter and setter.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncPromotionCouponCustomCodeCategory extends Entity {
    private Long uid;
    private Long userId;
    private String name;
    /**
     * An Integer that can be null; nothing here keeps it unique among categories.
     */
    private Integer orderIndex;
    /**
     * Both Date setters keep the caller's object and the getters return that same object, so
     * mutating the Date afterwards also changes this record.
     */
    private Date createDateTime;
    private Date sysUpdateTime;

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

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
