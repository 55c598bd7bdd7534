/*
 * Applies a tiered promotion to basket items during checkout pretreatment. After each promotion's
 * tiers are sorted, tryDoPromotion picks the first ordinary tier whose requirement the items meet;
 * the discount criteria decide whether that requirement is usable quantity, usable money or the
 * count of distinct products. When the pretreator context says to apply, it splits items, moves
 * them to the target and writes discount composites in a new composite group per tier application.
 * An over-require tier sorted first can take the surplus beyond the highest met tier. With
 * limitSameProduct equal to 1, the same matching runs separately for each product uid group.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.domain.PromotionGradientDiscount;
import cn.garravan.valririo.checkout.domain.PromotionGradientDiscountItem;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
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
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with DiscountRegistrator in init and reports PROMOTION_GRADIENT_DISCOUNT as its
 * model type. Selection rules are loaded lazily and cached on the promotion object itself, so
 * repeated scope and filter calls reuse one fetch per rule uid.
 */
public class PromotionGradientDiscountRule extends PromotionDSLRule {
    /**
     * Orders tiers so that over-require tiers come first and the rest follow in descending require
     * value. For example, an over-require tier plus tiers with require values 3, 10 and 5 sort to
     * over, 10, 5, 3. The try methods then meet the highest reachable threshold first and expect
     * the over-require tier at index 0.
     */
    private class PromotionGradientDiscountItemComparator implements Comparator<PromotionGradientDiscountItem> {
        private DiscountContext context;

        public PromotionGradientDiscountItemComparator(DiscountContext context) {
            this.context = context;
        }

        @Override
        public int compare(PromotionGradientDiscountItem o1, PromotionGradientDiscountItem o2) {
            boolean o1Over = o1.isOverRequireQuantity();
            boolean o2Over = o2.isOverRequireQuantity();
            // Gives -1 when only o1 is over-require, putting it first, and +1 when only o2 is. It
            // gives 0 when both or neither are, which falls through to the value comparison.
            int overCompare = (o2Over ? 1 : 0) - (o1Over ? 1 : 0);
            if (overCompare != 0) {
                return overCompare;
            }

            BigDecimal requireValue1 = o1.getRequireValue();
            BigDecimal requireValue2 = o2.getRequireValue();

            // The operands are swapped to get descending order: require value 10 against 5 returns
            // a negative number, so 10 sorts first.
            return requireValue2.compareTo(requireValue1);
        }
    }

    /**
     * Builds a Money composite that takes a fixed amount off one basket item. The rate is 100
     * minus the amount's share of the item's money: amount 20 on money 80 gives 100 - 25 = 75
     * before rounding. The discount price is the current price minus the rounded unit price left
     * after the deduction. For price 40, quantity 2 and money 80, that is (80 - 20) / 2 = 30, so
     * the discount price is 10.
     */
    private void addDeductAmountDiscountComposites(DiscountCompositeGroup compositeGroup, BasketItem basketItem, BigDecimal amount) {
        BigDecimal totalPrice = basketItem.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal totalMoney = basketItem.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        DiscountComposite discountComposite = new DiscountComposite(compositeGroup, basketItem);
        discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        discountComposite.setCalculateType(CalculateType.Money);
        discountComposite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);
        discountComposite.setQuantity(basketItem.getQuantity());
        discountComposite.setDiscountMoney(amount);
        BigDecimal discount;
        // With zero money the share cannot be computed, so the rate stays at 100, meaning no
        // percentage reduction, and the division is avoided.
        if (totalMoney.compareTo(BigDecimal.ZERO) == 0) {
            discount = NumberUtil.OneHundred;
        } else {
            discount = NumberUtil.getRateAfterRound(NumberUtil.OneHundred.subtract(
                amount.divide(totalMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred)));
        }
        discountComposite.setDiscount(discount);
        // The divisor is the item quantity, so a zero quantity would make this divide throw
        // ArithmeticException.
        discountComposite.setDiscountPrice(
            totalPrice.subtract(NumberUtil.getPriceAfterRound(
                totalMoney.subtract(amount).divide(basketItem.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP))));
        discountComposite.setCredentialPrice(totalPrice);
        discountComposite.setCredentialMoney(totalMoney);
        basketItem.addDiscountComposite(discountComposite);
    }

    /**
     * Builds a Discount composite where the tier's discount is a percentage kept of the current
     * unit price. For example, price 50, discount 80 and quantity 3 give disPrice 40 and disMoney
     * 120. The composite then records a price reduction of 10 and a money reduction of totalMoney
     * - 120, which is 30 when money is 150. The unit price is rounded before multiplying, so the
     * money always follows the rounded price.
     */
    private void addDiscountPriceDiscountComposites(PromotionGradientDiscountItem gradientDiscountItem, DiscountCompositeGroup compositeGroup,
        BasketItem basketItem) {
        BigDecimal totalPrice = basketItem.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal totalMoney = basketItem.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal disPrice = totalPrice.multiply(gradientDiscountItem.getDiscount()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
        disPrice = NumberUtil.getPriceAfterRound(disPrice);
        BigDecimal disMoney = disPrice.multiply(basketItem.getQuantity());
        disMoney = NumberUtil.getMoneyAfterRound(disMoney);

        DiscountComposite discountComposite = new DiscountComposite(compositeGroup, basketItem);
        discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        discountComposite.setCalculateType(CalculateType.Discount);
        discountComposite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);
        discountComposite.setQuantity(basketItem.getQuantity());
        discountComposite.setDiscount(gradientDiscountItem.getDiscount());
        discountComposite.setDiscountPrice(totalPrice.subtract(disPrice));
        discountComposite.setDiscountMoney(totalMoney.subtract(disMoney));
        discountComposite.setCredentialPrice(totalPrice);
        discountComposite.setCredentialMoney(totalMoney);
        basketItem.addDiscountComposite(discountComposite);
    }

    /**
     * Applies one tier to a list of items. It creates a composite group on a cloned configuration,
     * counts one use and records the expected rule item when one was supplied. Each item's usable
     * quantity is then split off and moved to the target, and composites are added by discount
     * method: 0 for a rate, 1 for a deducted amount and 2 for a special price. For any other
     * method value, the group is still added, only without composites.
     */
    private void addProductDiscount(DiscountPretreatorContext pretreatorContext, PromotionGradientDiscountItem gradientDiscountItem,
        List<BasketItem> basketItems) {
        DiscountContext context = pretreatorContext.getDiscountContext();
        DiscountResult discountResult = pretreatorContext.getDiscountResult();
        PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) pretreatorContext.getPromotionRule();
        ExpectedMatchingRuleItem expectedRuleItem = pretreatorContext.getExpectedRuleItem();
        // clone is true here, so the group's model is built on a clone of the configuration
        // instead of the instance shared with filtering and sorting.
        DiscountCompositeGroup compositeGroup = initDiscountCompositeGroup(context, gradientDiscount, true);
        // Every call counts as one use of the group; the over-require split and the matched tier
        // each create their own group.
        compositeGroup.addUseCount(1);
        if (expectedRuleItem != null) {
            compositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, 1));
        }
        if (gradientDiscount.getDiscountMethod() == 0) {
            // Walks the items from the last to the first, splitting off each item's whole usable
            // quantity before pricing it.
            for (int i = basketItems.size() - 1; i >= 0; i--) {
                BasketItem basketItem = basketItems.get(i);
                BasketItem sameBasketItem = BasketItemUtil.splitBasketItem(discountResult, basketItem, basketItem.getUsableQuantity(), false);
                pretreatorContext.moveToTrg(sameBasketItem);
                addDiscountPriceDiscountComposites(gradientDiscountItem, compositeGroup, sameBasketItem);
            }
        } else if (gradientDiscount.getDiscountMethod() == 1) {
            // The tier's deduct amount is capped at the usable money of all the items and spread
            // in proportion to each item's usable money. Items from the last down to index 1 get a
            // rounded proportional share, and item 0 gets what is left, so the shares add up
            // exactly to the capped amount. For example, amount 10 over money 30, 30 and 40 gives
            // 4 to item 2, 3 to item 1 and 10 - 4 - 3 = 3 to item 0.
            BigDecimal totalPromotionableMoney = BasketItemUtil.totalUsableMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null,
                basketItems); // 所有参与促销的商品金额
            BigDecimal amount = gradientDiscountItem.getDeductAmount();
            // Caps the deduction at the money available, so a deduct amount of 50 on items worth
            // 30 becomes 30.
            if (totalPromotionableMoney.compareTo(amount) < 0) {
                amount = totalPromotionableMoney;
            }
            BigDecimal preAmount = amount;
            int i = basketItems.size() - 1;
            while (i >= 0) {
                BasketItem basketItem = basketItems.get(i);
                BigDecimal thisAmount;
                // Index 0 is handled last and takes the remainder, which absorbs any rounding
                // drift from the proportional shares.
                if (i == 0) {
                    thisAmount = preAmount;
                } else {
                    BigDecimal curBasketItemMoney = basketItem.getTotalUsableMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion,
                        null); // 当前商品参与促销的金额
                    // A zero total makes each share zero without dividing; the capped amount is
                    // then zero as well, so item 0's remainder is also zero.
                    if (totalPromotionableMoney.compareTo(BigDecimal.ZERO) == 0) {
                        thisAmount = BigDecimal.ZERO;
                    } else {
                        thisAmount = amount.multiply(curBasketItemMoney).divide(totalPromotionableMoney, NumberUtil.DefaultDigit,
                            BigDecimal.ROUND_HALF_UP);
                        thisAmount = NumberUtil.getMoneyAfterRound(thisAmount);
                    }
                    preAmount = preAmount.subtract(thisAmount);
                }
                BasketItem sameBasketItem = BasketItemUtil.splitBasketItem(discountResult, basketItem, basketItem.getUsableQuantity(), false);
                pretreatorContext.moveToTrg(sameBasketItem);
                addDeductAmountDiscountComposites(compositeGroup, sameBasketItem, thisAmount);
                i--;
            }
        } else if (gradientDiscount.getDiscountMethod() == 2) {
            // Method 2 sets a special unit price on each item instead of a rate or an amount.
            for (int i = basketItems.size() - 1; i >= 0; i--) {
                BasketItem basketItem = basketItems.get(i);
                BasketItem sameBasketItem = BasketItemUtil.splitBasketItem(discountResult, basketItem, basketItem.getUsableQuantity(), false);
                pretreatorContext.moveToTrg(sameBasketItem);
                addSpecialPriceDiscountComposites(gradientDiscount, gradientDiscountItem, compositeGroup, sameBasketItem);
            }
        }
        // The group is added once, after all items are processed, even when the item list was
        // empty.
        discountResult.addDiscountCompositeGroup(compositeGroup);
    }

    /**
     * Records why the promotion was not applied: criteria 1 gets a MoneyRequire reason, and every
     * other criteria value gets a BasketItem reason.
     */
    private void addPromotionReason(DiscountContext context, DiscountResult discountResult, PromotionGradientDiscount gradientDiscount) {
        if (gradientDiscount.getDiscountCriteria() == 1) {
            discountResult.getHandlerContext().addPromotionReason(discountResult,
                new PromotionReason(gradientDiscount, PromotionReasonType.MoneyRequire));
        } else {
            discountResult.getHandlerContext().addPromotionReason(discountResult,
                new PromotionReason(gradientDiscount, PromotionReasonType.BasketItem));
        }
    }

    /**
     * Builds a Price composite where the tier's special amount is a target unit price. The rate is
     * specialAmount / originalPrice × 100, so special 30 on original 40 gives 75. Unlike the other
     * two builders, the totals here use subject type Goods with no discount mode. If the item
     * already carries a discount model, the new price is the current price scaled by that rate: 36
     * × 75% gives 27. Otherwise the special amount itself becomes the price.
     */
    private void addSpecialPriceDiscountComposites(PromotionGradientDiscount gradientDiscount, PromotionGradientDiscountItem gradientDiscountItem,
        DiscountCompositeGroup compositeGroup, BasketItem basketItem) {
        BigDecimal totalPrice = basketItem.getTotalPrice(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal totalMoney = basketItem.getTotalMoney(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal totalOriginalPrice = basketItem.getTotalOriginalPrice(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal discount;
        // A zero original price makes the rate 100 and avoids dividing by zero.
        if (totalOriginalPrice.compareTo(BigDecimal.ZERO) == 0) {
            discount = NumberUtil.OneHundred;
        } else {
            discount = NumberUtil
                .getRateAfterRound(gradientDiscountItem.getSpecialAmount().divide(totalOriginalPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)
                    .multiply(NumberUtil.OneHundred));
        }

        BigDecimal disPrice;
        BigDecimal disMoney;
        // With an existing discount model, the rate is applied to the already discounted price, so
        // earlier reductions are compounded rather than replaced by the special amount.
        if (basketItem.hasAnyDiscountModel()) {
            disPrice = totalPrice.multiply(discount).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
            disPrice = NumberUtil.getPriceAfterRound(disPrice);
            disMoney = disPrice.multiply(basketItem.getQuantity());
            disMoney = NumberUtil.getMoneyAfterRound(disMoney);
        } else {
            disPrice = gradientDiscountItem.getSpecialAmount();
            disMoney = disPrice.multiply(basketItem.getQuantity());
            disMoney = NumberUtil.getMoneyAfterRound(disMoney);
        }

        DiscountComposite discountComposite = new DiscountComposite(compositeGroup, basketItem);
        discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        discountComposite.setSubjectType(SubjectType.Goods);
        discountComposite.setCalculateType(CalculateType.Price);
        discountComposite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);
        discountComposite.setQuantity(basketItem.getQuantity());
        discountComposite.setDiscount(discount);
        discountComposite.setDiscountPrice(totalPrice.subtract(disPrice));
        discountComposite.setDiscountMoney(totalMoney.subtract(disMoney));
        discountComposite.setCredentialPrice(totalPrice);
        discountComposite.setCredentialMoney(totalMoney);
        basketItem.addDiscountComposite(discountComposite);
    }

    /**
     * Fetches the count-scope selection rule by its uid and the context's user id on the first
     * call and stores it on the promotion. Later calls return the stored rule; if the provider
     * returned null, the fetch is repeated next time.
     */
    private PromotionProductSelectionRule getCountScopeSelectionRule(DiscountContext context, PromotionGradientDiscount gradientDiscount) {
        if (gradientDiscount.getCountScopeSelectionRule() == null) {
            gradientDiscount.setCountScopeSelectionRule(
                DataProviderManager.getDataProvider().getPromotionProductSelectionRule(gradientDiscount.getCountScopeSelectionRuleUid(), context.getUserId()));
        }
        return gradientDiscount.getCountScopeSelectionRule();
    }

    /**
     * Same lazy fetch and cache as the count-scope rule, for the selection rule that
     * filterBasketItems, getProductScope and isInScope use.
     */
    private PromotionProductSelectionRule getPromotionProductSelectionRule(DiscountContext context, PromotionGradientDiscount gradientDiscount) {
        if (gradientDiscount.getPromotionProductSelectionRule() == null) {
            gradientDiscount.setPromotionProductSelectionRule(DataProviderManager.getDataProvider()
                .getPromotionProductSelectionRule(gradientDiscount.getPromotionProductSelectionRuleUid(), context.getUserId()));
        }
        return gradientDiscount.getPromotionProductSelectionRule();
    }

    /**
     * With count scope open, the count is the total quantity, not the usable quantity, of every
     * discount-result item that passes the count-scope rule, plus any given item not already among
     * them. Items outside the promotion's own selection can therefore help reach a tier. Otherwise
     * it is just the usable quantity of the given items.
     */
    private BigDecimal getTotalQuantityForRequire(DiscountPretreatorContext pretreatorContext, PromotionGradientDiscount gradientDiscount,
        List<BasketItem> basketItems) {
        if (gradientDiscount.isOpenCountScope()) {
            PromotionProductSelectionRule countScopeSelectionRule = getCountScopeSelectionRule(pretreatorContext.getDiscountContext(), gradientDiscount);
            List<BasketItem> countScopeBasketItems = PromotionProductSelectionFilter.filter(pretreatorContext.getDiscountResult().getDiscountBasketItems(),
                countScopeSelectionRule, gradientDiscount); // 计数范围的商品
            for (BasketItem basketItem : basketItems) {
                // The contains check keeps an item that both passes the count-scope rule and is in
                // the promotion's list from being counted twice.
                if (!countScopeBasketItems.contains(basketItem)) {
                    countScopeBasketItems.add(basketItem);
                }
            }
            return BasketItemUtil.getBasketTotalQuantity(countScopeBasketItems);
        } else {
            return BasketItemUtil.getBasketTotalUsableQuantity(basketItems);
        }
    }

    /**
     * Returns true when the over-require tier gives the lower resulting price than the next tier.
     * For method 0 that is a smaller discount percentage, because price × discount / 100 is lower.
     * For method 1 it is a larger deduction, and for method 2 a lower special price. Unknown
     * methods give false. The split methods use the answer to pick which end of the item list is
     * consumed first.
     */
    private boolean isOverMaxPromotion(PromotionGradientDiscount gradientDiscount, PromotionGradientDiscountItem gradientDiscountItem,
        PromotionGradientDiscountItem nextGradientDiscountItem) {
        boolean result = false;
        if (gradientDiscount.getDiscountMethod() == 0) {
            if (gradientDiscountItem.getDiscount().compareTo(nextGradientDiscountItem.getDiscount()) < 0) {
                result = true;
            }
        } else if (gradientDiscount.getDiscountMethod() == 1) {
            if (gradientDiscountItem.getDeductAmount().compareTo(nextGradientDiscountItem.getDeductAmount()) > 0) {
                result = true;
            }
        } else if (gradientDiscount.getDiscountMethod() == 2) {
            if (gradientDiscountItem.getSpecialAmount().compareTo(nextGradientDiscountItem.getSpecialAmount()) < 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Splits off the items beyond what is needed to reach amount; the caller passes the matched
     * tier's require value. Items are consumed while amount stays positive. A consumed item
     * remains in originalBasketItems for the matched tier, and everything after it, plus any
     * split-off surplus units, moves to the returned list for the over-require tier. For example,
     * amount 100 and a first item with price 30 and 5 usable units need ceil(100 / 30) = 4 units.
     * One unit is split off, and the amount becomes 100 - 120 = -20, so all later items move.
     */
    private List<BasketItem> splitOverAmountForRequire(DiscountPretreatorContext pretreatorContext, PromotionGradientDiscount gradientDiscount,
        PromotionGradientDiscountItem gradientDiscountItem, PromotionGradientDiscountItem nextGradientDiscountItem, List<BasketItem> originalBasketItems,
        BigDecimal amount) {
        // With count scope the requirement was counted over other items, so no split is done and
        // the caller skips the over-require tier.
        if (gradientDiscount.isOpenCountScope()) { // 定义计数范围时，不进行商品的拆分，直接返回null
            return null;
        }
        List<BasketItem> splitBasketItems = new ArrayList<>(originalBasketItems);
        // Reversing changes which end of the list is kept for the matched tier and which end
        // becomes surplus for the over-require tier.
        if (!isOverMaxPromotion(gradientDiscount, gradientDiscountItem, nextGradientDiscountItem)) {
            Collections.reverse(splitBasketItems); // 反转排序，以便后续先将供优惠用的商品补齐
        }

        // A fresh model on the uncloned promotion is used only to read usable prices and money for
        // the split.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), gradientDiscount);
        List<BasketItem> basketItems = new ArrayList<>();
        for (int i = 0; i < splitBasketItems.size(); i++) {
            BasketItem curBasketItem = splitBasketItems.get(i);
            if (amount.compareTo(BigDecimal.ZERO) <= 0) {
                originalBasketItems.remove(curBasketItem); // 已经够用，直接从剩余的商品中移除
                basketItems.add(curBasketItem); // 已经够用的商品直接添加
            } else {
                BigDecimal curBasketItemAmount = curBasketItem.getTotalUsableMoney(discountModel, DiscountMode.Enjoy_Promotion, null); // 当前商品参与促销的金额
                // An item flagged 1 cannot be split, so its whole usable money counts toward the
                // amount and it stays with the matched tier.
                if (curBasketItem.getDisableMergeAndSplit() == 1) {
                    amount = amount.subtract(curBasketItemAmount);
                    continue;
                } else {
                    BigDecimal requireQuatitity;
                    BigDecimal totalPrice = curBasketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
                    // A zero price requires all usable units, which makes the next check true, so
                    // the item counts whole without dividing by zero.
                    if (totalPrice.compareTo(BigDecimal.ZERO) == 0) {
                        requireQuatitity = curBasketItem.getUsableQuantity();
                    } else {
                        requireQuatitity = amount.divide(totalPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
                        requireQuatitity = NumberUtil.ceiling(requireQuatitity, 0);
                    }
                    if (requireQuatitity.compareTo(curBasketItem.getUsableQuantity()) >= 0) { // 当前商品数量够用，不需要进行拆分
                        amount = amount.subtract(curBasketItemAmount);
                        continue;
                    } else {
                        BasketItem splitedBasketItem = BasketItemUtil.splitBasketItem(pretreatorContext.getDiscountResult(), curBasketItem,
                            curBasketItem.getUsableQuantity().subtract(requireQuatitity), false);
                        // The split-off part becomes fully usable, while the source item keeps
                        // only the units needed toward the amount.
                        splitedBasketItem.setUsableQuantity(splitedBasketItem.getQuantity());
                        if (splitedBasketItem != curBasketItem) {
                            curBasketItem.setUsableQuantity(requireQuatitity);
                        }
                        amount = amount.subtract(curBasketItem.getTotalUsableMoney(discountModel, DiscountMode.Enjoy_Promotion, null));
                        originalBasketItems.remove(splitedBasketItem); // 已经够用，直接从剩余的商品中移除
                        // The item added is the split-off part, which is also the one removed from
                        // originalBasketItems. Changing either side alters which tier gets which
                        // units.
                        basketItems.add(splitedBasketItem);
                    }
                }
            }
        }
        return basketItems;
    }

    /**
     * Moves items from the end of the (possibly reversed) copy into the returned list until
     * overRequire distinct product uids are collected. Every item visited is moved, even when its
     * uid was already counted. For example, with the copy [A1, B1, B2] and overRequire 2, it moves
     * B2, then B1 (still one uid), then A1, so all three go to the over-require tier.
     */
    private List<BasketItem> splitOverProductTypeForRequire(DiscountPretreatorContext pretreatorContext, PromotionGradientDiscount gradientDiscount,
        PromotionGradientDiscountItem gradientDiscountItem, PromotionGradientDiscountItem nextGradientDiscountItem, List<BasketItem> originalBasketItems,
        int overRequire) {
        if (gradientDiscount.isOpenCountScope()) { // 定义计数范围时，不进行商品的拆分，直接返回null
            return null;
        }
        List<BasketItem> splitBasketItems = new ArrayList<>(originalBasketItems);
        if (!isOverMaxPromotion(gradientDiscount, gradientDiscountItem, nextGradientDiscountItem)) {
            Collections.reverse(splitBasketItems); // 反转排序，以便后续先将供优惠用的商品补齐
        }
        List<BasketItem> basketItems = new ArrayList<>();
        List<Long> productUids = new ArrayList<>();
        for (int i = splitBasketItems.size() - 1; i >= 0; i--) {
            BasketItem curBasketItem = splitBasketItems.get(i);
            if (!productUids.contains(curBasketItem.getProductUid())) {
                productUids.add(curBasketItem.getProductUid());
            }
            originalBasketItems.remove(curBasketItem);
            basketItems.add(curBasketItem);
            if (productUids.size() >= overRequire) {
                break;
            }
        }

        return basketItems;
    }

    /**
     * Takes overRequire units from the end of the (possibly reversed) copy. Each item gives the
     * smaller of its usable quantity and the units still needed. That many units are split off
     * into the returned list, and the source keeps the rest as usable. For example, overRequire 3
     * over usable quantities [2, 5] takes 3 from the item with 5, leaving it 2 usable units, and
     * stops.
     */
    private List<BasketItem> splitOverQuantityForRequire(DiscountPretreatorContext pretreatorContext, PromotionGradientDiscount gradientDiscount,
        PromotionGradientDiscountItem gradientDiscountItem, PromotionGradientDiscountItem nextGradientDiscountItem, List<BasketItem> originalBasketItems,
        BigDecimal overRequire) {
        if (gradientDiscount.isOpenCountScope()) { // 定义计数范围时，不进行商品的拆分，直接返回null
            return null;
        }
        List<BasketItem> splitBasketItems = new ArrayList<>(originalBasketItems);
        if (!isOverMaxPromotion(gradientDiscount, gradientDiscountItem, nextGradientDiscountItem)) {
            Collections.reverse(splitBasketItems); // 反转排序，以便后续先将供优惠用的商品补齐
        }

        List<BasketItem> basketItems = new ArrayList<>();
        for (int i = splitBasketItems.size() - 1; i >= 0; i--) {
            BasketItem curBasketItem = splitBasketItems.get(i);
            BigDecimal curBasketItemRequireAmount = curBasketItem.getUsableQuantity();
            // Caps the units at what is still needed, so overRequire never goes below zero except
            // by the break check.
            if (curBasketItemRequireAmount.compareTo(overRequire) > 0) {
                curBasketItemRequireAmount = overRequire;
            }
            overRequire = overRequire.subtract(curBasketItemRequireAmount);
            BasketItem splitedBasketItem =
                BasketItemUtil.splitBasketItem(pretreatorContext.getDiscountResult(), curBasketItem, curBasketItemRequireAmount, false);
            splitedBasketItem.setUsableQuantity(splitedBasketItem.getQuantity()); // 拆分后商品全部可用
            if (splitedBasketItem != curBasketItem) {
                // When a real split happened, the source keeps only the units not handed to the
                // over-require tier.
                curBasketItem.setUsableQuantity(curBasketItem.getUsableQuantity().subtract(curBasketItemRequireAmount));
            }
            originalBasketItems.remove(splitedBasketItem);
            basketItems.add(splitedBasketItem);
            if (overRequire.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
        }

        return basketItems;
    }

    /**
     * Matches on the usable money of the items. Over-require tiers are remembered and skipped, and
     * the first ordinary tier whose require value is at most the total wins. The method returns
     * true on a match even when the context only checks rather than applies. For example, tiers
     * sorted [over, 200, 100] with total 250 match 200 at index 1.
     */
    private boolean tryDoPromotionByMoney(DiscountPretreatorContext pretreatorContext, List<BasketItem> basketItems) {
        PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) pretreatorContext.getPromotionRule();
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), gradientDiscount);
        BigDecimal totalAmount = BasketItemUtil.totalUsableMoney(discountModel, DiscountMode.Enjoy_Promotion, null, basketItems); // 所有参与促销的商品金额
        List<PromotionGradientDiscountItem> gradientDiscountItems = gradientDiscount.getPromotionGradientDiscountItems();
        PromotionGradientDiscountItem preGradientDiscountItem = null;
        for (int i = 0; i < gradientDiscountItems.size(); i++) {
            PromotionGradientDiscountItem gradientDiscountItem = gradientDiscountItems.get(i);
            if (gradientDiscountItem.isOverRequireQuantity()) { // 过量的优惠方案单独存储
                preGradientDiscountItem = gradientDiscountItem;
                continue;
            }
            BigDecimal overRequire = totalAmount.subtract(gradientDiscountItem.getRequireValue());
            if (overRequire.compareTo(BigDecimal.ZERO) >= 0) {
                if (pretreatorContext.isDoPromotion()) {
                    // i == 1 holds only when the over-require tier sat at index 0 and the highest
                    // ordinary tier matched; a lower match at i == 2 applies to all items without
                    // a split. Zero surplus also skips the split.
                    if (preGradientDiscountItem != null && i == 1 && overRequire.compareTo(BigDecimal.ZERO) > 0) { // 优惠本件件数，拆分的件数当做阶梯的过量件数处理
                        List<BasketItem> splitBasketItems = splitOverAmountForRequire(pretreatorContext, gradientDiscount, preGradientDiscountItem,
                            gradientDiscountItem, basketItems, gradientDiscountItem.getRequireValue());
                        if (splitBasketItems != null && !splitBasketItems.isEmpty()) {
                            addProductDiscount(pretreatorContext, preGradientDiscountItem, splitBasketItems);
                        }
                    }
                    // The split removed the surplus items from basketItems, so the matched tier
                    // prices only what is left.
                    addProductDiscount(pretreatorContext, gradientDiscountItem, basketItems);
                }
                return true;
            }
        }

        return false;
    }

    private boolean tryDoPromotionByProductType(DiscountPretreatorContext pretreatorContext, List<BasketItem> basketItems) {
        PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) pretreatorContext.getPromotionRule();
        // The requirement counts distinct product uids, not units: three items of two products
        // count as 2.
        int curProductTypeCount = BasketItemUtil.getProductUids(basketItems).size(); // 当前商品类型数量
        List<PromotionGradientDiscountItem> gradientDiscountItems = gradientDiscount.getPromotionGradientDiscountItems();
        PromotionGradientDiscountItem preGradientDiscountItem = null;
        for (int i = 0; i < gradientDiscountItems.size(); i++) {
            PromotionGradientDiscountItem gradientDiscountItem = gradientDiscountItems.get(i);
            if (gradientDiscountItem.isOverRequireQuantity()) { // 过量的优惠方案单独存储
                preGradientDiscountItem = gradientDiscountItem;
                continue;
            }
            // intValue drops any fraction of the require value. Three products against a require
            // value of 2 give a surplus of 1.
            int overRequire = curProductTypeCount - gradientDiscountItem.getRequireValue().intValue();
            if (overRequire >= 0) {
                if (pretreatorContext.isDoPromotion()) {
                    if (preGradientDiscountItem != null && i == 1 && overRequire > 0) { // 优惠类型件数，拆分的件数当做阶梯的过量件数处理
                        List<BasketItem> splitBasketItems =
                            splitOverProductTypeForRequire(pretreatorContext, gradientDiscount, preGradientDiscountItem, gradientDiscountItem,
                                basketItems, overRequire);
                        if (splitBasketItems != null && !splitBasketItems.isEmpty()) {
                            addProductDiscount(pretreatorContext, preGradientDiscountItem, splitBasketItems);
                        }
                    }
                    addProductDiscount(pretreatorContext, gradientDiscountItem, basketItems);
                }
                return true;
            }
        }

        return false;
    }

    private boolean tryDoPromotionByQuantity(DiscountPretreatorContext pretreatorContext, List<BasketItem> basketItems) {
        PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) pretreatorContext.getPromotionRule();
        // The count can include count-scope items; then the split method returns null and the
        // matched tier covers every given item.
        BigDecimal totalQuantity = getTotalQuantityForRequire(pretreatorContext, gradientDiscount, basketItems); // 所有参与促销的商品数量
        List<PromotionGradientDiscountItem> gradientDiscountItems = gradientDiscount.getPromotionGradientDiscountItems();
        PromotionGradientDiscountItem preGradientDiscountItem = null;
        for (int i = 0; i < gradientDiscountItems.size(); i++) {
            PromotionGradientDiscountItem gradientDiscountItem = gradientDiscountItems.get(i);
            if (gradientDiscountItem.isOverRequireQuantity()) { // 过量的优惠方案单独存储
                preGradientDiscountItem = gradientDiscountItem;
                continue;
            }
            // For example, 7 units against a top tier of 5 leave a surplus of 2 units for the
            // over-require tier.
            BigDecimal overRequire = totalQuantity.subtract(gradientDiscountItem.getRequireValue());
            if (overRequire.compareTo(BigDecimal.ZERO) >= 0) {
                if (pretreatorContext.isDoPromotion()) {
                    if (preGradientDiscountItem != null && i == 1 && overRequire.compareTo(BigDecimal.ZERO) > 0) { // 优惠件数，拆分的件数当做阶梯的过量件数处理
                        List<BasketItem> splitBasketItems =
                            splitOverQuantityForRequire(pretreatorContext, gradientDiscount, preGradientDiscountItem, gradientDiscountItem, basketItems,
                                overRequire);
                        if (splitBasketItems != null && !splitBasketItems.isEmpty()) {
                            addProductDiscount(pretreatorContext, preGradientDiscountItem, splitBasketItems);
                        }
                    }
                    addProductDiscount(pretreatorContext, gradientDiscountItem, basketItems);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Dispatches on the discount criteria: 1 matches by money, 0 by quantity and 2 by product
     * type. Any other value matches nothing and returns false.
     */
    private boolean tryDoPromotionSingle(DiscountPretreatorContext pretreatorContext, List<BasketItem> basketItems) {
        PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) pretreatorContext.getPromotionRule();
        if (gradientDiscount.getDiscountCriteria() == 1) {
            return tryDoPromotionByMoney(pretreatorContext, basketItems);
        } else if (gradientDiscount.getDiscountCriteria() == 0) {
            return tryDoPromotionByQuantity(pretreatorContext, basketItems);
        } else if (gradientDiscount.getDiscountCriteria() == 2) {
            return tryDoPromotionByProductType(pretreatorContext, basketItems);
        }
        return false;
    }

    /**
     * Keeps the items allowed to enjoy this promotion's model, then those passing its product
     * selection rule. The group is built on the uncloned configuration only for this check. An
     * empty first result returns early without loading the selection rule.
     */
    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, PromotionRuleConfiguration ruleConfiguration,
        List<BasketItem> originalBasketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) ruleConfiguration;
        DiscountCompositeGroup compositeGroup = initDiscountCompositeGroup(context, gradientDiscount, false);
        List<BasketItem> filteredBasketItems = handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(originalBasketItems, compositeGroup);
        if (filteredBasketItems.size() <= 0) {
            return filteredBasketItems;
        }
        return PromotionProductSelectionFilter.filter(filteredBasketItems,
            getPromotionProductSelectionRule(context, gradientDiscount), gradientDiscount);
    }

    /**
     * Drops promotions whose filter over the whole basket finds no items, recording a BasketItem
     * reason for each one. The loop walks backwards so that removing by index does not skip the
     * next entry.
     */
    @Override
    public void filterPromotionsWithBasket(DiscountContext context, DiscountHandlerContext handlerContext,
        List<PromotionRuleConfiguration> ruleConfigurations) {
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) ruleConfigurations.get(i);
            List<BasketItem> basketItems = filterBasketItems(context, handlerContext, gradientDiscount, context.getBasket().getBasketItems(), null);
            if (basketItems.size() == 0) {
                handlerContext.addPromotionReason(new PromotionReason(gradientDiscount, PromotionReasonType.BasketItem));
                ruleConfigurations.remove(i);
            }
        }
    }

    /**
     * The scope is built from the promotion and its cached product selection rule.
     */
    @Override
    public PromotionProductScope getProductScope(DiscountContext context, PromotionRuleConfiguration ruleConfiguration) {
        PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) ruleConfiguration;
        PromotionProductScope scope = new PromotionProductScope(gradientDiscount);
        PromotionProductSelectionFilter.buildProductScope(scope, getPromotionProductSelectionRule(context, gradientDiscount));
        return scope;
    }

    /**
     * clone decides whether the model wraps a clone or the shared configuration. A promotion that
     * allows customer discount also gets a combined CUSTOMER_DISCOUNT model, which lets the
     * filters and price lookups include it.
     */
    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context, PromotionRuleConfiguration ruleConfiguration, boolean clone) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), clone ? ruleConfiguration.clone() : ruleConfiguration);
        DiscountCompositeGroup compositeGroup = new DiscountCompositeGroup(discountModel);
        if (ruleConfiguration.getPromotionRule().isEnjoyCustomerDiscount()) {
            compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        return compositeGroup;
    }

    /**
     * Checks one item against the product selection rule alone, without the enjoy-discount-model
     * filter that filterBasketItems applies first.
     */
    @Override
    public boolean isInScope(DiscountContext context, PromotionRuleConfiguration ruleConfiguration, BasketItem basketItem) {
        PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) ruleConfiguration;
        PromotionProductSelectionRule selectionRule = getPromotionProductSelectionRule(context, gradientDiscount);
        List<BasketItem> filteredBasketItems =
            PromotionProductSelectionFilter.filter(Collections.singletonList(basketItem), selectionRule, gradientDiscount);
        return filteredBasketItems.size() > 0;
    }

    /**
     * After the superclass orders the promotions, sorts each promotion's tier list in place. The
     * try methods rely on this order: the over-require tier at index 0 and the highest require
     * value first.
     */
    @Override
    public void sortPromotions(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        super.sortPromotions(context, handlerContext, ruleConfigurations);
        for (PromotionRuleConfiguration ruleConfiguration : ruleConfigurations) {
            PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) ruleConfiguration;
            Collections
                .sort(gradientDiscount.getPromotionGradientDiscountItems(), new PromotionGradientDiscountItemComparator(context));
        }
    }

    /**
     * Without the same-product limit, one pass covers all items. With limitSameProduct equal to 1,
     * items are grouped by product uid and each group is matched on its own. A check-only pass
     * stops at the first matching group, while an applying pass continues so every qualifying
     * group gets its tier. Groups come from a HashMap, so their order is not fixed.
     */
    @Override
    public boolean tryDoPromotion(DiscountPretreatorContext pretreatorContext) {
        PromotionGradientDiscount gradientDiscount = (PromotionGradientDiscount) pretreatorContext.getPromotionRule();
        List<BasketItem> basketItems = pretreatorContext.getBasketItems();
        DiscountContext context = pretreatorContext.getDiscountContext();
        DiscountResult discountResult = pretreatorContext.getDiscountResult();
        boolean result = false;
        if (gradientDiscount.getLimitSameProduct() != 1) {
            result = tryDoPromotionSingle(pretreatorContext, basketItems);
            if (!result) {
                addPromotionReason(context, discountResult, gradientDiscount);
            }
            // Returns here after recording a reason, so the shared check below does not record it
            // a second time.
            return result;
        } else {
            Map<Long, List<BasketItem>> basketItemGroups = new HashMap<>();
            for (BasketItem basketItem : basketItems) {
                long productUid = basketItem.getProductUid();
                List<BasketItem> productBasketItems = basketItemGroups.get(productUid);
                if (productBasketItems == null) {
                    productBasketItems = new ArrayList<>();
                    basketItemGroups.put(productUid, productBasketItems);
                }
                productBasketItems.add(basketItem);
            }
            for (List<BasketItem> productBasketItems : basketItemGroups.values()) {
                // Each group gets its own tier match; in applying mode, two products can end up on
                // different tiers.
                if (tryDoPromotionSingle(pretreatorContext, productBasketItems)) {
                    if (!pretreatorContext.isDoPromotion()) {
                        result = true;
                        break;
                    } else {
                        result = true;
                    }
                }
            }
        }

        if (!result) {
            addPromotionReason(context, discountResult, gradientDiscount);
        }
        return result;
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_GRADIENT_DISCOUNT;
    }

    /**
     * Always allows a single application, whatever the context or expected item.
     */
    @Override
    public int getStackableTimes(DiscountContext context, DiscountResult discountResult, PromotionRuleConfiguration ruleConfiguration,
        ExpectedMatchingRuleItem expectedMatchingRuleItem) {
        return 1;
    }

    /**
     * Adds this instance to the DiscountRegistrator singleton so the checkout can find the rule.
     */
    @Override
    public void init() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    /**
     * The cast through a raw List is unchecked: the elements are whatever the provider returns for
     * gradient discounts, so a caller's T must be compatible with them or a ClassCastException
     * appears at use.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends PromotionRuleConfiguration> List<T> loadPromotions(PromotionQuery query) {
        return (List<T>) (List) DataProviderManager.getDataProvider().getPromotionGradientDiscounts(query);
    }
}
