/*
 * Applies product-level discount promotions: each entry of a promotion group gives matching basket
 * items either a percentage discount or a special unit price, and the outcome is recorded as
 * discount composites on those items. The framework prunes and orders groups through
 * filterPromotionsWithBasket and sortPromotions, then calls tryDoPromotion per group.
 * tryDoPromotion checks the required amount, sorts items by price, builds a
 * ProductDiscountGroupContext holding usable privilege card items, and matches the group up to its
 * stackable count. Matching narrows each selection's quantity by the maximum quantity, shopping
 * card balance, usage limit amount and privilege card limits, in that order. When the pretreator
 * context asks for the promotion to be done, matched items are split off, composites are added by
 * doPromotion, and zero-discount groups are added for shopping cards and for unmatched items.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.discount.BasketItemSortCalculator;
import cn.garravan.valririo.checkout.discount.BasketItemSortType;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionRuleConfigurationDefaultComparator;
import cn.garravan.valririo.checkout.domain.CustomerPrivilegeRule;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscount;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionProductGroupMatch;
import cn.garravan.valririo.checkout.vo.PromotionProductMatch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SelectPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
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
 * PromotionProductDiscount账单估价算法实现
 */
public class PromotionProductDiscountRule extends PromotionDSLRule {

    /**
     * 按折扣算法
     *
     * @param discountResult   账单估价结果
     * @param group            估价群组
     * @param promotionProduct 商品优惠信息
     * @param selectBasketItem 账单明细及使用数量
     */
    private void addDiscountByDiscount(DiscountResult discountResult,
                                       DiscountCompositeGroup group,
                                       PromotionProductDiscount promotionProduct,
                                       SelectBasketItem selectBasketItem) {
        BasketItem basketItem = selectBasketItem.getBasketItem();

        // Credential price and money are the item's current per-unit price and total for this
        // group's model, in Enjoy_Promotion mode with no subject filter. Every discount below is
        // subtracted from these two baselines.
        BigDecimal credentialPrice = basketItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null); //原价
        BigDecimal credentialMoney = basketItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null); //原价

        // The configured discount is the percentage of the price kept. For credential price 20 and
        // discount 80, the price is 20 × 80 / 100 = 16 before price rounding, and with quantity 3
        // the money becomes 48.
        BigDecimal price = NumberUtil.getPriceAfterRound(credentialPrice.multiply(promotionProduct.getDiscount()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));//优惠后单价
        BigDecimal money = NumberUtil.getMoneyAfterRound(price.multiply(basketItem.getQuantity()));
        // Discount values are the difference from the credential values. In the example,
        // credential money 60 minus 48 gives a discount money of 12.
        BigDecimal discountPrice = credentialPrice.subtract(price);
        BigDecimal discountMoney = credentialMoney.subtract(money);
        CalculateType type = CalculateType.Discount;
        // enableDiscount starts as the configured rate and is recomputed only when one of the caps
        // below shrinks the discount money.
        BigDecimal enableDiscount = promotionProduct.getDiscount();

        //优惠使用限额
        PromotionProductDiscountGroup ruleConfiguration = (PromotionProductDiscountGroup) group.getDiscountModel().getPromotionRuleConfiguration();
        PromotionCoupon promotionCoupon = ruleConfiguration.getPromotionCoupon();
        // When the coupon has a usage limit amount, the type becomes Money even if the cap does
        // not bind. The discount money is capped at what remains of the limit after earlier groups
        // of the same rule and this group's own total.
        if (promotionCoupon.isOpenUsageLimitAmount()) {
            type = CalculateType.Money;
            BigDecimal enableDiscountMoney = getEnableDiscountMoney(discountResult, group); //可用折扣金额
            // Example: a remaining limit of 5 against a discount of 12 caps discountMoney at 5.
            // enableMoney is then 60 − 5 = 55, the unit price becomes 55 / 3 ≈ 18.33 before
            // rounding, and the rate becomes about 91.67, the kept money as a percent of
            // credential money.
            if (enableDiscountMoney.compareTo(discountMoney) < 0) { //总的折扣大于可用折扣
                discountMoney = enableDiscountMoney;
                BigDecimal enableMoney = credentialMoney.subtract(discountMoney);
                price = NumberUtil.getPriceAfterRound(enableMoney.divide(basketItem.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
                discountPrice = credentialPrice.subtract(price);
                enableDiscount = NumberUtil.getRateAfterRound(enableMoney.divide(credentialMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred));
            }
        }

        //CustomerPrivilegeCard特权卡
        Map<CustomerPrivilegeCardItem, Integer> selectPrivilegeCards = selectBasketItem.getSelectPrivilegeCards();
        // Only the first entry of the selected privilege card map is read. When that card has a
        // maximum discount amount, the discount money is capped at what is left after the money
        // recorded for the card's rule in the result and this group's total.
        if (selectPrivilegeCards.size() > 0) {
            Map.Entry<CustomerPrivilegeCardItem, Integer> next = selectPrivilegeCards.entrySet().iterator().next();
            long customerPrivilegeCardUid = next.getKey().getCardUid();
            CustomerPrivilegeCard customerPrivilegeCard = discountResult.getDiscountContext().getDiscountCredential().getCustomerPrivilegeCard(customerPrivilegeCardUid);
            if (customerPrivilegeCard.getMaxDiscountAmount() != null) {
                type = CalculateType.Money;

                //剩余折扣金额
                BigDecimal remainderDiscountMoney = customerPrivilegeCard.getMaxDiscountAmount()
                        .subtract(discountResult.getPrivilegeCardDiscountMoney(customerPrivilegeCard.getCardRuleUid()))
                        .subtract(group.getTotalDiscountMoney());

                // This comparison runs on discountMoney as already reduced by the usage limit, so
                // when both caps apply the smaller one wins. Price, discount price and rate are
                // rederived from the kept money the same way as in the usage limit branch.
                if (remainderDiscountMoney.compareTo(discountMoney) < 0) { //剩余折扣小于折扣金额
                    discountMoney = remainderDiscountMoney;
                    BigDecimal enableMoney = credentialMoney.subtract(discountMoney);
                    price = NumberUtil.getPriceAfterRound(enableMoney.divide(basketItem.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
                    discountPrice = credentialPrice.subtract(price);
                    enableDiscount = NumberUtil.getRateAfterRound(enableMoney.divide(credentialMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred));
                }
            }
        }

        // The composite carries the final values. Its type is Money whenever a usage limit or a
        // card maximum is configured, and Discount otherwise.
        DiscountComposite group2 = new DiscountComposite(group, basketItem);
        group2.setDiscountMode(DiscountMode.Enjoy_Promotion);
        group2.setCalculateType(type);
        group2.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
        group2.setQuantity(basketItem.getQuantity());
        group2.setDiscount(enableDiscount);
        group2.setDiscountPrice(discountPrice);
        group2.setDiscountMoney(discountMoney);
        group2.setCredentialPrice(credentialPrice);
        group2.setCredentialMoney(credentialMoney);

        //CustomerPrivilegeCard特权卡
        if (selectBasketItem.getSelectPrivilegeCards().size() > 0) {
            Map.Entry<CustomerPrivilegeCardItem, Integer> next = selectBasketItem.getSelectPrivilegeCards().entrySet().iterator().next();
            CustomerPrivilegeCardItem key = next.getKey();
            group2.setCustomerPrivilegeCardUid(key.getCardUid());
            group2.setCustomerPrivilegeCardItemId(key.getId());
            group.addPrivilegeCardDiscountMoney(group2.getDiscountMoney());
        }

        basketItem.addDiscountComposite(group2);
    }

    /**
     * 按折扣算法
     *
     * @param discountResult   账单估价结果
     * @param promotionProduct 商品优惠信息
     * @param group            估价群组
     * @param selectItem       选中商品明细信息
     */
    private void addPromotionDiscountByDiscount(DiscountResult discountResult,
                                                PromotionProductDiscount promotionProduct,
                                                DiscountCompositeGroup group,
                                                SelectBasketItem selectItem) {
        // The discount composite is added first and the shopping card record second, so the item
        // ends with both records for this group.
        addDiscountByDiscount(discountResult, group, promotionProduct, selectItem);
        //购物卡放到购物卡估价群组
        addShoppingCardDiscount(group, selectItem.getBasketItem());
    }

    /**
     * 按特价算法
     *
     * @param discountResult   账单估价结果
     * @param promotionProduct 商品优惠信息
     * @param group            估价群组
     * @param selectItem       选中商品明细信息
     */
    private void addPromotionDiscountBySpecialPrice(DiscountResult discountResult,
                                                    PromotionProductDiscount promotionProduct,
                                                    DiscountCompositeGroup group,
                                                    SelectBasketItem selectItem) {
        BasketItem basketItem = selectItem.getBasketItem();

        //商品特价优惠
        DiscountComposite sellDiscount = getSellDiscountBySpecialPrice(promotionProduct, group, selectItem);
        // enableDiscount is read before any cap runs, so the additional composite is priced from
        // the uncapped goods ratio. The two cap handlers afterwards rescale both composites in
        // money terms; the coupon limit runs first, so the privilege cap sees the already reduced
        // money.
        BigDecimal enableDiscount = sellDiscount.getDiscount();
        //附加费按商品特价比率优惠
        DiscountComposite additionDiscount = getAdditionDiscountBySpecialPrice(group, selectItem, enableDiscount); //附带费用的优惠

        //优惠使用限额控制
        handleUsageCouponLimitAmountBySpecialPrice(discountResult, group, sellDiscount, additionDiscount, basketItem);
        //顾客特权限额控制
        handleUsagePrivilegeLimitAmountBySpecialPrice(discountResult, group, sellDiscount, additionDiscount, selectItem);

        // Composites are attached to the item only after both caps have adjusted them in place.
        // additionDiscount is null when the item has no money in other subjects.
        basketItem.addDiscountComposite(sellDiscount);
        if (additionDiscount != null) {
            basketItem.addDiscountComposite(additionDiscount);
        }
        //购物卡放到购物卡估价群组
        addShoppingCardDiscount(group, basketItem);
    }

    /**
     * 购物卡放到购物卡估价群组
     */
    private void addShoppingCardDiscount(DiscountCompositeGroup group, BasketItem basketItem) {
        // Only groups whose configuration opens shopping card get this record. It covers the part
        // of the item priced in No_Enjoy_Promotion mode for this model, at rate 100 with zero
        // discount, so that money is still attributed to the group.
        PromotionRuleConfiguration ruleConfiguration = group.getDiscountModel().getPromotionRuleConfiguration();
        if (!ruleConfiguration.isOpenShoppingCard()) {
            return;
        }

        DiscountModel discountModel = group.getDiscountModel();
        BigDecimal itemMoney = basketItem.getTotalMoney(discountModel, DiscountMode.No_Enjoy_Promotion, null);
        // An item with no such money gets no record, so this method never adds a zero-money
        // composite.
        if (itemMoney.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        BigDecimal itemPrice = basketItem.getTotalPrice(group.getDiscountModel(), DiscountMode.No_Enjoy_Promotion, null);

        DiscountComposite discountComposite = new DiscountComposite(group, basketItem);
        discountComposite.setDiscountMode(DiscountMode.No_Enjoy_Promotion);
        discountComposite.setCalculateType(CalculateType.Discount);
        discountComposite.setDiscountType(DiscountType.NONE);
        discountComposite.setQuantity(basketItem.getQuantity());
        discountComposite.setDiscount(NumberUtil.OneHundred);
        discountComposite.setDiscountPrice(BigDecimal.ZERO);
        discountComposite.setDiscountMoney(BigDecimal.ZERO);
        discountComposite.setCredentialPrice(itemPrice);
        discountComposite.setCredentialMoney(itemMoney);

        basketItem.addDiscountComposite(discountComposite);
    }

    /**
     * 绑定顾客特权
     */
    private void bindCustomerPrivilegeCard(ProductDiscountGroupContext productDiscountGroupContext,
                                           PromotionProductGroupMatch matchedGroup,
                                           DiscountCompositeGroup group) {
        // Only the first selected item of the first product match is read, so the card bound to
        // the group comes from that one selection; the cards of later selections are not
        // consulted.
        PromotionProductMatch promotionProductMatch = matchedGroup.getItems().get(0);
        SelectBasketItem selectItem = promotionProductMatch.getSelectBasketItems().getDatas().get(0);

        if (selectItem.getSelectPrivilegeCards().size() > 0) {
            PromotionRuleConfiguration ruleConfiguration = group.getDiscountModel().getPromotionRuleConfiguration();
            CustomerPrivilegeRule customerPrivilegeRule = ruleConfiguration.getCustomerPrivilegeRule();

            CustomerPrivilegeCardItem cardItem = selectItem.getSelectPrivilegeCards().entrySet().iterator().next().getKey();

            CustomerPrivilegeCard card = productDiscountGroupContext.getContext().getDiscountCredential().getCustomerPrivilegeCard(cardItem.getCardUid());
            // The card rule uid is set only when the credential holds the card, while the card uid
            // is set in every case. Both writes go to the rule object reached through this group's
            // model configuration.
            if (card != null) {
                customerPrivilegeRule.setCardRuleUid(card.getCardRuleUid());
            }
            customerPrivilegeRule.setCardUid(cardItem.getCardUid());
        }
    }

    /**
     * 绑定购物卡要使用的RuleUid
     */
    private void bindShoppingCard(ProductDiscountGroupContext productDiscountGroupContext,
                                  PromotionProductGroupMatch matchedGroup,
                                  DiscountCompositeGroup group) {
        // Like bindCustomerPrivilegeCard, this reads just the first selection of the first match.
        // It takes that selection's first shopping card key and writes the card's rule uid into
        // the group's configuration.
        PromotionProductMatch promotionProductMatch = matchedGroup.getItems().get(0);

        SelectBasketItem selectItem = promotionProductMatch.getSelectBasketItems().getDatas().get(0);
        if (selectItem.getSelectShoppingCards().size() > 0) {
            ShoppingCard card = selectItem.getSelectShoppingCards().entrySet().iterator().next().getKey();
            PromotionRuleConfiguration ruleConfiguration = group.getDiscountModel().getPromotionRuleConfiguration();

            ruleConfiguration.getShoppingCardRule().setUid(card.getShoppingCardRuleUid());
        }
    }

    /**
     * 检查是否满足起购金额
     *
     * @param promotionGroupRule 优惠群组
     */
    private boolean checkRequireAmount(DiscountContext context,
                                       DiscountResult discountResult,
                                       PromotionProductDiscountGroup promotionGroupRule,
                                       List<BasketItem> basketItems) {
        // A zero required amount means there is no threshold, so the check passes without
        // computing any amount.
        BigDecimal requireAmount = promotionGroupRule.getRequireAmount();
        if (BigDecimal.ZERO.compareTo(requireAmount) == 0) {
            return true;
        }

        //起购金额计算类型;
        // 1 账单金额;
        // 2 符合本优惠的商品原始可用金额;
        // 3 账单商品原始金额;
        // 4 按起购金额商品选择规则过滤后的商品原始金额
        int requireAmountCalcType = promotionGroupRule.getRequireAmountCalcType();
        BigDecimal amount;

        // Types 1, 3 and 4 measure over all discount basket items of the result. Type 2 and the
        // default use only the items passed in for this group, priced with a fresh model for this
        // rule.
        if (requireAmountCalcType == 1) {
            amount = BasketItemUtil.totalBasketAmount(discountResult.getDiscountBasketItems());
        } else if (requireAmountCalcType == 2) {
            amount = BasketItemUtil.totalOriginalUsableMoney(
                    new DiscountModel(getDiscountModelType(), promotionGroupRule),
                    DiscountMode.Enjoy_Promotion,
                    null,
                    basketItems);
        } else if (requireAmountCalcType == 3) {
            //原始金额
            amount = BasketItemUtil.totalOriginalMoney(null, null, null, discountResult.getDiscountBasketItems());
        } else if (requireAmountCalcType == 4) {
            //按商品选择规则过滤的商品
            PromotionProductSelectionRule promotionProductSelectionRule = DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotionGroupRule.getRequireAmountSelectionRuleUid(), context.getUserId());
            // Type 4 fetches the selection rule from the data provider by the configured uid for
            // this user, then sums the original money of the filtered items.
            amount = BasketItemUtil.totalOriginalMoney(null, null, null, PromotionProductSelectionFilter.filter(discountResult.getDiscountBasketItems(), promotionProductSelectionRule, promotionGroupRule));
        } else {
            //默认使用可用金额
            amount = BasketItemUtil.totalUsableMoney(new DiscountModel(getDiscountModelType(), promotionGroupRule), DiscountMode.Enjoy_Promotion, null, basketItems);
        }

        // The check needs a positive amount that is at least the requirement. With a requirement
        // of 100, amounts of 120 or 100 pass, while 99.99 or 0 fail.
        if (amount.compareTo(BigDecimal.ZERO) > 0 && requireAmount.compareTo(amount) <= 0) {
            return true;
        }
        // On failure, a MoneyRequire reason is recorded on the handler context for this result and
        // the group is not applied.
        discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotionGroupRule, PromotionReasonType.MoneyRequire));
        return false;
    }

    /**
     * 处理未参与本优惠的商品,为其标注一个不优惠的估价群组
     */
    private void doNormalBasketItems(DiscountContext context, DiscountResult discountResult,
                                     PromotionProductDiscountGroup promotionGroup,
                                     List<BasketItem> basketItems) {
        // The group is built with autoCheck true, so its model wraps a clone of the configuration
        // rather than promotionGroup itself.
        DiscountCompositeGroup group = initDiscountCompositeGroup(context, promotionGroup, true);
        DiscountModel re = group.getDiscountModel();
        // The model's match type is 2 while items are checked and priced, and is set back to 1
        // before the group is added to the result, so the stored group ends with 1.
        re.setMatchType(2);
        for (BasketItem item2 : basketItems) {

            // Items that already carry this group's discount model are skipped. Every other item
            // gets a zero-discount Money record at rate 100, priced from its current totals.
            if (item2.hasDiscountModel(group.getDiscountModel())) {
                continue;
            }
            BigDecimal itemPrice = item2.getTotalPrice(re, DiscountMode.Enjoy_Promotion, null);
            BigDecimal itemMoney = item2.getTotalMoney(re, DiscountMode.Enjoy_Promotion, null);

            DiscountComposite discountComposite = new DiscountComposite(group, item2);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.NONE);
            discountComposite.setQuantity(item2.getQuantity());
            discountComposite.setDiscountPrice(BigDecimal.ZERO);
            discountComposite.setDiscount(NumberUtil.OneHundred);
            discountComposite.setDiscountMoney(BigDecimal.ZERO);
            discountComposite.setCredentialPrice(itemPrice);
            discountComposite.setCredentialMoney(itemMoney);

            item2.addDiscountComposite(discountComposite);
        }
        re.setMatchType(1);
        discountResult.addDiscountCompositeGroup(group);
    }

    /**
     * 执行优惠
     */
    private void doPromotion(ProductDiscountGroupContext productDiscountGroupContext, PromotionProductGroupMatch matchedGroup, ExpectedMatchingRuleItem item) {
        // Each call builds one group for one stack iteration. It adds the match's use count to the
        // group and, when an expected rule item is given, ties that item to the same count.
        DiscountContext context = productDiscountGroupContext.getContext();
        DiscountResult discountResult = productDiscountGroupContext.getResult();

        // autoCheck true gives the group a cloned configuration, so the bind calls below write
        // into the clone's rule objects.
        DiscountCompositeGroup group = initDiscountCompositeGroup(context, matchedGroup.getPromotion(), true);
        group.addUseCount(matchedGroup.getUseCount());

        if (item != null) {
            group.addExpectedRuleItem(new ExpectedMatchedRuleItem(item, matchedGroup.getUseCount()));
        }

        //绑定购物卡要使用的RuleUid
        bindShoppingCard(productDiscountGroupContext, matchedGroup, group);
        //绑定顾客特权
        bindCustomerPrivilegeCard(productDiscountGroupContext, matchedGroup, group);

        // Each selection is priced by its product entry's discount type. Null or 1 takes the
        // percentage path and any other value takes the special price path; both add composites to
        // the item and then the shopping card record.
        for (PromotionProductMatch productMatch : matchedGroup.getItems()) {
            PromotionProductDiscount promotionProduct = productMatch.getPromotion();
            for (SelectBasketItem selectItem : productMatch.getSelectBasketItems().getDatas()) {
                if (promotionProduct.getDiscountType() == null || promotionProduct.getDiscountType() == 1) { //按商品优惠折扣算法
                    addPromotionDiscountByDiscount(discountResult, promotionProduct, group, selectItem);
                } else { //按商品优惠特价算法
                    addPromotionDiscountBySpecialPrice(discountResult, promotionProduct, group, selectItem);
                }
            }
        }
        // The group joins the result only after all its composites exist. The usage limit helpers
        // sum the result's groups of this rule and add this group's own total, so during the loop
        // this group is counted once.
        discountResult.addDiscountCompositeGroup(group); //加入账单估价结果
    }

    /**
     * 为使用购物卡的商品建立购物卡估价群组
     */
    private void doShoppingCard(DiscountContext context,
                                DiscountResult discountResult,
                                PromotionProductGroupMatch matchedGroup) {

        // Nothing is added unless the match used positive shopping card money and the
        // DiscountSwitch for this user returns true.
        if (matchedGroup.getTotalUseMoneyInShoppingCard().compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        if (!DiscountSwitch.shoppingCardUnsuperPromotion(context.getUserId())) {
            return;
        }
        // A separate SHOPPING_CARD group with use count 1 gets a zero-discount record at rate 100
        // for each selected item, priced from that item's current totals under this model.
        DiscountModel discountModel = new DiscountModel(DiscountModelType.SHOPPING_CARD);
        DiscountCompositeGroup group = new DiscountCompositeGroup(discountModel);
        group.addUseCount(1);

        for (PromotionProductMatch promotionProductMatch : matchedGroup.getItems()) {
            for (SelectBasketItem selectBasketItem : promotionProductMatch.getSelectBasketItems().getDatas()) {
                BasketItem basketItem = selectBasketItem.getBasketItem();

                BigDecimal price = basketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
                BigDecimal money = basketItem.getTotalMoney(discountModel, DiscountMode.Enjoy_Promotion, null);

                DiscountComposite discountComposite = new DiscountComposite(group, basketItem);
                discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
                discountComposite.setCalculateType(CalculateType.Discount);
                discountComposite.setDiscountType(DiscountType.NONE);
                discountComposite.setQuantity(basketItem.getQuantity());
                discountComposite.setDiscount(NumberUtil.OneHundred);
                discountComposite.setDiscountPrice(BigDecimal.ZERO);
                discountComposite.setDiscountMoney(BigDecimal.ZERO);
                discountComposite.setCredentialPrice(price);
                discountComposite.setCredentialMoney(money);

                basketItem.addDiscountComposite(discountComposite);
            }
        }
        discountResult.addDiscountCompositeGroup(group);
    }

    /**
     * 获取附带费用的优惠
     *
     * @param group                 优惠估价群组
     * @param selectBasketItem      商品账单
     * @param sellSpecialPriceRatio 特价比率
     */
    private DiscountComposite getAdditionDiscountBySpecialPrice(DiscountCompositeGroup group,
                                                                SelectBasketItem selectBasketItem,
                                                                BigDecimal sellSpecialPriceRatio) {
        // Zero money in the Others subject means the item has no additional charges, and null is
        // returned. Callers check for null before capping or attaching the record.
        BasketItem basketItem = selectBasketItem.getBasketItem();
        BigDecimal credentialMoney = basketItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, SubjectType.Others); //原价
        if (credentialMoney.compareTo(BigDecimal.ZERO) == 0) return null;
        BigDecimal credentialPrice = basketItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, SubjectType.Others); //原价

        // With ratio 75 and an additional unit price of 10, okPrice is 10 × 75 / 100 = 7.5 before
        // rounding, giving a discount price of 2.5. Discount money subtracts the rounded okPrice ×
        // quantity from credential money.
        BigDecimal okPrice = NumberUtil.getPriceAfterRound(credentialPrice.multiply(sellSpecialPriceRatio).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));//附带费用优惠后单价

        DiscountComposite group2 = new DiscountComposite(group, basketItem);
        group2.setDiscountMode(DiscountMode.Enjoy_Promotion);
        // The record is tagged Additional and Price type, with the goods ratio as its rate.
        group2.setSubjectType(SubjectType.Additional);
        group2.setCalculateType(CalculateType.Price);
        group2.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
        group2.setQuantity(basketItem.getQuantity());
        group2.setDiscount(sellSpecialPriceRatio);
        group2.setDiscountPrice(credentialPrice.subtract(okPrice));
        group2.setDiscountMoney(credentialMoney.subtract(NumberUtil.getMoneyAfterRound(okPrice.multiply(group2.getQuantity()))));
        group2.setCredentialPrice(credentialPrice);
        group2.setCredentialMoney(credentialMoney);

        //CustomerPrivilegeCard特权卡
        if (selectBasketItem.getSelectPrivilegeCards().size() > 0) {
            // The first selected privilege card is stamped here as on the goods record, so both
            // records of a selection carry the same card.
            Map.Entry<CustomerPrivilegeCardItem, Integer> next = selectBasketItem.getSelectPrivilegeCards().entrySet().iterator().next();
            CustomerPrivilegeCardItem key = next.getKey();
            group2.setCustomerPrivilegeCardUid(key.getCardUid());
            group2.setCustomerPrivilegeCardItemId(key.getId());
        }
        return group2;
    }

    /**
     * 获取要优惠的可用数量,减去群组及当前商品优惠已使用的数量
     */
    private BigDecimal getAvailableQuantity(PromotionProductGroupMatch matchedGroup,
                                            PromotionProductMatch matchedPromotionProduct,
                                            BasketItem basketItem) {
        // The result is usable quantity minus what this group match and, if given, this product
        // match have already selected. For example, usable 5, group used 2 and product used 1
        // leave 2.
        BigDecimal availableQuantity = basketItem.getUsableQuantity().subtract(matchedGroup.getUseQuantity(basketItem)); //减去群组已使用数量
        if (matchedPromotionProduct != null) {
            return availableQuantity.subtract(matchedPromotionProduct.getUseQuantity(basketItem));//减去商品优惠已使用数量
        }
        return availableQuantity;
    }

    /**
     * 获取凭证价和折扣价
     */
    private CredentialAndDiscountPrice getCredentialAndDiscountPrice(PromotionProductGroupMatch matchedGroup,
                                                                     PromotionProductMatch matchedPromotionProduct,
                                                                     SelectBasketItem selectBasketItem) {
        // Returns per-unit figures for one selection without any caps. The limit handlers divide a
        // remaining money amount by the discount price to turn it into a quantity.
        PromotionProductDiscountGroup promotionGroup = matchedGroup.getPromotion();
        // A new model is built from the group's configuration instead of a composite group, so
        // prices are read as they stand under this rule before any composite is added.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), promotionGroup);

        BigDecimal itemPrice;
        BigDecimal discountPrice;

        BasketItem basketItem = selectBasketItem.getBasketItem();
        PromotionProductDiscount promotionProduct = matchedPromotionProduct.getPromotion();
        Integer discountType = promotionProduct.getDiscountType(); //1为按折扣,其它为按特价

        // On the percentage path, price 20 at discount 80 gives a discount per unit of 20 − 16 =
        // 4.
        if (discountType == null || discountType == 1) { //按折扣
            itemPrice = basketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
            discountPrice = itemPrice.subtract(NumberUtil.getPriceAfterRound(itemPrice.multiply(promotionProduct.getDiscount()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
        } else { //按特价
            //SubjectType.Goods
            SubjectType subjectType = SubjectType.Goods;
            // The special price path splits goods from other subjects. The goods price is read
            // with no mode filter, and the additional charges are read in Enjoy_Promotion mode.
            BigDecimal goodsItemPrice = basketItem.getTotalPrice(discountModel, null, subjectType);
            BigDecimal goodsOriginalTotalPrice = basketItem.getTotalOriginalPrice(discountModel, null, subjectType);
            BigDecimal discountRatio;
            // A zero original goods price makes the ratio 100, which gives no discount from the
            // ratio.
            if (goodsOriginalTotalPrice.compareTo(BigDecimal.ZERO) == 0) {
                discountRatio = NumberUtil.OneHundred;
            } else {
                discountRatio = NumberUtil.getRateAfterRound(promotionProduct.getDiscountPrice().divide(goodsOriginalTotalPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred));
            }
            BigDecimal goodsItemDiscountPrice;
            // If the item already has any discount model, the ratio is applied to its current
            // goods price. Otherwise the discount is the goods price minus the configured special
            // price directly.
            if (basketItem.hasAnyDiscountModel()) {
                goodsItemDiscountPrice = goodsItemPrice.subtract(NumberUtil.getPriceAfterRound(goodsItemPrice.multiply(discountRatio).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
            } else {
                goodsItemDiscountPrice = goodsItemPrice.subtract(promotionProduct.getDiscountPrice());
            }
            //额外费用按特价比率优惠
            BigDecimal additionalItemPrice = basketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, SubjectType.Others);
            BigDecimal additionalDiscountPrice = additionalItemPrice.subtract(NumberUtil.getPriceAfterRound(additionalItemPrice.multiply(discountRatio).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));

            // Both figures add the goods and additional parts. For example, goods at 40 with
            // special price 30 and fees of 10 at ratio 75 give a credential price of 50 and a
            // discount price of 10 + 2.5 = 12.5.
            itemPrice = goodsItemPrice.add(additionalItemPrice);
            discountPrice = goodsItemDiscountPrice.add(additionalDiscountPrice);
        }

        CredentialAndDiscountPrice credentialAndDiscountPrice = new CredentialAndDiscountPrice();
        credentialAndDiscountPrice.setCredentialPrice(itemPrice);
        credentialAndDiscountPrice.setDiscountPrice(discountPrice);
        return credentialAndDiscountPrice;
    }

    /**
     * 获取优惠使用限额内的可用折扣金额
     */
    private BigDecimal getEnableDiscountMoney(DiscountResult discountResult, DiscountCompositeGroup group) {
        PromotionRuleConfiguration promotionRuleConfiguration = group.getDiscountModel().getPromotionRuleConfiguration();
        //已优惠金额
        BigDecimal discountMoney = getUsedPromotionDiscountMoney(discountResult, promotionRuleConfiguration).add(group.getTotalDiscountMoney());
        // The remaining allowance is the usage limit minus the discount money already in result
        // groups of the same rule, minus this group's current total. It is zero or negative once
        // the limit is used up.
        return promotionRuleConfiguration.getPromotionCoupon().getUsageLimitAmount().subtract(discountMoney);//可用折扣金额
    }

    /**
     * 获取特权卡已优惠金额
     */
    private BigDecimal getPrivilegeCardDiscountAmount(DiscountResult discountResult,
                                                      CustomerPrivilegeCard customerPrivilegeCard,
                                                      PromotionProductGroupMatch matchedGroup,
                                                      PromotionProductMatch matchedPromotionProduct) {
        // Adds the money recorded in the result for the card's rule uid to the money already
        // selected in the current group match and product match, before any composites exist for
        // them.
        return discountResult.getPrivilegeCardDiscountMoney(customerPrivilegeCard.getCardRuleUid()).add(matchedGroup.getTotalDiscountMoney()).add(matchedPromotionProduct.getTotalDiscountMoney());
    }

    /**
     * 获取商品优惠对应商品,按商品、分类或商品选择规则过滤
     */
    private List<BasketItem> getPromotionAvailableBasketItems(DiscountContext context,
                                                              PromotionProductDiscountGroup group,
                                                              PromotionProductDiscount promotionProduct,
                                                              List<BasketItem> availableBasketItems) {
        // The copy leaves the caller's list untouched. The first positive key wins: product uid,
        // then category uid, then a selection rule. An entry with none of these keeps every item.
        List<BasketItem> items = new ArrayList<BasketItem>(availableBasketItems);
        if (promotionProduct.getProductUid() > 0) {//注意大于0的情况
            items = BasketItemUtil.getItemsByProductUid(items, promotionProduct.getProductUid());
        } else if (promotionProduct.getCategoryUid() > 0) {//注意大于0的情况
            items = BasketItemUtil.getItemsByCategoryUid(items, promotionProduct.getCategoryUid());
        } else if (promotionProduct.getPromotionProductSelectionRuleUid() != null) {
            items = PromotionProductSelectionFilter.filter(items, getPromotionProductSelectionRule(context, promotionProduct), group);
        }
        return items;
    }

    /**
     * 获取已优惠金额
     */
    private BigDecimal getPromotionDiscountAmount(DiscountResult discountResult, PromotionProductGroupMatch matchedGroup, PromotionProductMatch matchedPromotionProduct) {
        //已优惠金额
        return discountResult.getUsedPromotionDiscountMoney(matchedGroup.getPromotion()).add(matchedGroup.getTotalDiscountMoney()).add(matchedPromotionProduct.getTotalDiscountMoney());
    }

    /**
     * 获取优惠群组的可用商品,开启购物卡时只保留对应购物卡可用的商品
     */
    private List<BasketItem> getPromotionGroupAvailableBasketItems(DiscountContext context,
                                                                   PromotionProductDiscountGroup group,
                                                                   List<BasketItem> availableBasketItems) {
        // When the group opens shopping card, the first credential card whose rule uid equals the
        // group's shopping card rule uid filters the items. If no card matches, the items are
        // returned unfiltered.
        List<BasketItem> items = new ArrayList<BasketItem>(availableBasketItems);
        if (group.isOpenShoppingCard()) {
            ShoppingCard shoppingCard = null;
            for (ShoppingCard card : context.getDiscountCredential().getShoppingCards()) {
                if (card.getShoppingCardRuleUid() == group.getShoppingCardRule().getUid()) {
                    shoppingCard = card;
                    break;
                }
            }
            if (shoppingCard != null) {//过滤购物卡
                items = BasketItemUtil.filterByShoppingCard(items, shoppingCard);
            }
        }
        return items;
    }

    /**
     * Loads the selection rule from the data provider on first use and stores it on the product
     * entry, so later calls for the same entry reuse it without another lookup.
     */
    private PromotionProductSelectionRule getPromotionProductSelectionRule(DiscountContext context, PromotionProductDiscount promotionProduct) {
        if (promotionProduct.getPromotionProductSelectionRule() == null) {
            promotionProduct.setPromotionProductSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotionProduct.getPromotionProductSelectionRuleUid(), context.getUserId()));
        }
        return promotionProduct.getPromotionProductSelectionRule();
    }

    /**
     * 获取商品特价优惠
     *
     * @param promotionProduct 优惠商品信息
     * @param group            优惠估价群组
     * @param selectItem       选中商品信息
     */
    private DiscountComposite getSellDiscountBySpecialPrice(PromotionProductDiscount promotionProduct, DiscountCompositeGroup group, SelectBasketItem selectItem) {
        BasketItem basketItem = selectItem.getBasketItem();

        SubjectType subjectType = SubjectType.Goods;
        // Goods-only figures are read without a mode filter, so the goods record covers the whole
        // goods subject of the item.
        BigDecimal credentialPrice = basketItem.getTotalPrice(group.getDiscountModel(), null, subjectType); //原价
        BigDecimal credentialMoney = basketItem.getTotalMoney(group.getDiscountModel(), null, subjectType); //原价

        BigDecimal credentialTotalPrice = basketItem.getTotalOriginalPrice(group.getDiscountModel(), null, subjectType);
        BigDecimal ratio;
        // The ratio is the special price as a percent of the original goods price, so a special
        // price of 30 over an original of 40 gives 75. A zero original price or a missing special
        // price gives 100.
        if (credentialTotalPrice.compareTo(BigDecimal.ZERO) == 0 || promotionProduct.getDiscountPrice() == null) {
            ratio = NumberUtil.OneHundred;//折扣率 百分之
        } else {
            ratio = NumberUtil.getRateAfterRound(promotionProduct.getDiscountPrice().divide(credentialTotalPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred));
        }

        BigDecimal price;
        BigDecimal money;
        // An item that already has any discount model is discounted by the ratio on its current
        // price, so a current 36 at ratio 75 gives 27. Otherwise the special price itself becomes
        // the unit price, falling back to the original price when none is set.
        if (basketItem.hasAnyDiscountModel()) {
            price = NumberUtil.getPriceAfterRound(credentialPrice.multiply(ratio).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
            money = NumberUtil.getMoneyAfterRound(price.multiply(basketItem.getQuantity()));
        } else {
            price = promotionProduct.getDiscountPrice();
            if (price == null) {
                price = credentialTotalPrice;
            }
            money = NumberUtil.getMoneyAfterRound(price.multiply(basketItem.getQuantity()));
        }

        DiscountComposite group2 = new DiscountComposite(group, basketItem);
        group2.setDiscountMode(DiscountMode.Enjoy_Promotion);
        group2.setSubjectType(subjectType);
        group2.setCalculateType(CalculateType.Price);
        group2.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
        group2.setQuantity(basketItem.getQuantity());
        group2.setDiscount(ratio);
        group2.setDiscountPrice(credentialPrice.subtract(price)); //商品实际优惠值
        group2.setDiscountMoney(credentialMoney.subtract(money)); //商品实际优惠值
        group2.setCredentialPrice(credentialPrice);
        group2.setCredentialMoney(credentialMoney);

        //CustomerPrivilegeCard特权卡
        if (selectItem.getSelectPrivilegeCards().size() > 0) {
            Map.Entry<CustomerPrivilegeCardItem, Integer> next = selectItem.getSelectPrivilegeCards().entrySet().iterator().next();
            CustomerPrivilegeCardItem key = next.getKey();
            group2.setCustomerPrivilegeCardUid(key.getCardUid());
            group2.setCustomerPrivilegeCardItemId(key.getId());
        }
        return group2;
    }

    /**
     * 获取购物卡剩余余额
     */
    private BigDecimal getShoppingCardRemainBalance(DiscountResult discountResult, ShoppingCard shoppingCard,
                                                    PromotionProductGroupMatch matchedGroup, PromotionProductMatch matchedPromotionProduct) {
        // The balance left is the card balance minus the money already taken from it in the result
        // and not yet paid, and minus what this product match and group match have already
        // assigned to it.
        BigDecimal balance = discountResult.getShoppingCardUnpayUseMoney(shoppingCard).add(matchedPromotionProduct.getUseMoneyInShoppingCard(shoppingCard)).add(matchedGroup.getUseMoneyInShoppingCard(shoppingCard));
        return shoppingCard.getBalance().subtract(balance);
    }

    /**
     * 获取购物卡可用优惠数量
     *
     * @param remainBalance  余额
     * @param calculatePrice 计算价格
     * @param quantity       可用数量
     */
    private BigDecimal getShoppingCardUseQuantity(BigDecimal remainBalance, BigDecimal calculatePrice, BigDecimal quantity) {
        // A zero unit price returns 1 without looking at the balance.
        if (calculatePrice.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ONE;
        }

        // The division is rounded half up to the quantity's decimal digits. The step is 1 for
        // whole quantities and 10 to the power of minus the digits otherwise, and value + step,
        // value and value − step are tried in that order.
        int decimalDigit = NumberUtil.getDecimalDigit(quantity);
        BigDecimal value = remainBalance.divide(calculatePrice, decimalDigit, BigDecimal.ROUND_HALF_UP);

        BigDecimal basicIncrement = BigDecimal.ONE;
        if (decimalDigit != 0) {
            basicIncrement = BigDecimal.ONE.movePointLeft(decimalDigit);
        }

        // The first positive candidate whose rounded cost fits the balance is returned. With
        // balance 20, price 12 and whole units, 20 / 12 rounds to 2; 3 costs 36 and 2 costs 24,
        // both over 20, so 1 costing 12 is returned.
        if (value.add(basicIncrement).compareTo((BigDecimal.ZERO)) > 0 && NumberUtil.getMoneyAfterRound(calculatePrice.multiply(value.add(basicIncrement))).compareTo(remainBalance) <= 0) {
            return value.add(basicIncrement);
        } else if (value.compareTo(BigDecimal.ZERO) > 0 && NumberUtil.getMoneyAfterRound(calculatePrice.multiply((value))).compareTo(remainBalance) <= 0) {
            return value;
        } else if (value.subtract(basicIncrement).compareTo((BigDecimal.ZERO)) > 0 && NumberUtil.getMoneyAfterRound(calculatePrice.multiply(value.subtract(basicIncrement))).compareTo(remainBalance) <= 0) {
            return value.subtract(basicIncrement);
        }

        // Zero means the balance covers no unit, and the caller skips the card.
        return BigDecimal.ZERO;
    }

    /**
     * 获取本优惠已使用优惠金额
     */
    private BigDecimal getUsedPromotionDiscountMoney(DiscountResult discountResult, PromotionRuleConfiguration promotionRuleConfiguration) {
        BigDecimal totalDiscountMoney = BigDecimal.ZERO;
        for (DiscountCompositeGroup group : discountResult.getDiscountCompositeGroups()) {
            // Groups are matched on the promotion rule uid rather than on the configuration
            // object, so the clones made by initDiscountCompositeGroup still count toward the same
            // rule.
            if (group.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid() == promotionRuleConfiguration.getPromotionRule().getUid()) {
                totalDiscountMoney = totalDiscountMoney.add(group.getTotalDiscountMoney());
            }
        }
        return totalDiscountMoney;
    }

    /**
     * 特价优惠中控制优惠使用限额
     */
    private void handleUsageCouponLimitAmountBySpecialPrice(DiscountResult discountResult, DiscountCompositeGroup group, DiscountComposite sellDiscount, DiscountComposite additionDiscount, BasketItem basketItem) {
        PromotionProductDiscountGroup
                ruleConfiguration = (PromotionProductDiscountGroup)
                sellDiscount.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration();
        PromotionCoupon promotionCoupon = ruleConfiguration.getPromotionCoupon();
        // With no usage limit, the records keep their Price type and values. With a limit, both
        // records switch to Money type before it is known whether the cap binds.
        boolean isDiscountCoupon = promotionCoupon.isOpenUsageLimitAmount();
        if (!isDiscountCoupon) {
            return;
        }
        CalculateType type = CalculateType.Money;
        sellDiscount.setCalculateType(type);
        if (additionDiscount != null) {
            additionDiscount.setCalculateType(type);
        }

        // The sell and additional money are capped together against the remaining allowance from
        // getEnableDiscountMoney.
        BigDecimal discountMoney = sellDiscount.getDiscountMoney();
        if (additionDiscount != null) {
            discountMoney = discountMoney.add(additionDiscount.getDiscountMoney());
        }

        BigDecimal enableDiscountMoney = getEnableDiscountMoney(discountResult, group); //可用折扣金额

        // A strictly larger allowance leaves both records as they are. An equal allowance goes
        // through the rescaling, which reproduces the same split.
        if (enableDiscountMoney.compareTo(discountMoney) > 0) { //可用折扣大于优惠金额
            return;
        }

        // The allowance is shared in proportion to the original split. Sell 8 and additional 2
        // against an allowance of 5 give the sell record 5 × 8 / 10 = 4 and the additional record
        // the rest, 1, so any rounding remainder lands on the additional part.
        BigDecimal sellDiscountMoney = NumberUtil.getMoneyAfterRound(enableDiscountMoney.multiply(sellDiscount.getDiscountMoney()).divide(discountMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)); //保留原折扣比例
        BigDecimal sellAfterDiscountMoney = sellDiscount.getCredentialMoney().subtract(sellDiscountMoney);
        // After the cap, the unit price is the kept money over the quantity, and the rate is the
        // kept money as a percent of credential money.
        BigDecimal sellAfterDiscountPrice = NumberUtil.getPriceAfterRound(sellAfterDiscountMoney.divide(sellDiscount.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));

        sellDiscount.setDiscountMoney(sellDiscountMoney);
        sellDiscount.setDiscountPrice(sellDiscount.getCredentialPrice().subtract(sellAfterDiscountPrice));
        sellDiscount.setDiscount(NumberUtil.getRateAfterRound(sellAfterDiscountMoney.multiply(NumberUtil.OneHundred).divide(sellDiscount.getCredentialMoney(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));

        if (additionDiscount != null) {
            BigDecimal additionDiscountMoney = enableDiscountMoney.subtract(sellDiscountMoney); //获取剩余金额
            BigDecimal additionAfterDiscountMoney = additionDiscount.getCredentialMoney().subtract(additionDiscountMoney);
            // The additional unit price divides by the sell record's quantity; both records were
            // built with the item's quantity.
            BigDecimal additionAfterDiscountPrice = NumberUtil.getPriceAfterRound(additionAfterDiscountMoney.divide(sellDiscount.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
            additionDiscount.setDiscountMoney(additionDiscountMoney);
            additionDiscount.setDiscountPrice(additionDiscount.getCredentialPrice().subtract(additionAfterDiscountPrice));
            additionDiscount.setDiscount(NumberUtil.getRateAfterRound(additionAfterDiscountMoney.multiply(NumberUtil.OneHundred).divide(additionDiscount.getCredentialMoney(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
        }
    }

    /**
     * 按优惠使用限额控制可优惠数量
     */
    private boolean handleUsageLimitAmount(DiscountResult discountResult,
                                           PromotionProductGroupMatch matchedGroup,
                                           PromotionProductMatch matchedPromotionProduct,
                                           SelectBasketItem selectBasketItem) {

        //优惠使用限额
        PromotionCoupon promotionCoupon = matchedGroup.getPromotion().getPromotionCoupon();
        // With no usage limit the selection passes unchanged. Otherwise the allowance left after
        // the result, the group match and the product match is turned into a maximum quantity.
        boolean isDiscountCoupon = promotionCoupon.isOpenUsageLimitAmount(); //是否启用
        if (!isDiscountCoupon) {
            return true;
        }

        // The variable named quantity holds a money amount: the discount already taken for this
        // rule across the result and the current matches.
        BigDecimal quantity = getPromotionDiscountAmount(discountResult, matchedGroup, matchedPromotionProduct); //已优惠金额

        //可用折扣金额
        BigDecimal enableDiscountAmount = promotionCoupon.getUsageLimitAmount().subtract(quantity);
        // An allowance of zero or less rejects the selection.
        if (enableDiscountAmount.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        //可能是按特价
        CredentialAndDiscountPrice calculateTotalPrice = getCredentialAndDiscountPrice(matchedGroup, matchedPromotionProduct, selectBasketItem);

        BigDecimal discountPrice = calculateTotalPrice.getDiscountPrice();
        // A zero per-unit discount cannot be divided into, and since the selection would add no
        // discount it is rejected.
        if (discountPrice.compareTo(BigDecimal.ZERO) == 0) { //无优惠
            return false;
        }

        int decimalDigit = NumberUtil.getDecimalDigit(selectBasketItem.getUseQuantity());
        // An allowance of 10 over a per-unit discount of 4 gives 2.5, which NumberUtil.ceiling
        // processes at the selected quantity's decimal digits. The money caps applied later, when
        // composites are built, hold the final discount money within the allowance.
        BigDecimal availableQuantity = NumberUtil.ceiling(enableDiscountAmount.divide(discountPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP), decimalDigit);
        if (availableQuantity.compareTo(BigDecimal.ZERO) < 0) {
            availableQuantity = availableQuantity.abs();
        }

        //可优惠数量小于选择数量
        if (availableQuantity.compareTo(selectBasketItem.getUseQuantity()) < 0) {
            // The selection is only lowered here, never raised above what earlier steps left.
            selectBasketItem.setUseQuantity(availableQuantity);
        }

        //优惠后数量为0
        if (selectBasketItem.getUseQuantity().compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        // The selection's credential and discount money are recorded from the uncapped per-unit
        // figures times the final quantity.
        selectBasketItem.setCredentialMoney(NumberUtil.getMoneyAfterRound(calculateTotalPrice.getCredentialPrice().multiply(selectBasketItem.getUseQuantity())));
        selectBasketItem.setDiscountMoney(NumberUtil.getMoneyAfterRound(discountPrice.multiply(selectBasketItem.getUseQuantity())));
        return true;
    }

    /**
     * 用于特价优惠中,控制顾客特权优惠金额
     */
    private void handleUsagePrivilegeLimitAmountBySpecialPrice(DiscountResult discountResult, DiscountCompositeGroup group, DiscountComposite sellDiscount, DiscountComposite additionDiscount, SelectBasketItem selectItem) {
        // A card uid of 0 on the sell record returns at once. getSellDiscountBySpecialPrice sets
        // the uid only when the selection holds a card.
        long customerPrivilegeCardUid = sellDiscount.getCustomerPrivilegeCardUid();
        if (customerPrivilegeCardUid == 0) {
            return;
        }

        //Customer PrivilegeCard
        CustomerPrivilegeCard customerPrivilegeCard = discountResult.getDiscountContext().getDiscountCredential().getCustomerPrivilegeCard(customerPrivilegeCardUid);
        // A card missing from the credential, or one without a maximum discount amount, imposes no
        // cap.
        if (customerPrivilegeCard == null || customerPrivilegeCard.getMaxDiscountAmount() == null) {
            return;
        }

        CalculateType type = CalculateType.Money;
        sellDiscount.setCalculateType(type);
        if (additionDiscount != null) {
            additionDiscount.setCalculateType(type);
        }

        group.getDiscountModel().getPromotionRuleConfiguration();

        // The remaining allowance is the card maximum minus the money recorded for the card's rule
        // in the result and minus this group's total so far. It is compared against the sell plus
        // additional money.
        BigDecimal discountMoney = sellDiscount.getDiscountMoney().add(additionDiscount == null ? BigDecimal.ZERO : additionDiscount.getDiscountMoney());

        //剩余折扣金额
        BigDecimal remainderDiscountMoney = customerPrivilegeCard.getMaxDiscountAmount()
                .subtract(discountResult.getPrivilegeCardDiscountMoney(customerPrivilegeCard.getCardRuleUid()))
                .subtract(group.getTotalDiscountMoney());

        // Only the capped path below adds to the group's privilege card money. When the allowance
        // is larger, the method returns before adding anything.
        if (remainderDiscountMoney.compareTo(discountMoney) > 0) { //优惠金额小于剩余的折扣金额
            return;
        }

        // The split is the same proportional one as for the coupon limit. An allowance of 6
        // against sell 9 and additional 3 gives sell 6 × 9 / 12 = 4.5 and additional 1.5, and each
        // capped amount is added to the group's privilege card money.
        BigDecimal sellDiscountMoney = NumberUtil.getMoneyAfterRound(remainderDiscountMoney.multiply(sellDiscount.getDiscountMoney()).divide(discountMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)); //保留原折扣比例
        BigDecimal sellAfterDiscountMoney = sellDiscount.getCredentialMoney().subtract(sellDiscountMoney);
        BigDecimal sellAfterDiscountPrice = NumberUtil.getPriceAfterRound(sellAfterDiscountMoney.divide(sellDiscount.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));

        sellDiscount.setDiscountMoney(sellDiscountMoney);
        sellDiscount.setDiscountPrice(sellDiscount.getCredentialPrice().subtract(sellAfterDiscountPrice));
        sellDiscount.setDiscount(NumberUtil.getRateAfterRound(sellAfterDiscountMoney.divide(sellDiscount.getCredentialMoney(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred)));
        group.addPrivilegeCardDiscountMoney(sellDiscount.getDiscountMoney());

        if (additionDiscount != null) {
            BigDecimal additionDiscountMoney = remainderDiscountMoney.subtract(sellDiscountMoney); //获取剩余金额
            BigDecimal additionAfterDiscountMoney = additionDiscount.getCredentialMoney().subtract(additionDiscountMoney);
            BigDecimal additionAfterDiscountPrice = NumberUtil.getPriceAfterRound(additionAfterDiscountMoney.divide(sellDiscount.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
            additionDiscount.setDiscountMoney(additionDiscountMoney);
            additionDiscount.setDiscountPrice(additionDiscount.getCredentialPrice().subtract(additionAfterDiscountPrice));
            additionDiscount.setDiscount(NumberUtil.getRateAfterRound(additionAfterDiscountMoney.divide(additionDiscount.getCredentialMoney(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred)));
            group.addPrivilegeCardDiscountMoney(additionDiscount.getDiscountMoney());
        }
    }

    /**
     * 是否有可用数量的商品
     */
    private boolean hasAvailableBasketItem(PromotionProductGroupMatch matchedGroup,
                                           PromotionProductMatch matchedPromotionProduct,
                                           List<BasketItem> availableBasketItems) {
        // Returns true as soon as one item has positive quantity left after this match's usage. It
        // is called with a null product match to skip product entries whose items the group has
        // already used up.
        for (BasketItem basketItem : availableBasketItems) {
            BigDecimal availableQuantity = getAvailableQuantity(matchedGroup, matchedPromotionProduct, basketItem);
            if (BigDecimal.ZERO.compareTo(availableQuantity) < 0) { //有可用商品
                return true;
            }
        }
        return false;
    }

    /**
     * 是否超出优惠使用限额
     */
    private boolean hasOverMaxDiscountMoney(DiscountResult discountResult,
                                            PromotionProductGroupMatch matchedGroup,
                                            PromotionProductMatch matchedPromotionProduct) {
        // The limit is reached when the rule's used money, plus the group match and the optional
        // product match totals, is at least the usage limit. With no usage limit it is never
        // reached.
        PromotionRuleConfiguration promotionGroup = matchedGroup.getPromotion();
        PromotionCoupon promotionCoupon = promotionGroup.getPromotionCoupon();

        boolean isDiscountCoupon = promotionCoupon.isOpenUsageLimitAmount(); //是否启用
        if (!isDiscountCoupon) {
            return false;
        }

        //已优惠金额
        BigDecimal totalDiscountMoney = getUsedPromotionDiscountMoney(discountResult, promotionGroup).add(matchedGroup.getTotalDiscountMoney());
        if (matchedPromotionProduct != null) {
            totalDiscountMoney = totalDiscountMoney.add(matchedPromotionProduct.getTotalDiscountMoney());
        }

        if (promotionCoupon.getUsageLimitAmount().compareTo(totalDiscountMoney) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否超出最大优惠数量
     */
    private boolean hasOverMaxQuantity(PromotionProductGroupMatch matchedGroup, PromotionProductMatch matchedPromotionProduct) {
        // With a maximum of 10, a group total of 6 and a product total of 4, the limit is reached
        // because 10 ≤ 10. With no maximum it is never reached.
        PromotionProductDiscountGroup promotionGroup = matchedGroup.getPromotion();
        if (promotionGroup.getMaxDiscountableQuantity() == null) {
            return false;
        }
        BigDecimal totalUseQuantity = matchedGroup.getTotalUseQuantity();
        if (matchedPromotionProduct != null) {
            totalUseQuantity = totalUseQuantity.add(matchedPromotionProduct.getTotalUseQuantity());
        }

        if (promotionGroup.getMaxDiscountableQuantity().compareTo(totalUseQuantity) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 计算每个商品优惠的排序权重:按高低价排序后第一个可用商品的原价,无可用商品时为最大值
     */
    private <T extends PromotionRuleConfiguration> Map<PromotionProductDiscount, BigDecimal> initDiscountPrice(DiscountContext context, DiscountHandlerContext handlerContext, List<T> promotionRuleConfigurationList) {

        // Product entries are HashMap keys, so both comparators look up each entry's weight by
        // that object's equals and hashCode.
        Map<PromotionProductDiscount, BigDecimal> result = new HashMap<PromotionProductDiscount, BigDecimal>();
        for (T promotionRuleConfiguration : promotionRuleConfigurationList) {
            PromotionProductDiscountGroup group = (PromotionProductDiscountGroup) promotionRuleConfiguration;
            List<BasketItem> allAvailableBasketItems = getPromotionGroupAvailableBasketItems(context, group, context.getBasket().getBasketItems());

            BasketItemSortCalculator sortCalculator = handlerContext.getSortCalculator();
            //购物车中商品按高低价格
            sortCalculator.sort(allAvailableBasketItems, group.getDiscountHighPriceProductFirst() >= 1 ? BasketItemSortType.DESC : BasketItemSortType.ASC);

            DiscountModel discountModel = new DiscountModel(getDiscountModelType(), group);
            for (PromotionProductDiscount promotionProduct : group.getPromotionProductDiscounts()) {

                //按商品、分类或商品选择规则归类
                List<BasketItem> allPromotionProductBasketItems = getPromotionAvailableBasketItems(context,
                        group,
                        promotionProduct,
                        allAvailableBasketItems);

                if (allPromotionProductBasketItems == null || allPromotionProductBasketItems.isEmpty()) {
                    // An entry with no matching item gets Long.MAX_VALUE as its weight, which
                    // places it last in ascending order.
                    result.put(promotionProduct, new BigDecimal(Long.MAX_VALUE));
                } else {
                    result.put(promotionProduct, allPromotionProductBasketItems.get(0).getTotalOriginalPrice(discountModel, DiscountMode.Enjoy_Promotion, null));
                }
            }

        }
        return result;
    }

    /**
     * 初始化优惠的上下文
     */
    private void initPromotionContext(ProductDiscountGroupContext productDiscountGroupContext) {
        // Builds the list of privilege card items this rule can use, each with its remaining use
        // count, before any matching starts. splitAvailableBasketItems then draws the list down
        // through subUsePrivilegeCard.
        PromotionProductDiscountGroup promotion = productDiscountGroupContext.getPromotion();

        long promotionRuleUid = promotion.getPromotionRule().getUid();

        List<CustomerPrivilegeLimit> allDiscountContextCustomerPrivilegeLimits = productDiscountGroupContext.getContext().getCustomerPrivilegeLimits();
        List<CustomerPrivilegeCard> customerPrivilegeCards = productDiscountGroupContext.getContext().getDiscountCredential().getCustomerPrivilegeCards();

        for (CustomerPrivilegeCard card : customerPrivilegeCards) {

            // Limits are gathered per card by card uid, and the card decides from them whether it
            // can be used now.
            List<CustomerPrivilegeLimit> discountContextCustomerPrivilegeLimits = new ArrayList<>();
            for (CustomerPrivilegeLimit discountContextCustomerPrivilegeLimit : allDiscountContextCustomerPrivilegeLimits) {
                if (discountContextCustomerPrivilegeLimit.getCardUid() == card.getUid()) {
                    discountContextCustomerPrivilegeLimits.add(discountContextCustomerPrivilegeLimit);
                }
            }

            boolean nowInEnablePeriod = card.isEnableTicket(discountContextCustomerPrivilegeLimits); //特权卡是否可用
            if (!nowInEnablePeriod) {
                continue;
            }

            // Only card items whose target rule uid equals this rule's uid are added.
            for (CustomerPrivilegeCardItem cardItem : card.getItems()) {
                if (cardItem.getTargetRuleUid() != promotionRuleUid) {
                    continue;
                }

                //卡项对应的使用限制
                CustomerPrivilegeLimit discountContextCustomerPrivilegeLimit = null;
                // The per-item limit is searched by card item id across every limit in the
                // context. The first match wins, and the result may stay null.
                for (CustomerPrivilegeLimit limit : productDiscountGroupContext.getContext().getCustomerPrivilegeLimits()) {
                    if (limit.getCardItemId() == cardItem.getId()) {
                        discountContextCustomerPrivilegeLimit = limit;
                        break;
                    }
                }

                //卡项可用次数
                int cardUseTimes = cardItem.getEnableTimes(discountContextCustomerPrivilegeLimit);
                // When the card has card-level limits, the item's count is further bounded: it
                // becomes the smaller of the item's own count and the card's count, given the
                // times this card was already used in the result.
                if (!discountContextCustomerPrivilegeLimits.isEmpty()) {
                    int items = 0;

                    for (CustomerPrivilegeCard usedCard : productDiscountGroupContext.getResult().getCustomerPrivilegeCardUsedResult()) {
                        if (usedCard.getUid() == card.getUid()) {
                            items += usedCard.getUseTimes();
                        }
                    }
                    cardUseTimes = Math.min(cardUseTimes, card.getEnableTimes(discountContextCustomerPrivilegeLimits, items));
                }

                // The stored count is what tryHandlePrivilegeCardItem checks and what
                // subUsePrivilegeCard lowers.
                SelectPrivilegeCardItem selectItem = new SelectPrivilegeCardItem(card, cardItem, cardUseTimes);//计算得到目标条款的可用次数
                productDiscountGroupContext.getPrivilegeCardItems().add(selectItem);
            }
        }
    }

    /**
     * 设置特权的使用信息
     */
    private boolean setPrivilegeUseInfo(DiscountResult discountResult,
                                        SelectPrivilegeCardItem selectPrivilegeCardItem,
                                        PromotionProductGroupMatch matchedGroup,
                                        PromotionProductMatch matchedPromotionProduct,
                                        SelectBasketItem selectBasketItem,
                                        BigDecimal useQuantity) {

        // Without a card maximum the quantity passes unchanged. With one, the remaining card money
        // is converted to a quantity by dividing by the per-unit discount.
        BigDecimal cardLimitAmount = selectPrivilegeCardItem.getCard().getMaxDiscountAmount();//特权卡限制金额
        if (cardLimitAmount != null) {

            //剩余特权可折扣金额
            BigDecimal selectCardDiscountAmount = cardLimitAmount.subtract(
                    getPrivilegeCardDiscountAmount(discountResult, selectPrivilegeCardItem.getCard(), matchedGroup, matchedPromotionProduct));

            if (selectCardDiscountAmount.compareTo(BigDecimal.ZERO) <= 0) { //已超出特权可折扣金额
                return false;
            }

            //可能是按特价
            CredentialAndDiscountPrice calculateTotalPrice = getCredentialAndDiscountPrice(matchedGroup, matchedPromotionProduct, selectBasketItem);
            BigDecimal discountPrice = calculateTotalPrice.getDiscountPrice();

            if (discountPrice.compareTo(BigDecimal.ZERO) == 0) { //无优惠,无法计算数量
                return false;
            }

            // A remainder of 20 with a per-unit discount of 6 gives 3.33..., which
            // NumberUtil.ceiling takes at zero decimals. The selection is lowered to that quantity
            // when it is smaller.
            BigDecimal availableQuantity = NumberUtil.ceiling(selectCardDiscountAmount.divide(discountPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP), 0);
            if (useQuantity.compareTo(availableQuantity) > 0) { //可优惠数量小于选择数量
                useQuantity = availableQuantity;
            }

            //优惠后数量为0
            if (useQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                return false;
            }

            selectBasketItem.setCredentialMoney(NumberUtil.getMoneyAfterRound(calculateTotalPrice.getCredentialPrice().multiply(useQuantity)));
            selectBasketItem.setDiscountMoney(NumberUtil.getMoneyAfterRound(discountPrice.multiply(useQuantity)));
        }
        // The card item use is recorded as useQuantity.intValue(), which drops any fraction. The
        // selection's quantity is set to the same value even on the path without a card maximum.
        selectBasketItem.addUsePrivilegeCard(selectPrivilegeCardItem.getCardItem(), useQuantity.intValue());
        selectBasketItem.setUseQuantity(useQuantity);
        return true;
    }

    /**
     * 拆分要使用的商品,需要记录可用数量
     */
    private void splitAvailableBasketItems(DiscountPretreatorContext pretreatorContext,
                                           ProductDiscountGroupContext productDiscountGroupContext,
                                           PromotionProductGroupMatch matchedGroup) {

        //优惠是高价先还是低价先优惠
        int discountHighPriceProductFirst = ((PromotionProductDiscountGroup) pretreatorContext.getPromotionRule()).getDiscountHighPriceProductFirst();
        // Each selection's quantity is split off its basket item in the direction given by the
        // high-or-low price flag, the same direction used when sorting.
        boolean isHighFirst = discountHighPriceProductFirst >= 1;
        DiscountResult re = pretreatorContext.getDiscountResult();
        for (PromotionProductMatch promotionProductMatch : matchedGroup.getItems()) {
            for (SelectBasketItem selectItem : promotionProductMatch.getSelectBasketItems().getDatas()) {
                BasketItem basketItem = selectItem.getBasketItem();
                BigDecimal quantity = selectItem.getUseQuantity(); //当前商品的优惠数量

                //账单项可用数量
                BasketItem trgBasketItem = BasketItemUtil.splitBasketItem(re, basketItem, quantity, isHighFirst);
                // splitBasketItem may return the same item when the whole quantity is used. Only a
                // new split-off item needs the usable quantities moved; doing this for the same
                // object would subtract the quantity from itself.
                if (!trgBasketItem.equals(basketItem)) { //如果分拆出的新对象和原对象不一样，那么减去可用数量，加上变化的数量
                    basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(quantity));
                    trgBasketItem.setUsableQuantity(quantity);
                }
                // Card items consumed by this selection are subtracted from the context's list, so
                // the next stack iteration sees fewer remaining uses.
                productDiscountGroupContext.subUsePrivilegeCard(selectItem.getSelectPrivilegeCards());//原账单使用的顾客特权要计算进去
                // The selection is pointed at the split item, so doPromotion and doShoppingCard
                // attach their composites to it, and that item is passed to the pretreator
                // context's moveToTrg.
                selectItem.setBasketItem(trgBasketItem);

                pretreatorContext.moveToTrg(trgBasketItem);
            }
        }
    }

    /**
     * 尝试使用顾客特权卡项,并按特权限额控制优惠数量
     */
    private boolean tryHandlePrivilegeCardItem(ProductDiscountGroupContext productDiscountGroupContext,
                                               PromotionProductGroupMatch matchedGroup,
                                               PromotionProductMatch matchedPromotionProduct,
                                               SelectBasketItem selectBasketItem) {

        //非顾客特权创建的优惠，不需要处理
        boolean isConsumePrivilegeCard = matchedGroup.getPromotion().getPromotionRule().isPrivilegeCard();
        // Rules not created from a privilege card pass straight through. For privilege card rules,
        // a selection needs a card item with uses left.
        if (!isConsumePrivilegeCard) {
            return true;
        }

        PromotionProductDiscount promotionProduct = matchedPromotionProduct.getPromotion();

        //符合条件优惠Card
        SelectPrivilegeCardItem selectPrivilegeCardItem = null;
        SelectPrivilegeCardItem eligiblePrivilegeCardItem = null;//对应当前商品选择规则的特权卡项
        // An item with selection rule uid 0 applies to any product and is kept as the fallback,
        // the last one seen winning. An item whose selection rule uid equals the product entry's
        // is recorded as eligible, and the scan stops at the first such item with uses left.
        for (SelectPrivilegeCardItem item : productDiscountGroupContext.getPrivilegeCardItems()) {
            long targetProductSelectionRuleUid = item.getCardItem().getPromotionProductSelectionRuleUid();
            if (targetProductSelectionRuleUid == 0) {
                selectPrivilegeCardItem = item;
                continue;
            }
            if (promotionProduct.getPromotionProductSelectionRuleUid() != null
                    && targetProductSelectionRuleUid == promotionProduct.getPromotionProductSelectionRuleUid()) {
                eligiblePrivilegeCardItem = item;
                if (item.getUseTimes() > 0) {
                    selectPrivilegeCardItem = item;
                    break;
                }
            }
        }
        // An eligible item, when any was seen, replaces the fallback even if its uses are zero, in
        // which case the next check returns false. The fallback is used only when no eligible item
        // exists.
        if (eligiblePrivilegeCardItem != null || selectPrivilegeCardItem == null) { //优先使用指定商品选择规则的卡项
            selectPrivilegeCardItem = eligiblePrivilegeCardItem;
        }

        if (selectPrivilegeCardItem == null || selectPrivilegeCardItem.getUseTimes() <= 0) {//没有可用的卡项
            return false;
        }

        CustomerPrivilegeCardItem cardItem = selectPrivilegeCardItem.getCardItem();
        long cardItemId = cardItem.getId();
        // Uses left equal the card item's count minus the uses already taken by this group match
        // and product match, capped at the selected quantity. For example, 5 uses with 2 in the
        // group, 1 in the product and a selection of 3 give 2.
        BigDecimal quantity = new BigDecimal(selectPrivilegeCardItem.getUseTimes()
                - matchedGroup.getUseTimesInPrivilegeCardItem(cardItem) - matchedPromotionProduct.getUseTimesInPrivilegeCardItem(cardItem));
        BigDecimal selectQuantity = selectBasketItem.getUseQuantity(); //当前商品的优惠数量
        if (selectQuantity.compareTo(quantity) <= 0) {
            quantity = selectQuantity;
        }

        if (quantity.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        return setPrivilegeUseInfo(productDiscountGroupContext.getResult(),
                selectPrivilegeCardItem,
                matchedGroup,
                matchedPromotionProduct,
                selectBasketItem,
                quantity);
    }

    /**
     * 尝试处理购物卡,按购物卡余额控制优惠数量
     */
    private boolean tryHandleShoppingCard(ProductDiscountGroupContext productDiscountGroupContext,
                                          PromotionProductGroupMatch matchedGroup,
                                          PromotionProductMatch matchedPromotionProduct,
                                          SelectBasketItem selectBasketItem) {
        // Rules without a shopping card rule (uid ≤ 0) pass through. Otherwise the selection keeps
        // only the quantity covered by the balances of matching cards.
        PromotionRuleConfiguration promotionGroupRule = matchedGroup.getPromotion();

        if (promotionGroupRule.getShoppingCardRule().getUid() <= 0) {
            return true;
        }

        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), promotionGroupRule);
        BigDecimal calculatePrice = BigDecimal.ZERO;//实际计算单价
        BigDecimal calculateMoney;//实际计算价


        PromotionProductDiscount promotionProduct = matchedPromotionProduct.getPromotion();
        //考虑按特价
        if (promotionProduct.getDiscountType() == null || promotionProduct.getDiscountType() == 1) { //按折扣
            BigDecimal calculateTotalPrice = selectBasketItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
            BigDecimal nonCalculateTotalPrice = selectBasketItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.No_Enjoy_Promotion, null);
            calculatePrice = NumberUtil.getPriceAfterRound(calculateTotalPrice.multiply(promotionProduct.getDiscount()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));//优惠后单价
            //不符合折扣优惠的商品金额+折扣后金额
            calculatePrice = calculatePrice.add(nonCalculateTotalPrice);
        } else {
            // On the special price path, calculatePrice is the special price plus the additional
            // charges at the goods ratio plus the part not enjoying the promotion. Here the
            // special price is used directly, whether or not the item already has discount models.
            BigDecimal additionPrice = BigDecimal.ZERO;//附加费
            additionPrice = additionPrice.add(promotionProduct.getDiscountPrice());

            //额外费用按特价比率优惠
            BigDecimal goodsOriginalTotalPrice = selectBasketItem.getBasketItem().getTotalOriginalPrice(discountModel, null, SubjectType.Goods);
            BigDecimal discountRatio = BigDecimal.ZERO;//商品特价/原价
            if (goodsOriginalTotalPrice.compareTo(BigDecimal.ZERO) == 0) {
                discountRatio = NumberUtil.OneHundred;
            } else {
                discountRatio = NumberUtil.getRateAfterRound(promotionProduct.getDiscountPrice().divide(goodsOriginalTotalPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred));
            }

            BigDecimal nonCalculateTotalPrice = selectBasketItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, SubjectType.Others);
            if (nonCalculateTotalPrice.compareTo(BigDecimal.ZERO) > 0) {
                additionPrice = additionPrice.add(NumberUtil.getPriceAfterRound(nonCalculateTotalPrice.multiply(discountRatio).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
            }
            calculatePrice = calculatePrice.add(additionPrice);
            //不优惠金额算上
            calculatePrice = calculatePrice.add(selectBasketItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.No_Enjoy_Promotion, null));
        }
        //选择数量对应的金额
        calculateMoney = NumberUtil.getMoneyAfterRound(calculatePrice.multiply(selectBasketItem.getUseQuantity()));

        DiscountResult discountResult = productDiscountGroupContext.getResult();
        BigDecimal remainMoney = calculateMoney;
        BigDecimal quantity = selectBasketItem.getUseQuantity();//优惠数量


        List<ShoppingCard> shoppingCards = discountResult.getDiscountContext().getDiscountCredential().getShoppingCards();
        // Cards are tried in credential order, skipping those of other rules or with no balance
        // left. The loop stops once the whole money is covered.
        for (ShoppingCard shoppingCard : shoppingCards) {
            if (promotionGroupRule.getShoppingCardRule().getUid() != shoppingCard.getShoppingCardRuleUid()) {
                continue;
            }

            //剩余余额
            BigDecimal remainBalance = getShoppingCardRemainBalance(discountResult, shoppingCard, matchedGroup, matchedPromotionProduct);
            if (remainBalance.compareTo(BigDecimal.ZERO) <= 0) { //不可用余额
                continue;
            }


            // For splittable items, the balance is capped at the money still uncovered and turned
            // into a quantity by getShoppingCardUseQuantity. An item that cannot be split needs
            // one card whose balance covers all the remaining money; otherwise that card is
            // skipped.
            BigDecimal useMoney = BigDecimal.ZERO;
            BigDecimal useQuantity = BigDecimal.ZERO;
            //商品可拆分时按可用余额计算数量,否则余额需足够支付全部金额
            if (selectBasketItem.getBasketItem().getDisableMergeAndSplit() == 0) {
                //剩余余额
                if (remainBalance.compareTo(remainMoney) >= 0) {
                    remainBalance = remainMoney;
                }
                //最多优惠数量
                useQuantity = getShoppingCardUseQuantity(remainBalance, calculatePrice, quantity);
                if (useQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }
                useMoney = NumberUtil.getMoneyAfterRound(calculatePrice.multiply(useQuantity));
            } else {
                if (remainBalance.compareTo((remainMoney)) >= 0) {
                    useMoney = remainMoney;
                    useQuantity = quantity;
                } else {
                    continue;
                }
            }
            // Example: 3 units at 12 need 36. Card A with 20 covers 1 unit (12), leaving 2 units
            // and 24; card B with 30 is capped to 24 and covers 2 units, so no quantity is left
            // and the selection keeps all 3.
            quantity = quantity.subtract(useQuantity);
            selectBasketItem.addUseShoppingCard(shoppingCard, useMoney);

            remainMoney = remainMoney.subtract(useMoney);
            if (remainMoney.compareTo(BigDecimal.ZERO) <= 0) { //已全部由购物卡支付
                break;
            }
        }
        // The selection keeps only the covered quantity: the original quantity minus whatever no
        // card covered. A covered quantity of zero rejects the selection.
        selectBasketItem.setUseQuantity(selectBasketItem.getUseQuantity().subtract(quantity));
        if (BigDecimal.ZERO.compareTo(selectBasketItem.getUseQuantity()) == 0) {
            return false;
        }
        return true;
    }

    /**
     * 尝试商品优惠算法
     */
    private boolean tryMatchPromotionDiscount(ProductDiscountGroupContext productDiscountGroupContext,
                                              PromotionProductGroupMatch matchedGroup,
                                              PromotionProductMatch matchedPromotionProduct,
                                              List<BasketItem> availableBasketItems) {
        // Walks the product entry's items in sorted order, offering each its whole remaining
        // quantity and narrowing it through the maximum quantity, shopping card, usage limit and
        // privilege card steps. Each step sees the quantity left by the previous one, so
        // reordering the steps changes the result.
        DiscountContext context = productDiscountGroupContext.getContext();
        DiscountResult discountResult = productDiscountGroupContext.getResult();

        boolean hasMet = false;
        for (BasketItem basketItem : availableBasketItems) {

            BigDecimal availableQuantity = getAvailableQuantity(matchedGroup, matchedPromotionProduct, basketItem);
            if (BigDecimal.ZERO.compareTo(availableQuantity) >= 0) { //无可用数量,往下处理
                continue;
            }

            // The selection starts with the item's whole remaining quantity for this match.
            SelectBasketItem selectBasketItem = new SelectBasketItem(basketItem, availableQuantity);

            if (!trySetUseQuantityByMaxQuantity(discountResult, matchedGroup, matchedPromotionProduct, selectBasketItem)) {
                continue;
            }

            //处理购物卡
            if (!tryHandleShoppingCard(productDiscountGroupContext, matchedGroup, matchedPromotionProduct, selectBasketItem)) {
                continue;
            }

            //处理优惠使用限额控制
            if (!handleUsageLimitAmount(discountResult, matchedGroup, matchedPromotionProduct, selectBasketItem)) {
                continue;
            }

            //处理顾客特权
            if (!tryHandlePrivilegeCardItem(productDiscountGroupContext, matchedGroup, matchedPromotionProduct, selectBasketItem)) {
                continue;
            }

            // Accepted selections are added to the product match at once, so the next items'
            // getAvailableQuantity and limit checks include them.
            matchedPromotionProduct.addSelectBasketItem(selectBasketItem);

            hasMet = true;

            // The scan stops once the group's maximum quantity or usage limit is reached, counting
            // this product match.
            if (hasOverMaxQuantity(matchedGroup, matchedPromotionProduct)
                    || hasOverMaxDiscountMoney(discountResult, matchedGroup, matchedPromotionProduct)) { //超出优惠最大可用数量与金额
                break;
            }
        }
        return hasMet;
    }

    /**
     * 匹配组优惠
     */
    private boolean tryMatchPromotionGroupDiscount(ProductDiscountGroupContext productDiscountGroupContext,
                                                   PromotionProductGroupMatch matchedGroup,
                                                   List<BasketItem> availableBasketItems) {
        DiscountContext context = productDiscountGroupContext.getContext();
        DiscountResult discountResult = productDiscountGroupContext.getResult();
        PromotionProductDiscountGroup promotionGroup = matchedGroup.getPromotion();

        boolean hasMet = false;
        // Product entries are tried in the order sortPromotions left them. Each gets a fresh
        // PromotionProductMatch, and only entries that accepted at least one selection are added
        // to the group match.
        for (PromotionProductDiscount promotionProduct : promotionGroup.getPromotionProductDiscounts()) {

            List<BasketItem> allPromotionProductBasketItems = getPromotionAvailableBasketItems(
                    context, promotionGroup, promotionProduct, availableBasketItems);

            if (!hasAvailableBasketItem(matchedGroup, null, allPromotionProductBasketItems)) {
                continue;
            }

            PromotionProductMatch matchedPromotionProduct = new PromotionProductMatch(promotionProduct);
            if (!tryMatchPromotionDiscount(productDiscountGroupContext, matchedGroup, matchedPromotionProduct, allPromotionProductBasketItems)) {
                continue;
            }

            matchedGroup.getItems().add(matchedPromotionProduct);


            hasMet = true;

            // After each added entry, both limits are checked with a null product match, and
            // reaching either ends the group match.
            if (hasOverMaxQuantity(matchedGroup, null)
                    || hasOverMaxDiscountMoney(discountResult, matchedGroup, null)) { //超出优惠最大可用数量与金额
                break;
            }
        }
        return hasMet;
    }

    /**
     * Lowers the selection to the quantity left under the group's maximum. A maximum of 10, group
     * total 6 and product total 2 leave 2, so a selection of 5 becomes 2; with no maximum nothing
     * changes, and the result is true in every case.
     */
    private boolean trySetUseQuantityByMaxQuantity(DiscountResult re,
                                                   PromotionProductGroupMatch matchedGroup,
                                                   PromotionProductMatch matchedPromotionProduct,
                                                   SelectBasketItem selectBasketItem) {

        //最大优惠数量控制
        PromotionProductDiscountGroup promotionProductDiscountGroup = matchedGroup.getPromotion();
        if (promotionProductDiscountGroup.getMaxDiscountableQuantity() != null) {
            BigDecimal selectQuantity = promotionProductDiscountGroup.getMaxDiscountableQuantity()
                    .subtract(matchedGroup.getTotalUseQuantity())
                    .subtract(matchedPromotionProduct.getTotalUseQuantity());

            if (selectQuantity.compareTo(selectBasketItem.getUseQuantity()) < 0) {
                selectBasketItem.setUseQuantity(selectQuantity);
            }
        }
        return true;
    }

    /**
     * 过滤出能享受此优惠规则的商品
     *
     * @param basketItems 购物车中合适本群组的商品
     */
    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context,
                                              DiscountHandlerContext handlerContext,
                                              PromotionRuleConfiguration promotionRuleConfiguration,
                                              List<BasketItem> basketItems,
                                              ExpectedMatchingRuleItem expectedMatchingRuleItem) {
        PromotionProductDiscountGroup promotionGroupRule = (PromotionProductDiscountGroup) promotionRuleConfiguration;

        // The group is built with autoCheck false, so it wraps the passed configuration itself.
        // The rule filter uses it to keep items that can enjoy this model, and the shopping card
        // filter is applied next.
        DiscountCompositeGroup re = initDiscountCompositeGroup(context, promotionGroupRule, false);

        List<BasketItem> allAvailableBasketItems = getPromotionGroupAvailableBasketItems(context, promotionGroupRule, handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, re));

        //此优惠的所有可用商品为空
        if (allAvailableBasketItems.size() <= 0) {
            return allAvailableBasketItems;
        }

        // Items are matched by product uid, so an item is kept when any item with the same product
        // uid matched some product entry.
        List<Long> allPromotionProductBasketItemProductUids = new ArrayList<>();

        List<PromotionProductDiscount> promotionProductDiscounts = promotionGroupRule.getPromotionProductDiscounts();

        for (PromotionProductDiscount promotionProduct : promotionProductDiscounts) {
            List<BasketItem> allPromotionProductBasketItems = getPromotionAvailableBasketItems(context, promotionGroupRule, promotionProduct, allAvailableBasketItems);
            for (BasketItem allPromotionProductBasketItem : allPromotionProductBasketItems) {
                allPromotionProductBasketItemProductUids.add(allPromotionProductBasketItem.getProductUid());
            }
        }

        //过滤出满足优惠的商品项
        for (int i = allAvailableBasketItems.size() - 1; i >= 0; i--) {
            if (!allPromotionProductBasketItemProductUids.contains(allAvailableBasketItems.get(i).getProductUid())) {
                allAvailableBasketItems.remove(i);
            }
        }
        return allAvailableBasketItems;
    }

    /**
     * 过滤出符合购物车的优惠信息,如果优惠没有满足的商品项,直接删了相应的优惠子集
     */
    @Override
    public void filterPromotionsWithBasket(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotionRuleConfigurations) {
        // Walks the list backwards so entries can be removed or replaced by index. A group with no
        // usable items, or with no product entry matching any item, is removed with a BasketItem
        // reason.
        for (int i = promotionRuleConfigurations.size() - 1; i >= 0; i--) {

            PromotionProductDiscountGroup promotionGroup = (PromotionProductDiscountGroup) promotionRuleConfigurations.get(i);
            List<BasketItem> allAvailableBasketItems = getPromotionGroupAvailableBasketItems(context, promotionGroup, context.getBasket().getBasketItems());
            if (allAvailableBasketItems.size() <= 0) {
                handlerContext.addPromotionReason(new PromotionReason(promotionGroup, PromotionReasonType.BasketItem));
                promotionRuleConfigurations.remove(i);
                continue;
            }

            List<PromotionProductDiscount> matchList = new ArrayList<>();
            List<PromotionProductDiscount> promotionProductDiscounts = promotionGroup.getPromotionProductDiscounts();

            //只保留有可用商品的商品优惠
            for (PromotionProductDiscount promotionProductDiscount : promotionProductDiscounts) {
                List<BasketItem> allPromotionProductBasketItems = getPromotionAvailableBasketItems(context, promotionGroup, promotionProductDiscount, allAvailableBasketItems);
                if (allPromotionProductBasketItems.size() > 0) {
                    matchList.add(promotionProductDiscount);
                }
            }

            if (matchList.size() > 0) {
                // The kept group is a clone whose product entry list holds only the matching
                // entries; setting the list on the clone leaves the original configuration's list
                // reference as it was.
                PromotionProductDiscountGroup newGroup = (PromotionProductDiscountGroup) promotionGroup.clone();
                newGroup.setPromotionProductDiscounts(matchList);
                promotionRuleConfigurations.set(i, newGroup);
            } else {
                handlerContext.addPromotionReason(new PromotionReason(promotionGroup, PromotionReasonType.BasketItem));
                promotionRuleConfigurations.remove(i);
            }
        }
    }

    /**
     * 获取商品作用域
     */
    @Override
    public PromotionProductScope getProductScope(DiscountContext context, PromotionRuleConfiguration promotionRuleConfiguration) {
        PromotionProductDiscountGroup promotionGroupRule = (PromotionProductDiscountGroup) promotionRuleConfiguration;
        PromotionProductScope scope = new PromotionProductScope(promotionGroupRule);
        // Each product entry adds to the scope with the same precedence as
        // getPromotionAvailableBasketItems: product uid, else category uid, else the scope built
        // from its selection rule.
        for (PromotionProductDiscount promotionProduct : promotionGroupRule.getPromotionProductDiscounts()) {
            if (promotionProduct.getProductUid() > 0) {//这里大于0
                scope.getIncludeProductUids().add(promotionProduct.getProductUid());
            } else if (promotionProduct.getCategoryUid() > 0) {
                scope.getIncludeCategoryUids().add(promotionProduct.getCategoryUid());
            } else if (promotionProduct.getPromotionProductSelectionRuleUid() != null) {
                PromotionProductSelectionFilter.buildProductScope(scope, getPromotionProductSelectionRule(context, promotionProduct));
            }
        }
        return scope;
    }

    /**
     * 返回可叠加次数,开启优惠券时为顾客持有的该优惠券数量,否则为1
     */
    @Override
    public int getStackableTimes(DiscountContext context, DiscountResult discountResult,
                                 PromotionRuleConfiguration configuration,
                                 ExpectedMatchingRuleItem expectedMatchingRuleItem) {
        PromotionProductDiscountGroup group = (PromotionProductDiscountGroup) configuration;
        //如果没有开启优惠券,那么就返回一次
        int times = 1;
        if (group.isOpenPromotionCoupon()) {
            times = context.getDiscountCredential().getCouponSize(group.getPromotionCoupon().getUid());
            // A count of zero or less is returned as 0. tryDoPromotion's stacking loop then does
            // not run, and the group records a BasketItem reason.
            if (times <= 0) {
                times = 0;
            }
        }
        return times;
    }

    /**
     * 初始化商品优惠群组
     */
    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context, PromotionRuleConfiguration configuration, boolean autoCheck) {

        // With autoCheck true the model wraps configuration.clone(), so later writes through the
        // group's model, such as those of bindShoppingCard and bindCustomerPrivilegeCard, go to
        // the clone. With false, the passed configuration is used directly.
        DiscountModel target = new DiscountModel(getDiscountModelType(), autoCheck ? configuration.clone() : configuration);
        DiscountCompositeGroup group = new DiscountCompositeGroup(target);

        // A rule that enjoys customer discount adds a CUSTOMER_DISCOUNT model to the group
        // alongside its own model. A shopping card rule adds MANUAL_GIFT and MANUAL_DISCOUNT
        // models.
        if (configuration.getPromotionRule().isEnjoyCustomerDiscount()) {
            DiscountModel ditem = new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT);
            group.addCombinedDiscountModel(ditem);
        }

        if (configuration.isOpenShoppingCard()) {
            //按手动赠送算法
            DiscountModel ditem = new DiscountModel(DiscountModelType.MANUAL_GIFT);
            group.addCombinedDiscountModel(ditem);
            DiscountModel ditem2 = new DiscountModel(DiscountModelType.MANUAL_DISCOUNT);
            group.addCombinedDiscountModel(ditem2);
        }


        return group;
    }

    /**
     * 单个商品是否在优惠群组的优惠范围内
     */
    @Override
    public boolean isInScope(DiscountContext context, PromotionRuleConfiguration configuration, BasketItem basketItem) {
        PromotionProductDiscountGroup ruleConfiguration = (PromotionProductDiscountGroup) configuration;

        // The single item first goes through the shopping card filter. Every product entry is then
        // checked, and the method returns true at the first entry that matches the item.
        List<BasketItem> allAvailableBasketItems = getPromotionGroupAvailableBasketItems(context, ruleConfiguration, Collections.singletonList((basketItem)));

        //此优惠的所有可用商品为空
        if (allAvailableBasketItems.size() <= 0) {
            return false;
        }

        for (PromotionProductDiscount promotionProduct : ruleConfiguration.getPromotionProductDiscounts()) {
            List<BasketItem> allPromotionProductBasketItems = getPromotionAvailableBasketItems(context, ruleConfiguration,
                    promotionProduct,
                    allAvailableBasketItems);
            if (allPromotionProductBasketItems.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对优惠群组及群组内的商品优惠重新排序
     */
    @Override
    public void sortPromotions(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotionRuleConfigurations) {
        if (promotionRuleConfigurations.size() <= 0) {
            return;
        }
        // Weights are computed once for all groups. Product entries are sorted inside each group
        // first, and the groups are then ordered by the weight of their new first entry, so the
        // two sorts must run in this order.
        Map<PromotionProductDiscount, BigDecimal> productMaxDiscountPriceItem = initDiscountPrice(context, handlerContext, promotionRuleConfigurations);

        //本群组优惠产品排序
        for (PromotionRuleConfiguration promotionRuleConfiguration : promotionRuleConfigurations) {

            PromotionProductDiscountGroup promotionGroupRule = (PromotionProductDiscountGroup) promotionRuleConfiguration;
            Collections.sort(promotionGroupRule.getPromotionProductDiscounts(), new PromotionProductDiscountComparator(promotionGroupRule, productMaxDiscountPriceItem));
        }
        //排序优惠群组
        Collections.sort(promotionRuleConfigurations, new PromotionProductDiscountGroupComparator(context, promotionRuleConfigurations, productMaxDiscountPriceItem));
    }

    /**
     * 尝试做优惠
     */
    @Override
    public boolean tryDoPromotion(DiscountPretreatorContext matchContext) {
        DiscountContext context = matchContext.getDiscountContext();
        DiscountResult re = matchContext.getDiscountResult();
        PromotionProductDiscountGroup promotionGroupRule = (PromotionProductDiscountGroup) matchContext.getPromotionRule();
        // This list from the pretreator context is sorted in place below, so the caller's list
        // also ends up in price order.
        List<BasketItem> allAvailableBasketItems = matchContext.getBasketItems();
        ExpectedMatchingRuleItem expectedMatchingRuleItem = matchContext.getExpectedRuleItem();
        int stackableTimes = matchContext.getStackableTimes();

        if (!checkRequireAmount(context, re, promotionGroupRule, allAvailableBasketItems)) {
            return false;
        }

        //按高价先或低价先排序
        BasketItemSortCalculator sortCalculator = re.getHandlerContext().getSortCalculator();
        int discountHighPriceProductFirst = promotionGroupRule.getDiscountHighPriceProductFirst();
        sortCalculator.sort(allAvailableBasketItems, discountHighPriceProductFirst >= 1 ?
                BasketItemSortType.DESC : BasketItemSortType.ASC);

        //优惠上下文
        ProductDiscountGroupContext productDiscountGroupContext = new ProductDiscountGroupContext(context, re, promotionGroupRule, expectedMatchingRuleItem);
        // The privilege card list is built once and shared by all stack iterations, each applied
        // match drawing from it through splitAvailableBasketItems.
        initPromotionContext(productDiscountGroupContext);

        boolean hasMet = false;
        // Each iteration builds a new group match with use count 1. Matching stops at the first
        // iteration that finds nothing, and when the context only matches, one successful
        // iteration is enough.
        for (int times = 0; times < stackableTimes; times++) {
            //默认优惠群组用1
            PromotionProductGroupMatch matchedGroup = new PromotionProductGroupMatch(promotionGroupRule, 1);
            boolean ok = tryMatchPromotionGroupDiscount(productDiscountGroupContext, matchedGroup, allAvailableBasketItems);
            if (!ok) {
                break;
            }
            if (matchContext.isDoPromotion()) {
                //拆分原账单项,再将所选用的账单项加入优惠群组优惠
                splitAvailableBasketItems(matchContext, productDiscountGroupContext, matchedGroup);

                doPromotion(productDiscountGroupContext, matchedGroup, expectedMatchingRuleItem);

                //购物卡单独做一个群组
                doShoppingCard(context, re, matchedGroup);
            }
            hasMet = true;
            //只匹配不执行优惠时,匹配一次即可
            if (!matchContext.isDoPromotion()) {
                break;
            }
        }

        // A group that matched nothing gets a BasketItem reason. A matched group that was applied
        // and has a nonzero required amount also gets a zero-discount group covering the remaining
        // items.
        if (!hasMet) {
            re.getHandlerContext().addPromotionReason(re, new PromotionReason(promotionGroupRule, PromotionReasonType.BasketItem));
        } else {
            //为未参与本优惠的商品标注一个不优惠的估价群组
            if (matchContext.isDoPromotion()) {
                if (BigDecimal.ZERO.compareTo(promotionGroupRule.getRequireAmount()) != 0) {
                    doNormalBasketItems(context, re, promotionGroupRule, allAvailableBasketItems);
                }
            }
        }
        return hasMet;
    }

    /**
     * Every model this rule builds from its configurations is created with this type.
     */
    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
    }

    /**
     * Registers this rule with the DiscountRegistrator singleton.
     */
    @Override
    public void init() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    /**
     * The provider's list is cast through a raw List to the caller's element type, with no
     * per-element check.
     */
    @Override
    public <T extends PromotionRuleConfiguration> List<T> loadPromotions(PromotionQuery promotionQuery) {
        return (List<T>) (List) DataProviderManager.getDataProvider().getPromotionProductDiscounts(promotionQuery);
    }

    /**
     * 凭证价与折扣价
     */
    private class CredentialAndDiscountPrice {
        /**
         * 凭证价
         */
        private BigDecimal credentialPrice;
        /**
         * 优惠折扣价格
         */
        private BigDecimal discountPrice;

        public BigDecimal getCredentialPrice() {
            return credentialPrice;
        }

        public BigDecimal getDiscountPrice() {
            return discountPrice;
        }

        public void setCredentialPrice(BigDecimal credentialPrice) {
            this.credentialPrice = credentialPrice;
        }

        public void setDiscountPrice(BigDecimal discountPrice) {
            this.discountPrice = discountPrice;
        }
    }

    /**
     * 产品优惠群组应用上下文
     */
    private class ProductDiscountGroupContext {
        /**
         * 估价上下文
         */
        private DiscountContext context;
        /**
         * 估价结果
         */
        private DiscountResult result;
        /**
         * 产品优惠群组
         */
        private PromotionProductDiscountGroup promotion;
        /**
         * 期望的营销规则
         */
        private ExpectedMatchingRuleItem expectedRuleItem;


        /**
         * 选中的特权卡项目及可用次数,使用后需要同步消减
         */
        private List<SelectPrivilegeCardItem> privilegeCardItems;

        /**
         * The privilege card list starts empty; initPromotionContext fills it.
         */
        public ProductDiscountGroupContext(DiscountContext context,
                                           DiscountResult result,
                                           PromotionProductDiscountGroup promotion,
                                           ExpectedMatchingRuleItem expectedMatchingRuleItem) {
            privilegeCardItems = new ArrayList<>();

            this.context = context;
            this.result = result;
            this.promotion = promotion;
            this.expectedRuleItem = expectedMatchingRuleItem;
        }

        /**
         * 减去可用特权条目
         */
        public void subUsePrivilegeCard(Map<CustomerPrivilegeCardItem, Integer> selPivilegeCardItems) {
            // For each remaining card item, the used count found in the map is subtracted, and
            // items reaching zero are removed. The walk goes backwards so removal does not disturb
            // indexes still to be visited, and map keys are matched by the card item objects'
            // equals and hashCode.
            int size = privilegeCardItems.size();
            for (int i = size - 1; i >= 0; i--) {
                SelectPrivilegeCardItem item = privilegeCardItems.get(i);
                Integer note = selPivilegeCardItems.get(item.getCardItem());
                if (note != null) {
                    item.setUseTimes(item.getUseTimes() - note);
                    if (item.getUseTimes() <= 0) {//次数用完则移除
                        privilegeCardItems.remove(i);
                    }
                }
            }

        }

        public DiscountContext getContext() {
            return context;
        }

        public ExpectedMatchingRuleItem getExpectedRuleItem() {
            return expectedRuleItem;
        }

        public List<SelectPrivilegeCardItem> getPrivilegeCardItems() {
            return privilegeCardItems;
        }

        public PromotionProductDiscountGroup getPromotion() {
            return promotion;
        }

        public DiscountResult getResult() {
            return result;
        }

        public void setContext(DiscountContext context) {
            this.context = context;
        }

        public void setExpectedRuleItem(ExpectedMatchingRuleItem expectedRuleItem) {
            this.expectedRuleItem = expectedRuleItem;
        }

        public void setPrivilegeCardItems(List<SelectPrivilegeCardItem> privilegeCardItems) {
            this.privilegeCardItems = privilegeCardItems;
        }

        public void setPromotion(PromotionProductDiscountGroup promotion) {
            this.promotion = promotion;
        }

        public void setResult(DiscountResult result) {
            this.result = result;
        }
    }

    /**
     * 对本优惠群子项进行排序,指定商品的排在前,再按商品原价排序,相同时按折扣排序
     */
    private class PromotionProductDiscountComparator implements Comparator<PromotionProductDiscount> {
        /**
         * Copied from the group at construction. A value of 1 or more reverses the weight and rate
         * order.
         */
        int discountHighPriceProductFirst;

        /**
         * Weights from initDiscountPrice, keyed by product entry.
         */
        private Map<PromotionProductDiscount, BigDecimal> discountDict;

        public PromotionProductDiscountComparator(PromotionProductDiscountGroup group, Map<PromotionProductDiscount, BigDecimal> discountDict) {
            this.discountHighPriceProductFirst = group.getDiscountHighPriceProductFirst();
            this.discountDict = discountDict;
        }

        @Override
        public int compare(PromotionProductDiscount o1, PromotionProductDiscount o2) {
            // Entries with a product uid come before those without. This rule returns before the
            // high-first reversal, so it holds in both directions.
            long productUid = o1.getProductUid();
            long productUid1 = o2.getProductUid();
            if (productUid != 0 && productUid1 == 0) {
                return -1;
            }
            if (productUid1 != 0 && productUid == 0) {
                return 1;
            }
            // Otherwise lower weight comes first, and ties go to the higher discount value. With
            // equal weights and discounts 90 and 80, 90 comes first; with high-first the result is
            // negated, putting higher weights and 80 first.
            int i = discountDict.get(o1).compareTo(discountDict.get(o2));
            if (i == 0) {
                i = o2.getDiscount().compareTo(o1.getDiscount());
            }
            //是否先高后低
            return discountHighPriceProductFirst >= 1 ? i * -1 : i;
        }
    }

    /**
     * 优惠群组顺序,按首个商品优惠的权重排序
     */
    private class PromotionProductDiscountGroupComparator<T extends PromotionRuleConfiguration> extends PromotionRuleConfigurationDefaultComparator<T> {
        /**
         * Shared weight map; the first product entry of each group is looked up in it.
         */
        private Map<PromotionProductDiscount, BigDecimal> discountDict;

        public PromotionProductDiscountGroupComparator(DiscountContext context, List<T> list, Map<PromotionProductDiscount, BigDecimal> discountDict) {
            super(context, list);
            this.discountDict = discountDict;
        }

        /**
         * An empty entry list gives Long.MAX_VALUE, placing the group after the others.
         */
        private BigDecimal getWeight(PromotionRuleConfiguration configuration) {
            List<PromotionProductDiscount> promotionProductDiscounts = ((PromotionProductDiscountGroup) configuration).getPromotionProductDiscounts();
            if (promotionProductDiscounts.isEmpty()) {
                return new BigDecimal(Long.MAX_VALUE);
            }
            PromotionProductDiscount promotionProductDiscount = promotionProductDiscounts.get(0);
            return discountDict.get(promotionProductDiscount);
        }

        @Override
        public int compare(T o1, T o2) {
            // Groups are ordered by ascending weight with no high-first reversal at this level.
            // The entry sort runs first, so in a high-first group the weight comes from its
            // highest-weighted entry.
            BigDecimal p1 = getWeight(o1);
            BigDecimal p2 = getWeight(o2);
            return p1.compareTo(p2);
        }
    }
}
