package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.List;

/**
 * A discount applied once to the whole result (not per promotion). calculate returns whether it
 * applied, or in a trial (handler context not calculating) whether it could apply.
 */
public interface SingleDiscountRule extends DiscountRule {

    boolean calculate(DiscountContext discountContext, DiscountResult discountResult);

    List<BasketItem> filterBasketItems(DiscountContext discountContext, DiscountHandlerContext discountHandlerContext, List<BasketItem> basketItems);

    DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext discountContext);
}
