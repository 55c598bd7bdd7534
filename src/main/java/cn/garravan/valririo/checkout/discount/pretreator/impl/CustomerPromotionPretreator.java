package cn.garravan.valririo.checkout.discount.pretreator.impl;

import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatCalculator;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the customer's own prices: a promotion that does not go with the customer discount
 * may not use items that carry a customer price or discount. It fails when no item is left.
 */
public class CustomerPromotionPretreator implements DiscountPretreatCalculator.Pretreator {

    @Override
    public boolean pretreat(DiscountPretreatorContext context, PromotionDSLRule rule) {
        if (context.getPromotionRule().getPromotionRule().isEnjoyCustomerDiscount()) {
            return true;
        }
        List<BasketItem> items = new ArrayList<BasketItem>();
        for (BasketItem item : context.getBasketItems()) {
            if (!item.isOpenCustomerDiscount() && !item.isOpenCustomerPrice()) {
                items.add(item);
            }
        }
        context.setBasketItems(items);
        return !items.isEmpty();
    }
}
