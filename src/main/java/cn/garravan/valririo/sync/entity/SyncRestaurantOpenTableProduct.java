/*
 * Holds six values through plain getters and setters, with no validation, and every field starts
 * as null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantOpenTableProduct extends Entity {
    private Integer ruleUserId;
    private Long ruleUid;
    private Long productUid;
    /**
     * dishType is an Integer code with no allowed values enforced here, so any int or null is
     * stored.
     */
    private Integer dishType;
    /**
     * The promotion rule is referenced by its own pair, promotionRuleUserId and promotionRuleUid,
     * kept separate from ruleUserId and ruleUid. The class never sets either pair from the other.
     */
    private Integer promotionRuleUserId;
    private Long promotionRuleUid;

    public Integer getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(Integer ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public Long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getDishType() {
        return dishType;
    }

    public void setDishType(Integer dishType) {
        this.dishType = dishType;
    }

    public Integer getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(Integer promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }
}
