/*
 * getRounding rounds the payable total, net of the fina offset, with the context's rounding rule.
 * setRounding stores that amount on the result. When shared rounding is on and the amount is not
 * zero, it builds a ROUNDING group and gives each item with money under that model a composite
 * with its share of the rounding. Shares are proportional to item money, and the item where the
 * running total reaches the whole takes the remainder.
 */
package cn.garravan.valririo.checkout.discount;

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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * The rounding of the payable total (see BasketItemUtil.getRounding). With shared rounding the
 * rounded amount is also spread over the basket items as ROUNDING discounts.
 */
public class RoundingCalculator {

    /**
     * The instance has no fields, so one shared instance serves all calculations.
     */
    private static final RoundingCalculator instance = new RoundingCalculator();

    public static RoundingCalculator getInstance() {
        return instance;
    }

    /** Amount taken off the payable total (negative when rounding up). */
    public BigDecimal getRounding(DiscountContext context, DiscountResult result) {
        // The fina offset is subtracted first, so rounding applies to what is actually left to
        // pay.
        BigDecimal amount = result.getTotalAmountWithShareRounding().subtract(result.getTotalFinaOffsetMoney());
        return BasketItemUtil.getRounding(context, amount);
    }

    public void setRounding(DiscountContext context, DiscountResult result) {
        BigDecimal rounding = getRounding(context, result);
        result.setRounding(rounding);
        // Without shared rounding, only the total is stored and the items get no composites.
        if (!context.isShareRounding() || rounding.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        DiscountCompositeGroup group = new DiscountCompositeGroup(new DiscountModel(DiscountModelType.ROUNDING));
        group.addUseCount(1);
        List<BasketItem> items = result.getDiscountBasketItems();
        BigDecimal total = BigDecimal.ZERO;
        for (BasketItem item : items) {
            // Measures each item by the money it can still take under the rounding model in
            // Enjoy_Promotion mode; the same measure sets each share below.
            total = total.add(item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
        }
        // With no positive total there is nothing to spread, and dividing by it is avoided.
        if (total.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        BigDecimal left = rounding;
        BigDecimal accumulated = BigDecimal.ZERO;
        for (BasketItem item : items) {
            BigDecimal money = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            if (money.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            accumulated = accumulated.add(money);
            // A rounding of 0.10 over items of 30 and 70 gives 0.03 to the first, and the last,
            // where the running total reaches 100, takes the remaining 0.07.
            BigDecimal share = accumulated.compareTo(total) == 0 ? left
                    : NumberUtil.getMoneyAfterRound(rounding.multiply(money).divide(total, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
            left = left.subtract(share);
            // A zero share creates no composite, so the item is left out of the rounding group.
            if (share.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            DiscountComposite composite = new DiscountComposite(group, item);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.ROUNDING);
            composite.setQuantity(item.getQuantity());
            composite.setCredentialMoney(money);
            composite.setCredentialPrice(item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            composite.setDiscountMoney(share);
            BasketItemUtil.calByMoney(composite);
            item.addDiscountComposite(composite);
        }
        // The group is added to the result only after all its composites exist, even if none was
        // created.
        result.addDiscountCompositeGroup(group);
    }
}
