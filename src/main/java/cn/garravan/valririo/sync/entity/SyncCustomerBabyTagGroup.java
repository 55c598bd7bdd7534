/*
 * Holds one tag group record as a mutable bean extending Entity, with nine fields behind
 * pass-through getters and setters. No field is checked, so each may be null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomerBabyTagGroup extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    private Integer groupType;
    /**
     * isRequired and enable are Integers, not booleans, so any int is accepted. Code that tests
     * them must decide how to treat null and unexpected values.
     */
    private Integer isRequired;
    /**
     * orderIndex is an Integer here, wider than the Short orderIndex in SyncCustomerBabyTag.
     * Copying a value across needs a narrowing cast, which wraps above 32767.
     */
    private Integer orderIndex;
    private Integer enable;
    private String createDateTime;
    private String updateDateTime;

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

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Integer getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Integer isRequired) {
        this.isRequired = isRequired;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
