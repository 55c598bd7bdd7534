/*
 * Plain bean for a ticket tag group with its name, type, required flag and sort position; every
 * property starts null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserTicketTagGroup extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    /**
     * groupType, isRequired and orderIndex are declared Short, whose range is -32768 to 32767, so
     * values converted by field type must fit that range; isRequired is a number, not a boolean.
     */
    private Short groupType;
    private Short isRequired;
    private Short orderIndex;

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

    public Short getGroupType() {
        return groupType;
    }

    public void setGroupType(Short groupType) {
        this.groupType = groupType;
    }

    public Short getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Short isRequired) {
        this.isRequired = isRequired;
    }

    public Short getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Short orderIndex) {
        this.orderIndex = orderIndex;
    }
}
