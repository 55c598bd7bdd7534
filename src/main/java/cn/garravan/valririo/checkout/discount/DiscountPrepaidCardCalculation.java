/*
 * Splits each prepaid card's balance across the basket items that the card's rule allows, in two
 * passes per card. calculateDefault first derives an optional percentage cap from the discount
 * result. Then, for each card in list order, calculateCanUseAmount simulates an allocation in
 * throwaway maps to get the card's available amount. After that, calculateUseAmount allocates into
 * the PayFeeContext's shared per-card and per-item maps. Because those shared maps and the
 * remaining real limit carry over between cards, earlier cards reduce what later cards can cover.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.rule.promotion.PrepaidCardProductSelectionFilter;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.PayFeeContext;
import cn.garravan.valririo.checkout.vo.PrepaidCard;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountPrepaidCardCalculation {
    /**
     * The context supplies the user id for the cap lookup, and the result supplies the totals the
     * cap is taken from; both are read only in calculateDefault.
     */
    private DiscountContext context;
    private DiscountResult result;

    // region Calculation

    public DiscountPrepaidCardCalculation(DiscountContext context, DiscountResult result) {
        this.context = context;
        this.result = result;
    }

    /**
     * Adds to a per-item running total, with a missing key counting as zero; for example, 30
     * already recorded plus 20 stores 50.
     */
    private void addBasketItemUseMoney(Map<BasketItem, BigDecimal> basketItemAmount, BasketItem basketItem, BigDecimal useMoney) {
        BigDecimal existedPayMoney = basketItemAmount.get(basketItem);
        if (existedPayMoney == null) {
            existedPayMoney = BigDecimal.ZERO;
        }
        BigDecimal newUseMoney = existedPayMoney.add(useMoney);
        basketItemAmount.put(basketItem, newUseMoney);
    }

    /**
     * Works like addBasketItemUseMoney but is keyed by card, so a card's total grows across every
     * item it pays for.
     */
    private void addPrepaidCardUseMoney(Map<PrepaidCard, BigDecimal> prepaidCardAmount, PrepaidCard prepaidCard, BigDecimal useMoney) {
        BigDecimal existedPayMoney = prepaidCardAmount.get(prepaidCard);
        if (existedPayMoney == null) {
            existedPayMoney = BigDecimal.ZERO;
        }
        BigDecimal newUseMoney = existedPayMoney.add(useMoney);
        prepaidCardAmount.put(prepaidCard, newUseMoney);
    }

    /**
     * Walks the items the card's rule selects in filter order and gives each one the smaller of
     * the remaining request and the item's unpaid remainder, recording the share in both maps. It
     * returns what this call took from the card, which can be less than usePrepaidAmount when
     * eligible items are already covered. Example: a request of 100 over remainders of 60 and 70
     * gives 60, then 40, and returns 100.
     */
    private BigDecimal calculateBasketItems(PayFeeContext payFeeContext, Map<PrepaidCard, BigDecimal> prepaidCardAmount, Map<BasketItem, BigDecimal> basketItemAmount, PrepaidCard prepaidCard, BigDecimal usePrepaidAmount) {
        BigDecimal cardUsedMoney = BigDecimal.ZERO;
        List<BasketItem> canUsePrepaidCardBasketItems = PrepaidCardProductSelectionFilter.filter(payFeeContext.getBasketItems(), prepaidCard.getPrepaidCardRule());
        for (BasketItem canUsePrepaidCardBasketItem : canUsePrepaidCardBasketItems) {
            BigDecimal basketItemRemainMoney = getBasketItemRemainMoney(payFeeContext.getBasketItemExt(), basketItemAmount, canUsePrepaidCardBasketItem);
            // Items with nothing left to pay are skipped, so no item ever receives a zero or
            // negative share.
            if (basketItemRemainMoney.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            } else {
                BigDecimal useMoney = BigDecimal.ZERO;
                if (usePrepaidAmount.compareTo(basketItemRemainMoney) > 0) {
                    useMoney = basketItemRemainMoney;
                } else {
                    useMoney = usePrepaidAmount;
                }
                addBasketItemUseMoney(basketItemAmount, canUsePrepaidCardBasketItem, useMoney);
                addPrepaidCardUseMoney(prepaidCardAmount, prepaidCard, useMoney);
                basketItemRemainMoney.subtract(useMoney);
                usePrepaidAmount = usePrepaidAmount.subtract(useMoney);
                cardUsedMoney = cardUsedMoney.add(useMoney);
                // Stops as soon as the request is used up, so the remaining items keep their
                // remainder for later cards.
                if (usePrepaidAmount.compareTo(BigDecimal.ZERO) > 0) {
                    continue;
                } else {
                    break;
                }
            }
        }
        return cardUsedMoney;
    }

    /**
     * Computes what the card could pay without touching shared state. It starts from the balance
     * and lowers it to the remaining can-use cap only for all-products rules with no exceptions.
     * The fresh maps mean item remainders ignore what earlier cards already took.
     */
    private void calculateCanUseAmount(PayFeeContext payFeeContext, PrepaidCard prepaidCard) {
        BigDecimal useMoney = prepaidCard.getBalance();
        BigDecimal prepaidCardRemainCanLimit = payFeeContext.getPrepaidRemainCanLimit();
        if (prepaidCardRemainCanLimit != null && prepaidCardRemainCanLimit.compareTo(useMoney) < 0
                && prepaidCard.getPrepaidCardRule().isIncludeAll()
                && !prepaidCard.getPrepaidCardRule().hasExcept()) {
            useMoney = prepaidCardRemainCanLimit;
        }
        // A zero or negative balance, or a can-use cap of zero, yields zero without allocating.
        if (useMoney.compareTo(BigDecimal.ZERO) <= 0) {
            prepaidCard.setCanUseAmount(BigDecimal.ZERO);
        } else {
            Map<PrepaidCard, BigDecimal> canUsePrepaidCardAmount = new HashMap<>();
            Map<BasketItem, BigDecimal> canUseBasketItemAmount = new HashMap<>();
            calculateBasketItems(payFeeContext, canUsePrepaidCardAmount, canUseBasketItemAmount, prepaidCard, useMoney);
            // The map stays empty when no eligible item has anything left, so null here means
            // zero.
            BigDecimal canUseAmount = canUsePrepaidCardAmount.get(prepaidCard);
            if (canUseAmount == null) {
                canUseAmount = BigDecimal.ZERO;
            }
            prepaidCard.setCanUseAmount(canUseAmount);
        }
    }

    /**
     * Performs the real allocation. It starts from the requested use amount, or the full balance
     * when none is given, then subtracts the amount the context records as mandatory for this
     * card. It caps the result by the remaining real limit for all-products cards and allocates
     * into the context's shared maps. Example: no request, balance 200, mandatory 50 and limit 120
     * give 150, which is capped to 120.
     */
    private void calculateUseAmount(PayFeeContext payFeeContext, PrepaidCard prepaidCard) {
        BigDecimal useMoney = prepaidCard.getUseAmount();
        if (useMoney == null || useMoney.compareTo(BigDecimal.ZERO) <= 0) {
            useMoney = prepaidCard.getBalance();
        }
        BigDecimal mustAmount = payFeeContext.getPrepaidCardMustAmount().get(prepaidCard);
        if (mustAmount == null) {
            mustAmount = BigDecimal.ZERO;
        }
        useMoney = useMoney.subtract(mustAmount);
        BigDecimal prepaidCardRemainRealLimit = payFeeContext.getPrepaidRemainRealLimit();
        if (prepaidCardRemainRealLimit != null && prepaidCardRemainRealLimit.compareTo(useMoney) < 0
                && prepaidCard.getPrepaidCardRule().isIncludeAll()
                && !prepaidCard.getPrepaidCardRule().hasExcept()) {
            useMoney = prepaidCardRemainRealLimit;
        }
        // When nothing is left after the mandatory part, the real use amount is the mandatory
        // amount alone.
        if (useMoney.compareTo(BigDecimal.ZERO) <= 0) {
            prepaidCard.setRealUseAmount(mustAmount);
        } else {
            BigDecimal cardUsedAmount = calculateBasketItems(payFeeContext, payFeeContext.getPrepaidCardAmount(), payFeeContext.getBasketItemAmount(), prepaidCard, useMoney);
            // Reads the card's cumulative total from the shared map, so it includes anything
            // already recorded there for this card, not just this call's share.
            BigDecimal realUseAmount = payFeeContext.getPrepaidCardAmount().get(prepaidCard);
            if (realUseAmount == null) {
                realUseAmount = BigDecimal.ZERO;
            }
            prepaidCard.setRealUseAmount(realUseAmount);
            // Only all-products cards with no exceptions draw down the shared cap, by the amount
            // allocated in this call; restricted cards neither obey the cap nor consume it.
            if (prepaidCardRemainRealLimit != null
                    && prepaidCard.getPrepaidCardRule().isIncludeAll()
                    && !prepaidCard.getPrepaidCardRule().hasExcept()) {
                payFeeContext.setPrepaidRemainRealLimit(prepaidCardRemainRealLimit.subtract(cardUsedAmount));
            }
        }
    }

    /**
     * Returns the item's unpaid remainder: its total without paid amounts, minus
     * getTotalFinaOffsetMoney, minus what cards were already given in basketItemAmount, plus its
     * prepaidDebts entry. Example: total 100, offset 10, allocated 30 and debt 5 give 65.
     */
    private BigDecimal getBasketItemRemainMoney(Map<BasketItem, BigDecimal> prepaidDebts, Map<BasketItem, BigDecimal> basketItemAmount, BasketItem basketItem) {
        BigDecimal paidAmount = basketItemAmount.get(basketItem);
        if (paidAmount == null) {
            paidAmount = BigDecimal.ZERO;
        }
        BigDecimal prepaidDebtAmount = prepaidDebts.get(basketItem);
        if (prepaidDebtAmount == null) {
            prepaidDebtAmount = BigDecimal.ZERO;
        }

        BigDecimal needPayMoney = basketItem.getTotalMoneyWithoutPaid(null, null, null);
        return needPayMoney.subtract(basketItem.getTotalFinaOffsetMoney()).subtract(paidAmount).add(prepaidDebtAmount);
    }

    /**
     * Returns at once for an empty card list; otherwise every card is processed with both passes.
     */
    public void calculateDefault(PayFeeContext payFeeContext) {
        List<PrepaidCard> prepaidCards = payFeeContext.getPrepaidCards();
        if (prepaidCards.size() <= 0) {
            return;
        }

        // The switch value is used as a percentage. With 300 still due after paid and offset
        // amounts and a value of 20, the cap is 300 × 20 / 100 = 60, rounded half-up and then by
        // getMoneyAfterRound. A null value leaves both caps unset, so no cap applies.
        BigDecimal prepaidCardLimit = DiscountSwitch.prepaidCardLimit(this.context.getUserId());
        if (prepaidCardLimit != null) {
            BigDecimal canUse = result.getTotalAmount().subtract(result.getTotalPaidAmount()).subtract(result.getTotalFinaOffsetMoney());
            payFeeContext.setPrepaidRemainCanLimit(NumberUtil.getMoneyAfterRound(canUse.multiply(prepaidCardLimit).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
            payFeeContext.setPrepaidRemainRealLimit(payFeeContext.getPrepaidRemainCanLimit());
        }

        // Cards later in the list find item remainders and the real cap already reduced by earlier
        // cards' real allocations, while the can-use cap is never reduced.
        for (PrepaidCard prepaidCard : prepaidCards) {
            calculateCanUseAmount(payFeeContext, prepaidCard);
            calculateUseAmount(payFeeContext, prepaidCard);
        }
    }

    // endregion
}
