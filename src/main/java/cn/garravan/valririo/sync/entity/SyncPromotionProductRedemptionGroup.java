/*
 * Holds one redemption group record as mutable fields behind plain getter and setter pairs;
 * nothing is derived, validated or defaulted, so unset fields read back as null. Several fields
 * are Integer codes and counts whose allowed values are not defined here, and the BigDecimal
 * amounts carry whatever scale the caller supplied.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionProductRedemptionGroup extends Entity {
    /**
     * userId is an Integer while the uid fields are Long, so Integer.equals(Long) is false even
     * for the same number; convert one side before comparing across the two.
     */
    private Integer userId;
    private Long uid;
    private Long promotionRuleUid;
    /**
     * No relation between requireTotalAmount and redemptionPrice is checked; either may be null,
     * zero or negative.
     */
    private BigDecimal requireTotalAmount;
    private BigDecimal redemptionPrice;
    private Long promotionCouponUid;
    /**
     * Kept as an Integer code rather than a boolean, so a reader decides which numbers count as
     * on; no mapping exists in this class.
     */
    private Integer enjoyCustomerDiscount;
    private Long promotionProductSelectionRuleUid;
    /**
     * Counts and flags from here down are boxed Integers: any value, including zero, negative or
     * null, is stored unchanged, and unboxing a null one into int throws NullPointerException.
     */
    private Integer limitTimes;
    private Integer isWholeMulti;
    private Integer limitSameProduct;
    private Integer requireType;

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

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public void setRequireTotalAmount(BigDecimal requireTotalAmount) {
        this.requireTotalAmount = requireTotalAmount;
    }

    public BigDecimal getRedemptionPrice() {
        return redemptionPrice;
    }

    public void setRedemptionPrice(BigDecimal redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public Long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(Long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public Integer getEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(Integer enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    public Integer getIsWholeMulti() {
        return isWholeMulti;
    }

    public void setIsWholeMulti(Integer isWholeMulti) {
        this.isWholeMulti = isWholeMulti;
    }

    public Integer getLimitSameProduct() {
        return limitSameProduct;
    }

    public void setLimitSameProduct(Integer limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public Integer getRequireType() {
        return requireType;
    }

    public void setRequireType(Integer requireType) {
        this.requireType = requireType;
    }
}
