/*
 * Waives the sale when the context's free switch is on. With freeAll, every discount line is
 * taken; otherwise only the lines the rule filter lets take this model. Each chosen line gets one
 * money composite per discount mode, each removing that mode's full money. All of them go into a
 * single FREE_DISCOUNT group with a use count of 1.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Waives the sale when the context asks for it: what is left to pay on each line that may take
 * the discount (every line with freeAll) is taken off.
 */
public class FreeDiscountRule implements SingleDiscountRule {

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        // With the free switch off, the rule never applies.
        if (!context.isFreeDiscount()) {
            return false;
        }
        // freeAll bypasses the filter, working on a copy of every discount line.
        List<BasketItem> items = context.isFreeAll() ? new ArrayList<BasketItem>(result.getDiscountBasketItems())
                : filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
        // No lines to waive means the rule did not apply.
        if (items.isEmpty()) {
            return false;
        }
        // When not calculating, the answer is true as soon as some line qualifies.
        if (!result.getHandlerContext().isDoCal()) {
            return true;
        }
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        for (BasketItem item : items) {
            // Each mode is waived separately; addByMoney adds nothing for a mode where the line
            // has no money.
            for (DiscountMode mode : DiscountMode.values()) {
                DiscountComposites.addByMoney(group, item, mode, null, DiscountType.FREE_DISCOUNT,
                        item.getTotalMoney(group.getDiscountModel(), mode, null));
            }
        }
        // One waiver counts as a single use, however many lines it covers.
        group.addUseCount(1);
        result.addDiscountCompositeGroup(group);
        return true;
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        // Lines the filter excludes for this model type are left out.
        return handlerContext.getRuleFilter().basketItemsEnjoyExceptDiscountModel(basketItems,
                Collections.singletonList(new DiscountModel(getDiscountModelType())));
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType()));
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.FREE_DISCOUNT;
    }

    @Override
    public void init() {
        DiscountRegistrator.getInstance().addRule(this);
    }
}
