/*
 * Gives away the lines the cashier marked as gifts. It walks the lines the rule filter lets take
 * this model. Each marked line gets one money composite per discount mode, removing that mode's
 * full money, so add-ons are given away too. All composites share one MANUAL_GIFT group,
 * registered with a use count of 1 if any line was a gift.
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

import java.util.Collections;
import java.util.List;

/**
 * Lines the cashier gives away: all their money, add-ons included, is taken off.
 */
public class ManualGiftRule implements SingleDiscountRule {

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        // Only lines this model may touch are considered.
        List<BasketItem> items = filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
        boolean applied = false;
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        for (BasketItem item : items) {
            // Lines not marked as gifts are left unchanged.
            if (!item.isOpenManualGift()) {
                continue;
            }
            applied = true;
            // When not calculating, the first gift line is enough to answer true.
            if (!result.getHandlerContext().isDoCal()) {
                return true;
            }
            // Modes where the line has no money get no composite, because addByMoney returns null
            // for them.
            for (DiscountMode mode : DiscountMode.values()) {
                DiscountComposites.addByMoney(group, item, mode, null, DiscountType.ITEM_MANUAL_GIFT,
                        item.getTotalMoney(group.getDiscountModel(), mode, null));
            }
        }
        // One use is recorded for the whole set of gifts.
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
        return DiscountModelType.MANUAL_GIFT;
    }

    @Override
    public void init() {
        DiscountRegistrator.getInstance().addRule(this);
    }
}
