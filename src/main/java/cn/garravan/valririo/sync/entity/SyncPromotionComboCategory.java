/*
 * Holds one record of a name, three integers and two Date timestamps, each exposed through a plain
 * getter and setter with no validation.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncPromotionComboCategory extends Entity {
    private Long userId;
    private Long uid;
    private String name;
    /**
     * enable and hideFromClient are Integers, not booleans, so any integer or null passes through;
     * which values count as on is decided by callers.
     */
    private Integer enable;
    private Integer displayOrder;
    private Integer hideFromClient;
    /**
     * The Date setters keep the caller's object and the getters hand back that same object, so
     * mutating it later changes the value held here.
     */
    private Date createdDatetime;
    private Date updatedDatetime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Integer getHideFromClient() {
        return hideFromClient;
    }

    public void setHideFromClient(Integer hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
