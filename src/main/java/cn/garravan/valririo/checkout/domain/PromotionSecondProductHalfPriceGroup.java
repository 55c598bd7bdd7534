/*
 * Adds the settings of a second-unit discount to a promotion configuration: a discount percentage,
 * a same-product limit, a maximum discountable quantity, a product selection rule kept both as a
 * uid and as an object, and a list of product entries. Matching, the open-state checks and clone
 * come from PromotionRuleConfiguration, whose clone leaves these fields shared, so editing the
 * product list of a copy also edits the original's.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Every second unit at secondProductDiscount percent.
 */
public class PromotionSecondProductHalfPriceGroup extends PromotionRuleConfiguration {
    /**
     * Held apart from the rule's own maxDiscountableQuantity; null until set.
     */
    private BigDecimal promotionRuleMaxDiscountableQuantity;
    private Integer limitSameProduct;
    private BigDecimal secondProductDiscount;
    /**
     * Set separately from promotionProductSelectionRule; nothing here keeps the uid and the object
     * in step.
     */
    private Long promotionProductSelectionRuleUid;
    private PromotionProductSelectionRule promotionProductSelectionRule;
    /**
     * Starts empty, but the setter accepts any list, null included.
     */
    private List<PromotionSecondProductHalfPrice> promotionSecondProductHalfPrices = new ArrayList<PromotionSecondProductHalfPrice>();

    public Integer getLimitSameProduct() {
        return limitSameProduct;
    }

    public PromotionProductSelectionRule getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public BigDecimal getPromotionRuleMaxDiscountableQuantity() {
        return promotionRuleMaxDiscountableQuantity;
    }

    public List<PromotionSecondProductHalfPrice> getPromotionSecondProductHalfPrices() {
        return promotionSecondProductHalfPrices;
    }

    public BigDecimal getSecondProductDiscount() {
        return secondProductDiscount;
    }

    public void setLimitSameProduct(Integer limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public void setPromotionProductSelectionRule(PromotionProductSelectionRule promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public void setPromotionRuleMaxDiscountableQuantity(BigDecimal promotionRuleMaxDiscountableQuantity) {
        this.promotionRuleMaxDiscountableQuantity = promotionRuleMaxDiscountableQuantity;
    }

    public void setPromotionSecondProductHalfPrices(List<PromotionSecondProductHalfPrice> promotionSecondProductHalfPrices) {
        this.promotionSecondProductHalfPrices = promotionSecondProductHalfPrices;
    }

    public void setSecondProductDiscount(BigDecimal secondProductDiscount) {
        this.secondProductDiscount = secondProductDiscount;
    }
}
