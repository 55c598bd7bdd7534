/*
 * Applies the cashier's manual price or manual rate to a line. Lines come from the rule filter for
 * this model. A line with a manual price gets a Sell price composite for the difference from its
 * goods price. Otherwise a line with a manual rate gets a rate composite covering its add-ons.
 * Everything goes into one MANUAL_DISCOUNT group, registered with a use count of 1 only if some
 * line had a manual setting.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.util.Collections;
import java.util.List;

/**
 * The cashier's own price or discount of a line: a manual price replaces the goods price, a
 * manual discount rate applies to the line with its add-ons that take part in discounts.
 */
public class ManualDiscountRule implements SingleDiscountRule {

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        // The filter drops lines this model may not touch.
        List<BasketItem> items = filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
        boolean applied = false;
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        for (BasketItem item : items) {
            // Lines with neither a manual price nor a manual rate are skipped.
            if (!item.isOpenManualPrice() && !item.isOpenManualDiscount()) {
                continue;
            }
            applied = true;
            // When not calculating, the first line with a manual setting answers true without
            // adding composites.
            if (!result.getHandlerContext().isDoCal()) {
                return true;
            }
            // When a line has both settings, the manual price is used and the manual rate is
            // ignored.
            if (item.isOpenManualPrice()) {
                java.math.BigDecimal goodsPrice = item.getTotalPrice(group.getDiscountModel(), null, SubjectType.Sell);
                // The difference is taken off the unit price: goods 20 with a manual price of 15
                // takes 5 off; a manual price above the goods price gives a negative difference,
                // passed on as is.
                DiscountComposites.addByPrice(group, item, DiscountMode.Enjoy_Promotion, SubjectType.Sell, DiscountType.ITEM_MANUAL_DISCOUNT,
                        goodsPrice.subtract(item.getManualPrice()));
            } else {
                // The subject is null, so the rate reaches the add-ons as well; a zero-money line
                // gets no composite.
                DiscountComposites.addByDiscount(group, item, DiscountMode.Enjoy_Promotion, null, DiscountType.ITEM_MANUAL_DISCOUNT,
                        item.getManualDiscount());
            }
        }
        // The group is registered only when at least one line qualified.
        if (applied) {
            group.addUseCount(1);
            result.addDiscountCompositeGroup(group);
        }
        return applied;
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        return handlerContext.getRuleFilter().basketItemsEnjoyExceptDiscountModel(basketItems,
                Collections.singletonList(new DiscountModel(getDiscountModelType())));
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType()));
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.MANUAL_DISCOUNT;
    }

    @Override
    public void init() {
        DiscountRegistrator.getInstance().addRule(this);
    }
}
