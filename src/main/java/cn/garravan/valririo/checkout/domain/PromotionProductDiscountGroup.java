/*
 * Holds one product-discount rule: the per-product discounts, the amount the basket must reach and
 * how that amount is counted. Which products count toward the amount depends on
 * requireAmountCalcType and, for type 1, on requireAmountSelectionRuleUid. The remaining fields
 * hold ordering and quantity limits for applying the discounts.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The product discounts of one rule, with the amount the basket must reach
 * (requireAmountCalcType 0 on the discounted products, 1 on the products of the selection rule).
 */
public class PromotionProductDiscountGroup extends PromotionRuleConfiguration {
    /**
     * Null until set, so a reader must handle a missing limit.
     */
    private BigDecimal maxDiscountableQuantity;
    /**
     * Int flag, zero when unset.
     */
    private int discountHighPriceProductFirst;
    /**
     * Null by default, unlike the zero defaults of the redemption classes, so a missing
     * requirement shows up as null.
     */
    private BigDecimal requireAmount;
    private int requireAmountCalcType;
    /**
     * Read only alongside calc type 1; with type 0 it may stay null.
     */
    private Long requireAmountSelectionRuleUid;
    /**
     * Starts empty; the setter stores the caller's list without copying it.
     */
    private List<PromotionProductDiscount> promotionProductDiscounts = new ArrayList<PromotionProductDiscount>();

    public int getDiscountHighPriceProductFirst() {
        return discountHighPriceProductFirst;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public List<PromotionProductDiscount> getPromotionProductDiscounts() {
        return promotionProductDiscounts;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public int getRequireAmountCalcType() {
        return requireAmountCalcType;
    }

    public Long getRequireAmountSelectionRuleUid() {
        return requireAmountSelectionRuleUid;
    }

    public void setDiscountHighPriceProductFirst(int discountHighPriceProductFirst) {
        this.discountHighPriceProductFirst = discountHighPriceProductFirst;
    }

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    public void setPromotionProductDiscounts(List<PromotionProductDiscount> promotionProductDiscounts) {
        this.promotionProductDiscounts = promotionProductDiscounts;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public void setRequireAmountCalcType(int requireAmountCalcType) {
        this.requireAmountCalcType = requireAmountCalcType;
    }

    public void setRequireAmountSelectionRuleUid(Long requireAmountSelectionRuleUid) {
        this.requireAmountSelectionRuleUid = requireAmountSelectionRuleUid;
    }
}
