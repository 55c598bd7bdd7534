/*
 * Chooses at most one of the data provider's punch coupons to give with the sale and stores it on
 * the DiscountResult. punch reads the result's total amount and discount basket items, so those
 * must be in place before it runs. qualifies checks each coupon against them and against the
 * context's customer.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks the coupon to hand out with the ticket: a printable coupon whose conditions the sale
 * meets (a customer when required, at least the required amount, a product of its selection
 * rule). Several qualify: the first, or one at random when the context rewards a random coupon.
 */
public class CouponPuncher {

    private final DiscountResult result;
    private final Random random = new Random();

    public CouponPuncher(DiscountResult result) {
        this.result = result;
    }

    public void punch() {
        DiscountContext context = result.getDiscountContext();
        List<PromotionCoupon> coupons = DataProviderManager.getDataProvider().getPromotionPunchCoupons(context.getUserId(), context.getDiscountDate(), null);
        List<PromotionCoupon> qualified = new ArrayList<PromotionCoupon>();
        for (PromotionCoupon coupon : coupons) {
            if (qualifies(context, coupon)) {
                qualified.add(coupon);
            }
        }
        // The result is written on every call, so a coupon chosen by an earlier punch is cleared
        // when none qualifies now.
        if (qualified.isEmpty()) {
            result.setPunchCoupon(null);
            return;
        }
        // nextInt(size) gives each qualified coupon an equal chance; otherwise the provider's
        // first qualifying coupon wins.
        PromotionCoupon chosen = context.isRewardRandomCoupon() ? qualified.get(random.nextInt(qualified.size())) : qualified.get(0);
        Coupon coupon = new Coupon(chosen.getUid(), null);
        coupon.setPromotionCoupon(chosen);
        coupon.setExpiredDate(chosen.getEndDate());
        result.setPunchCoupon(coupon);
    }

    private boolean qualifies(DiscountContext context, PromotionCoupon coupon) {
        // A customer uid of 0 or less counts as no customer; the flag must be exactly 1 for this
        // check to apply.
        if (coupon.getPrintingRequireCustomer() != null && coupon.getPrintingRequireCustomer() == 1 && context.getCustomer().getUid() <= 0) {
            return false;
        }
        // Example: required amount 100 with total 99.50 rejects the coupon, and total 100 passes;
        // a null required amount skips this check.
        if (coupon.getPrintingRequireAmount() != null && coupon.getPrintingRequireAmount() == 1 && coupon.getRequiredAmount() != null
                && result.getTotalAmount().compareTo(coupon.getRequiredAmount()) < 0) {
            return false;
        }
        Long selectionRuleUid = coupon.getPrintingProductSelectionRuleUid();
        if (selectionRuleUid != null && selectionRuleUid > 0) {
            // The selection rule is fetched for each coupon on each punch; the coupon passes if at
            // least one discount basket item matches it.
            PromotionProductSelectionRule rule = DataProviderManager.getDataProvider().getPromotionProductSelectionRule(selectionRuleUid, context.getUserId());
            if (PromotionProductSelectionFilter.filter(result.getDiscountBasketItems(), rule, null).isEmpty()) {
                return false;
            }
        }
        // Last gate for every coupon: a total of zero or below never gets a coupon, whatever else
        // matched.
        return result.getTotalAmount().compareTo(BigDecimal.ZERO) > 0;
    }
}
