/*
 * Holds one sort rule as a Long uid, an Integer userId, an Integer priority and a String
 * promotionType, each set and read with no validation.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionSortRule extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * No ordering direction or uniqueness is enforced for priority; equal or null priorities are
     * stored as given.
     */
    private Integer priority;
    private String promotionType;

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

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }
}
