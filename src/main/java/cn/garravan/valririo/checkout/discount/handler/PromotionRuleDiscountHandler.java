/*
 * Applies one promotion, chosen by uid, of the kind its PromotionDSLRule handles. setPromotionUid
 * must be called before initPromotion, which queries the rule's promotions, keeps those with that
 * uid, runs the rule's filters (the basket filter only on request) and stores the first survivor.
 * calculate and calculateExpected then pass that promotion to the rule, and each returns false
 * while none is stored.
 */
package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.List;

/**
 * Handler of one promotion rule (by uid) of a kind, as chosen in the settlement rules.
 */
public class PromotionRuleDiscountHandler extends DiscountHandler {

    /**
     * Stays 0 until setPromotionUid is called, so an earlier initPromotion keeps only promotions
     * whose rule uid is 0.
     */
    private long promotionUid;
    private PromotionRuleConfiguration promotion;

    public PromotionRuleDiscountHandler(DiscountContext context, DiscountRule discountRule) {
        super(context, discountRule);
    }

    private PromotionDSLRule getRule() {
        return (PromotionDSLRule) getDiscountRule();
    }

    /** Loads the promotion with the handler's uid when it is valid for the context. */
    public void initPromotion(DiscountContext context, DiscountHandlerContext handlerContext, boolean withBasketFilter) {
        PromotionDSLRule rule = getRule();
        List<PromotionRuleConfiguration> loaded = rule.queryPromotions(context, handlerContext);
        // Walks from the end so that removing index i leaves the indices still to visit unchanged.
        for (int i = loaded.size() - 1; i >= 0; i--) {
            if (loaded.get(i).getPromotionRule().getUid() != promotionUid) {
                loaded.remove(i);
            }
        }
        rule.filterPromotions(context, handlerContext, loaded);
        if (withBasketFilter) {
            rule.filterPromotionsWithBasket(context, handlerContext, loaded);
        }
        // With several left only the first is kept; an empty list also clears a promotion stored
        // by an earlier call.
        promotion = loaded.isEmpty() ? null : loaded.get(0);
    }

    @Override
    public boolean calculate(DiscountResult discountResult) {
        if (promotion == null) {
            return false;
        }
        DiscountContext context = discountResult.getDiscountContext();
        // The expected item is looked up by this rule's model type and the stored uid, and is
        // handed to the rule as found.
        ExpectedMatchingRuleItem item = context.getExpectedRule().matchRuleItem(getRule().getDiscountModelType(), promotionUid);
        return getRule().calculate(context, discountResult, promotion, item);
    }

    @Override
    public boolean calculateExpected(DiscountResult discountResult, ExpectedMatchingRuleItem expectedRuleItem) {
        if (promotion == null) {
            return false;
        }
        return getRule().calculate(discountResult.getDiscountContext(), discountResult, promotion, expectedRuleItem);
    }

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }
}
