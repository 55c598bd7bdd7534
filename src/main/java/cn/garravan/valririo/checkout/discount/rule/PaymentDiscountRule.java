/*
 * Adds rate-based charges, such as a payment surcharge, to the basket. calculate passes each of
 * the context's additional rate price items to applyRate in turn. applyRate builds its own
 * PAYMENT_DISCOUNT group keyed by the item's name and totals the filtered lines' money. It then
 * either only records a surcharge on the result, or spreads a negative charge over the lines in
 * proportion to their money. addComposite writes each line's share as a Sell money composite with
 * the line's money as its credential. When not calculating, the first charge that would apply ends
 * the call with true.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.AdditionalRatePriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Charges on the whole basket by rate (the context's additional rate price items, such as the
 * payment method's "surcharge"). Each charge is a percentage of the money still to pay, spread
 * over the lines in proportion to their money as negative discount money; the last line takes
 * the rounding remainder. The group's model key is the charge name, which is how
 * DiscountResult.getTotalAdditionalFee(name) finds it. When the context keeps surcharges off the
 * products, the charge (on money plus service fee) is only stored on the result.
 */
public class PaymentDiscountRule implements SingleDiscountRule {

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        // No price items means no charge.
        List<AdditionalRatePriceItem> priceItems = context.getAdditionalRatePriceItems();
        if (priceItems == null || priceItems.isEmpty()) {
            return false;
        }
        boolean applied = false;
        for (AdditionalRatePriceItem priceItem : priceItems) {
            // Each charge is worked out separately, in its own group, against the lines' money as
            // it stands at that point.
            if (applyRate(context, result, priceItem)) {
                if (!result.getHandlerContext().isDoCal()) {
                    return true;
                }
                applied = true;
            }
        }
        return applied;
    }

    private boolean applyRate(DiscountContext context, DiscountResult result, AdditionalRatePriceItem priceItem) {
        BigDecimal rate = priceItem.getRate();
        // A missing or zero rate adds no charge.
        if (rate == null || rate.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        DiscountModel model = group.getDiscountModel();
        // The charge's name becomes the model key, so groups of different charges stay apart.
        model.setModelKey(priceItem.getName());

        List<BasketItem> basketItems = filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
        // Total over all modes and subjects of the filtered lines.
        BigDecimal totalMoney = BasketItemUtil.totalMoney(model, null, null, basketItems);
        // A basket with no money to charge gets no charge.
        if (totalMoney.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        // When not calculating, the answer is true before anything is written.
        if (!result.getHandlerContext().isDoCal()) {
            return true;
        }

        if (context.isProductExcludeSurcharge()) {
            // Here the base includes the service fee and the charge is only stored on the result:
            // total 200 with a service fee of 20 at rate 5 gives 11.
            BigDecimal base = totalMoney.add(result.getServiceFee());
            result.setSurcharge(NumberUtil.getMoneyAfterRound(base.multiply(rate)
                    .divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP)));
            return true;
        }

        // Negative: the charge is added to what the customer pays. 200 at rate 5 gives -10.
        BigDecimal charge = NumberUtil.getMoneyAfterRound(totalMoney.multiply(rate)
                .divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP)).negate();

        // One use is recorded per charge spread over lines.
        group.addUseCount(1);
        BigDecimal accumulated = BigDecimal.ZERO;
        BigDecimal charged = BigDecimal.ZERO;
        for (BasketItem item : basketItems) {
            BigDecimal money = item.getTotalMoney(model, null, null);
            if (money.compareTo(BigDecimal.ZERO) == 0) {
                // Lines without money take no share, which also keeps addComposite from dividing
                // by zero.
                continue;
            }
            accumulated = accumulated.add(money);
            BigDecimal itemCharge;
            // The line where the running sum reaches the total takes what is left of the charge,
            // so the shares add up to exactly the charge. A charge of -15 over 70, 115 and 115
            // gives -3.50, -5.75, then -15 + 9.25 = -5.75.
            if (accumulated.compareTo(totalMoney) == 0) {
                itemCharge = charge.subtract(charged);
            } else {
                itemCharge = NumberUtil.getMoneyAfterRound(charge.multiply(money)
                        .divide(totalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
            }
            charged = charged.add(itemCharge);
            // The share is passed as discount money, so a negative share raises what the line
            // costs.
            addComposite(group, item, money, itemCharge);
        }
        result.addDiscountCompositeGroup(group);
        return true;
    }

    private void addComposite(DiscountCompositeGroup group, BasketItem item, BigDecimal money, BigDecimal discountMoney) {
        BigDecimal price = item.getTotalPrice(group.getDiscountModel(), null, null);
        BigDecimal quantity = item.getQuantity();
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setSubjectType(SubjectType.Sell);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountType(DiscountType.PAYMENT_DISCOUNT);
        composite.setQuantity(quantity);
        // Share still paid, as a percentage: 100 with a charge of -5 gives 105.
        composite.setDiscount(NumberUtil.getRateAfterRound(money.subtract(discountMoney).multiply(NumberUtil.OneHundred)
                .divide(money, NumberUtil.DefaultDigit, RoundingMode.HALF_UP)));
        composite.setDiscountMoney(discountMoney);
        // A zero quantity gives a zero discount price, which avoids division by zero; otherwise
        // the discount price is the share per unit, negative like the share.
        composite.setDiscountPrice(quantity.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
                : NumberUtil.getPriceAfterRound(discountMoney.divide(quantity, NumberUtil.DefaultDigit, RoundingMode.HALF_UP)));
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
        return DiscountModelType.PAYMENT_DISCOUNT;
    }

    @Override
    public void init() {
        DiscountRegistrator.getInstance().addRule(this);
    }
}
