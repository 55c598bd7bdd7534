/*
 * Keeps a single registry of discount rules, keyed by discount model type with an optional
 * per-user override, and turns those rules into handler lists for a checkout. The static block
 * constructs each built-in rule and calls its init. initDiscountHandlerContext assembles the
 * before-adjustable, adjustable and after-adjustable stages, each built through
 * getDiscountHandlers. That method filters types for pass-product-only contexts, looks up rules by
 * user key and then by default key, and wraps each rule in a handler chosen by its class. The
 * adjustable stage can be narrowed and rewrapped by the user's settlement rule selections, which
 * are fetched from the data provider.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.handler.PromotionRuleDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.PromotionTypeDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.SingleDiscountHandler;
import cn.garravan.valririo.checkout.discount.rule.BatchPriceRule;
import cn.garravan.valririo.checkout.discount.rule.CustomerDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.CustomerPassProductDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.EntireDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.FreeDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.ManualDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.ManualGiftRule;
import cn.garravan.valririo.checkout.discount.rule.PaymentDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.PromotionGroupRule;
import cn.garravan.valririo.checkout.discount.rule.ShoppingCardDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.point.PointExchangeMoneyRule;
import cn.garravan.valririo.checkout.discount.rule.point.PointExchangeProductAndMoneyRule;
import cn.garravan.valririo.checkout.discount.rule.point.PointExchangeProductAndMoneyRuleV2;
import cn.garravan.valririo.checkout.discount.rule.point.PointExchangeProductRuleV2;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionCashBackRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionComboRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionGiftRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionGradientDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionProductDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionProductRedemptionRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionProductRedemptionWithOptionPackageRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionSecondHalfPriceRule;
import cn.garravan.valririo.checkout.domain.SettlementRuleSelect;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountRegistrator {
    /**
     * The instance is created eagerly, and static initializers run in textual order, so it already
     * exists when the static block below calls each rule's init.
     */
    private static DiscountRegistrator instance = new DiscountRegistrator();

    static {
        // customer point exchange
        PointExchangeMoneyRule pointExchangeMoneyRule = new PointExchangeMoneyRule();
        // Each rule object is only held in a local variable that goes out of scope after this
        // block, so anything that must keep the rule has to happen inside init.
        pointExchangeMoneyRule.init();
        PointExchangeProductAndMoneyRule pointExchangeProductAndMoneyRule = new PointExchangeProductAndMoneyRule();
        pointExchangeProductAndMoneyRule.init();
        PointExchangeProductAndMoneyRuleV2 pointExchangeProductAndMoneyRuleV2 = new PointExchangeProductAndMoneyRuleV2();
        pointExchangeProductAndMoneyRuleV2.init();
        PointExchangeProductRuleV2 pointExchangeProductRuleV2 = new PointExchangeProductRuleV2();
        pointExchangeProductRuleV2.init();

        // customer discount
        CustomerDiscountRule customerDiscountRule = new CustomerDiscountRule();
        customerDiscountRule.init();
        CustomerPassProductDiscountRule customerPassProductDiscountRule = new CustomerPassProductDiscountRule();
        customerPassProductDiscountRule.init();

        // manual discount
        EntireDiscountRule entireDiscountRule = new EntireDiscountRule();
        entireDiscountRule.init();
        FreeDiscountRule freeDiscountRule = new FreeDiscountRule();
        freeDiscountRule.init();
        ManualGiftRule manualGiftRule = new ManualGiftRule();
        manualGiftRule.init();
        ManualDiscountRule manualDiscountRule = new ManualDiscountRule();
        manualDiscountRule.init();
        PaymentDiscountRule paymentDiscountRule = new PaymentDiscountRule();
        paymentDiscountRule.init();

        // shopping card
        ShoppingCardDiscountRule shoppingCardDiscountRule = new ShoppingCardDiscountRule();
        shoppingCardDiscountRule.init();

        // batch product price
        BatchPriceRule batchPriceRule = new BatchPriceRule();
        batchPriceRule.init();

        PromotionGroupRule promotionGroupRule = new PromotionGroupRule();
        promotionGroupRule.init();

        // promotion
        PromotionCashBackRule promotionCashBackRule = new PromotionCashBackRule();
        promotionCashBackRule.init();
        PromotionComboRule promotionComboRule = new PromotionComboRule();
        promotionComboRule.init();
        PromotionGiftRule promotionGiftRule = new PromotionGiftRule();
        promotionGiftRule.init();
        PromotionGradientDiscountRule promotionGradientDiscountRule = new PromotionGradientDiscountRule();
        promotionGradientDiscountRule.init();
        PromotionProductDiscountRule promotionProductDiscountRule = new PromotionProductDiscountRule();
        promotionProductDiscountRule.init();
        PromotionProductRedemptionRule promotionProductRedemptionRule = new PromotionProductRedemptionRule();
        promotionProductRedemptionRule.init();
        PromotionProductRedemptionWithOptionPackageRule promotionProductRedemptionWithOptionPackageRule = new PromotionProductRedemptionWithOptionPackageRule();
        promotionProductRedemptionWithOptionPackageRule.init();
        PromotionSecondHalfPriceRule promotionSecondHalfPriceRule = new PromotionSecondHalfPriceRule();
        promotionSecondHalfPriceRule.init();
    }

    /**
     * Maps a key from getDefaultRuleKey or getUserRuleKey to its rules in registration order; a
     * missing key means no rules of that type for that key.
     */
    private Map<String, List<DiscountRule>> ruleDict;

    private DiscountRegistrator() {
        ruleDict = new HashMap<>();
    }

    /**
     * Handles a selection that names a specific promotion rule uid. Each handler whose rule type
     * matches is rewrapped in a new PromotionRuleDiscountHandler with the same context and rule
     * and tagged with that uid; handlers of other types are dropped.
     */
    private void addAssignDiscountRules(List<DiscountHandler> adjustableDiscountRules, SettlementRuleSelect settlementRuleSelect, List<DiscountHandler> handlers) {
        for (DiscountHandler discountHandler : handlers) {
            if (discountHandler.getDiscountRule().getDiscountModelType() != settlementRuleSelect.getDiscountModelType()) {
                continue;
            }
            PromotionRuleDiscountHandler promotionRuleDiscountHandler = new PromotionRuleDiscountHandler(discountHandler.getContext(), discountHandler.getDiscountRule());
            promotionRuleDiscountHandler.setPromotionUid(settlementRuleSelect.getPromotionRuleUid());
            adjustableDiscountRules.add(promotionRuleDiscountHandler);
        }
    }

    /**
     * Handles a base selection by passing matching handlers through unchanged, so the same handler
     * object is added again if several base selections name its type.
     */
    private void addBaseDiscountRules(List<DiscountHandler> adjustableDiscountRules, SettlementRuleSelect settlementRuleSelect, List<DiscountHandler> handlers) {
        for (DiscountHandler discountHandler : handlers) {
            if (discountHandler.getDiscountRule().getDiscountModelType() == settlementRuleSelect.getDiscountModelType()) {
                adjustableDiscountRules.add(discountHandler);
            }
        }
    }

    /**
     * Accepts every type unless the context is pass-product-only; in that case only the four
     * listed types survive, so MANUAL_GIFT, for example, yields no handlers.
     */
    private boolean filterExpectedDiscountType(DiscountContext context, DiscountModelType modelType) {
        if (!context.isOnlyPassProduct()) {
            return true;
        } else if (modelType == DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT
                || modelType == DiscountModelType.PROMOTION_COMBO
                || modelType == DiscountModelType.PROMOTION_GROUP
                || modelType == DiscountModelType.CUSTOMER_DISCOUNT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers the rule under the default key, which serves every user that has no user-specific
     * list for that type.
     */
    public void addRule(DiscountRule discountRule) {
        addRule(getDefaultRuleKey(discountRule.getDiscountModelType()), discountRule);
    }

    /**
     * Returns an empty list when promotions are off. Otherwise it starts from the current
     * adjustable handlers and returns them as they are when the user has no settlement selections.
     * With selections, the list is rebuilt so that it keeps only handlers whose type some
     * selection names.
     */
    public List<DiscountHandler> getAdjustableDiscountRules(DiscountContext context) {
        if (!context.isUsePromotion()) {
            return new ArrayList<>();
        }

        List<DiscountHandler> currentAdjustableDiscountRules = getCurrentAdjustableDiscountRules(context);
        // Selections are looked up by the context's user id, while getRules looks up rules by the
        // root user id.
        List<SettlementRuleSelect> settlementRuleSelects = DataProviderManager.getDataProvider().getSettlementRuleSelects(context.getUserId());
        if (settlementRuleSelects.size() <= 0) {
            return currentAdjustableDiscountRules;
        }

        List<DiscountHandler> adjustableDiscountRules = new ArrayList<>();
        // Each selection contributes on its own, so the output follows the order of the selections
        // rather than the type order in getCurrentAdjustableDiscountRules.
        for (SettlementRuleSelect settlementRuleSelect : settlementRuleSelects) {
            if (settlementRuleSelect.getPromotionRuleUid() > 0) {
                // 设定了指定的促销规则
                addAssignDiscountRules(adjustableDiscountRules, settlementRuleSelect, currentAdjustableDiscountRules);
            } else {
                // 设定了基础规则
                addBaseDiscountRules(adjustableDiscountRules, settlementRuleSelect, currentAdjustableDiscountRules);
            }
        }

        return adjustableDiscountRules;
    }

    /**
     * Handlers for the after-adjustable stage; the order of these addAll calls is the order of the
     * returned list.
     */
    public List<DiscountHandler> getAfterAdjustableDiscountRules(DiscountContext context) {
        List<DiscountHandler> discountHandlerList = new ArrayList<>();
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.ENTIRE_DISCOUNT));
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.PAYMENT_DISCOUNT));
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.FREE_DISCOUNT));
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY));
        return discountHandlerList;
    }

    /**
     * Handlers for the before-adjustable stage; in a pass-product-only context, only the
     * CUSTOMER_PASS_PRODUCT_DISCOUNT handlers remain here.
     */
    public List<DiscountHandler> getBeforeAdjustableDiscountRules(DiscountContext context) {
        List<DiscountHandler> discountHandlerList = new ArrayList<>();
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY));
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.MANUAL_GIFT));
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.MANUAL_DISCOUNT));
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT));
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT));
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.BATCH_PRICE_DISCOUNT));
        return discountHandlerList;
    }

    /**
     * Builds the candidate adjustable handlers. An only-customer context skips every promotion
     * type and SHOPPING_CARD, leaving just CUSTOMER_DISCOUNT. A pass-product-only context instead
     * keeps only PROMOTION_COMBO, PROMOTION_GROUP and CUSTOMER_DISCOUNT.
     */
    public List<DiscountHandler> getCurrentAdjustableDiscountRules(DiscountContext context) {
        List<DiscountHandler> discountHandlerList = new ArrayList<>();
        if (!context.isOnlyCustomer()) {
            discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.PROMOTION_COMBO));
            discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.PROMOTION_GIFT));
            discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
            discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));
            discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
            discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.PROMOTION_PRODUCT_REDEMPTION));
            discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.PROMOTION_CASH_BACK));
            discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.SHOPPING_CARD));
            discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.PROMOTION_GROUP));
        }
        discountHandlerList.addAll(getDiscountHandlers(context, DiscountModelType.CUSTOMER_DISCOUNT));
        return discountHandlerList;
    }

    /**
     * Wraps each rule according to its class: SingleDiscountRule gets a SingleDiscountHandler, and
     * PromotionDSLRule gets a PromotionTypeDiscountHandler. A rule that is neither is skipped
     * without notice, and a new list of new handlers is built on each call.
     */
    public List<DiscountHandler> getDiscountHandlers(DiscountContext context, DiscountModelType discountModelType) {
        List<DiscountHandler> discountHandlerList = new ArrayList<>();
        if (!filterExpectedDiscountType(context, discountModelType)) {
            return discountHandlerList;
        }

        List<DiscountRule> discountRules = getRules(context, discountModelType);
        for (DiscountRule discountRule : discountRules) {
            if (discountRule instanceof SingleDiscountRule) {
                discountHandlerList.add(new SingleDiscountHandler(context, discountRule));
            } else if (discountRule instanceof PromotionDSLRule) {
                discountHandlerList.add(new PromotionTypeDiscountHandler(context, discountRule));
            }
        }

        return discountHandlerList;
    }

    /**
     * A user-specific list, keyed by the root user id, replaces the default list entirely instead
     * of adding to it. Example: root user 42 with PROMOTION_GIFT tries 1_42_PROMOTION_GIFT, then
     * 0_PROMOTION_GIFT, and otherwise returns an empty list. A found list is returned as the
     * stored object itself.
     */
    public List<DiscountRule> getRules(DiscountContext context, DiscountModelType discountModelType) {
        String userRulKey = getUserRuleKey(context.getRootUserId(), discountModelType);
        List<DiscountRule> rules = ruleDict.get(userRulKey);
        if (rules != null) {
            return rules;
        } else {
            String defaultKey = getDefaultRuleKey(discountModelType);
            rules = ruleDict.get(defaultKey);
            if (rules != null) {
                return rules;
            } else {
                return new ArrayList<>();
            }
        }
    }

    /**
     * Builds the stages in before, adjustable, after order, then calls init on the handler context
     * with the same discount context once all three lists are set.
     */
    public DiscountHandlerContext initDiscountHandlerContext(DiscountContext context) {
        DiscountHandlerContext discountHandlerContext = new DiscountHandlerContext();
        discountHandlerContext.setBeforeAdjustableHandlers(getBeforeAdjustableDiscountRules(context));
        discountHandlerContext.setAdjustableHandlers(getAdjustableDiscountRules(context));
        discountHandlerContext.setAfterAdjustableHandlers(getAfterAdjustableDiscountRules(context));
        discountHandlerContext.init(context);
        return discountHandlerContext;
    }

    /**
     * Registers the rule for one user id only; getRules matches it when that id is the context's
     * root user id.
     */
    public void addRule(int userId, DiscountRule discountRule) {
        addRule(getUserRuleKey(userId, discountRule.getDiscountModelType()), discountRule);
    }

    /**
     * Creates the list the first time a key is used; rules under one key keep their registration
     * order, and duplicates are kept.
     */
    private void addRule(String key, DiscountRule discountRule) {
        List<DiscountRule> rules = ruleDict.get(key);
        if (rules == null) {
            rules = new ArrayList<>();
            ruleDict.put(key, rules);
        }
        rules.add(discountRule);
    }

    /**
     * The 0_ prefix keeps default keys apart from user keys, which start with 1_.
     */
    private String getDefaultRuleKey(DiscountModelType discountModelType) {
        return "0_" + discountModelType.toString();
    }

    public static DiscountRegistrator getInstance() {
        return instance;
    }

    /**
     * Example: user 42 with CUSTOMER_DISCOUNT gives 1_42_CUSTOMER_DISCOUNT.
     */
    private String getUserRuleKey(int userId, DiscountModelType discountModelType) {
        return "1_" + userId + "_" + discountModelType.toString();
    }
}
