/*
 * Pairs one coupon, or null for the no-coupon case, with the promotion rule configuration it ended
 * in and the totals the basket reaches with it. Totals start at zero and the configuration stays
 * null until set.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.math.BigDecimal;

/**
 * The basket's outcome with one coupon (null for none).
 */
public class CouponResult {
    private Coupon coupon;
    private PromotionRuleConfiguration configuration;
    /**
     * Zero until setTotalMoney is called.
     */
    private BigDecimal totalMoney = BigDecimal.ZERO;
    private BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice = BigDecimal.ZERO;

    /**
     * The coupon is fixed here; no setter exists, so the coupon a result belongs to cannot change
     * afterwards.
     */
    public CouponResult(Coupon coupon) {
        this.coupon = coupon;
    }

    public PromotionRuleConfiguration getConfiguration() {
        return configuration;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public BigDecimal getTotalAmountAfterDiscountAppliedWithAdditionalPrice() {
        return totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public void setConfiguration(PromotionRuleConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setTotalAmountAfterDiscountAppliedWithAdditionalPrice(BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice) {
        this.totalAmountAfterDiscountAppliedWithAdditionalPrice = totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }
}
