/*
 * Mutable rule header, extending Entity, holding an Integer user id, a Long uid, a name and an
 * enable value, all nullable and passed through unchanged by the accessors.
 */
package cn.garravan.valririo.sync.entity;

public class SyncAllocationCustomGroupRule extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    /**
     * Integer, so null and any number are accepted; no allowed values are enforced here.
     */
    private Integer enable;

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
}
