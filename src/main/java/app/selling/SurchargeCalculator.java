/*
 * Works out a payment-method surcharge from that method's surcharge percentage and adds it to a
 * DiscountResult from the checkout discount engine. calculate wraps the rate and passes it to
 * applySurcharge. That method either records a single surcharge on the result, or splits a negated
 * surcharge across the basket items in proportion to their amounts, giving each item an
 * ENTIRE_DISCOUNT composite inside a PAYMENT_DISCOUNT group. The split amounts build up in
 * totalSurcharge, which is then stored against the pay method's code in the shared selling data.
 */
package app.selling;

import app.config.RamStatic;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.PromotionRule;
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
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.SubjectType;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SurchargeCalculator {

    private Paymethod payMethod;
    private SdkCustomerPayMethod sdkPayMethod;

    /**
     * Multiplies each item's total before that total is added up and compared with the payment
     * amount.
     */
    private BigDecimal ratio;

    /**
     * Starts at zero and only grows, through applySurchargeToItem, for the life of this instance.
     */
    private BigDecimal totalSurcharge = BigDecimal.ZERO;

    public SurchargeCalculator(Paymethod payMethod, SdkCustomerPayMethod sdkPayMethod, BigDecimal ratio) {
        this.payMethod = payMethod;
        this.sdkPayMethod = sdkPayMethod;
        this.ratio = ratio;
    }


    /**
     * Records one item's share as a discount composite whose money is the negative surcharge. For
     * example, an item total of 50 with a share of −1.50 gives a rate of 51.50 / 50 = 1.03, and
     * with quantity 2 a per-unit price of −0.75.
     */
    private void applySurchargeToItem(DiscountCompositeGroup group, BasketItem item, BigDecimal surcharge, DiscountMode mode) {
        BigDecimal entireMoney = item.getTotalMoney(group.getDiscountModel(), mode, null);
        BigDecimal entirePrice = item.getTotalPrice(group.getDiscountModel(), mode, null);
        BigDecimal quantity = item.getQuantity();
        BigDecimal discount = NumberUtil.getRateAfterRound(entireMoney.subtract(surcharge).divide(entireMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
        BigDecimal discountMoney = surcharge;
        BigDecimal discountPrice = NumberUtil.getPriceAfterRound(discountMoney.divide(quantity, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));

        totalSurcharge = totalSurcharge.add(discountMoney);

        // The pay method's surcharge rule uid, user id and rule object are dereferenced here, so
        // all three must be set. The same rule is written onto the group's model for every item.
        PromotionRule rule = new PromotionRule();
        rule.setUid(sdkPayMethod.getSurchargePromotionRuleUid());
        rule.setUserId(sdkPayMethod.getSurchargePromotionRuleUserId().longValue());
        rule.setName(sdkPayMethod.getSurchargePromotionRule().getName());
        group.getDiscountModel().getPromotionRuleConfiguration().setPromotionRule(rule);

        DiscountComposite discountComposite = new DiscountComposite(group, item);
        discountComposite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
        discountComposite.setSubjectType(SubjectType.Sell);
        discountComposite.setCalculateType(CalculateType.Money);
        discountComposite.setDiscountMode(mode);
        discountComposite.setQuantity(quantity);
        discountComposite.setDiscount(discount);
        discountComposite.setDiscountPrice(discountPrice);
        discountComposite.setDiscountMoney(discountMoney);
        discountComposite.setCredentialPrice(entirePrice);
        discountComposite.setCredentialMoney(entireMoney);
        item.addDiscountComposite(discountComposite);

    }

    /**
     * Returns false, with nothing added, when the rate is missing or zero or the payment amount is
     * zero. It returns true without calculating when the handler context has isDoCal switched off.
     */
    private boolean applySurcharge(DiscountContext context, DiscountResult result, AdditionalRatePriceItem surchargeItem) {
        BigDecimal rate = surchargeItem.getRate();
        if (rate == null || rate.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }

        DiscountCompositeGroup group = createGroup(context);
        DiscountModel model = group.getDiscountModel();

        BigDecimal totalMoney = payMethod.getAmount();
        BigDecimal extraFee = result.getServiceFee();

        if (totalMoney.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }

        if (!result.getHandlerContext().isDoCal()) {
            return true;
        }

        model.setModelKey(surchargeItem.getName());
        group.addUseCount(1);

        // 附加费不分摊到商品
        if (context.isProductExcludeSurcharge()) {
            // When products are excluded, the surcharge is charged on the amount plus the service
            // fee and stays positive. For example, 100 + 10 at 3% gives 3.30, set directly on the
            // result with no group or per-item composites.
            extraFee = totalMoney.add(extraFee);
            BigDecimal surcharge = NumberUtil.getMoneyAfterRound(extraFee.multiply(rate).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));

            result.setSurcharge(surcharge);

            return true;
        }

        // The split surcharge is negated. For example, a payment of 100 at a rate of 3 gives
        // −3.00.
        BigDecimal surcharge = NumberUtil.getMoneyAfterRound(totalMoney.multiply(rate).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP)
                .multiply(new BigDecimal(-1)));

        BigDecimal surchargeBalance = BigDecimal.ZERO;
        BigDecimal discountMoneyBalance = BigDecimal.ZERO;
        BigDecimal discountMoneyExtra;
        for (BasketItem item : result.getDiscountBasketItems()) {
            BigDecimal itemTotalMoney = item.getTotalMoney(model, null, null).multiply(ratio);
            // Items whose scaled total is zero get no composite and do not move the running sum.
            if (itemTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            discountMoneyBalance = discountMoneyBalance.add(itemTotalMoney);

            // 商品金额累计到支付金额时，剩余附加费全部分给该商品
            if (discountMoneyBalance.compareTo(totalMoney) == 0) {
                // The item that brings the running sum exactly to the payment amount takes the
                // remainder, which absorbs rounding. For example, with items of 40 and 60 out of
                // 100, the first gets −1.20 and the second −3.00 − (−1.20) = −1.80. If the sum
                // never lands exactly on the amount, every item keeps only its own rounded share.
                discountMoneyExtra = surcharge.subtract(surchargeBalance);
            } else {
                discountMoneyExtra = NumberUtil.getMoneyAfterRound(surcharge.multiply(itemTotalMoney).divide(totalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
            }

            surchargeBalance = surchargeBalance.add(discountMoneyExtra);
            applySurchargeToItem(group, item, discountMoneyExtra, DiscountMode.Enjoy_Promotion);
        }

        // The group is added only in the split path, after all item composites have been attached.
        result.addDiscountCompositeGroup(group);

        // Keyed by the pay method code as a long; the value is everything this instance has
        // accumulated so far.
        RamStatic.sellingManager.sellingData.surchargeAmounts.put(sdkPayMethod.getCode().longValue(), totalSurcharge);
        return true;
    }

    /**
     * Entry point: reads the rate from the pay method's surcharge field and names the item
     * "surcharge", which becomes the model key in the split path.
     */
    public boolean calculate(DiscountContext context, DiscountResult result) {
        AdditionalRatePriceItem surchargeItem = new AdditionalRatePriceItem();
        surchargeItem.setName("surcharge");
        surchargeItem.setRate(sdkPayMethod.getSurcharge());
        return applySurcharge(context, result, surchargeItem);
    }

    /**
     * Each call makes a new group around a fresh PAYMENT_DISCOUNT model, so groups are never
     * shared between calls.
     */
    public DiscountCompositeGroup createGroup(DiscountContext context) {
        DiscountModel model = new DiscountModel(getModelType());
        return new DiscountCompositeGroup(model);
    }

    public DiscountModelType getModelType() {
        return DiscountModelType.PAYMENT_DISCOUNT;
    }

}
