/*
 * Carries one discount record as a bag of mutable fields, each reached through a getter and setter
 * pair that simply stores or returns the reference. No method computes, validates or cross-checks
 * anything. A caller can therefore set the fields in any order and leave any of them null. It must
 * also keep the amount fields, the type codes and the Long keys consistent itself.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionProductDiscount extends Entity {
    private Long uid;
    private Long productUid;
    /**
     * BigDecimal keeps the scale it was built with, so 0.8 and 0.80 differ under equals but match
     * under compareTo; compare discount values with compareTo.
     */
    private BigDecimal discount;
    private Long promotionRuleUid;
    private Long promotionProductSelectionRuleUid;
    private BigDecimal discountPrice;
    /**
     * Stored as a boxed Integer with no allowed-value check, so null is accepted, and unboxing a
     * null into an int throws NullPointerException.
     */
    private Integer discountType;
    private BigDecimal requireAmount;
    /**
     * Same pattern as the type code above: any Integer or null is kept as given, and nothing here
     * ties it to requireAmount.
     */
    private Integer requireAmountCalcType;
    private Long requireAmountSelectionRuleUid;
    private Long categoryUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public Integer getRequireAmountCalcType() {
        return requireAmountCalcType;
    }

    public void setRequireAmountCalcType(Integer requireAmountCalcType) {
        this.requireAmountCalcType = requireAmountCalcType;
    }

    public Long getRequireAmountSelectionRuleUid() {
        return requireAmountSelectionRuleUid;
    }

    public void setRequireAmountSelectionRuleUid(Long requireAmountSelectionRuleUid) {
        this.requireAmountSelectionRuleUid = requireAmountSelectionRuleUid;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }
}
