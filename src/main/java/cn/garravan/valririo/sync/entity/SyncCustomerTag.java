/*
 * Holds one customer tag as plain mutable data. It has five nullable fields, each read and written
 * only through its own getter and setter, with no validation, defaults or derived values.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomerTag extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    /**
     * This is an Integer, unlike the Short orderIndex of SyncCustomerTagGroup, so values above
     * 32767 fit here.
     */
    private Integer orderIndex;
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

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }
}
