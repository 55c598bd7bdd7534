/*
 * Narrows a promotion attempt to basket items the expected promotions have not claimed. Using the
 * shared ExpectDiscountContext, it passes an attempt unchanged when there are no expected items,
 * or when the attempted promotion is itself expected. Otherwise it gathers the batch uids of
 * outcome items carrying a discount from an expected model, drops items with those uids from the
 * attempt, and fails it when none remain.
 */
package cn.garravan.valririo.checkout.discount.pretreator.impl;

import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatCalculator;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.pretreator.ExpectDiscountContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds back for the promotions that must apply (given by coupons and cards) the basket items
 * they took when calculated alone: other promotions may not use those items.
 */
public class ExpectDiscountPretreator implements DiscountPretreatCalculator.Pretreator {

    private final ExpectDiscountContext expectContext;

    public ExpectDiscountPretreator(ExpectDiscountContext expectContext) {
        this.expectContext = expectContext;
    }

    private boolean isExpected(DiscountModel model) {
        PromotionRuleConfiguration configuration = model.getPromotionRuleConfiguration();
        // A model with no promotion configuration uses uid 0, so it can match an expected item
        // keyed with uid 0.
        long ruleUid = configuration == null ? 0L : configuration.getPromotionRule().getUid();
        for (ExpectedMatchingRuleItem item : expectContext.getExpectedRuleItems().keySet()) {
            if (item.getDiscountType() == model.getDiscountModelType() && item.getRuleUid() == ruleUid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean pretreat(DiscountPretreatorContext context, PromotionDSLRule rule) {
        if (expectContext.getExpectedRuleItems().isEmpty()) {
            return true;
        }
        if (isExpected(new DiscountModel(rule.getDiscountModelType(), context.getPromotionRule()))) {
            return true;
        }
        // Example: if batch 11 got an expected coupon's discount and batch 12 got none, an attempt
        // over batches 11, 12 and 13 keeps 12 and 13.
        Set<Long> reserved = new HashSet<Long>();
        for (BasketItem item : expectContext.getDiscountBasketItems()) {
            for (DiscountComposite composite : item.getDiscountComposites()) {
                if (isExpected(composite.getDiscountCompositeGroup().getDiscountModel())) {
                    reserved.add(item.getBatchUid());
                    // One expected composite is enough to reserve the item.
                    break;
                }
            }
        }
        if (reserved.isEmpty()) {
            return true;
        }
        List<BasketItem> items = new ArrayList<BasketItem>();
        for (BasketItem item : context.getBasketItems()) {
            if (!reserved.contains(item.getBatchUid())) {
                items.add(item);
            }
        }
        context.setBasketItems(items);
        // Returning false stops the attempt in DiscountPretreatCalculator.invoke.
        return !items.isEmpty();
    }
}
