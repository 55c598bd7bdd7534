/*
 * Holds one redemption entry as an Integer userId plus Long key fields, stored and returned
 * unchanged by getter and setter pairs. Nothing checks that the keys refer to existing records or
 * agree with each other, so the caller keeps them consistent.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionProductRedemptionNew extends Entity {
    /**
     * Integer here but Long for every uid below, so mixing them in equals or in a map key lookup
     * fails silently; widen with longValue when comparing.
     */
    private Integer userId;
    private Long uid;
    private Long promotionRuleUid;
    private Long promotionProductRedemptionGroupUid;
    private Long productUid;
    private Long promotionOptionPackageUid;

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

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Long getPromotionProductRedemptionGroupUid() {
        return promotionProductRedemptionGroupUid;
    }

    public void setPromotionProductRedemptionGroupUid(Long promotionProductRedemptionGroupUid) {
        this.promotionProductRedemptionGroupUid = promotionProductRedemptionGroupUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getPromotionOptionPackageUid() {
        return promotionOptionPackageUid;
    }

    public void setPromotionOptionPackageUid(Long promotionOptionPackageUid) {
        this.promotionOptionPackageUid = promotionOptionPackageUid;
    }
}
