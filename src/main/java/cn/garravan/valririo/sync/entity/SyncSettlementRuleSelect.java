/*
 * Holds one selection entry as mutable properties. It points to a rule through settlementRuleUid
 * and to a promotion rule through promotionRuleUid, with a priority and copies of names and types.
 */
package cn.garravan.valririo.sync.entity;

public class SyncSettlementRuleSelect extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * A Long to match SyncSettlementRule.uid; the link is by value only.
     */
    private Long settlementRuleUid;
    /**
     * An Integer; this class does not sort or compare entries by it, and null is allowed.
     */
    private Integer priority;
    /**
     * discountName and discountType duplicate fields of SyncSettlementRule, so they can drift from
     * it if only one side is updated.
     */
    private String discountName;
    private String discountType;
    private String promotionRuleName;
    private Long promotionRuleUid;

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

    public Long getSettlementRuleUid() {
        return settlementRuleUid;
    }

    public void setSettlementRuleUid(Long settlementRuleUid) {
        this.settlementRuleUid = settlementRuleUid;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getPromotionRuleName() {
        return promotionRuleName;
    }

    public void setPromotionRuleName(String promotionRuleName) {
        this.promotionRuleName = promotionRuleName;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }
}
