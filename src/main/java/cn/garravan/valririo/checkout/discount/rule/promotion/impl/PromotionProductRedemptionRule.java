/*
 * Decides whether a basket qualifies for a product-redemption promotion and, if so, builds the
 * discount entries that sell the listed redemption products for the rule's redemption price.
 * tryDoPromotion checks that every redemption product is in the basket and that the other goods
 * reach the rule's required amount. It then splits the price cut first across the redemption
 * products and then across the basket lines that hold them, and records a zero discount on every
 * remaining basket line. The filter methods narrow the candidate promotions and basket lines to
 * the rule's redemption product uids before matching runs. Rules are registered with the shared
 * DiscountRegistrator in init and loaded through the data provider.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemption;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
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
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionProductRedemptionRule extends PromotionDSLRule {

    @Override
    public void init() {
        // Registers this rule with the singleton registrator so that later discount passes can
        // find it.
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public boolean isInScope(DiscountContext discountContext,
            PromotionRuleConfiguration promotionRuleConfig, BasketItem basketItem) {
        // A basket item is in scope exactly when its product uid equals the uid of at least one of
        // the rule's redemption items.
        PromotionProductRedemption rule = (PromotionProductRedemption) promotionRuleConfig;
        for (BasketItem redemptionItem : rule.getRedemptionItems()) {
            if (basketItem.getProductUid() == redemptionItem.getProductUid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean tryDoPromotion(DiscountPretreatorContext context) {
        DiscountContext discountContext = context.getDiscountContext();
        DiscountResult discountResult = context.getDiscountResult();
        // The configuration is cast to PromotionProductRedemption, so the context must carry a
        // rule of that type.
        PromotionProductRedemption rule = (PromotionProductRedemption) context.getPromotionRule();
        List<BasketItem> basketItems = context.getBasketItems();
        ExpectedMatchingRuleItem expectedRuleItem = context.getExpectedRuleItem();

        // 判断购物篮里是否有兑换单品
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), rule);
        List<RedemptionBasketItem> redemptionItems = rule.getRedemptionItems();
        // Sum of quantity times original price for each redemption item, rounded to money per
        // item. The loop stops at the first redemption product with no matching basket line, and
        // inBasket then becomes false.
        BigDecimal redemptionOriginalTotalMoney = BigDecimal.ZERO;
        boolean inBasket = true;
        for (BasketItem redemptionItem : redemptionItems) {
            if (isInBasketItems(basketItems, redemptionItem)) {
                redemptionOriginalTotalMoney = redemptionOriginalTotalMoney.add(NumberUtil
                        .getMoneyAfterRound(redemptionItem.getQuantity()
                                .multiply(redemptionItem.getTotalOriginalPrice(discountModel, null, SubjectType.Goods))));
            } else {
                inBasket = false;
                break;
            }
        }
        // Original usable money of all goods lines in the basket, including the redemption
        // products, which isGreaterThenRequireAmount subtracts again.
        BigDecimal totalAmount = BasketItemUtil.totalOriginalUsableMoney(discountModel, null, SubjectType.Goods,
                basketItems);
        boolean greaterThenRequireAmount = isGreaterThenRequireAmount(totalAmount, rule, redemptionOriginalTotalMoney);
        boolean matched = inBasket && greaterThenRequireAmount;
        // Matching is evaluated even when isDoPromotion is false, so the caller still gets the
        // result and the failure reasons without any group being built.
        if (matched && context.isDoPromotion()) {
            DiscountCompositeGroup group = initDiscountCompositeGroup(discountContext, rule, true);
            // A match is counted as one use, in line with getStackableTimes returning 1.
            group.addUseCount(1);
            if (expectedRuleItem != null) {
                group.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, 1));
            }

            // Redemption lines are split before the normal lines, so addBasketItemNormalDiscounts
            // only sees the quantity each item still reports as usable after the redemption split.
            addBasketItemRedemptionDiscounts(context, redemptionItems, group, redemptionOriginalTotalMoney);
            addBasketItemNormalDiscounts(context, group);
            discountResult.addDiscountCompositeGroup(group);
        }

        // Only one reason is recorded: a missing redemption product takes precedence over an unmet
        // money requirement.
        if (!inBasket) {
            discountResult.getHandlerContext().addPromotionReason(discountResult,
                    new PromotionReason(rule, PromotionReasonType.BasketItem));
        } else if (!greaterThenRequireAmount) {
            discountResult.getHandlerContext().addPromotionReason(discountResult,
                    new PromotionReason(rule, PromotionReasonType.MoneyRequire));
        }

        return matched;
    }

    private boolean isGreaterThenRequireAmount(BigDecimal totalAmount, PromotionProductRedemption rule,
            BigDecimal redemptionOriginalTotalMoney) {
        // Money from non-redemption goods must be at least the requirement, e.g. total 120 minus
        // redemption 50 leaves 70, which meets a requirement of 60, while a requirement of 80
        // fails.
        return totalAmount.subtract(redemptionOriginalTotalMoney).compareTo(rule.getRequireTotalAmount()) >= 0;
    }

    private boolean isInBasketItems(List<BasketItem> basketItems, BasketItem redemptionItem) {
        for (BasketItem basketItem : basketItems) {
            if (basketItem.getProductUid() == redemptionItem.getProductUid()) {
                return true;
            }
        }
        return false;
    }

    private void addBasketItemRedemptionDiscounts(DiscountPretreatorContext context,
            List<RedemptionBasketItem> redemptionItems, DiscountCompositeGroup group,
            BigDecimal redemptionOriginalTotalMoney) {
        PromotionProductRedemption rule = (PromotionProductRedemption) context.getPromotionRule();
        // The discount to share out is the redemption items' original money minus the redemption
        // price, e.g. 50 minus 35 gives 15.
        BigDecimal redemptionTotalMoney = redemptionOriginalTotalMoney.subtract(rule.getRedemptionPrice());
        BigDecimal restTostributeDiscountMoney = redemptionTotalMoney;
        BigDecimal currentDistributeDiscountMoney;
        // 按销售金额比例分摊优惠
        int i = redemptionItems.size() - 1;
        // Items are walked from the last index down, and each one gets its share of the original
        // money. For items A at 30 and B at 20 with 15 to share, B gets 15 times 20/50, which is
        // 6. A, at index 0, gets the remaining 9, so rounding never makes the shares differ from
        // the total.
        while (i >= 0) {
            RedemptionBasketItem redemptionItem = redemptionItems.get(i);
            if (i == 0) {
                // 最后一个兑换单品取剩余的分摊金额
                currentDistributeDiscountMoney = restTostributeDiscountMoney;
            } else {
                BigDecimal redemptionItemTotalOriginalMoney = NumberUtil
                        .getMoneyAfterRound(redemptionItem.getQuantity()
                                .multiply(redemptionItem.getTotalOriginalPrice(group.getDiscountModel(), null,
                                        SubjectType.Goods)));
                // The weight is divided to NumberUtil.DefaultDigit places with half-up rounding
                // before it multiplies the total, and the product is then rounded to money.
                currentDistributeDiscountMoney = NumberUtil
                        .getMoneyAfterRound(
                                redemptionTotalMoney
                                        .multiply(redemptionItemTotalOriginalMoney
                                                .divide(redemptionOriginalTotalMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));

            }
            // Each redemption item's share is spread further over the basket lines that hold its
            // product.
            addRedemptionDiscountComposites(context, redemptionItem, group, currentDistributeDiscountMoney);

            restTostributeDiscountMoney = restTostributeDiscountMoney
                    .subtract(currentDistributeDiscountMoney);
            --i;
        }

    }

    private void addRedemptionDiscountComposites(DiscountPretreatorContext context, RedemptionBasketItem redemptionItem,
            DiscountCompositeGroup group, BigDecimal distributeDiscountMoney) {
        DiscountResult discountResult = context.getDiscountResult();
        List<BasketItem> basketItems = context.getBasketItems();
        // restDemandQuantity tracks how much of the redemption quantity still has to be taken from
        // basket lines. The other remainder tracks how much of this item's discount share is not
        // yet assigned.
        BigDecimal restDemandQuantity = redemptionItem.getQuantity();
        BigDecimal restTostributeDiscountMoney = distributeDiscountMoney;
        int i = basketItems.size() - 1;
        // Basket lines are scanned from the end, and lines for other products are skipped.
        while (i >= 0) {
            // 每次被拆分的份数
            BasketItem basketItem = basketItems.get(i);
            if (basketItem.getProductUid() != redemptionItem.getProductUid()) {
                --i;
                continue;
            }
            // A line gives its whole usable quantity, capped at what is still needed. For example,
            // needing 3 from a line with 2 usable takes 2 and leaves 1 still needed.
            BigDecimal splitQuantity = basketItem.getUsableQuantity();
            if (splitQuantity.compareTo(restDemandQuantity) > 0) {
                splitQuantity = restDemandQuantity;
            }
            restDemandQuantity = restDemandQuantity.subtract(splitQuantity);
            BigDecimal currentDistributeDiscountMoney;
            BigDecimal tempRestTostributeDiscountMoney;
            // When the demand is met, or the scan reaches index 0, the line takes whatever share
            // is left. Otherwise it takes a share in proportion to its quantity. With 9 to share
            // and 3 wanted, a split of 2 gets 6 and the next line's split of 1 gets the remaining
            // 3.
            if (i == 0 || restDemandQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                // 已经拆分结束了，金额都按剩下的算
                currentDistributeDiscountMoney = restTostributeDiscountMoney;
                tempRestTostributeDiscountMoney = restTostributeDiscountMoney;
            } else {
                // 按拆分的份数比例计算分摊的金额
                currentDistributeDiscountMoney = NumberUtil.getMoneyAfterRound(distributeDiscountMoney
                        .multiply(splitQuantity)
                        .divide(redemptionItem.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
                tempRestTostributeDiscountMoney = restTostributeDiscountMoney
                        .subtract(currentDistributeDiscountMoney);
            }
            restTostributeDiscountMoney = tempRestTostributeDiscountMoney;
            // The split-off part of the line is what carries the discount composite, and it is
            // handed to context.moveToTrg.
            BasketItem tempBasketItem = BasketItemUtil.splitBasketItem(discountResult, basketItem, splitQuantity,
                    false);
            context.moveToTrg(tempBasketItem);
            BigDecimal originalPrice = tempBasketItem.getTotalPrice(group.getDiscountModel(),
                    DiscountMode.Enjoy_Promotion, null);
            // credentialMoney is the split line's money under Enjoy_Promotion. newPrice below is
            // that money minus this line's share, divided by the split quantity and rounded as a
            // price.
            BigDecimal credentialMoney = tempBasketItem.getTotalMoney(group.getDiscountModel(),
                    DiscountMode.Enjoy_Promotion, null);
            // 凭证账单相对原价的优惠现价
            BigDecimal newPrice = NumberUtil.getPriceAfterRound(credentialMoney
                    .subtract(currentDistributeDiscountMoney)
                    .divide(splitQuantity, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));

            DiscountComposite composite = new DiscountComposite(group, tempBasketItem);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.PROMOTION_PRODUCT_REDEMPTION);
            composite.setQuantity(splitQuantity);
            // The rate is 100 minus the share as a percentage of credentialMoney, e.g. a share of
            // 6 on 24 gives 75. When credentialMoney is zero the rate is fixed at 100, which also
            // avoids dividing by zero.
            composite.setDiscount(
                    credentialMoney.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred
                            : NumberUtil.getRateAfterRound(NumberUtil.OneHundred
                                    .subtract(currentDistributeDiscountMoney
                                            .divide(credentialMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)
                                            .multiply(NumberUtil.OneHundred))));
            composite.setDiscountMoney(currentDistributeDiscountMoney);
            // The per-unit discount price is the line's total price minus the new unit price
            // computed above.
            composite.setDiscountPrice(originalPrice.subtract(newPrice));
            composite.setCredentialPrice(originalPrice);
            composite.setCredentialMoney(credentialMoney);

            tempBasketItem.addDiscountComposite(composite);

            // Scanning stops as soon as the redemption quantity is fully covered, so earlier lines
            // of the same product are left for the normal pass.
            if (restDemandQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
            --i;
        }
    }

    private void addBasketItemNormalDiscounts(DiscountPretreatorContext context, DiscountCompositeGroup group) {
        DiscountResult discountResult = context.getDiscountResult();
        List<BasketItem> basketItems = context.getBasketItems();
        int i = basketItems.size() - 1;
        // Every basket line, whatever its product, has its currently usable quantity split off and
        // given a neutral composite. The composite has discount type NONE, a rate of 100 and zero
        // discount money, so the line is tied to the same group without a price change.
        while (i >= 0) {
            // 每次被拆分的份数
            BasketItem basketItem = basketItems.get(i);
            BigDecimal splitQuantity = basketItem.getUsableQuantity();

            BasketItem tempBasketItem = BasketItemUtil.splitBasketItem(discountResult, basketItem, splitQuantity,
                    true);
            context.moveToTrg(tempBasketItem);

            DiscountComposite composite = new DiscountComposite(group, tempBasketItem);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.NONE);
            composite.setQuantity(tempBasketItem.getQuantity());
            composite.setDiscount(NumberUtil.OneHundred);
            composite.setDiscountPrice(BigDecimal.ZERO);
            composite.setDiscountMoney(BigDecimal.ZERO);
            // Credential price and money are still filled from the split line so that the group
            // carries the line's full value.
            composite.setCredentialPrice(tempBasketItem.getTotalPrice(group.getDiscountModel(),
                    DiscountMode.Enjoy_Promotion, null));
            composite.setCredentialMoney(tempBasketItem.getTotalMoney(group.getDiscountModel(),
                    DiscountMode.Enjoy_Promotion, null));

            tempBasketItem.addDiscountComposite(composite);

            --i;
        }
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext discountContext,
            PromotionRuleConfiguration promotionRuleConfig, boolean clone) {
        // With clone true the group's model holds its own copy of the rule. tryDoPromotion asks
        // for that copy, while filterBasketItems passes false and works on the shared
        // configuration.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(),
                clone ? promotionRuleConfig.clone() : promotionRuleConfig);
        return new DiscountCompositeGroup(discountModel);
    }

    @Override
    public int getStackableTimes(DiscountContext discountContext, DiscountResult discountResult,
            PromotionRuleConfiguration promotionRuleConfig,
            ExpectedMatchingRuleItem expectedRuleItem) {
        // The promotion applies at most once per calculation, whatever the basket or expected rule
        // item.
        return 1;
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext discountContext,
            DiscountHandlerContext discountHandlerContext, PromotionRuleConfiguration promotionRuleConfig,
            List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        PromotionProductRedemption rule = (PromotionProductRedemption) promotionRuleConfig;
        DiscountCompositeGroup group = initDiscountCompositeGroup(discountContext, rule, false);

        // Lines are first limited to those the rule filter lets enjoy this discount model. An
        // empty result is returned at once, without building the uid list.
        List<BasketItem> items = discountHandlerContext.getRuleFilter()
                .basketItemsEnjoyDiscountModel(basketItems, group);
        if (items.size() <= 0) {
            return items;
        }

        // Collects the uids of all redemption products, so that only lines of those products
        // survive.
        List<Long> productUids = new ArrayList<Long>();
        for (RedemptionBasketItem redemptionItem : rule.getRedemptionItems()) {
            productUids.add(redemptionItem.getProductUid());
        }
        // Removal walks from the end so that removing an element does not shift indexes that are
        // still to be visited.
        int i = items.size() - 1;
        while (i >= 0) {
            if (!productUids.contains(items.get(i).getProductUid())) {
                items.remove(i);
            }
            --i;
        }
        return items;
    }

    @Override
    public void filterPromotionsWithBasket(DiscountContext discountContext,
            DiscountHandlerContext discountHandlerContext, List<PromotionRuleConfiguration> promotions) {
        // Each promotion is checked against the whole basket with no expected rule item. A
        // promotion with no eligible redemption line is dropped with a BasketItem reason, walking
        // backwards for safe removal.
        int i = promotions.size() - 1;
        while (i >= 0) {
            PromotionProductRedemption rule = (PromotionProductRedemption) promotions.get(i);
            List<BasketItem> basketItems = filterBasketItems(discountContext, discountHandlerContext, rule,
                    discountContext.getBasket().getBasketItems(), null);
            if (basketItems.size() == 0) {
                discountHandlerContext.addPromotionReason(new PromotionReason(rule, PromotionReasonType.BasketItem));
                promotions.remove(i);
            }
            --i;
        }
    }

    @Override
    public PromotionProductScope getProductScope(DiscountContext discountContext,
            PromotionRuleConfiguration promotionRuleConfig) {
        PromotionProductRedemption rule = (PromotionProductRedemption) promotionRuleConfig;
        // The scope includes exactly the redemption products' uids and no others.
        PromotionProductScope scope = new PromotionProductScope(rule);
        for (BasketItem redemptionItem : rule.getRedemptionItems()) {
            scope.getIncludeProductUids().add(redemptionItem.getProductUid());
        }
        return scope;
    }

    @Override
    public <T extends PromotionRuleConfiguration> List<T> loadPromotions(PromotionQuery query) {
        // The provider's list is cast through a raw List to the caller's type T, which is
        // unchecked. Callers must ask for a type that matches PromotionProductRedemption.
        return (List<T>) (List) DataProviderManager.getDataProvider().getPromotionProductRedemptions(query);
    }
}
