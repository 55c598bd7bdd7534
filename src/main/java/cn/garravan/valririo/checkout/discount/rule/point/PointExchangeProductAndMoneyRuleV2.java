/*
 * Applies customer point exchange rules to a basket. Each rule lets a customer take a gift product
 * by spending points, sometimes with a fixed amount still to pay for each exchange. calculate
 * checks the context flags and the point balance, keeps the basket lines this discount model may
 * touch, loads the rules for those products, sorts them, and hands them to handleRules. handleRule
 * sets a cap on how many times a rule can be used and walks its items. handleRuleItem splits
 * matching lines into exchanged pieces, and doExchange prices each piece. Remaining points and
 * exchange times travel between these steps in an ExchangeInfo, and the shared basketItems list
 * shrinks as pieces are exchanged.
 */
package cn.garravan.valririo.checkout.discount.rule.point;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRuleItem;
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
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分换购货品
 */
public class PointExchangeProductAndMoneyRuleV2 implements SingleDiscountRule {

    /**
     * Builds and attaches the DiscountComposite for a piece already split off for exchangeTimes
     * exchanges. With no amount to pay, discount money equals the whole old money, the price is
     * unchanged and the rate is 0. With an amount to pay, for example price 30, quantity 2, amount
     * 5 and two exchanges: old money 60, discount money 60 - 10 = 50, new price 30 - 10/2 = 25,
     * rate about 10/60 × 100.
     */
    private void doExchange(DiscountResult result, CustomerPointExchangeRuleItem ruleItem, DiscountCompositeGroup group, BasketItem exchangeItem, int exchangeTimes) {
        BigDecimal quantity = exchangeItem.getQuantity();
        // The value is used as a unit price, because it is multiplied by quantity on the next
        // line.
        BigDecimal productOldPrice = exchangeItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal oldMoney = NumberUtil.getMoneyAfterRound(productOldPrice.multiply(quantity));
        BigDecimal thisDiscountResultMoney = oldMoney;
        //优惠类型（积分换货，积分换额），默认积分换货
        DiscountType type = DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT;
        BigDecimal needExchangeMoney = ruleItem.getAmountToExchange();
        //是否换购额
        if (needExchangeMoney != null && needExchangeMoney.compareTo(BigDecimal.ZERO) != 0) {
            thisDiscountResultMoney = NumberUtil.getMoneyAfterRound(oldMoney.subtract(needExchangeMoney.multiply(new BigDecimal(exchangeTimes))));
            type = DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT;
        }

        //扣除之后的单价
        BigDecimal newPrice = productOldPrice.subtract(NumberUtil.getPriceAfterRound(oldMoney.subtract(thisDiscountResultMoney).divide(quantity, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
        // When the old money is zero, the rate is fixed at 100 so nothing is divided by zero.
        BigDecimal rate = oldMoney.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred : NumberUtil.getRateAfterRound(oldMoney.subtract(thisDiscountResultMoney).divide(oldMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred));
        // The group's use count goes up by the number of exchanges, not by one.
        group.addUseCount(exchangeTimes);

        DiscountComposite composite = new DiscountComposite(group, exchangeItem);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountType(type);
        composite.setQuantity(quantity);
        composite.setDiscountPrice(newPrice);
        composite.setDiscount(rate);
        composite.setDiscountMoney(thisDiscountResultMoney);
        composite.setCredentialMoney(oldMoney);
        composite.setCredentialPrice(productOldPrice);
        // Points consumed are the rule item's points multiplied by the number of exchanges.
        composite.setCustomerPoint(ruleItem.getPointToExchange().multiply(new BigDecimal(exchangeTimes)));
        composite.setMoneyFromCustomerPoint(thisDiscountResultMoney);

        exchangeItem.addDiscountComposite(composite);
    }

    /**
     * Returns null when there is no expected item, which means no limit. If the expected item has
     * sub-items, it returns the match count of the sub-item for this rule item, or 0 when none
     * matches, so the item is skipped. Otherwise it returns the expected item's own count.
     */
    private Integer getItemExpectedTimes(CustomerPointExchangeRuleItem ruleItem, ExpectedMatchingRuleItem expectedItem) {
        if (expectedItem != null) {
            List<ExpectedMatchingRuleItem> subItems = expectedItem.getSubItems();
            if (subItems.size() > 0) {
                for (ExpectedMatchingRuleItem subItem : subItems) {
                    if (subItem.getRuleUid() == ruleItem.getUid()) {
                        return subItem.getMatchCount();
                    }
                }
                return 0;
            } else {
                return expectedItem.getMatchCount();
            }
        }
        return null;
    }

    /**
     * Combines the item's expected count with the rule-wide cap, where null means unlimited. For
     * example, expected 3 and cap 5 give 3, and expected null with cap 5 gives 5.
     */
    private Integer getItemStackableTimes(CustomerPointExchangeRuleItem ruleItem, ExpectedMatchingRuleItem expectedItem, Integer stackableTimes) {
        Integer expectedTimes = getItemExpectedTimes(ruleItem, expectedItem);
        if (expectedTimes != null) {
            if (stackableTimes != null) {
                return Math.min(expectedTimes, stackableTimes);
            } else {
                return expectedTimes;
            }
        }
        return stackableTimes;
    }

    /**
     * A rule without items becomes one synthesized item copied from the rule-level fields, so
     * callers always iterate at least once. That item's uid is left unset.
     */
    private List<CustomerPointExchangeRuleItem> getRuleItems(CustomerPointExchangeRule exchangeRule) {
        List<CustomerPointExchangeRuleItem> ruleItems = exchangeRule.getItems();
        if (exchangeRule.getItems().size() <= 0) {
            ruleItems = new ArrayList<>();
            CustomerPointExchangeRuleItem ruleItem = new CustomerPointExchangeRuleItem();
            ruleItem.setGiftQuantity(exchangeRule.getGiftQuantity());
            ruleItem.setAmountToExchange(exchangeRule.getAmountToExchange());
            ruleItem.setPointToExchange(exchangeRule.getPointToExchange());
            ruleItems.add(ruleItem);
        }
        return ruleItems;
    }

    /**
     * Narrows the cap step by step, and null at any step means no limit. For example, max 10 with
     * 7 already exchanged gives 3. A per-person limit of 5 keeps it at 3. An expected match count
     * of 2 makes it 2.
     */
    private Integer getStackableTimes(CustomerPointExchangeRule exchangeRule, ExpectedMatchingRuleItem expectedItem) {
        Integer stackableTimes = exchangeRule.getMaxQuantity();
        //需要考虑已兑换数量
        if (stackableTimes != null && exchangeRule.getExchangedQuantity() != null) {
            stackableTimes = stackableTimes - exchangeRule.getExchangedQuantity();
        }
        //需要考虑每个用户兑换数量
        if (exchangeRule.getExchangePersonLimit() != null) {
            if (null != stackableTimes) {
                stackableTimes = Math.min(stackableTimes, exchangeRule.getExchangePersonLimit());
            } else {
                stackableTimes = exchangeRule.getExchangePersonLimit();
            }
        }
        if (null != expectedItem && null != expectedItem.getMatchCount()) {
            if (null != stackableTimes) {
                stackableTimes = Math.min(stackableTimes, expectedItem.getMatchCount());
            } else {
                stackableTimes = expectedItem.getMatchCount();
            }
        }
        return stackableTimes;
    }

    /**
     * 处理积分换购规则
     */
    private boolean handleRule(DiscountContext context, DiscountResult result, CustomerPointExchangeRule exchangeRule, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedItem) {
        // Points already applied on this result are taken off first, so earlier rules' use of
        // points reduces what is left here.
        BigDecimal remainCustomerPoint = context.getCustomer().getPoint().subtract(result.getAppliedCustomerPoint());
        //需要考虑兑换数量
        Integer stackableTimes = getStackableTimes(exchangeRule, expectedItem);

        // Each rule gets its own group that carries the rule in its configuration. The group is
        // added to the result after the item loop, even when nothing was exchanged.
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        group.getDiscountModel().getPromotionRuleConfiguration().setCustomerPointExchangeRule(exchangeRule);
        //获取（积分换购商品，积分数量，金额(换购额时)）item
        List<CustomerPointExchangeRuleItem> ruleItems = getRuleItems(exchangeRule);

        boolean result1 = false;
        for (CustomerPointExchangeRuleItem ruleItem : ruleItems) {
            Integer itemStackableTimes = getItemStackableTimes(ruleItem, expectedItem, stackableTimes);
            // Only a cap of exactly zero skips the item; a null cap means unlimited.
            if (null != itemStackableTimes && itemStackableTimes == 0) {
                continue;
            }
            //如果不需要实际计算，直接返回true
            if (!result.getHandlerContext().isDoCal()) {
                return true;
            }
            ExchangeInfo exchangeInfo = new ExchangeInfo(remainCustomerPoint, itemStackableTimes);
            //处理规则
            handleRuleItem(result, group, exchangeRule, ruleItem, basketItems, exchangeInfo);

            // The loop moves on to the next item only if points remain and the rule-wide cap is
            // null or still positive; otherwise it stops. Once handleRuleItem has run, the rule
            // reports true whether or not anything was exchanged.
            remainCustomerPoint = exchangeInfo.getRemainCustomerPoint();
            if (remainCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
//                不再需要兑换数量
                if (null == stackableTimes) {
                    result1 = true;
                    continue;
                }
                // Takes the times this item actually used off the rule-wide cap. For example, cap
                // 5, item cap 5 and 3 left after the item give 5 - (5 - 3) = 3. When the cap is
                // non-null, the item cap is non-null too, because getItemStackableTimes falls back
                // to it.
                stackableTimes = stackableTimes - (itemStackableTimes - exchangeInfo.getRemainExchangeTimes());
                if (stackableTimes > 0) {
                    result1 = true;
//                    处理下一组兑换
                    continue;
                }
            }
            result1 = true;
            break;
        }

        result.addDiscountCompositeGroup(group);
        return result1;
    }

    //处理单个积分兑换规则
    private void handleRuleItem(DiscountResult result, DiscountCompositeGroup group, CustomerPointExchangeRule exchangeRule, CustomerPointExchangeRuleItem ruleItem, List<BasketItem> basketItems, ExchangeInfo exchangeInfo) {
        // Walks from the last entry down, so removing an entry at or after the current position
        // does not move the entries still to be visited.
        for (int basketItemIndex = basketItems.size() - 1; basketItemIndex >= 0; basketItemIndex--) {
            BasketItem basketItem = basketItems.get(basketItemIndex);
            // Only lines of the rule's gift product are considered.
            if (exchangeRule.getGiftUid().longValue() != basketItem.getProductUid()) {
                continue;
            }
            // Lines holding less than one gift quantity cannot give a single exchange.
            if (basketItem.getQuantity().compareTo(ruleItem.getGiftQuantity()) < 0) {
                continue;
            }
            //最多可以兑换的次数
            int mostExchangeTimes = basketItem.getQuantity().divide(ruleItem.getGiftQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).intValue();
            //比较剩余兑换次数
            if (exchangeInfo.getRemainExchangeTimes() != null && exchangeInfo.getRemainExchangeTimes() < mostExchangeTimes) {
                mostExchangeTimes = exchangeInfo.getRemainExchangeTimes();
            }
            //剩余积分兑换次数
            if (ruleItem.getPointToExchange() != null) {
                // Points also cap the count. For example, 250 remaining points at 100 points each
                // allow 2.
                int pointExchangeTimes = exchangeInfo.getRemainCustomerPoint().divide(ruleItem.getPointToExchange(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).intValue();
                mostExchangeTimes = Math.min(mostExchangeTimes, pointExchangeTimes);
            }
            // Both the points and the remaining-times limits are shared across lines, so no later
            // line could do better, and the method returns.
            if (mostExchangeTimes <= 0) {
                return;
            }
            //分割出本次兑换的商品
            BasketItem exchangeItem = BasketItemUtil.splitBasketItem(result, basketItem, ruleItem.getGiftQuantity().multiply(new BigDecimal(mostExchangeTimes)), false);
            doExchange(result, ruleItem, group, exchangeItem, mostExchangeTimes);
            // The exchanged piece leaves the working list, so later rules do not exchange it
            // again.
            basketItems.remove(exchangeItem);
            //更新剩余积分
            exchangeInfo.setRemainCustomerPoint(exchangeInfo.getRemainCustomerPoint().subtract(ruleItem.getPointToExchange().multiply(new BigDecimal(mostExchangeTimes))));
            //剩余积分不足当前兑换价值
            if (ruleItem.getPointToExchange() != null && ruleItem.getPointToExchange().compareTo(exchangeInfo.getRemainCustomerPoint()) > 0) {
                break;
            }
            //剩余可兑换次数为0
            if (exchangeInfo.getRemainExchangeTimes() != null) {
                exchangeInfo.setRemainExchangeTimes(exchangeInfo.getRemainExchangeTimes() - mostExchangeTimes);
                if (exchangeInfo.getRemainExchangeTimes() <= 0) {
                    break;
                }
            }
        }
    }

    /**
     * When the context has expected matching items for this model type, only rules with an entry
     * are run, each limited by its entry. Otherwise every rule runs with no expectation. Rules run
     * in sorted order and share basketItems, so earlier rules take gift lines first. The result is
     * true if any rule succeeded. When not calculating, the method returns at the first success.
     */
    private boolean handleRules(DiscountContext context, DiscountResult result, List<CustomerPointExchangeRule> exchangeRules, List<BasketItem> basketItems) {
        boolean ok = false;
        Map<Long, ExpectedMatchingRuleItem> expectedMatchingRuleItemDict = context.getExpectedRule().getEnableRuleItemDict(getDiscountModelType());
        //预算内可命中的优惠
        if (expectedMatchingRuleItemDict.size() > 0) {
            for (CustomerPointExchangeRule exchangeRule : exchangeRules) {
                ExpectedMatchingRuleItem expectedMatchingRuleItem = expectedMatchingRuleItemDict.get(exchangeRule.getUid());
                if (null == expectedMatchingRuleItem) {
                    continue;
                }
                if (handleRule(context, result, exchangeRule, basketItems, expectedMatchingRuleItem)) {
                    if (!result.getHandlerContext().isDoCal()) {
                        return true;
                    }
                    ok = true;
                }
            }
        } else {
            for (CustomerPointExchangeRule exchangeRule : exchangeRules) {
                if (handleRule(context, result, exchangeRule, basketItems, null)) {
                    if (!result.getHandlerContext().isDoCal()) {
                        return true;
                    }
                    ok = true;
                }
            }
        }


        return ok;
    }

    /**
     * Orders rules by gift price minus the amount to pay, smallest first. The amount comes from
     * the first item when the rule has items, and from the rule otherwise. A missing price or
     * amount counts as zero. For example, a price of 50 with 20 to pay gives 30, and sorts ahead
     * of a price of 40 with nothing to pay.
     */
    private void sortRules(List<CustomerPointExchangeRule> exchangeRules, List<BasketItem> basketItems) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        Map<Long, BigDecimal> productGiftPriceDict = new HashMap<>();
        for (BasketItem basketItem : basketItems) {
            // If several lines share a product, the last line's price stays in the map.
            productGiftPriceDict.put(basketItem.getProductUid(), basketItem.getTotalOriginalPrice(discountModel, null, SubjectType.Goods));
        }

//        计算每个积分兑换规则优惠（礼品货品单价-需要补差价）
        Map<CustomerPointExchangeRule, BigDecimal> ruleDiscountPriceDict = new HashMap<>();
        for (CustomerPointExchangeRule exchangeRule : exchangeRules) {
            BigDecimal giftPrice = productGiftPriceDict.get(exchangeRule.getGiftUid());
            if (giftPrice == null) {
                giftPrice = BigDecimal.ZERO;
            }
            BigDecimal amountToExchange = exchangeRule.getAmountToExchange();
            if (amountToExchange == null) {
                amountToExchange = BigDecimal.ZERO;
            }
            List<CustomerPointExchangeRuleItem> ruleItems = exchangeRule.getItems();
            if (ruleItems.size() > 0) {
//                用第一个算
                amountToExchange = ruleItems.get(0).getAmountToExchange();
                if (amountToExchange == null) {
                    amountToExchange = BigDecimal.ZERO;
                }
                ruleDiscountPriceDict.put(exchangeRule, giftPrice.subtract(amountToExchange));
            } else {
                ruleDiscountPriceDict.put(exchangeRule, giftPrice.subtract(amountToExchange));
            }
        }

        Collections.sort(exchangeRules, new CustomerPointExchangeRuleComparator(ruleDiscountPriceDict));
    }

    /**
     * Each gate returns false: the point and rule flags must be on, the customer must hold
     * positive points, and there must be eligible lines and rules.
     */
    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        //是否使用积分
        if (!context.getApplyCustomerPoint()) {
            return false;
        }
        //是否应用积分兑换货品补差价
        if (!context.getApplyPointExchangeProductAndMoneyRule()) {
            return false;
        }
        if (context.getCustomer().getPoint().compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }
        // Keeps only the lines this discount model may apply to.
        List<BasketItem> basketItems = filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
        if (basketItems.isEmpty()) {
            return false;
        }
        List<Long> productUids = BasketItemUtil.getProductUids(basketItems);
        //获取积分兑换规则
        List<CustomerPointExchangeRule> exchangeRules = DataProviderManager.getDataProvider().getCustomerPointExchangeRules(context.getUserId(), 0, productUids);
        if (exchangeRules == null || exchangeRules.isEmpty()) {
            return false;
        }
        //规则排序
        sortRules(exchangeRules, basketItems);
        return handleRules(context, result, exchangeRules, basketItems);
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> filterList) {
        // A fresh group of this model type lets the rule filter judge the lines against this
        // model.
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(filterList, group);
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        // Each call builds a new model and group, so no group is shared between calls.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY;
    }

    @Override
    public void init() {
        // Registers this rule with the shared registry so it can be found for discount
        // calculation.
        DiscountRegistrator.getInstance().addRule(this);
    }

    /**
     * Compares rules by the value sortRules computed, in ascending order. sortRules adds every
     * rule it sorts to the map, so both lookups find a value.
     */
    private class CustomerPointExchangeRuleComparator implements Comparator<CustomerPointExchangeRule> {
        private Map<CustomerPointExchangeRule, BigDecimal> ruleDiscountPriceDict;

        public CustomerPointExchangeRuleComparator(Map<CustomerPointExchangeRule, BigDecimal> ruleDiscountPriceDict) {
            this.ruleDiscountPriceDict = ruleDiscountPriceDict;
        }

        @Override
        public int compare(CustomerPointExchangeRule o1, CustomerPointExchangeRule o2) {
            BigDecimal price1 = ruleDiscountPriceDict.get(o1);
            BigDecimal price2 = ruleDiscountPriceDict.get(o2);
            return price1.compareTo(price2);
        }
    }

    /**
     * A mutable holder, because handleRuleItem returns nothing and handleRule reads the leftover
     * points and times back from it. A null remainExchangeTimes means no cap.
     */
    private class ExchangeInfo {
        BigDecimal remainCustomerPoint;
        Integer remainExchangeTimes;

        public ExchangeInfo(BigDecimal remainCustomerPoint, Integer remainExchangeTimes) {
            this.remainCustomerPoint = remainCustomerPoint;
            this.remainExchangeTimes = remainExchangeTimes;
        }

        public BigDecimal getRemainCustomerPoint() {
            return remainCustomerPoint;
        }

        public Integer getRemainExchangeTimes() {
            return remainExchangeTimes;
        }

        public void setRemainCustomerPoint(BigDecimal remainCustomerPoint) {
            this.remainCustomerPoint = remainCustomerPoint;
        }

        public void setRemainExchangeTimes(Integer remainExchangeTimes) {
            this.remainExchangeTimes = remainExchangeTimes;
        }
    }
}
