/*
 * Holds one record of four Long uids, an Integer user id and four further Integers, each exposed
 * by a plain getter and setter with no validation. This class holds no
 * SyncPromotionGradientDiscountItem list; those items carry their own promotiongradientdiscountUid
 * field instead.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionGradientDiscount extends Entity {
    private Long uid;
    private Integer userId;
    private Long promotionRuleUid;
    private Long promotionProductSelectionRuleUid;
    /**
     * discountType and preferentialType are Integer codes with no range check, so any integer or
     * null is accepted.
     */
    private Integer discountType;
    private Integer preferentialType;
    /**
     * An Integer, not a boolean; any value passes through unchanged.
     */
    private Integer limitSameProduct;
    /**
     * openCountScope and countScopeSelectionRuleUid are set independently; a null uid is kept even
     * when openCountScope is set.
     */
    private Integer openCountScope;
    private Long countScopeSelectionRuleUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public Integer getPreferentialType() {
        return preferentialType;
    }

    public void setPreferentialType(Integer preferentialType) {
        this.preferentialType = preferentialType;
    }

    public Integer getLimitSameProduct() {
        return limitSameProduct;
    }

    public void setLimitSameProduct(Integer limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public Integer getOpenCountScope() {
        return openCountScope;
    }

    public void setOpenCountScope(Integer openCountScope) {
        this.openCountScope = openCountScope;
    }

    public Long getCountScopeSelectionRuleUid() {
        return countScopeSelectionRuleUid;
    }

    public void setCountScopeSelectionRuleUid(Long countScopeSelectionRuleUid) {
        this.countScopeSelectionRuleUid = countScopeSelectionRuleUid;
    }
}
