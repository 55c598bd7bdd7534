/*
 * Carries the outcome of choosing coupons for a basket: the chosen coupons and the money figures
 * that result. Every field starts as an empty list or zero, so a fresh result reads as no coupons
 * and no money rather than null.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The best set of coupons found, with what the basket comes to with them.
 */
public class CombineCouponResult {
    private List<Coupon> coupons = new ArrayList<Coupon>();
    private BigDecimal totalMoney = BigDecimal.ZERO;
    private BigDecimal totalAmount = BigDecimal.ZERO;
    private BigDecimal usedCouponDiscountMoney = BigDecimal.ZERO;

    /**
     * Returns the live list, so callers may add coupons to it directly; setCoupons replaces it
     * outright.
     */
    public List<Coupon> getCoupons() {
        return coupons;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public BigDecimal getUsedCouponDiscountMoney() {
        return usedCouponDiscountMoney;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setUsedCouponDiscountMoney(BigDecimal usedCouponDiscountMoney) {
        this.usedCouponDiscountMoney = usedCouponDiscountMoney;
    }
}
