/*
 * Computes how much of each prepaid card the current sale's discount calculation lets the customer
 * use. buildCheckoutPrepaidCards turns stored cards into checkout cards that carry their rule and
 * product selection items. It then places them on the session's discount credential and returns
 * the per-card usage that the session's DiscountResult reports. The two per-card sum methods pass
 * the cards already chosen plus one new card, and total only the new card's entries.
 * sumShoppingCardRealUseAmount reads shopping card usage straight from the same result. All four
 * methods read RamStatic.session.sellingData.discountResult, so their output depends on the sale
 * in progress.
 */
package app.checkout.discount;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.PrepaidCardProductSelectionRuleItem;
import cn.garravan.valririo.checkout.domain.PrepaidCardRule;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.sync.entity.SyncPrepaidCardProductSelectionRuleItem;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SerializeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;

import app.db.TablePrepaidCardProductSelectionRuleItem;

public class PrepaidCardCalc {
    /**
     * Returns the can-use amount the calculation gives the new card when it is added after
     * useList; useList itself is copied, not changed. Example: with cards A and B in use and new
     * card C, all three go through the calculation and only entries whose uid matches C are
     * summed. With no discount result the calculation returns an empty list and the sum is zero.
     */
    public static BigDecimal sumCanUseAmount(List<PrepaidCard> useList, PrepaidCard newPrepaidCard) {
        BigDecimal sum = BigDecimal.ZERO;
        List<PrepaidCard> allUsePrepaidCards = new ArrayList<>();
        allUsePrepaidCards.addAll(useList);
        allUsePrepaidCards.add(newPrepaidCard);
        List<cn.garravan.valririo.checkout.vo.PrepaidCard> result = buildCheckoutPrepaidCards(allUsePrepaidCards);
        for (cn.garravan.valririo.checkout.vo.PrepaidCard checkoutPrepaidCard : result) {
            if (checkoutPrepaidCard.getCanUseAmount() != null && newPrepaidCard.getUid()
                    == checkoutPrepaidCard.getUid()) {
                sum = sum.add(checkoutPrepaidCard.getCanUseAmount());
            }
        }
        return sum;
    }

    /**
     * The return value is the DiscountResult's getPrepaidCardUseMoney list, not the locally built
     * list, which only feeds the discount credential. When the session has no discount result or
     * context, the return is an empty list even for a non-empty input.
     */
    public static List<cn.garravan.valririo.checkout.vo.PrepaidCard> buildCheckoutPrepaidCards(
            List<PrepaidCard> prepaidCards) {
        List<cn.garravan.valririo.checkout.vo.PrepaidCard> result = new ArrayList<>();
        List<cn.garravan.valririo.checkout.vo.PrepaidCard> extendsPrepaidCards = new ArrayList<>();
        if (ListUtil.isNotEmpty(prepaidCards)) {
            //构建优惠使用的预付卡
            // 构建用户使用的储值卡金额数据
            for (PrepaidCard prepaidCard : prepaidCards) {
                cn.garravan.valririo.checkout.vo.PrepaidCard checkoutPrepaidCard = new cn.garravan.valririo.checkout.vo.PrepaidCard();
                checkoutPrepaidCard.setUid(prepaidCard.getUid());
                checkoutPrepaidCard.setRuleUid(prepaidCard.getRuleUid());
                BigDecimal canUseAmount = prepaidCard.getCanUseAmount();
                // A card with no can-use amount set offers its whole balance; for example, balance
                // 50.00 with a null can-use amount gives a use amount of 50.00.
                if (canUseAmount == null) {
                    canUseAmount = prepaidCard.getBalance();
                }
                checkoutPrepaidCard.setUseAmount(canUseAmount);
                checkoutPrepaidCard.setBalance(prepaidCard.getBalance());
                PrepaidCardRule prepaidCardRule = new PrepaidCardRule();
                prepaidCardRule.setUid(checkoutPrepaidCard.getRuleUid());
                prepaidCardRule.setEnjoyCustomerDiscount(
                        prepaidCard.getSdkPrepaidCardRule().isEnjoyCustomerDiscount());
                // One query per card for its rule's product selection items; a rule with no items
                // leaves the checkout rule without an item list.
                List<SyncPrepaidCardProductSelectionRuleItem> prepaidCardProductSelectionRuleItemList =
                        TablePrepaidCardProductSelectionRuleItem.getInstance().queryRuleItems("ruleUid=?", new
                                String[]{prepaidCard.getRuleUid() + ""});
                if (ListUtil.isNotEmpty(prepaidCardProductSelectionRuleItemList)) {
                    List<PrepaidCardProductSelectionRuleItem> items = new ArrayList<>();
                    for (SyncPrepaidCardProductSelectionRuleItem syncPrepaidCardProductSelectionRuleItem :
                            prepaidCardProductSelectionRuleItemList) {
                        PrepaidCardProductSelectionRuleItem checkoutPrepaidCardProductSelectionRuleItem = SerializeUtil.convertViaJson(syncPrepaidCardProductSelectionRuleItem,
                                PrepaidCardProductSelectionRuleItem.class);
                        items.add(checkoutPrepaidCardProductSelectionRuleItem);
                    }
                    prepaidCardRule.setItems(items);
                }
                checkoutPrepaidCard.setPrepaidCardRule(prepaidCardRule);
                result.add(checkoutPrepaidCard);
            }
        }

        DiscountResult discountResult = RamStatic.session.sellingData.discountResult;
        if (discountResult != null && discountResult.getDiscountContext() != null) {
            // The pay-fee flag and the card list are both set on the shared result before
            // getPrepaidCardUseMoney is read.
            RamStatic.session.sellingData.discountResult.setPayFeeCal(false);
            RamStatic.session.sellingData.discountResult.getDiscountContext().getDiscountCredential().setPrepaidCards(result);
            extendsPrepaidCards = RamStatic.session.sellingData.discountResult.getPrepaidCardUseMoney();
        }
        return extendsPrepaidCards;
    }

    /**
     * Works like sumCanUseAmount but totals the new card's real use amount; entries whose real use
     * amount is null are skipped.
     */
    public static BigDecimal sumRealUseAmount(List<PrepaidCard> useList, PrepaidCard newPrepaidCard) {
        BigDecimal sum = BigDecimal.ZERO;
        List<PrepaidCard> allUsePrepaidCards = new ArrayList<>();
        allUsePrepaidCards.addAll(useList);
        allUsePrepaidCards.add(newPrepaidCard);
        List<cn.garravan.valririo.checkout.vo.PrepaidCard> result = buildCheckoutPrepaidCards(allUsePrepaidCards);
        for (cn.garravan.valririo.checkout.vo.PrepaidCard checkoutPrepaidCard : result) {
            if (checkoutPrepaidCard.getRealUseAmount() != null && newPrepaidCard.getUid() == checkoutPrepaidCard
                    .getUid()) {
                sum = sum.add(checkoutPrepaidCard.getRealUseAmount());
            }
        }
        return sum;
    }

    /**
     * Totals the real use amount of every shopping card already in the session's discount result,
     * without running the calculation again; the total is zero when there is no result or context.
     */
    public static BigDecimal sumShoppingCardRealUseAmount() {
        BigDecimal sum = BigDecimal.ZERO;
        DiscountResult discountResult = RamStatic.session.sellingData.discountResult;
        if (discountResult != null && discountResult.getDiscountContext() != null) {
            List<ShoppingCard> extendsShoppingCards = RamStatic.session.sellingData.discountResult.getShoppingCardUseMoney();
            for (ShoppingCard extendsShoppingCard : extendsShoppingCards) {
                sum = sum.add(extendsShoppingCard.getRealUseAmount());
            }
        }
        return sum;
    }
}
