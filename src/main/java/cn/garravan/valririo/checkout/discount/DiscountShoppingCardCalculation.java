/*
 * Splits the money that shopping cards pay across basket lines, keyed by batch uid. Only
 * configurations with a shopping card open take part. For each one, the used unpaid card money and
 * the total still owed by its groups (credential minus discount money) are summed. Each composite
 * then gets used × its owed ÷ total owed, rounded as money, and the rounding remainder goes to the
 * last composite's batch so the shares add up exactly to used. Shares for the same batch from
 * several composites or configurations are added together.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How much of each basket line (by batch uid) the shopping cards pay: each card configuration's
 * used money spread over its lines by the money they still owe.
 */
public class DiscountShoppingCardCalculation {

    private final DiscountContext context;
    private final DiscountResult result;

    public DiscountShoppingCardCalculation(DiscountContext context, DiscountResult result) {
        this.context = context;
        this.result = result;
    }

    public Map<Long, BigDecimal> getShoppingCardBasketItemBindUseMoney() {
        // LinkedHashMap keeps batches in the order their composites are first met.
        Map<Long, BigDecimal> money = new LinkedHashMap<Long, BigDecimal>();
        for (DiscountConfiguration configuration : result.getPromotionRuleConfigurationCount()) {
            if (!configuration.getConfiguration().isOpenShoppingCard()) {
                continue;
            }
            BigDecimal used = BigDecimal.ZERO;
            for (BigDecimal value : configuration.getUsedShoppingCardUnpayMoneys().values()) {
                used = used.add(value);
            }
            BigDecimal owed = BigDecimal.ZERO;
            for (DiscountCompositeGroup group : configuration.getDiscountCompositeGroups()) {
                owed = owed.add(group.getTotalCredentialMoney().subtract(group.getTotalDiscountMoney()));
            }
            // Skips configurations with nothing used or nothing owed; this also avoids dividing by
            // a zero owed total.
            if (used.compareTo(BigDecimal.ZERO) <= 0 || owed.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            BigDecimal allocated = BigDecimal.ZERO;
            Long lastBatchUid = null;
            for (DiscountCompositeGroup group : configuration.getDiscountCompositeGroups()) {
                for (DiscountComposite composite : group.getDiscountComposites()) {
                    BigDecimal lineOwed = composite.getCredentialMoney().subtract(composite.getDiscountMoney());
                    // With 30 used and 100 owed in total, a line owing 40 gets 12.00.
                    BigDecimal share = NumberUtil.getMoneyAfterRound(used.multiply(lineOwed).divide(owed, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
                    long batchUid = composite.getBasketItem().getBatchUid();
                    BigDecimal old = money.get(batchUid);
                    money.put(batchUid, old == null ? share : old.add(share));
                    allocated = allocated.add(share);
                    lastBatchUid = batchUid;
                }
            }
            // If 10 is spread as 3.33 three times, the last batch gets the missing 0.01.
            // lastBatchUid stays null only when the configuration has no composites.
            if (lastBatchUid != null) {
                money.put(lastBatchUid, money.get(lastBatchUid).add(used.subtract(allocated)));
            }
        }
        return money;
    }
}
