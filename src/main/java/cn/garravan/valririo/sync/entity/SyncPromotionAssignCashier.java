/*
 * Holds one record's values as plain fields, each with a getter and a setter. No method validates,
 * converts or derives anything, so a getter returns exactly what was last set, or null if nothing
 * was.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionAssignCashier extends Entity {
    private Integer userId;
    private Long uid;
    private Long cashierUid;
    private Integer promotionRuleUserId;
    private Long promotionRuleUid;
    /**
     * Kept as a String, not a Date, so no parsing or format check happens here. userId is an
     * Integer while uid and cashierUid are Long, so copying values between them needs an explicit
     * conversion.
     */
    private String updatedDatetime;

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

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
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

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
