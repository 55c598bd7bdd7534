/*
 * Holds one stackable rule item as Integer and Long key fields plus an orderIndex, set and read
 * through getter and setter pairs with no checks.
 */
package cn.garravan.valririo.sync.entity;

/**
 * Declares no uid field of its own, unlike most classes here, so code that tells items apart
 * cannot take one from this class.
 */
public class SyncPromotionStackableRuleItem extends Entity {
    private Integer userId;
    private Long stackableRuleUid;
    private Integer promotionRuleUserId;
    private Long promotionRuleUid;
    /**
     * Any Integer or null; order between items is not enforced here.
     */
    private Integer orderIndex;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getStackableRuleUid() {
        return stackableRuleUid;
    }

    public void setStackableRuleUid(Long stackableRuleUid) {
        this.stackableRuleUid = stackableRuleUid;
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

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
}
