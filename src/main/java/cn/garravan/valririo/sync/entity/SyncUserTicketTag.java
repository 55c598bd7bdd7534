/*
 * Plain bean for one ticket tag with its name, enable flag, timestamp and group link; every
 * property is null until set.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncUserTicketTag extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    private Integer enable;
    /**
     * datetime is a mutable java.util.Date, and the getter returns the stored reference itself, so
     * changing that Date changes this entity.
     */
    private Date datetime;
    /**
     * groupUid has the same Long type as the uid of SyncUserTicketTagGroup.
     */
    private Long groupUid;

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

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }
}
