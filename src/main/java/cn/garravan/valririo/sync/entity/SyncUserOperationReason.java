/*
 * Stores one operation reason entry of a user: detail text, an enable switch, an integer type, an
 * update time as a java.util.Date, and two ids.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncUserOperationReason extends Entity {
    private Long uid;
    private Integer userId;
    private String detail;
    private Integer enable;
    private Integer type;
    /**
     * java.util.Date is mutable, and the getter and setter pass the same reference through, so
     * changing a Date a caller holds also changes this entity's value.
     */
    private Date updateDatetime;
    private Long id;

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(Date updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
