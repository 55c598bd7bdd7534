/*
 * Holds one tag record as a mutable bean extending Entity, with nine fields behind plain getters
 * and setters. groupUid has the same Long type as uid in SyncCustomerBabyTagGroup.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomerBabyTag extends Entity {
    private Integer userId;
    private Long uid;
    private Long groupUid;
    private String name;
    /**
     * orderIndex is a Short here but an Integer in SyncCustomerBabyTagGroup. A value above 32767
     * cannot be stored without a cast that wraps, so (short) 32768 becomes -32768.
     */
    private Short orderIndex;
    private Integer createdUserId;
    private Integer enable;
    /**
     * The two timestamps are raw Strings named createDateTime and updateDateTime, so their bean
     * property names differ from createdDatetime in SyncCombProductItem.
     */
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

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Short getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Short orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Integer getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(Integer createdUserId) {
        this.createdUserId = createdUserId;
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
