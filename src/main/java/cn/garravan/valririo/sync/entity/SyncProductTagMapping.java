/*
 * Links a product uid to a tag uid for one user and records when the link was created, as a
 * string. Nothing here stops duplicate pairs or null uids; the class only holds the values.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductTagMapping extends Entity {
    private Integer userId;
    private Long productUid;
    private Long productTagUid;
    /**
     * The time string is stored as supplied, without parsing.
     */
    private String createdDateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getProductTagUid() {
        return productTagUid;
    }

    public void setProductTagUid(Long productTagUid) {
        this.productTagUid = productTagUid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
