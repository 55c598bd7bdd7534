/*
 * Named specification owned by a user and keyed by uid, with a creation time string. The accessors
 * store and return fields unchanged and validate nothing.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductSpecification extends Entity {
    private Integer userId;
    /**
     * uid has the same Long type as SyncProductSpecificationAttribute.specificationUid, which can
     * point at it by value.
     */
    private Long uid;
    private String name;
    private String createdDateTime;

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

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
