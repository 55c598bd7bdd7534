/*
 * Holds one tier of a tiered discount: a threshold value plus the rate, amount off and special
 * price for that tier. The fields are plain values with defaults, so a tier built without setters
 * is still usable.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * One tier: from requireValue on, the rate, the amount off or the special price applies.
 * overRequireQuantity marks the tier for units above the top tier.
 */
public class PromotionGradientDiscountItem {
    private long uid;
    /**
     * Defaults: the threshold, amount off and special price start at zero, and the rate starts at
     * 100, so no getter returns null unless a setter passed null.
     */
    private BigDecimal requireValue = BigDecimal.ZERO;
    private BigDecimal discount = new BigDecimal(100);
    private BigDecimal deductAmount = BigDecimal.ZERO;
    private BigDecimal specialAmount = BigDecimal.ZERO;
    /**
     * False by default, so a tier is a normal threshold tier unless this is set.
     */
    private boolean overRequireQuantity;

    public BigDecimal getDeductAmount() {
        return deductAmount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getRequireValue() {
        return requireValue;
    }

    public BigDecimal getSpecialAmount() {
        return specialAmount;
    }

    public long getUid() {
        return uid;
    }

    public boolean isOverRequireQuantity() {
        return overRequireQuantity;
    }

    public void setDeductAmount(BigDecimal deductAmount) {
        this.deductAmount = deductAmount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setOverRequireQuantity(boolean overRequireQuantity) {
        this.overRequireQuantity = overRequireQuantity;
    }

    public void setRequireValue(BigDecimal requireValue) {
        this.requireValue = requireValue;
    }

    public void setSpecialAmount(BigDecimal specialAmount) {
        this.specialAmount = specialAmount;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
