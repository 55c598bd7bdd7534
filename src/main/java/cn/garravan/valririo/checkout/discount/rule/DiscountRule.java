package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * A kind of discount. init registers the rule with the DiscountRegistrator.
 */
public interface DiscountRule {

    DiscountModelType getDiscountModelType();

    void init();
}
