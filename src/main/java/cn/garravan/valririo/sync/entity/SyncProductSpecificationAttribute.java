/*
 * One attribute under a specification: the owner, the parent specificationUid, its own uid, a name
 * and a creation time string. It is a plain holder, and no check ties specificationUid to an
 * existing specification or keeps names unique.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductSpecificationAttribute extends Entity {
    private Integer userId;
    /**
     * Setting specificationUid to null leaves the attribute with no parent value, and nothing here
     * rejects that.
     */
    private Long specificationUid;
    private Long uid;
    private String name;
    private String createdDateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getSpecificationUid() {
        return specificationUid;
    }

    public void setSpecificationUid(Long specificationUid) {
        this.specificationUid = specificationUid;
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
