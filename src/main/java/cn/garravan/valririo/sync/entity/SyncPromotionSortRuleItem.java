/*
 * Holds one item of a sort rule, keyed by its own Long uid and pointing by promotionSortRuleUid
 * and a userId and uid pair at other records, with every value stored unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionSortRuleItem extends Entity {
    private Long uid;
    private Integer userId;
    private Long promotionSortRuleUid;
    /**
     * Separate from the priority field of SyncPromotionSortRule; nothing here reconciles the two
     * or rejects duplicates or nulls.
     */
    private Integer priority;
    /**
     * Integer and Long halves of one reference; check each for null before unboxing or comparing.
     */
    private Integer promotionRuleUserId;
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

    public Long getPromotionSortRuleUid() {
        return promotionSortRuleUid;
    }

    public void setPromotionSortRuleUid(Long promotionSortRuleUid) {
        this.promotionSortRuleUid = promotionSortRuleUid;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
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
