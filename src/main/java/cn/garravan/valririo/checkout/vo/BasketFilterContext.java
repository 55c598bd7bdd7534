/*
 * Carries the inputs that an expected-item filter reads while a promotion rule is matched: the
 * running calculation, its result so far, the items still in play, the rule, the promotion and the
 * expected item. The constructor sets all of these once, and they are only read afterwards. Only
 * filterBefore can change, through its setter.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.util.List;

/**
 * What the expected-item filter needs: the calculation, the items left after the rule's own
 * filter, the rule, the promotion and the expected item. filterBefore marks filtering before the
 * promotion is tried.
 */
public class BasketFilterContext {
    private DiscountContext discountContext;
    private DiscountResult discountResult;
    private List<BasketItem> basketItems;
    private PromotionDSLRule rule;
    private PromotionRuleConfiguration promotion;
    private ExpectedMatchingRuleItem expectedRuleItem;
    /**
     * This is not a constructor argument, so it stays false until setFilterBefore is called. A
     * context built for filtering before the attempt needs that call first.
     */
    private boolean filterBefore;

    public BasketFilterContext(DiscountContext discountContext, DiscountResult discountResult, List<BasketItem> basketItems,
                               PromotionDSLRule rule, PromotionRuleConfiguration promotion, ExpectedMatchingRuleItem expectedRuleItem) {
        this.discountContext = discountContext;
        this.discountResult = discountResult;
        // The list given is kept, not a copy, so the filter works on the caller's own list.
        this.basketItems = basketItems;
        this.rule = rule;
        this.promotion = promotion;
        this.expectedRuleItem = expectedRuleItem;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public DiscountResult getDiscountResult() {
        return discountResult;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public PromotionDSLRule getRule() {
        return rule;
    }

    public boolean isFilterBefore() {
        return filterBefore;
    }

    public void setFilterBefore(boolean filterBefore) {
        this.filterBefore = filterBefore;
    }
}
