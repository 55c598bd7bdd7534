package cn.garravan.valririo.checkout.discount.rule.point;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.DiscountContext;

/**
 * The point exchange (points plus top-up money for products) the cashier picks by hand. The V2
 * rule does the exchange when the context applies point exchanges automatically; this one does
 * the same exchange when it does not, but only for the exchange rules the cashier selected (the
 * expected items of this model type). So for one calculation only one of the two does anything.
 */
public class PointExchangeProductAndMoneyRule extends PointExchangeProductAndMoneyRuleV2 {

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        if (context.getApplyPointExchangeProductAndMoneyRule()) {
            return false;
        }
        if (context.getExpectedRule().getEnableRuleItemDict(getDiscountModelType()).isEmpty()) {
            return false;
        }
        context.setApplyPointExchangeProductAndMoneyRule(true);
        try {
            return super.calculate(context, result);
        } finally {
            context.setApplyPointExchangeProductAndMoneyRule(false);
        }
    }
}
