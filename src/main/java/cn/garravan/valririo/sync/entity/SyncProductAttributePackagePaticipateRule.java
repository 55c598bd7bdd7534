/*
 * Holds one participation rule for an attribute package, tying a packageUid to Integer promotion
 * and inclusion type codes, as mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductAttributePackagePaticipateRule extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * packageUid is a Long key with no lookup or existence check here.
     */
    private Long packageUid;
    /**
     * promotionType and includeType are raw Integer codes with no enum or range check, so any int
     * or null is accepted.
     */
    private Integer promotionType;
    private Integer includeType;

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

    public Long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(Long packageUid) {
        this.packageUid = packageUid;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Integer getIncludeType() {
        return includeType;
    }

    public void setIncludeType(Integer includeType) {
        this.includeType = includeType;
    }
}
