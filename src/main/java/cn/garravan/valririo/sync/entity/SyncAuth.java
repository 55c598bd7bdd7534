/*
 * Mutable entry, extending Entity, holding a Long uid, an Integer user id and a name, all nullable
 * and passed through unchanged by the accessors.
 */
package cn.garravan.valririo.sync.entity;

public class SyncAuth extends Entity {
    private Long uid;
    private Integer userId;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
