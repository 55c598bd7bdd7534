/*
 * Holds the discount for one product or category within a discount group. A rate or a fixed price
 * is used, chosen by discountType, and an optional selection rule is kept both as a uid and as an
 * object.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * Discount of one product or category: discountType null or 1 a rate, otherwise a price.
 */
public class PromotionProductDiscount {
    private long uid;
    /**
     * Primitive longs, so an unset product or category reads as zero, never null.
     */
    private long productUid;
    private long categoryUid;
    /**
     * The rate starts at 100, while discountPrice starts null, so a price-type discount needs
     * discountPrice set before anything reads it as a number.
     */
    private BigDecimal discount = new BigDecimal(100);
    private BigDecimal discountPrice;
    /**
     * Nullable; null is grouped with 1 as the rate case.
     */
    private Integer discountType;
    /**
     * Uid and object are set separately; setting one does not fill the other.
     */
    private Long promotionProductSelectionRuleUid;
    private PromotionProductSelectionRule promotionProductSelectionRule;

    public long getCategoryUid() {
        return categoryUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public long getProductUid() {
        return productUid;
    }

    public PromotionProductSelectionRule getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public long getUid() {
        return uid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionProductSelectionRule(PromotionProductSelectionRule promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
