/*
 * Handles coupons the customer bought, which have a selling price when income is enabled.
 * calculate works out the income as selling price × coupon count, capped at the configuration's
 * used discount. offset spreads that income over the composites with a nonzero discount, in
 * proportion to their discount. apply keeps the full discount in the busi fields, lowers the
 * composite's discount money and price by its share, recomputes its rate, and gives the share back
 * to the basket item. Composites and items are changed in place.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * A coupon the customer bought (it has a selling price) was partly paid already: its price is
 * income, not discount. The discount of each such coupon is cut by what was paid for the coupons
 * used, spread over its composites by their discount; the full discount stays as the activity's
 * discount (busi), and the difference is the fina offset.
 */
public class FinaDiscountCalculator {

    private final DiscountContext context;
    private final DiscountResult result;

    public FinaDiscountCalculator(DiscountContext context, DiscountResult result) {
        this.context = context;
        this.result = result;
    }

    public void calculate() {
        for (DiscountConfiguration configuration : result.getPromotionRuleConfigurationCount()) {
            if (!configuration.getConfiguration().isOpenPromotionCoupon()) {
                continue;
            }
            PromotionCoupon coupon = configuration.getConfiguration().getPromotionCoupon();
            if (!coupon.isOpenIncome()) {
                continue;
            }
            // A selling price of 5 with 3 coupons gives an income of 15.
            BigDecimal income = coupon.getSellingPrice().multiply(new BigDecimal(configuration.getCouponSize()));
            BigDecimal discountMoney = configuration.getUsedDiscountMoney(null);
            // Skips a configuration with no discount, which also keeps the division in offset away
            // from zero.
            if (discountMoney.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // Caps the income so the offset never exceeds the discount: an income of 15 against a
            // discount of 10 becomes 10.
            if (income.compareTo(discountMoney) > 0) {
                income = discountMoney;
            }
            offset(configuration.getDiscountCompositeGroups(), income, discountMoney);
        }
    }

    /**
     * The first pass finds the last composite with a nonzero discount, and the second pass hands
     * out shares. An income of 10 over discounts of 6 and 4 (total 10) gives 6 to the first
     * composite, and the last takes whatever is left, so the shares always add up to the income.
     */
    private void offset(List<DiscountCompositeGroup> groups, BigDecimal income, BigDecimal discountMoney) {
        BigDecimal left = income;
        DiscountComposite last = null;
        for (DiscountCompositeGroup group : groups) {
            for (DiscountComposite composite : group.getDiscountComposites()) {
                if (composite.getDiscountMoney().compareTo(BigDecimal.ZERO) != 0) {
                    last = composite;
                }
            }
        }
        for (DiscountCompositeGroup group : groups) {
            for (DiscountComposite composite : group.getDiscountComposites()) {
                if (composite.getDiscountMoney().compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }
                BigDecimal share = composite == last ? left : NumberUtil.getMoneyAfterRound(income.multiply(composite.getDiscountMoney())
                        .divide(discountMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
                left = left.subtract(share);
                apply(composite, share);
            }
        }
    }

    private void apply(DiscountComposite composite, BigDecimal share) {
        BasketItem item = composite.getBasketItem();
        composite.setOpenIncome(true);
        // The busi fields must be copied before the discount fields below are reduced, or they
        // would hold the reduced values.
        composite.setBusiDiscount(composite.getDiscount());
        composite.setBusiDiscountMoney(composite.getDiscountMoney());
        composite.setBusiDiscountPrice(composite.getDiscountPrice());
        // A quantity of zero takes the whole share as the price, avoiding a division by zero.
        // Otherwise a share of 6 over 4 units gives a price of 1.50.
        BigDecimal sharePrice = composite.getQuantity().compareTo(BigDecimal.ZERO) == 0 ? share
                : NumberUtil.getPriceAfterRound(share.divide(composite.getQuantity(), NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
        composite.setDiscountMoney(composite.getDiscountMoney().subtract(share));
        composite.setDiscountPrice(composite.getDiscountPrice().subtract(sharePrice));
        // Recomputes the rate as the paid part of the credential in percent: a credential of 20
        // with 2 left as discount gives 90.
        composite.setDiscount(NumberUtil.getRateAfterRound(NumberUtil.divide(composite.getCredentialMoney().subtract(composite.getDiscountMoney()),
                composite.getCredentialMoney(), BigDecimal.ONE).multiply(NumberUtil.OneHundred)));
        // The line gets back the part of the discount that was income.
        item.shareDiscount(composite.getDiscountCompositeGroup().getDiscountModel(), composite.getDiscountMode(),
                composite.getSubjectType(), share.negate(), sharePrice.negate());
    }
}
