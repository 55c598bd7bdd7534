/*
 * Applies cash-back promotions at checkout: it chooses which basket items and how many repetitions
 * qualify, then splits the cash-back amount across those items. Promotions come from the data
 * provider plus synthetic ones built from the customer's cash coupons in queryPromotions.
 * filterPromotionsWithBasket and filterBasketItems drop promotions and items that cannot take
 * part. getStackableTimes caps repetitions by coupons and privilege-card uses, and tryDoPromotion
 * checks the amount thresholds. When the context asks for execution, doPromotionCashBack splits
 * the items, builds a discount group from a cloned configuration and gives each item a money
 * discount, with rounding leftovers absorbed by one item.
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
import cn.garravan.valririo.checkout.domain.CashCouponRule;
import cn.garravan.valririo.checkout.domain.CustomerPrivilegeRule;
import cn.garravan.valririo.checkout.domain.PromotionCashBack;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountCredential;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself through init and reports PROMOTION_CASH_BACK as its model type, so every
 * DiscountModel it creates is tagged as cash back.
 */
public class PromotionCashBackRule extends PromotionDSLRule {


    /**
     * Records one item's share of the cash back as a money-type composite on the item. Base price
     * and money are read under Enjoy_Promotion from the group's model, so they already reflect
     * discounts that the group allows to combine.
     */
    private void addBasketItemDiscountComposite(DiscountResult result, DiscountCompositeGroup discountCompositeGroup, BasketItem basketItem,
                                                BigDecimal cashBackMoney, CustomerPrivilegeCardItem privilegeCardItem) {
        BigDecimal discountPrice = basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal discountMoney = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
        discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        discountComposite.setCalculateType(CalculateType.Money);
        discountComposite.setDiscountType(DiscountType.PROMOTION_CASH_BACK);
        discountComposite.setQuantity(basketItem.getQuantity());
        discountComposite.setDiscountMoney(cashBackMoney);
        // The price cut is discountPrice minus the rounded value of (discountPrice −
        // cashBackMoney) / quantity. A zero quantity would make this divide throw
        // ArithmeticException.
        discountComposite.setDiscountPrice(
                discountPrice.subtract(
                        NumberUtil.getPriceAfterRound(
                                discountPrice.subtract(cashBackMoney)
                                        .divide(basketItem.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP))));
        // Rate is 100 minus the cash back's share of the item money, e.g. money 50 and cash back 5
        // give 100 − 10 = 90. doPromotionCashBack skips items whose money is zero, which keeps
        // this divide from failing.
        discountComposite.setDiscount(NumberUtil.getRateAfterRound(
                NumberUtil.OneHundred.subtract(
                        cashBackMoney.divide(discountMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred))));
        // Credential money and price keep the pre-cash-back base values, so later steps can
        // compare them with the discounted figures.
        discountComposite.setCredentialMoney(discountMoney);
        discountComposite.setCredentialPrice(discountPrice);
        // The card fields are set only when a privilege card was bound for this promotion.
        if (privilegeCardItem != null) {
            discountComposite.setCustomerPrivilegeCardUid(privilegeCardItem.getCardUid());
            discountComposite.setCustomerPrivilegeCardItemId(privilegeCardItem.getId());
        }
        basketItem.addDiscountComposite(discountComposite);
    }

    /**
     * Returns the privilege card item that pays for this promotion, or null when the rule is not
     * card-based, the credential has no cards or no item targets this rule's uid. On a match it
     * writes the card uid and, if the card is found, its card rule uid into the group's customer
     * privilege rule.
     */
    private CustomerPrivilegeCardItem bindCustomerPrivilegeCard(DiscountContext discountContext, PromotionCashBack promotionCashBack,
                                                                DiscountCompositeGroup discountCompositeGroup) {
        if (!promotionCashBack.getPromotionRule().isPrivilegeCard()) {
            return null;
        }
        DiscountCredential credential = discountContext.getDiscountCredential();
        if (credential.getCustomerPrivilegeCards().size() <= 0) {
            return null;
        }
        CustomerPrivilegeCardItem privilegeCardItem = credential.getCustomerPrivilegeCardItem(promotionCashBack.getPromotionRule().getUid());
        if (privilegeCardItem != null) {
            // This writes onto the configuration held by the group's model; doPromotionCashBack
            // builds that model from a clone, so the loaded promotion is left as it was.
            CustomerPrivilegeRule customerPrivilegeRule = discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getCustomerPrivilegeRule();
            CustomerPrivilegeCard card = discountContext.getDiscountCredential().getCustomerPrivilegeCard(privilegeCardItem.getCardUid());
            if (card != null) {
                customerPrivilegeRule.setCardRuleUid(card.getCardRuleUid());
            }
            customerPrivilegeRule.setCardUid(privilegeCardItem.getCardUid());
        }
        return privilegeCardItem;
    }

    /**
     * Parameters arrive from tryDoPromotion as (group count, coupon-adjusted count): punchTimes
     * feeds the group's use count, and stackableTimes multiplies the back amount.
     */
    private void doPromotionCashBack(DiscountPretreatorContext prectreatorContext, int punchTimes, int stackableTimes) {
        DiscountContext discountContext = prectreatorContext.getDiscountContext();
        DiscountResult discountResult = prectreatorContext.getDiscountResult();
        PromotionCashBack promotionCashBack = (PromotionCashBack) prectreatorContext.getPromotionRule();
        ExpectedMatchingRuleItem expectedRuleItem = prectreatorContext.getExpectedRuleItem();
        // Items are first split down to their usable quantity, so the cash back only touches the
        // part that is still free to discount.
        List<BasketItem> basketItems = splitAvailableBasketItems(prectreatorContext, prectreatorContext.getBasketItems());
        // Clone is true because bindCustomerPrivilegeCard may write card data into the group's
        // configuration.
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext, promotionCashBack, true);
        // The expected-rule record is added only when the caller was matching against an expected
        // rule item.
        discountCompositeGroup.addUseCount(punchTimes);
        if (expectedRuleItem != null) {
            discountCompositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, punchTimes));
        }
        CustomerPrivilegeCardItem privilegeCardItem = bindCustomerPrivilegeCard(discountContext, promotionCashBack, discountCompositeGroup);
        // 按比例计算返现金额
        BigDecimal cashBackMoney;
        BigDecimal originCashBackMoney;
        // The total is taken over the split items under the group's model, which is the same basis
        // the per-item shares below are measured against.
        BigDecimal totalMoney = BasketItemUtil.totalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null, basketItems);
        cashBackMoney = promotionCashBack.getBackAmount().multiply(new BigDecimal(stackableTimes));
        if (totalMoney.compareTo(cashBackMoney) < 0) {
            cashBackMoney = totalMoney;
        }
        // The capped total is kept so that every proportional share below is computed from the
        // same figure, while cashBackMoney becomes the running remainder.
        originCashBackMoney = cashBackMoney;
        BigDecimal remainMoney = totalMoney;
        // Walks backwards and subtracts each item's money from remainMoney. Only when the
        // subtraction lands exactly on zero does an item get the whole remainder, which makes the
        // shares add up to the capped total.
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            // 按比例分摊金额
            BigDecimal itemMoney = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // Zero-money items get no composite and are not moved to the target list, which also
            // protects the rate division in addBasketItemDiscountComposite.
            if (itemMoney.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            remainMoney = remainMoney.subtract(itemMoney);
            // 尾差补偿
            if (remainMoney.compareTo(BigDecimal.ZERO) == 0) {
                // Example: total 100, items 30 at index 0 and 70 at index 1, cash back 10. Index 1
                // takes 10 × 70 / 100 = 7, leaving 3. Index 0 then brings remainMoney to zero and
                // takes the remaining 3.
                addBasketItemDiscountComposite(discountResult, discountCompositeGroup, basketItem, cashBackMoney, privilegeCardItem);
            } else {
                // The share is the item's proportion of the original capped amount, rounded to
                // money precision; the rounding error collects in cashBackMoney.
                BigDecimal splitCashBackMoney = NumberUtil.getMoneyAfterRound(
                        originCashBackMoney.multiply(itemMoney).divide(totalMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
                addBasketItemDiscountComposite(discountResult, discountCompositeGroup, basketItem, splitCashBackMoney, privilegeCardItem);
                cashBackMoney = cashBackMoney.subtract(splitCashBackMoney);
            }
            // Each item that received a share is moved to the context's target side, marking it as
            // used by this promotion.
            prectreatorContext.moveToTrg(basketItem);
        }
        // The group is published only after all items are processed, so it carries the full set of
        // composites.
        discountResult.addDiscountCompositeGroup(discountCompositeGroup);
    }

    /**
     * Loads the product selection rule once per promotion object and caches it on that object, so
     * later calls for the same promotion skip the data provider.
     */
    private PromotionProductSelectionRule getPromotionProductSelectionRule(DiscountContext discountContext, PromotionCashBack promotionCashBack) {
        if (promotionCashBack.getPromotionProductSelectionRule() == null) {
            promotionCashBack.setPromotionProductSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotionCashBack.getPromotionProductSelectionRuleUid(), discountContext.getUserId()));
        }
        return promotionCashBack.getPromotionProductSelectionRule();
    }

    /**
     * Turns each enabled cash coupon rule that the customer holds at least one coupon for into a
     * PromotionCashBack. Returns an empty list when the credential does not apply cash coupons.
     */
    private List<PromotionCashBack> parseCashCoupon(DiscountContext discountContext) {
        List<PromotionCashBack> result = new ArrayList<>();
        if (!discountContext.getDiscountCredential().isApplyCashCoupon()) {
            return result;
        }
        // Rules are fetched for the current user and the discount date; the last argument is
        // passed as null.
        List<CashCouponRule> cashBackCouponRules = DataProviderManager.getDataProvider().getCashCouponRules(discountContext.getUserId(), discountContext.getDiscountDate2(), null);
        for (CashCouponRule couponRule : cashBackCouponRules) {
            // An enable value of 0 marks a rule as off, and such rules are skipped before the
            // coupon lookup.
            if (couponRule.getEnable() == 0) {
                continue;
            }
            boolean found = false;
            for (CashCoupon cashCoupon : discountContext.getDiscountCredential().getCashCoupons()) {
                // A single coupon carrying this rule's uid is enough; the loop stops at the first
                // match.
                if (couponRule.getUid() == cashCoupon.getCashCouponRuleUid()) {
                    found = true;
                    break;
                }
            }
            if (found) {
                PromotionCashBack promotionCashBack = new PromotionCashBack();
                PromotionRule promotionRule = promotionCashBack.getPromotionRule();
                // The window starts at the earlier of the available begin time and the rule's
                // start time, with the rule's start used when the available begin is null.
                promotionRule.setStartDateTime(couponRule.getAvailableBeginTime());
                if (promotionRule.getStartDateTime() == null ||
                        couponRule.getStartDatetime().compareTo(promotionRule.getStartDateTime()) < 0) {
                    promotionRule.setStartDateTime(couponRule.getStartDatetime());
                }
                // Likewise the window ends at the later of the available end time and the rule's
                // end time, with the rule's end used when the available end is null.
                promotionRule.setEndDateTime(couponRule.getAvailableEndTime());
                if (promotionRule.getEndDateTime() == null ||
                        couponRule.getEndDatetime().compareTo(promotionRule.getEndDateTime()) > 0) {
                    promotionRule.setEndDateTime(couponRule.getEndDatetime());
                }
                promotionRule.setUseType(1);
                promotionCashBack.setStackableQuantity(couponRule.getStackableQuantity());
                promotionCashBack.setPromotionProductSelectionRuleUid(couponRule.getPromotionProductSelectionRuleUid());
                // The cash coupon rule uid is what getStackableTimes uses to count the customer's
                // matching cash coupons.
                promotionCashBack.getCashCouponRule().setUid(couponRule.getUid());
                // Enjoying customer discount makes initDiscountCompositeGroup add
                // CUSTOMER_DISCOUNT as a combinable model for these coupon promotions.
                promotionCashBack.getPromotionRule().setEnjoyCustomerDiscount(true);
                // A zero requirement means tryDoPromotion applies no minimum-amount cap; only the
                // back amount and available money limit the count.
                promotionCashBack.setRequireAmount(BigDecimal.ZERO);
                promotionCashBack.setBackAmount(couponRule.getCashAmount());
                result.add(promotionCashBack);
            }
        }
        return result;
    }

    /**
     * Iterates over a copy, so the loop is unaffected if moveToTrg alters the context's item list.
     * Each split item is moved to the target side as it is created.
     */
    private List<BasketItem> splitAvailableBasketItems(DiscountPretreatorContext prectreatorContext, List<BasketItem> basketItems) {
        List<BasketItem> result = new ArrayList<>();
        for (BasketItem basketItem : new ArrayList<>(basketItems)) {
            BasketItem splitBasketItem = BasketItemUtil.splitBasketItem(prectreatorContext.getDiscountResult(), basketItem, basketItem.getUsableQuantity(), false);
            result.add(splitBasketItem);
            prectreatorContext.moveToTrg(splitBasketItem);
        }
        return result;
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext discountContext, DiscountHandlerContext discountHandlerContext, PromotionRuleConfiguration promotionRuleConfiguration, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        // The group is built without cloning because it is only used here to decide which items
        // can combine with this promotion.
        PromotionCashBack promotionCashBack = (PromotionCashBack) promotionRuleConfiguration;
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext, promotionCashBack, false);
        // The rule filter keeps only items whose existing discounts may combine with this group's
        // model and its combined models.
        List<BasketItem> results = discountHandlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, discountCompositeGroup);
        // 已享受顾客次卡商品折扣的商品不参与现金返券
        for (int i = results.size() - 1; i >= 0; i--) {
            // Iterating from the end keeps the indices of unvisited items valid while matching
            // items are removed.
            BasketItem item = results.get(i);
            if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                results.remove(item);
            }
        }
        // On an empty result the method returns early, so no selection rule is loaded from the
        // data provider.
        if (results.size() <= 0) {
            return results;
        }
        // The remaining items are then narrowed by the promotion's product selection rule.
        PromotionProductSelectionRule selectionRule = getPromotionProductSelectionRule(discountContext, promotionCashBack);
        return PromotionProductSelectionFilter.filter(results, selectionRule, promotionCashBack);
    }

    @Override
    public void filterPromotionsWithBasket(DiscountContext discountContext, DiscountHandlerContext discountHandlerContext, List<PromotionRuleConfiguration> promotionRuleConfigurations) {
        // Walks backwards so that remove(i) does not shift promotions that have not been checked
        // yet.
        for (int i = promotionRuleConfigurations.size() - 1; i >= 0; i--) {
            PromotionCashBack promotionCashBack = (PromotionCashBack) promotionRuleConfigurations.get(i);
            // Tests against the whole basket with no expected rule item, so a promotion survives
            // if any basket item could qualify.
            List<BasketItem> filterBasketItems = filterBasketItems(discountContext, discountHandlerContext, promotionCashBack, discountContext.getBasket().getBasketItems(), null);
            if (filterBasketItems.size() == 0) {
                // 未参与任何商品
                discountHandlerContext.addPromotionReason(new PromotionReason(promotionCashBack, PromotionReasonType.BasketItem));
                // The reason is recorded before removal, so callers can report why the promotion
                // did not apply.
                promotionRuleConfigurations.remove(i);
            }
        }
    }

    @Override
    public PromotionProductScope getProductScope(DiscountContext discountContext, PromotionRuleConfiguration promotionRuleConfiguration) {
        // The scope is built from the cached selection rule, so it reflects the same products that
        // filterBasketItems would accept.
        PromotionCashBack promotionCashBack = (PromotionCashBack) promotionRuleConfiguration;
        PromotionProductScope scope = new PromotionProductScope(promotionCashBack);
        PromotionProductSelectionRule selectionRule = getPromotionProductSelectionRule(discountContext, promotionCashBack);
        PromotionProductSelectionFilter.buildProductScope(scope, selectionRule);
        return scope;
    }

    @Override
    public int getStackableTimes(DiscountContext discountContext, DiscountResult discountResult, PromotionRuleConfiguration promotionRuleConfiguration, ExpectedMatchingRuleItem expectedRuleItme) {
        PromotionCashBack promotionCashBack = (PromotionCashBack) promotionRuleConfiguration;
        // Starts at 1, and each branch below can only lower the value or replace it with a
        // coupon-derived one.
        int stackableTimes = 1;
        // With coupons enabled, the repetitions are the stackable quantity (for coupon-initialized
        // rules) capped by the number of matching coupons. For example stackable 3 with 2 coupons
        // gives 2, and no coupons give 0.
        if (promotionCashBack.isOpenCouponCard()) {
            stackableTimes = 1;
            if (promotionCashBack.getPromotionRule().isInitByCoupon() &&
                    promotionCashBack.getStackableQuantity() != null && promotionCashBack.getStackableQuantity() > 0) {
                stackableTimes = promotionCashBack.getStackableQuantity();
            }
            int couponCount = 0;
            if (promotionCashBack.isOpenPromotionCoupon()) {
                // Promotion coupons and cash coupons are added together when both are enabled for
                // this promotion.
                couponCount += discountContext.getDiscountCredential().getCouponSize(promotionCashBack.getPromotionCoupon().getUid());
            }
            if (promotionCashBack.isOpenCashCoupon()) {
                couponCount += discountContext.getDiscountCredential().getCashCouponSize(Long.valueOf(promotionCashBack.getCashCouponRule().getUid()));
            }
            stackableTimes = Math.min(stackableTimes, couponCount);
        }
        // For privilege-card rules, the result is capped by the largest remaining use count of any
        // card item that targets this rule, or becomes 0 if none has uses left.
        if (promotionCashBack.getPromotionRule().isPrivilegeCard()) {
            long privilegeCradRuleUid = promotionCashBack.getPromotionRule().getUid();
            int currentTimes = 0;
            for (CustomerPrivilegeCard discountCredentialCard : discountContext.getDiscountCredential().getCustomerPrivilegeCards()) {
                // 只判断是否有满足条件的卡和卡核销单
                List<CustomerPrivilegeLimit> customerPrivilegeLimits = new ArrayList<>();
                for (CustomerPrivilegeLimit discountContextLimit : discountContext.getCustomerPrivilegeLimits()) {
                    // Collects the limits that belong to this card; they decide whether the card
                    // may be used and, below, whether its card-level count applies.
                    if ((discountContextLimit.getCardUid() == discountCredentialCard.getUid())) {
                        customerPrivilegeLimits.add(discountContextLimit);
                    }
                }
                if (discountCredentialCard.isEnableTicket(customerPrivilegeLimits)) {
                    for (CustomerPrivilegeCardItem privilegeCardItem : discountCredentialCard.getItems()) {
                        // Only items whose target rule uid equals this promotion's uid count.
                        if (privilegeCardItem.getTargetRuleUid() != privilegeCradRuleUid) {
                            continue;
                        }
                        CustomerPrivilegeLimit applyLimit = null;
                        for (CustomerPrivilegeLimit discountContextLimit : discountContext.getCustomerPrivilegeLimits()) {
                            // The first limit whose card item id matches this item is used for the
                            // item's own remaining count, and null is passed when none matches.
                            if ((discountContextLimit.getCardItemId() == privilegeCardItem.getId())) {
                                applyLimit = discountContextLimit;
                                break;
                            }
                        }
                        // When the card has limits, the uses of this card already recorded in the
                        // discount result are summed, and the card-level remaining count after
                        // them caps the item count.
                        int cardAvailableTimes = privilegeCardItem.getEnableTimes(applyLimit);
                        if (!customerPrivilegeLimits.isEmpty()) {
                            // 累计已使用次数
                            int cardCount = 0;
                            for (CustomerPrivilegeCard customerPrivilegeCard : discountResult.getCustomerPrivilegeCardUsedResult()) {
                                if (customerPrivilegeCard.getUid() == discountCredentialCard.getUid()) {
                                    cardCount += customerPrivilegeCard.getUseTimes();
                                }
                            }
                            cardAvailableTimes = Math.min(cardAvailableTimes, discountCredentialCard.getEnableTimes(customerPrivilegeLimits, cardCount));
                        }
                        if (cardAvailableTimes > 0) {
                            // Taking the maximum means the best single card item decides the
                            // count, not a sum across cards.
                            currentTimes = Math.max(currentTimes, cardAvailableTimes);
                        }
                    }
                }
            }
            stackableTimes = Math.min(stackableTimes, currentTimes);
        }
        return stackableTimes;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext discountContext, PromotionRuleConfiguration promotionRuleConfiguration, boolean clone) {
        // With clone set, the model wraps a copy, so changes made through the group do not reach
        // the shared configuration.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), clone ? promotionRuleConfiguration.clone() : promotionRuleConfiguration);
        DiscountCompositeGroup discountCompositeGroup = new DiscountCompositeGroup(discountModel);
        // When the user's super promotion switch is off, the per-user switches below decide which
        // other promotion models, and whether other cash backs, may stack with this one.
        if (!DiscountSwitch.openSuperPromotion(discountContext.getUserId())) {
            // 不开启超级优惠的情况
            if (DiscountSwitch.cashBackSuperPromotion(discountContext.getUserId())) {
                discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GIFT));
                discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_COMBO));
                discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
                discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));
                discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
                discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_REDEMPTION));
            }
            if (DiscountSwitch.diffCashBackSuper(discountContext.getUserId())) {
                discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_CASH_BACK));
            }
        }
        // This switch adds manual gift and manual discount as combinable models whatever the super
        // promotion setting is.
        if (DiscountSwitch.manualSuperCashBackDiscount(discountContext.getUserId())) {
            discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.MANUAL_GIFT));
            discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.MANUAL_DISCOUNT));
        }
        // Customer discount stacks only when the rule allows it; parseCashCoupon sets this for
        // coupon-built promotions.
        if (promotionRuleConfiguration.getPromotionRule().isEnjoyCustomerDiscount()) {
            discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        return discountCompositeGroup;
    }

    @Override
    public boolean isInScope(DiscountContext discountContext, PromotionRuleConfiguration promotionRuleConfiguration, BasketItem basketItem) {
        PromotionCashBack promotionCashBack = (PromotionCashBack) promotionRuleConfiguration;
        PromotionProductSelectionRule rule = getPromotionProductSelectionRule(discountContext, promotionCashBack);
        // Runs the same selection filter used for whole lists on a one-item list; a non-empty
        // result means the item is in scope.
        return PromotionProductSelectionFilter.filter(Collections.singletonList(basketItem), rule, promotionCashBack).size() > 0;
    }

    @Override
    public List<PromotionRuleConfiguration> queryPromotions(DiscountContext discountContext, DiscountHandlerContext discountHandlerContext) {
        // Synthetic promotions from cash coupons are appended after the provider's promotions.
        List<PromotionRuleConfiguration> result = super.queryPromotions(discountContext, discountHandlerContext);
        result.addAll(parseCashCoupon(discountContext));
        return result;
    }

    @Override
    public boolean tryDoPromotion(DiscountPretreatorContext prectreatorContext) {
        PromotionCashBack promotionCashBack = (PromotionCashBack) prectreatorContext.getPromotionRule();
        List<BasketItem> basketItems = prectreatorContext.getBasketItems();
        int stackableTimes = prectreatorContext.getStackableTimes();
        prectreatorContext.getDiscountContext();
        DiscountResult discountResult = prectreatorContext.getDiscountResult();
        // Available amount counts only usable money under this promotion's model; it must be
        // positive and at least the required amount, or the MoneyRequire reason is recorded.
        BigDecimal availableAmount = BasketItemUtil.totalUsableMoney(new DiscountModel(getDiscountModelType(), promotionCashBack), DiscountMode.Enjoy_Promotion, null, basketItems);
        if (availableAmount.compareTo(BigDecimal.ZERO) > 0 && promotionCashBack.getRequireAmount().compareTo(availableAmount) <= 0) {
            // couponCount is the number of repetitions packed into one use, the stackable quantity
            // for promotion-initialized rules, otherwise 1. count is measured in repetitions and
            // stackableTimes in uses.
            int couponCount = 1;
            if (promotionCashBack.getPromotionRule().isInitByPromotion() &&
                    promotionCashBack.getStackableQuantity() != null && promotionCashBack.getStackableQuantity() > 0) {
                couponCount *= promotionCashBack.getStackableQuantity();
            }
            // 先按面值进行计算
            int count = stackableTimes * couponCount;
            // The threshold caps count at the whole number of required amounts that fit: the
            // divide keeps DefaultDigit places and intValue truncates. Uses are count divided by
            // couponCount, rounded up.
            if (promotionCashBack.getRequireAmount().compareTo(BigDecimal.ZERO) > 0) {
                // Example: stackableTimes 2, couponCount 3, count 6; require 50 and available 180
                // give 3.6, so 3. count becomes 3 and stackableTimes 1.
                count = Math.min(count, availableAmount.divide(promotionCashBack.getRequireAmount(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).intValue());
                stackableTimes = count / couponCount;
                if (count % couponCount != 0) {
                    stackableTimes++;
                }
            }
            if (promotionCashBack.getBackAmount().compareTo(BigDecimal.ZERO) > 0) {
                if (availableAmount.divideAndRemainder(promotionCashBack.getBackAmount())[1].compareTo(BigDecimal.ZERO) > 0) {
                    count = Math.min(count, availableAmount.divide(promotionCashBack.getBackAmount(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).intValue() + 1);
                } else {
                    count = Math.min(count, availableAmount.divide(promotionCashBack.getBackAmount(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).intValue());
                }
                // The use count is recomputed from the possibly lower count with the same
                // round-up, so a partly used group still counts as one use.
                stackableTimes = count / couponCount;
                if (count % couponCount != 0) {
                    stackableTimes++;
                }
            }
            // A zero count, from no coupons, no card uses or too little money, means the promotion
            // does not apply.
            if (count <= 0) {
                return false;
            }
            // Without the execution flag this only reports whether the promotion would apply, and
            // nothing is written to the result.
            if (prectreatorContext.isDoPromotion()) {
                // 执行返现分摊逻辑
                doPromotionCashBack(prectreatorContext, stackableTimes, count);
            }
            return true;
        }
        // Reached when no usable money is left or the required amount exceeds it.
        discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotionCashBack, PromotionReasonType.MoneyRequire));
        return false;
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_CASH_BACK;
    }

    @Override
    public void init() {
        // Registers this rule with the singleton registrator so the discount engine can find it.
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public <T extends PromotionRuleConfiguration> List<T> loadPromotions(PromotionQuery promotionQuery) {
        // The provider returns cash-back promotions; the raw List cast lets the result be returned
        // as the caller's element type without a copy.
        return (List<T>) (List) DataProviderManager.getDataProvider().getPromotionCashBacks(promotionQuery);
    }
}
