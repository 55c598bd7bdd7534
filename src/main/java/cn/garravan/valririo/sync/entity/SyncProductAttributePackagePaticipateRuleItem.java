/*
 * Holds one item that links a participation rule to a promotion rule, with each side identified by
 * an Integer user id and a Long uid, plus a Long id of its own, as mutable fields on top of
 * Entity.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductAttributePackagePaticipateRuleItem extends Entity {
    /**
     * id is the item's own key, separate from the two rule references below.
     */
    private Long id;
    /**
     * ruleUserId and ruleUid are read as a pair; setting only one leaves the other null.
     */
    private Integer ruleUserId;
    private Long ruleUid;
    /**
     * The promotion rule reference follows the same Integer-plus-Long pairing, so a uid above
     * 2147483647 fits here only because it is a Long.
     */
    private Integer promotionRuleUserId;
    private Long promotionRuleUid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
