/*
 * Mutable record, extending Entity, for one item under an allocation cashier: a user id and uid
 * pair that refers to the parent entry, then a category uid, a product uid and two Integer type
 * codes, plus string timestamps. No accessor checks that the reference matches an existing parent.
 */
package cn.garravan.valririo.sync.entity;

public class SyncAllocationCashierItem extends Entity {
    private Long id;
    /**
     * Together with allocationCashierUid this has the same types as the userId and uid pair of
     * SyncAllocationCashier; the two halves are independent fields and can be set to values that
     * do not belong together.
     */
    private Integer allocationCashierUserId;
    private Long allocationCashierUid;
    private Long categoryUid;
    /**
     * Type codes are raw Integers; nothing here ties entityType or includeType to whether
     * categoryUid or productUid is filled.
     */
    private Integer entityType;
    private Integer includeType;
    private Long productUid;
    private String createDatetime;
    private String sysUpdateDatetime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAllocationCashierUserId() {
        return allocationCashierUserId;
    }

    public void setAllocationCashierUserId(Integer allocationCashierUserId) {
        this.allocationCashierUserId = allocationCashierUserId;
    }

    public Long getAllocationCashierUid() {
        return allocationCashierUid;
    }

    public void setAllocationCashierUid(Long allocationCashierUid) {
        this.allocationCashierUid = allocationCashierUid;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public Integer getEntityType() {
        return entityType;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }

    public Integer getIncludeType() {
        return includeType;
    }

    public void setIncludeType(Integer includeType) {
        this.includeType = includeType;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }
}
