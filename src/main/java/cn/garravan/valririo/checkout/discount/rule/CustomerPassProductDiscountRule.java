/*
 * Pays single-product basket units with the customer's pass products. It lists the member's cards
 * usable on the discount date and skips combo cards. Without auto matching, it also skips cards
 * the cashier did not pick. For each remaining card it gathers whole units of the card's product,
 * capped at the uses still free after those the result already counts. usePassProduct then splits
 * those units into their own lines, and each split line gets a CUSTOMER_PASS_PRODUCT_DISCOUNT
 * composite. Every used card has its own group, with a use count equal to the units taken and
 * lower member prices barred.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Pass products (cards of prepaid uses) for a single product: each unit of the product in the
 * basket takes one use of the customer's card. The unit is then paid by the card, at the card's
 * price (its actual price, else its list price) spread over its uses; the use that empties the
 * card takes the rounding remainder. Pass products for a combo (with a promotion rule uid) are
 * used by the combo rule instead.
 *
 * Without auto matching, only the pass products the cashier picked (the context's expected pass
 * products) are used.
 */
public class CustomerPassProductDiscountRule implements SingleDiscountRule {

    /** The customer's pass products with uses left at the discount date; empty without a customer. */
    public List<PassProduct> getAvailablePassProducts(DiscountContext context) {
        // A new list is returned on each call, so callers may change it.
        List<PassProduct> available = new ArrayList<PassProduct>();
        // Without a stored member the data provider is not asked at all.
        if (context.getCustomer() == null || context.getCustomer().getUid() <= 0) {
            return available;
        }
        // Cards are fetched by the context's user id and the customer's uid; a null answer is
        // treated as no cards.
        List<PassProduct> passProducts = DataProviderManager.getDataProvider()
                .getCustomerPassProducts(context.getUserId(), context.getCustomer().getUid());
        if (passProducts == null) {
            return available;
        }
        for (PassProduct passProduct : passProducts) {
            if (PassProduct.isAvailable(passProduct, context.getDiscountDate())) {
                available.add(passProduct);
            }
        }
        return available;
    }

    /**
     * A card counts as picked when its customer pass product uid matches one of the expected
     * entries; an empty expected list picks nothing.
     */
    private boolean isExpected(DiscountContext context, PassProduct passProduct) {
        for (ExpectedCustomerPassProduct expected : context.getExpectedCustomerPassProducts()) {
            if (expected.getCustomerPassProductUid() == passProduct.getCustomerPassProductUid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        // Pass products must be switched on in the context and a stored member must be present.
        if (!context.getApplyPassProduct() || context.getCustomer() == null || context.getCustomer().getUid() <= 0) {
            return false;
        }
        boolean applied = false;
        for (PassProduct passProduct : getAvailablePassProducts(context)) {
            // A card tied to a promotion rule uid above zero belongs to a combo and is left to
            // that rule.
            if (passProduct.getPromotionRuleUid() != null && passProduct.getPromotionRuleUid() > 0) {
                continue;
            }
            if (!context.getPassProductShallAutoMatch() && !isExpected(context, passProduct)) {
                continue;
            }
            // Uses already counted for this card in the same result are subtracted: 5 available
            // with 2 counted leaves 3.
            int remainTimes = passProduct.getAvailableTimes() - result.getPassProductCount(passProduct);
            if (remainTimes <= 0) {
                continue;
            }
            List<BasketItem> items = new ArrayList<BasketItem>();
            BigDecimal quantity = BigDecimal.ZERO;
            for (BasketItem item : filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems())) {
                // Only lines of the card's product with at least one unit qualify, and the
                // fractional part is dropped, so a quantity of 2.5 counts as 2.
                if (item.getProductUid() == passProduct.getProductUid() && item.getQuantity().compareTo(BigDecimal.ONE) >= 0) {
                    items.add(item);
                    quantity = quantity.add(item.getQuantity().setScale(0, RoundingMode.DOWN));
                }
            }
            // Units taken are the smaller of the free uses and the whole units: 3 free uses over
            // two lines of 2 units gives 3.
            int units = Math.min(remainTimes, quantity.setScale(0, RoundingMode.DOWN).intValue());
            if (units <= 0) {
                continue;
            }
            // When not calculating, the first usable card answers true without splitting any line.
            if (!result.getHandlerContext().isDoCal()) {
                return true;
            }
            applied = true;
            usePassProduct(context, result, passProduct, items, units);
        }
        return applied;
    }

    private void usePassProduct(DiscountContext context, DiscountResult result, PassProduct passProduct, List<BasketItem> items, int units) {
        // The group records which customer card it spends, so the card's uses can be told apart
        // from other cards.
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        group.getDiscountModel().getPromotionRuleConfiguration().getCustomerPassProduct().setUid(passProduct.getCustomerPassProductUid());
        // Lines paid by the card must not also get the member price from CustomerDiscountRule.
        group.setExeLowerCustomerPrice(false);

        BigDecimal cardPrice = passProduct.getActualPrice() != null ? passProduct.getActualPrice() : passProduct.getPrice();
        int times = passProduct.getTimes(context);
        // With a card price of 100 and 3 uses, each use is worth 100 / 3 = 33.33 after rounding.
        BigDecimal perUse = NumberUtil.getMoneyAfterRound(cardPrice.divide(new BigDecimal(times), NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
        // The use that empties the card pays what the other uses left of its price.
        boolean lastUseIncluded = passProduct.getTotalAvailableTimes() - result.getPassProductCount(passProduct) - units == 0;
        // With the numbers above, the last use is worth 100 - 33.33 × 2 = 33.34.
        BigDecimal lastUse = cardPrice.subtract(perUse.multiply(new BigDecimal(times - 1)));

        int left = units;
        for (BasketItem source : items) {
            if (left <= 0) {
                break;
            }
            // Each source line gives at most its whole units and never more than the units still
            // to place.
            int take = Math.min(left, source.getQuantity().setScale(0, RoundingMode.DOWN).intValue());
            if (take <= 0) {
                continue;
            }
            // The composite goes on the item that splitBasketItem returns for take units, not on
            // the source line.
            BasketItem item = BasketItemUtil.splitBasketItem(result, source, new BigDecimal(take), false);
            left -= take;
            BigDecimal passMoney = perUse.multiply(new BigDecimal(take));
            if (left == 0 && lastUseIncluded) {
                // On the last piece, one regular use is swapped for the last use: 2 units give
                // 66.66 - 33.33 + 33.34 = 66.67.
                passMoney = passMoney.subtract(perUse).add(lastUse);
            }
            addComposite(group, item, passMoney);
        }
        // The use count grows by the units taken, which is how later reads of the card's count see
        // these uses.
        group.addUseCount(units);
        result.addDiscountCompositeGroup(group);
    }

    private void addComposite(DiscountCompositeGroup group, BasketItem item, BigDecimal passMoney) {
        BigDecimal money = item.getTotalMoney(group.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal price = item.getTotalPrice(group.getDiscountModel(), null, SubjectType.Goods);
        // What the card does not cover is taken off: a money of 100 with 66.67 from the card gives
        // 33.33 off.
        BigDecimal discountMoney = money.subtract(passMoney);
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setSubjectType(SubjectType.Goods);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
        composite.setQuantity(item.getQuantity());
        // The rate is the card's share of the money in percent, 66.67 in that example; a zero
        // money gives 100, which avoids division by zero.
        composite.setDiscount(money.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred
                : NumberUtil.getRateAfterRound(passMoney.divide(money, NumberUtil.DefaultDigit, RoundingMode.HALF_UP).multiply(NumberUtil.OneHundred)));
        composite.setDiscountMoney(discountMoney);
        // The discount price is the unit price less the card money per unit.
        composite.setDiscountPrice(price.subtract(NumberUtil.getPriceAfterRound(
                passMoney.divide(item.getQuantity(), NumberUtil.DefaultDigit, RoundingMode.HALF_UP))));
        composite.setCredentialPrice(price);
        composite.setCredentialMoney(money);
        item.addDiscountComposite(composite);
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        // The filtered lines are copied into a new list before they are returned.
        return new ArrayList<BasketItem>(handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, initDiscountCompositeGroup(context)));
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType()));
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT;
    }

    @Override
    public void init() {
        DiscountRegistrator.getInstance().addRule(this);
    }
}
