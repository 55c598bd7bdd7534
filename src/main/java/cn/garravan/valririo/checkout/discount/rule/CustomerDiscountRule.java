/*
 * Gives member pricing to basket lines. It quits early unless the customer is a stored member (uid
 * above zero) with discounts enabled, and the result allows customer discounts. It then builds one
 * CUSTOMER_DISCOUNT group and walks the lines the rule filter lets take this model. Each line gets
 * either a price composite or a rate composite through DiscountComposites. The group is registered
 * once, with a use count of 1, and only if some line qualified. When the handler context is not
 * calculating, the first qualifying line ends the call with true and no composites are added.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.List;

/**
 * The member's prices: a line with a customer price gets it when lower than its current goods
 * price, otherwise a line with a customer discount gets that rate (add-ons that take part in
 * discounts included). Only for a member whose discount is enabled, and not when a prepaid card
 * that excludes member discounts pays.
 */
public class CustomerDiscountRule implements SingleDiscountRule {

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        Customer customer = context.getCustomer();
        // Any failed check returns false before a group is built, so nothing is added to the
        // result.
        if (customer == null || customer.getUid() <= 0 || !customer.isEnableDiscount() || !result.isEnjoyCustomer()) {
            return false;
        }
        // A single group is shared by every line this call touches; it is registered once at the
        // end.
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        List<BasketItem> items = filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
        boolean applied = false;
        for (BasketItem item : items) {
            // A line already carrying a composite whose group forbids the lower customer price is
            // left alone; CustomerPassProductDiscountRule sets that flag to false on its groups.
            if (!keepsLowerCustomerPrice(item)) {
                continue;
            }
            if (item.isOpenCustomerPrice()) {
                // The goods price is read under this rule's model with no mode and the Sell
                // subject, so add-ons are left out of the comparison.
                BigDecimal goodsPrice = item.getTotalPrice(group.getDiscountModel(), null, SubjectType.Sell);
                // The member price is used only when it is strictly lower: with goods 10, a member
                // price of 12 or 10 skips the line, while 8 takes 2 off.
                if (item.getCustomerPrice().compareTo(goodsPrice) >= 0) {
                    continue;
                }
                applied = true;
                // When not calculating, the caller only needs to know that the rule would apply.
                if (!result.getHandlerContext().isDoCal()) {
                    return true;
                }
                DiscountComposites.addByPrice(group, item, DiscountMode.Enjoy_Promotion, SubjectType.Sell, DiscountType.CUSTOMER_DISCOUNT,
                        goodsPrice.subtract(item.getCustomerPrice()));
            } else if (item.isOpenCustomerDiscount()) {
                applied = true;
                if (!result.getHandlerContext().isDoCal()) {
                    return true;
                }
                // The subject is null, so the rate covers the line with its add-ons; a line with
                // zero money gets no composite yet still counts as applied.
                DiscountComposites.addByDiscount(group, item, DiscountMode.Enjoy_Promotion, null, DiscountType.CUSTOMER_DISCOUNT,
                        item.getCustomerDiscount());
            }
        }
        if (applied) {
            group.addUseCount(1);
            result.addDiscountCompositeGroup(group);
        }
        return applied;
    }

    /** A discount group that fixes the price (a combo) keeps the member price off the line. */
    private boolean keepsLowerCustomerPrice(BasketItem item) {
        // A line with no composites passes.
        for (DiscountComposite composite : item.getDiscountComposites()) {
            if (!composite.getDiscountCompositeGroup().isExeLowerCustomerPrice()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        // The filter is given a new group of this model, separate from the one calculate fills.
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, initDiscountCompositeGroup(context));
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType()));
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_DISCOUNT;
    }

    @Override
    public void init() {
        // Registration adds this instance to the shared DiscountRegistrator.
        DiscountRegistrator.getInstance().addRule(this);
    }
}
