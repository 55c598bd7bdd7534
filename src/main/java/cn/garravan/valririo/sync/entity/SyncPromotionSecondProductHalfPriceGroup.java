/*
 * Holds one group record with a BigDecimal discount, an Integer limit flag and two Long keys, all
 * stored as given without checks or defaults.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionSecondProductHalfPriceGroup extends Entity {
    private Long promotionRuleUid;
    private Long uid;
    /**
     * BigDecimal with no range check here, so zero, negative and values above one are all stored;
     * equal amounts with different scales such as 0.5 and 0.50 match only under compareTo.
     */
    private BigDecimal secondProductDiscount;
    /**
     * Integer, not boolean; a null value throws NullPointerException when unboxed.
     */
    private Integer limitSameProduct;
    private Long promotionProductSelectionRuleUid;

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public BigDecimal getSecondProductDiscount() {
        return secondProductDiscount;
    }

    public void setSecondProductDiscount(BigDecimal secondProductDiscount) {
        this.secondProductDiscount = secondProductDiscount;
    }

    public Integer getLimitSameProduct() {
        return limitSameProduct;
    }

    public void setLimitSameProduct(Integer limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }
}
