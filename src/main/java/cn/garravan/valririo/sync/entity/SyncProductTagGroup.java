/*
 * A named group of tags for one user, with a uid, a group type and an order index, exposed through
 * plain accessors.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductTagGroup extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    /**
     * groupType and orderIndex are Integer with no allowed set or range, so null and any int are
     * kept; the class does no sorting.
     */
    private Integer groupType;
    private Integer orderIndex;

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

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
}
