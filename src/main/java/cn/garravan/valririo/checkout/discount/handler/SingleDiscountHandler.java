/*
 * Applies a SingleDiscountRule, which has no promotion uid, to the discount result. calculate
 * first checks how the expected rule lists this rule's model type, while calculateExpected applies
 * it without that check.
 */
package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

/**
 * Handler of a rule that is applied once per calculation.
 */
public class SingleDiscountHandler extends DiscountHandler {

    public SingleDiscountHandler(DiscountContext context, DiscountRule discountRule) {
        super(context, discountRule);
    }

    /**
     * A rule the expected rule lists but does not select is skipped; otherwise it is applied.
     */
    @Override
    public boolean calculate(DiscountResult discountResult) {
        // Single rules are looked up under uid 0.
        ExpectedMatchingRuleItem item = discountResult.getDiscountContext().getExpectedRule()
                .matchRuleItem(getDiscountRule().getDiscountModelType(), 0L);
        // With no listed item the rule is applied as usual.
        if (item != null && !item.getSelected()) {
            return false;
        }
        return ((SingleDiscountRule) getDiscountRule()).calculate(discountResult.getDiscountContext(), discountResult);
    }

    @Override
    public boolean calculateExpected(DiscountResult discountResult, ExpectedMatchingRuleItem expectedRuleItem) {
        // The expected item is ignored, so a rule listed but not selected still applies along this
        // path.
        return ((SingleDiscountRule) getDiscountRule()).calculate(discountResult.getDiscountContext(), discountResult);
    }
}
