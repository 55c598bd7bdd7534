/*
 * Adds the cash-back settings to a promotion rule configuration: the required and returned
 * amounts, a stacking quantity, and the product selection rule both by uid and as an object.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * Money back on a basket of at least requireAmount: backAmount per use.
 */
public class PromotionCashBack extends PromotionRuleConfiguration {
    /**
     * No default, so both amounts are null until set.
     */
    private BigDecimal requireAmount;
    private BigDecimal backAmount;
    /**
     * The uid and the object below are set separately; nothing in this class keeps them in step,
     * so either may be set without the other.
     */
    private Long promotionProductSelectionRuleUid;
    /**
     * An Integer, so it can be null when no stacking quantity is set.
     */
    private Integer stackableQuantity;
    private PromotionProductSelectionRule promotionProductSelectionRule;

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public PromotionProductSelectionRule getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public Integer getStackableQuantity() {
        return stackableQuantity;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public void setPromotionProductSelectionRule(PromotionProductSelectionRule promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public void setStackableQuantity(Integer stackableQuantity) {
        this.stackableQuantity = stackableQuantity;
    }
}
