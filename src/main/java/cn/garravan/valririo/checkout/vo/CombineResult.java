/*
 * Records one candidate combination of promotions: the expected rule items matched, the promotion
 * coupons used, and the totals the basket reaches with them. Lists start empty and money starts at
 * zero, so an untouched result reads as nothing matched and nothing paid. Callers fill it through
 * the setters or by adding to the returned lists.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One way to combine the selectable promotions, with what the basket comes to that way.
 */
public class CombineResult {
    private List<ExpectedMatchingRuleItem> expectedItems = new ArrayList<ExpectedMatchingRuleItem>();
    private List<PromotionCoupon> promotionCoupons = new ArrayList<PromotionCoupon>();
    private BigDecimal totalMoney = BigDecimal.ZERO;
    private BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice = BigDecimal.ZERO;
    private BigDecimal usedCouponDiscountMoney = BigDecimal.ZERO;

    /**
     * Gives the list held by this object, not a copy, so additions through it change this result.
     */
    public List<ExpectedMatchingRuleItem> getExpectedItems() {
        return expectedItems;
    }

    /**
     * No setter exists for this list; it can only be changed through the returned reference.
     */
    public List<PromotionCoupon> getPromotionCoupons() {
        return promotionCoupons;
    }

    public BigDecimal getTotalAmountAfterDiscountAppliedWithAdditionalPrice() {
        return totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public BigDecimal getUsedCouponDiscountMoney() {
        return usedCouponDiscountMoney;
    }

    public void setExpectedItems(List<ExpectedMatchingRuleItem> expectedItems) {
        this.expectedItems = expectedItems;
    }

    public void setTotalAmountAfterDiscountAppliedWithAdditionalPrice(BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice) {
        this.totalAmountAfterDiscountAppliedWithAdditionalPrice = totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setUsedCouponDiscountMoney(BigDecimal usedCouponDiscountMoney) {
        this.usedCouponDiscountMoney = usedCouponDiscountMoney;
    }
}
