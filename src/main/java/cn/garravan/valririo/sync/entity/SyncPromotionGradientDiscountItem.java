/*
 * Holds one record of a required quantity and three decimal amounts, plus uids, through plain
 * getters and setters. Nothing computes a discounted price or checks which amount applies.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionGradientDiscountItem extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * Its Long type matches SyncPromotionGradientDiscount's uid field; nothing here checks that a
     * record with this value exists.
     */
    private Long promotiongradientdiscountUid;
    /**
     * requireQuantity, discount, deductAmount and specialAmount are BigDecimal, so equals also
     * compares scale: 3 and 3.0 are unequal under equals, but compareTo returns 0.
     */
    private BigDecimal requireQuantity;
    private BigDecimal discount;
    private BigDecimal deductAmount;
    private BigDecimal specialAmount;
    /**
     * An Integer kept apart from requireQuantity; it can be null, so unboxing needs a check first.
     */
    private Integer overRequireQuantity;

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

    public Long getPromotiongradientdiscountUid() {
        return promotiongradientdiscountUid;
    }

    public void setPromotiongradientdiscountUid(Long promotiongradientdiscountUid) {
        this.promotiongradientdiscountUid = promotiongradientdiscountUid;
    }

    public BigDecimal getRequireQuantity() {
        return requireQuantity;
    }

    public void setRequireQuantity(BigDecimal requireQuantity) {
        this.requireQuantity = requireQuantity;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDeductAmount() {
        return deductAmount;
    }

    public void setDeductAmount(BigDecimal deductAmount) {
        this.deductAmount = deductAmount;
    }

    public BigDecimal getSpecialAmount() {
        return specialAmount;
    }

    public void setSpecialAmount(BigDecimal specialAmount) {
        this.specialAmount = specialAmount;
    }

    public Integer getOverRequireQuantity() {
        return overRequireQuantity;
    }

    public void setOverRequireQuantity(Integer overRequireQuantity) {
        this.overRequireQuantity = overRequireQuantity;
    }
}
