/*
 * Holds one record of decimal amounts, uids and a quantity in plain fields. Each getter and setter
 * stores or returns its value unchanged, and nothing here compares requireAmount with backAmount
 * or enforces any range.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionCashBack extends Entity {
    private Long uid;
    private Long promotionRuleUid;
    /**
     * BigDecimal keeps its scale, so equals treats 10 and 10.00 as different while compareTo
     * reports them equal. Compare requireAmount and backAmount with compareTo.
     */
    private BigDecimal requireAmount;
    private BigDecimal backAmount;
    private Long promotionProductSelectionRuleUid;
    private Long promotionCouponUid;
    /**
     * An Integer so it can be null when unset; no zero or negative check is made, and unboxing a
     * null into an int throws NullPointerException.
     */
    private Integer stackableQuantity;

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

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public Long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(Long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public Integer getStackableQuantity() {
        return stackableQuantity;
    }

    public void setStackableQuantity(Integer stackableQuantity) {
        this.stackableQuantity = stackableQuantity;
    }
}
