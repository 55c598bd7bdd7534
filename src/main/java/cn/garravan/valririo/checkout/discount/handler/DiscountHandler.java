package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

/**
 * Runs one discount rule for a calculation.
 */
public abstract class DiscountHandler {

    private final DiscountContext context;
    private final DiscountRule discountRule;

    protected DiscountHandler(DiscountContext context, DiscountRule discountRule) {
        this.context = context;
        this.discountRule = discountRule;
    }

    /** Applies the rule to the result; true when it applied. */
    public abstract boolean calculate(DiscountResult discountResult);

    /** Applies the rule for the expected item, which may be null; true when it applied. */
    public abstract boolean calculateExpected(DiscountResult discountResult, ExpectedMatchingRuleItem expectedRuleItem);

    public DiscountContext getContext() {
        return context;
    }

    public DiscountRule getDiscountRule() {
        return discountRule;
    }
}
