package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler of all promotions of one kind: loads them, then applies each in turn.
 */
public class PromotionTypeDiscountHandler extends DiscountHandler {

    private List<PromotionRuleConfiguration> promotions = new ArrayList<PromotionRuleConfiguration>();

    public PromotionTypeDiscountHandler(DiscountContext context, DiscountRule discountRule) {
        super(context, discountRule);
    }

    private PromotionDSLRule getRule() {
        return (PromotionDSLRule) getDiscountRule();
    }

    /**
     * Loads the promotions of this kind valid for the context, drops those that cannot apply
     * (and, with the basket filter, those no basket item takes part in) and sorts the rest.
     */
    public void initPromotions(DiscountContext context, DiscountHandlerContext handlerContext, boolean withBasketFilter) {
        PromotionDSLRule rule = getRule();
        List<PromotionRuleConfiguration> loaded = rule.queryPromotions(context, handlerContext);
        rule.filterPromotions(context, handlerContext, loaded);
        if (withBasketFilter) {
            rule.filterPromotionsWithBasket(context, handlerContext, loaded);
        }
        rule.sortPromotions(context, handlerContext, loaded);
        promotions = loaded;
    }

    /** Applies every promotion; true when at least one applied. */
    @Override
    public boolean calculate(DiscountResult discountResult) {
        boolean applied = false;
        for (PromotionRuleConfiguration promotion : new ArrayList<PromotionRuleConfiguration>(promotions)) {
            if (calculate(discountResult, promotion)) {
                applied = true;
            }
        }
        return applied;
    }

    /** Applies one promotion, for the expected item of it when the expected rule has one. */
    public boolean calculate(DiscountResult discountResult, PromotionRuleConfiguration promotion) {
        DiscountContext context = discountResult.getDiscountContext();
        ExpectedMatchingRuleItem item = context.getExpectedRule()
                .matchRuleItem(getRule().getDiscountModelType(), promotion.getPromotionRule().getUid());
        return getRule().calculate(context, discountResult, promotion, item);
    }

    /** Applies the promotion the expected item names, if this handler holds it. */
    @Override
    public boolean calculateExpected(DiscountResult discountResult, ExpectedMatchingRuleItem expectedRuleItem) {
        for (PromotionRuleConfiguration promotion : promotions) {
            if (expectedRuleItem == null || promotion.getPromotionRule().getUid() == expectedRuleItem.getRuleUid()) {
                return calculateExpected(discountResult, promotion, expectedRuleItem);
            }
        }
        return false;
    }

    public boolean calculateExpected(DiscountResult discountResult, PromotionRuleConfiguration promotion, ExpectedMatchingRuleItem expectedRuleItem) {
        return getRule().calculate(discountResult.getDiscountContext(), discountResult, promotion, expectedRuleItem);
    }

    public List<PromotionRuleConfiguration> getPromotions() {
        return promotions;
    }
}
