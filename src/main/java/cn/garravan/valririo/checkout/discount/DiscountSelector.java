/*
 * Works out which discount rules a checkout basket can take, which of them take effect, and which
 * combinations of selected rules can be calculated together. getEnableDiscountRules and
 * setEffectDiscountRules run the default calculation, add or clear a rounding entry and test each
 * unapplied item on top of the applied ones; the first probes every handler for fresh candidates,
 * the second first replays the last operated item. getCombineExpectedRules binds selected items to
 * handlers and walks a recursive include/exclude tree, recording one CombineResult per non-empty
 * branch. Recalculations run on deep basket copies so one shared DiscountResult can be reset, and
 * swapped context state is put back afterwards.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.handler.PromotionRuleDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.PromotionTypeDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.SingleDiscountHandler;
import cn.garravan.valririo.checkout.discount.pretreator.impl.CustomerPromotionPretreator;
import cn.garravan.valririo.checkout.discount.rule.CustomerDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.PromotionGroupRule;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.CombineResult;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择可使用规则
 */
public class DiscountSelector {

    /**
     * Eagerly built single instance; the class keeps no per-call state in fields, so every caller
     * shares it.
     */
    private static DiscountSelector instance = new DiscountSelector();

    /**
     * Private so getInstance is the only way to reach the instance.
     */
    private DiscountSelector() {}

    public static DiscountSelector getInstance() {
        return instance;
    }

    //为结算操作添加依赖优惠，选出所有可能的折扣规则，保存到ExpectedRule
    private void addAnyPossibleDiscountRules(DiscountContext context, ExpectedMatchingRule expected) {
        // The caller's rule (tempExpected) is kept aside while the context points at the empty
        // `expected`, so handler setup and probes read the new list; it is put back at the end of
        // the method. It is also the rule from which initRuleItemByAnyPossible copies earlier item
        // settings.
        ExpectedMatchingRule tempExpected = context.getExpectedRule();
        context.setExpectedRule(expected);
        // 初始化为结算操作添加依赖优惠时需要使用的折扣规则
        DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
        //添加所有优惠规则
        List<ExpectedMatchingRuleItem> tempList = tempExpected.getSelectedBasket();
        // The saved rule's selected-basket entries are in the list only while the handlers are
        // initialised, then removed again, so handler setup sees them but they never appear among
        // the returned candidates.
        context.getExpectedRule().getExpectedRuleItems().addAll(tempList);
        handlerContext.initChoosePromotionHandlers(context, false);
        context.getExpectedRule().getExpectedRuleItems().removeAll(tempList);
        // doCal is switched off before the probe calls below; the same flag is cleared around the
        // check-only calculation in setLastOperateDiscountRule.
        handlerContext.setDoCal(false);
        // One bare result, not produced by calculateWithRules, is shared by every probe in the
        // loop.
        DiscountResult discountResult = new DiscountResult(context, handlerContext);
        //获取全部优惠中适合的优惠规则
        List<DiscountHandler> discountHandlerList = handlerContext.getAdjustableHandlers();
        // Each adjustable handler yields candidates: a single handler at most one, a
        // promotion-type handler one per configuration, a promotion-rule handler one. A candidate
        // is added to `expected` as selected and displayed before its probe runs; if the probe
        // succeeds it stays as an available but unselected item, otherwise it is removed. Handlers
        // of any other class add nothing.
        for (DiscountHandler discountHandler : discountHandlerList) {
            // Only customer-discount and promotion-group rules become candidates from single
            // handlers; other single rules are skipped by the continue.
            if (discountHandler instanceof SingleDiscountHandler){
                String ruleName;
                if (discountHandler.getDiscountRule() instanceof CustomerDiscountRule){
                    ruleName = "会员促销";
                } else if (discountHandler.getDiscountRule() instanceof PromotionGroupRule){
                    ruleName = "餐标排菜";
                } else {
                    continue;
                }
                // Single rules have no promotion record, so they are keyed by model type with rule
                // uid 0L; getDefaultResultDiscountMoney uses uid 0 to pick the type-level used
                // money.
                ExpectedMatchingRuleItem expectedMatchingRuleItem = initRuleItemByAnyPossible(tempExpected, discountHandler.getDiscountRule().getDiscountModelType(), 0L, ruleName);
                expected.getExpectedRuleItems().add(expectedMatchingRuleItem);
                if (discountHandler.calculate(discountResult)) {
                    expectedMatchingRuleItem.setSelected(false);
                } else {
                    expected.getExpectedRuleItems().remove(expectedMatchingRuleItem);
                }
            } else if (discountHandler instanceof PromotionTypeDiscountHandler){
                PromotionTypeDiscountHandler promotionDiscountHandler = (PromotionTypeDiscountHandler) discountHandler;
                PromotionDSLRule promotionDSLRule = (PromotionDSLRule) promotionDiscountHandler.getDiscountRule();
                List<PromotionRuleConfiguration> promotionRuleConfigurations;
                promotionRuleConfigurations = promotionDiscountHandler.getPromotions();
                // Each configuration is probed through calculate(result, promotion), so a handler
                // serving several promotions gives one candidate for every promotion that fits.
                for (PromotionRuleConfiguration promotion : promotionRuleConfigurations) {
                    PromotionRule rule = promotion.getPromotionRule();
                    //根据条件初始化ExpectedMatchingRuleItem信息，不同的类型初始化ExpectedMatchingRuleItem信息时不同的方式，直接看initRuleItemByAnyPossible的实现
                    ExpectedMatchingRuleItem expectedMatchingRuleItem = initRuleItemByAnyPossible(tempExpected, promotionDSLRule.getDiscountModelType(), rule.getUid(), rule.getName());
                    expected.getExpectedRuleItems().add(expectedMatchingRuleItem);
                    if (promotionDiscountHandler.calculate(discountResult, promotion)) {
                        expectedMatchingRuleItem.setSelected(false);
                    } else {
                        expected.getExpectedRuleItems().remove(expectedMatchingRuleItem);
                    }
                }
            } else if (discountHandler instanceof PromotionRuleDiscountHandler){
                PromotionRuleDiscountHandler promotionRuleDiscountHandler = (PromotionRuleDiscountHandler) discountHandler;
                PromotionDSLRule promotionDSLRule = (PromotionDSLRule) promotionRuleDiscountHandler.getDiscountRule();
                PromotionRuleConfiguration promotion = promotionRuleDiscountHandler.getPromotion();
                PromotionRule rule = promotion.getPromotionRule();
                ExpectedMatchingRuleItem expectedMatchingRuleItem = initRuleItemByAnyPossible(tempExpected, promotionDSLRule.getDiscountModelType(), rule.getUid(), rule.getName());
                expected.getExpectedRuleItems().add(expectedMatchingRuleItem);
                if (promotionRuleDiscountHandler.calculate(discountResult)) {
                    expectedMatchingRuleItem.setSelected(false);
                } else {
                    expected.getExpectedRuleItems().remove(expectedMatchingRuleItem);
                }
            }
        }
        // Puts the caller's rule back; the candidates remain only in `expected`.
        context.setExpectedRule(tempExpected);
    }

    /**
     * Applies a rule that sits before the last-operated customer discount. The customer pretreator
     * is installed at the front only for this calculation and is removed right after, so it does
     * not affect other steps. For non-customer cases the rule is applied plainly and its outcome
     * returned.
     */
    private boolean calBeforeLastOperate(DiscountContext context, DiscountResult result, ExpectedMatchingRuleItem lastOperateExpectedRuleItem, ExpectedMatchingRuleItem noLastOperateExpectedRuleItem) {
        if (lastOperateExpectedRuleItem.getDiscountType() == DiscountModelType.CUSTOMER_DISCOUNT) {
            // 首计前会员价过滤器
            CustomerPromotionPretreator customerPromotionPretreator = new CustomerPromotionPretreator();
            result.getPretreatCalculator().addDiscountPretreator(0, customerPromotionPretreator);
            boolean doCal = calculateItem(context, result, noLastOperateExpectedRuleItem);
            result.getPretreatCalculator().removeDiscountPretreator(customerPromotionPretreator);
            return doCal;
        } else {
            return calculateItem(context, result, noLastOperateExpectedRuleItem);
        }
    }

    /**
     * Applies the last operated item. When isCalDefaultLastOperate allows it the item is
     * calculated plainly; otherwise it is first tried with the customer pretreator at the front,
     * and if that fails it is calculated again without it and the first customer-discount item in
     * the rule list is deselected, so the customer discount gives way to the last operated item.
     */
    private void calLastOperate(DiscountContext context, DiscountResult result, ExpectedMatchingRuleItem rule) {
        if (isCalDefaultLastOperate(context, result, rule)) {
            calculateItem(context, result, rule);
        } else {
            // 首计前会员价过滤器
            CustomerPromotionPretreator customerPromotionPretreator = new CustomerPromotionPretreator();
            result.getPretreatCalculator().addDiscountPretreator(0, customerPromotionPretreator);
            boolean doCal = calculateItem(context, result, rule);
            result.getPretreatCalculator().removeDiscountPretreator(customerPromotionPretreator);
            if (!doCal) {
                // 前操作可使用会员不符合进行去掉
                calculateItem(context, result, rule);
                // Only the first CUSTOMER_DISCOUNT entry in list order is cleared; the loop stops
                // there.
                for (ExpectedMatchingRuleItem ruleItem : context.getExpectedRule().getExpectedRuleItems()) {
                    if (ruleItem.getDiscountType() == DiscountModelType.CUSTOMER_DISCOUNT) {
                        ruleItem.setSelected(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Tries the item against every adjustable handler of the same discount model type, in handler
     * order, and stops at the first whose calculateExpected succeeds; false means no handler of
     * that type accepted it, including when no handler of that type exists.
     */
    private boolean calculateItem(DiscountContext context, DiscountResult result, ExpectedMatchingRuleItem expectedMatchingRuleItem) {
        // 获取全部处理器
        List<DiscountHandler> discountHandlerList = result.getHandlerContext().getAdjustableHandlers();
        for (DiscountHandler discountHandler : discountHandlerList) {
            if (discountHandler.getDiscountRule().getDiscountModelType() == expectedMatchingRuleItem.getDiscountType()) {
                if (discountHandler.calculateExpected(result, expectedMatchingRuleItem)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies one bound rule to the result. Single rules run on their own; promotion DSL rules run
     * with the bound promotion and item so only that promotion is tried. Any other rule kind
     * returns false, which makes loopCombineExpectedRule record only the branch without this bind.
     */
    private boolean doCalculateRule(DiscountContext context, DiscountResult result, ExpectedRuleBind expectedRuleBind) {
        DiscountRule discountRule = expectedRuleBind.getDiscountRule();
        if (discountRule instanceof SingleDiscountRule) {
            if (((SingleDiscountRule) discountRule).calculate(context, result)) {
                return true;
            } else if (discountRule.getDiscountModelType() == DiscountModelType.CUSTOMER_DISCOUNT) {
                return result.hasDiscountModelType(DiscountModelType.CUSTOMER_DISCOUNT);
            }
            return false;
        } else if (discountRule instanceof PromotionDSLRule) {
            return ((PromotionDSLRule) discountRule).calculate(context, result, expectedRuleBind.getPromotion(), expectedRuleBind.getExpectRuleItem());
        }
        return false;
    }

    /**
     * Finds the first configuration used in the cursor's current result whose model type and
     * promotion rule uid match the bound item; null when the rule was not used there, which
     * loopCombineExpectedRuleLimit treats as a single occurrence.
     */
    private DiscountConfiguration getConfigurations(CombineExpectedRuleCursor cursor, ExpectedRuleBind expectedRuleBind) {
        List<DiscountConfiguration> promotionRuleConfigurations = cursor.getResult().getPromotionRuleConfigurationCount();
        for (DiscountConfiguration configuration : promotionRuleConfigurations) {
            if (expectedRuleBind.getExpectRuleItem().getDiscountType() != configuration.getDiscountModelType()) {
                continue;
            }
            if (expectedRuleBind.getExpectRuleItem().getRuleUid() != configuration.getConfiguration().getPromotionRule().getUid()) {
                continue;
            }
            return configuration;
        }
        return null;
    }

    /**
     * Discount of a combo opened to pass customers: original goods money of every distinct basket
     * item in the combo's composites minus combo price times used count. Example: price 30 used
     * twice gives 60; items at 50 and 25 give 75; the result is 15. The subtraction has no floor,
     * so a combo dearer than its items gives a negative amount.
     */
    private BigDecimal getCustomerPassComboDiscountMoney(DiscountConfiguration configuration) {
        BigDecimal comboPrice = ((PromotionComboGroup) configuration.getConfiguration()).getComboPrice();
        BigDecimal comboTotalMoney = comboPrice.multiply(new BigDecimal(configuration.getUsedCount()));
        // 计算原价
        BigDecimal originalTotalMoney = BigDecimal.ZERO;
        List<BasketItem> calBasketItems = new ArrayList<>();
        for (DiscountCompositeGroup compositeGroup : configuration.getDiscountCompositeGroups()) {
            for (DiscountComposite composite : compositeGroup.getDiscountComposites()) {
                BasketItem basketItem = composite.getBasketItem();
                // An item can sit in several composites or groups; the contains check counts its
                // money once.
                if (!calBasketItems.contains(basketItem)) {
                    originalTotalMoney = originalTotalMoney.add(basketItem.getTotalOriginalMoney(null, null, SubjectType.Goods));
                    calBasketItems.add(basketItem);
                }
            }
        }
        return originalTotalMoney.subtract(comboTotalMoney);
    }

    /**
     * Sums the money of every configuration in the result that matches the item by model type and
     * rule uid; zero when none match.
     */
    private BigDecimal getDefaultResultDiscountMoney(DiscountResult result, ExpectedMatchingRuleItem expectedMatchingRuleItem) {
        List<DiscountConfiguration> promotionRuleConfigurations = result.getPromotionRuleConfigurationCount();
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountConfiguration configuration : promotionRuleConfigurations) {
            if (configuration.getDiscountModelType() != expectedMatchingRuleItem.getDiscountType()) {
                continue;
            }
            if (configuration.getConfiguration().getPromotionRule().getUid() != expectedMatchingRuleItem.getRuleUid()) {
                continue;
            }
            // Customer-pass combos use the price difference; items with uid 0 use the type-level
            // used money; all others use the promotion's used money.
            if (configuration.getConfiguration().isOpenCustomerPassProduct() && configuration.getDiscountModelType() == DiscountModelType.PROMOTION_COMBO) {
                money = money.add(getCustomerPassComboDiscountMoney(configuration));
            } else {
                if (expectedMatchingRuleItem.getRuleUid() == 0L) {
                    money = money.add(configuration.getUsedDiscountMoney(expectedMatchingRuleItem.getDiscountType()));
                } else {
                    money = money.add(configuration.getUsedPromotionDiscountMoney());
                }
            }
        }
        return money;
    }

    /**
     * Turns the selected items into binds in handler order, which fixes the order the combination
     * tree visits them. Each item leaves the pool when first matched, so it is bound at most once
     * even if a later handler also fits; selected items no handler matches are left out. Single
     * handlers match on model type alone and bind no promotion; promotion handlers also need the
     * promotion rule uid to equal the item's rule uid.
     */
    private List<ExpectedRuleBind> getSelectSortExpectItems(DiscountContext context, DiscountResult result) {
        List<ExpectedMatchingRuleItem> selectExpectItems = new ArrayList<>();
        for (ExpectedMatchingRuleItem expectedMatchingRuleItem : context.getExpectedRule().getExpectedRuleItems()) {
            if (expectedMatchingRuleItem.getSelected()) {
                selectExpectItems.add(expectedMatchingRuleItem);
            }
        }
        // No selected items means no binds and so no combinations.
        if (selectExpectItems.size() <= 0) {
            return new ArrayList<>();
        }
        List<ExpectedRuleBind> expectedRuleBinds = new ArrayList<>();
        for (DiscountHandler handler : result.getHandlerContext().getAdjustableHandlers()) {
            DiscountRule discountRule = handler.getDiscountRule();
            if (handler instanceof SingleDiscountHandler) {
                // Iterates a copy because matched items are removed from selectExpectItems inside
                // the loop.
                List<ExpectedMatchingRuleItem> tempSelectExpectItems = new ArrayList<>(selectExpectItems);
                for (ExpectedMatchingRuleItem expectedMatchingRuleItem : tempSelectExpectItems) {
                    if (expectedMatchingRuleItem.getDiscountType() == discountRule.getDiscountModelType()) {
                        expectedRuleBinds.add(new ExpectedRuleBind(expectedMatchingRuleItem, discountRule, null));
                        selectExpectItems.remove(expectedMatchingRuleItem);
                    }
                }
            } else if (handler instanceof PromotionRuleDiscountHandler) {
                PromotionRuleDiscountHandler promotionRuleDiscountHandler = (PromotionRuleDiscountHandler) handler;
                PromotionRuleConfiguration promotion = promotionRuleDiscountHandler.getPromotion();
                // A promotion-rule handler without a promotion binds nothing.
                if (promotion != null) {
                    List<ExpectedMatchingRuleItem> tempSelectExpectItems = new ArrayList<>(selectExpectItems);
                    for (ExpectedMatchingRuleItem expectedMatchingRuleItem : tempSelectExpectItems) {
                        if (expectedMatchingRuleItem.getDiscountType() == discountRule.getDiscountModelType() && promotion.getPromotionRule().getUid() == expectedMatchingRuleItem.getRuleUid()) {
                            expectedRuleBinds.add(new ExpectedRuleBind(expectedMatchingRuleItem, discountRule, promotion));
                            selectExpectItems.remove(expectedMatchingRuleItem);
                        }
                    }
                }
            } else if (handler instanceof PromotionTypeDiscountHandler) {
                PromotionTypeDiscountHandler promotionTypeDiscountHandler = (PromotionTypeDiscountHandler) handler;
                List<PromotionRuleConfiguration> promotiones = promotionTypeDiscountHandler.getPromotions();
                for (PromotionRuleConfiguration promotion : promotiones) {
                    List<ExpectedMatchingRuleItem> tempSelectExpectItems = new ArrayList<>(selectExpectItems);
                    for (ExpectedMatchingRuleItem expectedMatchingRuleItem : tempSelectExpectItems) {
                        if (expectedMatchingRuleItem.getDiscountType() == discountRule.getDiscountModelType() && promotion.getPromotionRule().getUid() == expectedMatchingRuleItem.getRuleUid()) {
                            expectedRuleBinds.add(new ExpectedRuleBind(expectedMatchingRuleItem, discountRule, promotion));
                            selectExpectItems.remove(expectedMatchingRuleItem);
                        }
                    }
                }
            }
        }
        return expectedRuleBinds;
    }

    /**
     * Adds the bound item `count` times to the current branch's list, so a limit of 3 lists the
     * item three times and 0 lists it not at all. If more binds remain it moves to the next one
     * and recurses; at the last bind a non-empty branch is finalised with attachAfterCalculate and
     * stored as a CombineResult, while an empty branch, with every bind excluded, is dropped.
     */
    private void handleCombineExpectedRule(CombineExpectedRuleCursor cursor, ExpectedRuleBind expectRuleBind, int expectRuleBindCursor, int count) {
        while (count > 0) {
            cursor.getCombineRuleCursor().add(expectRuleBind.getExpectRuleItem());
            count -= 1;
        }
        // Recursion depth equals the number of binds; each level calls this once for the exclude
        // path and, when the rule applies, once or more for include paths.
        if (expectRuleBindCursor < cursor.getExpectedRuleBinds().size() - 1) {
            cursor.setExpectedRuleBindCursor(expectRuleBindCursor + 1);
            loopCombineExpectedRule(cursor);
        } else {
            if (cursor.getCombineRuleCursor().size() > 0) {
                DiscountService.getInstance().attachAfterCalculate(cursor.getContext(), cursor.getResult());
                cursor.getResult().setOpenCache(false);
                // Totals are read from the shared result now, while it still holds this branch's
                // state; later branches reset it.
                CombineResult combineResult = new CombineResult();
                combineResult.setExpectedItems(cursor.getCombineRuleCursor());
                combineResult.setTotalMoney(cursor.getResult().getTotalBasketAmount());
                combineResult.setTotalAmountAfterDiscountAppliedWithAdditionalPrice(cursor.getResult().getTotalAmount());
                combineResult.setUsedCouponDiscountMoney(cursor.getResult().getUsedCouponDiscountMoney());
                cursor.getCombineResults().add(combineResult);
            }
        }
    }

    /**
     * Deselects every selected item and returns them in list order, so setLastOperateDiscountRule
     * can reselect and try them one by one; unselected items stay out of the replay.
     */
    private List<ExpectedMatchingRuleItem> initLastOperate(List<ExpectedMatchingRuleItem> excludeExpectedMatchingRuleItems) {
        List<ExpectedMatchingRuleItem> lastOperateItems = new ArrayList<>();
        for (ExpectedMatchingRuleItem expectedMatchingRuleItem : excludeExpectedMatchingRuleItems) {
            if (expectedMatchingRuleItem.getSelected()) {
                expectedMatchingRuleItem.setSelected(false);
                lastOperateItems.add(expectedMatchingRuleItem);
            }
        }
        return lastOperateItems;
    }

    /**
     * Builds a candidate for `expected`: if the saved rule already has an item for this type and
     * uid, a clone of it is used so earlier settings carry over without sharing the object,
     * otherwise a new item is made. Either way it is named, selected and displayed.
     */
    private ExpectedMatchingRuleItem initRuleItemByAnyPossible(ExpectedMatchingRule expected, DiscountModelType discountModelType, long ruleUID, String ruleName){
        ExpectedMatchingRuleItem expectedMatchingRuleItem = expected.matchRuleItem(discountModelType, ruleUID);
        if (expectedMatchingRuleItem == null) {
            expectedMatchingRuleItem = new ExpectedMatchingRuleItem();
            expectedMatchingRuleItem.setDiscountType(discountModelType);
            expectedMatchingRuleItem.setRuleUid(ruleUID);
            expectedMatchingRuleItem.setRuleName(ruleName);
        } else {
            expectedMatchingRuleItem = expectedMatchingRuleItem.clone();
            expectedMatchingRuleItem.setRuleName(ruleName);
        }
        expectedMatchingRuleItem.setSelected(true);
        expectedMatchingRuleItem.setDisplay(true);
        return expectedMatchingRuleItem;
    }

    /**
     * Decides whether calLastOperate can skip the customer pretreator. It returns false only when
     * the last operated item is not a customer discount, the context has a customer with uid above
     * 0 and discount enabled, and the rule list holds a CUSTOMER_DISCOUNT item; in every other
     * case it returns true.
     */
    private boolean isCalDefaultLastOperate(DiscountContext context, DiscountResult result, ExpectedMatchingRuleItem expectedMatchingRuleItem) {
        if (expectedMatchingRuleItem.getDiscountType() == DiscountModelType.CUSTOMER_DISCOUNT) {
            return true;
        }
        Customer customer = context.getCustomer();
        //未找到会员；找到会员但会员不支持优惠
        if (customer.getUid() > 0L && customer.isEnableDiscount()) {
            boolean hasCustomerRuleItem = false;
            for (ExpectedMatchingRuleItem ruleItem : context.getExpectedRule().getExpectedRuleItems()) {
                if (ruleItem.getDiscountType() == DiscountModelType.CUSTOMER_DISCOUNT) {
                    hasCustomerRuleItem = true;
                    break;
                }
            }
            return !hasCustomerRuleItem;
        }
        return true;
    }

    /**
     * One level of the combination tree for the bind at the cursor. The basket, composite groups,
     * cursor index and branch list are saved; the rule is tried on a deep copy of the basket, and
     * if it applies the include branches are explored. Then everything saved is put back and the
     * exclude branch continues with count 0. Example with binds A and B that each apply once:
     * branches A+B, A and B are stored, and the branch with neither is dropped as empty.
     */
    private void loopCombineExpectedRule(CombineExpectedRuleCursor cursor) {
        ExpectedRuleBind expectRuleBind = cursor.getExpectedRuleBinds().get(cursor.getExpectedRuleBindCursor());
        DiscountContext context = cursor.getContext();
        DiscountResult result = cursor.getResult();
        int expectRuleBindCursor = cursor.getExpectedRuleBindCursor();
        List<ExpectedMatchingRuleItem> combineRuleCursor = cursor.getCombineRuleCursor();
        List<BasketItem> basketItems = result.getDiscountBasketItems();
        List<DiscountCompositeGroup> discountCompositeGroups = result.getDiscountCompositeGroups();
        // Include branches work on a copy of the branch list and of the basket so the exclude
        // branch below starts from the untouched originals.
        cursor.setCombineRuleCursor(new ArrayList<>(combineRuleCursor));
        BasketCompositeGroup compositeGroup = BasketItemUtil.deepcopy(basketItems);
        result.reset(compositeGroup.getBasketItems(), compositeGroup.getDiscountCompositeGroups());
        if (doCalculateRule(context, result, expectRuleBind)) {
            loopCombineExpectedRuleLimit(cursor, expectRuleBind, expectRuleBindCursor, combineRuleCursor, basketItems);
        }
        // The cursor index must be restored because recursion into later binds moved it forward.
        cursor.setExpectedRuleBindCursor(expectRuleBindCursor);
        cursor.setCombineRuleCursor(combineRuleCursor);
        result.reset(basketItems, discountCompositeGroups);
        handleCombineExpectedRule(cursor, expectRuleBind, expectRuleBindCursor, 0);
    }

    /**
     * Splits the branch by how many cash coupons of this rule are used. The first branch keeps the
     * count the first calculation of this branch used; then for each smaller count down to 1 the
     * credential's cash coupons are rebuilt with every coupon of other rules and only the first
     * `cutCount` of this rule, and the rule is recalculated on a fresh basket copy. Example: 3
     * used gives branches with 3, 2 and 1. With 0 used the item is not listed and no smaller count
     * is tried.
     */
    private void loopCombineExpectedRuleCashCouponLimit(CombineExpectedRuleCursor cursor, ExpectedRuleBind expectRuleBind, DiscountConfiguration configuration, int expectRuleBindCursor, List<ExpectedMatchingRuleItem> combineRuleCursor, List<BasketItem> basketItems) {
        int usedCashCouponCount = configuration.getUsedCashCouponDiscountMoneys().size();
        handleCombineExpectedRule(cursor, expectRuleBind, expectRuleBindCursor, usedCashCouponCount);
        List<CashCoupon> oldCashCoupons = cursor.getContext().getDiscountCredential().getCashCoupons();
        int cutCount = usedCashCouponCount - 1;
        while (cutCount >= 1) {
            List<CashCoupon> checkoutCashCoupons = new ArrayList<>();
            int count = 0;
            for (CashCoupon cashCoupon : oldCashCoupons) {
                if (cashCoupon.getCashCouponRule().getUid() != configuration.getConfiguration().getCashCouponRule().getUid()) {
                    checkoutCashCoupons.add(cashCoupon);
                    continue;
                }
                if (count < cutCount) {
                    checkoutCashCoupons.add(cashCoupon);
                    count += 1;
                }
            }
            // The trimmed list stays in the credential while this branch recurses, so later binds
            // in the branch are calculated with it too; the original list is restored after the
            // loop.
            cursor.getContext().getDiscountCredential().setCashCoupons(checkoutCashCoupons);
            cursor.setCombineRuleCursor(new ArrayList<>(combineRuleCursor));
            BasketCompositeGroup compositeGroup = BasketItemUtil.deepcopy(basketItems);
            cursor.getResult().reset(compositeGroup.getBasketItems(), compositeGroup.getDiscountCompositeGroups());
            doCalculateRule(cursor.getContext(), cursor.getResult(), expectRuleBind);
            handleCombineExpectedRule(cursor, expectRuleBind, expectRuleBindCursor, cutCount);
            cutCount -= 1;
        }
        cursor.getContext().getDiscountCredential().setCashCoupons(oldCashCoupons);
    }

    /**
     * Same splitting as the cash-coupon version, but over coupons matched by promotion coupon uid,
     * restoring the original coupon list once every count down to 1 has been tried.
     */
    private void loopCombineExpectedRuleCouponLimit(CombineExpectedRuleCursor cursor, ExpectedRuleBind expectRuleBind, DiscountConfiguration configuration, int expectRuleBindCursor, List<ExpectedMatchingRuleItem> combineRuleCursor, List<BasketItem> basketItems) {
        int usedCouponCount = configuration.getUsedCouponDiscountMoneys().size();
        handleCombineExpectedRule(cursor, expectRuleBind, expectRuleBindCursor, usedCouponCount);
        List<Coupon> coupons = cursor.getContext().getDiscountCredential().getCoupons();
        int cutCount = usedCouponCount - 1;
        while (cutCount >= 1) {
            List<Coupon> checkoutCoupons = new ArrayList<>();
            int count = 0;
            for (Coupon coupon : coupons) {
                if (coupon.getPromotionCoupon().getUid() != configuration.getConfiguration().getPromotionCoupon().getUid()) {
                    checkoutCoupons.add(coupon);
                    continue;
                }
                if (count < cutCount) {
                    checkoutCoupons.add(coupon);
                    count += 1;
                }
            }
            cursor.getContext().getDiscountCredential().setCoupons(checkoutCoupons);
            cursor.setCombineRuleCursor(new ArrayList<>(combineRuleCursor));
            BasketCompositeGroup compositeGroup = BasketItemUtil.deepcopy(basketItems);
            cursor.getResult().reset(compositeGroup.getBasketItems(), compositeGroup.getDiscountCompositeGroups());
            doCalculateRule(cursor.getContext(), cursor.getResult(), expectRuleBind);
            handleCombineExpectedRule(cursor, expectRuleBind, expectRuleBindCursor, cutCount);
            cutCount -= 1;
        }
        cursor.getContext().getDiscountCredential().setCoupons(coupons);
    }

    /**
     * Picks how an applied bind branches. An item with a match count splits by times used; without
     * a configuration in the result, or with neither coupon kind open, it is listed once; a
     * coupon-card configuration is checked before the cash-coupon one, so one with both splits by
     * coupons.
     */
    private void loopCombineExpectedRuleLimit(CombineExpectedRuleCursor cursor, ExpectedRuleBind expectedRuleBind, int expectedRuleBindCursor,
                                              List<ExpectedMatchingRuleItem> combineRuleCursor, List<BasketItem> basketItems) {
        if (expectedRuleBind.getExpectRuleItem().getMatchCount() != null) {
            loopCombineExpectedRuleTimeLimit(cursor, expectedRuleBind, expectedRuleBindCursor, combineRuleCursor, basketItems);
            return;
        }
        DiscountConfiguration configuration = getConfigurations(cursor, expectedRuleBind);
        if (configuration == null) {
            handleCombineExpectedRule(cursor, expectedRuleBind, expectedRuleBindCursor, 1);
            return;
        }
        if (configuration.getConfiguration().isOpenCouponCard()) {
            loopCombineExpectedRuleCouponLimit(cursor, expectedRuleBind, configuration, expectedRuleBindCursor, combineRuleCursor, basketItems);
            return;
        }
        if (configuration.getConfiguration().isOpenCashCoupon()) {
            loopCombineExpectedRuleCashCouponLimit(cursor, expectedRuleBind, configuration, expectedRuleBindCursor, combineRuleCursor, basketItems);
            return;
        }
        handleCombineExpectedRule(cursor, expectedRuleBind, expectedRuleBindCursor, 1);
    }

    /**
     * Needs the matched record from the result just calculated; without one no include branch is
     * recorded at all. With usedTimes 3 the item is recorded three times, then recalculated and
     * recorded with match count 2 and then 1; the item's original match count is restored
     * afterwards.
     */
    private void loopCombineExpectedRuleTimeLimit(CombineExpectedRuleCursor cursor, ExpectedRuleBind expectedRuleBind, int expectedRuleBindCursor,
            List<ExpectedMatchingRuleItem> combineRuleCursor, List<BasketItem> basketItems) {
        //如果优惠执行次数限制为 2 次,结算结果有调整次数为 1 次的成功记录也需要添加为一种参与种类
        ExpectedMatchedRuleItem expectedMatchedRuleItem = cursor.getResult().getExpectedMatchedRuleItem(expectedRuleBind.getExpectRuleItem());
        if (expectedMatchedRuleItem == null) {
            return;
        }
        int usedTimes = expectedMatchedRuleItem.getExpectedCount();
        handleCombineExpectedRule(cursor, expectedRuleBind, expectedRuleBindCursor, usedTimes);
        Integer oldMatchCount = expectedRuleBind.getExpectRuleItem().getMatchCount();
        int cutMatchCount = usedTimes - 1;
        while (cutMatchCount >= 1) {
            expectedRuleBind.getExpectRuleItem().setMatchCount(cutMatchCount);
            cursor.setCombineRuleCursor(new ArrayList<>(combineRuleCursor));
            BasketCompositeGroup compositeGroup = BasketItemUtil.deepcopy(basketItems);
            cursor.getResult().reset(compositeGroup.getBasketItems(), compositeGroup.getDiscountCompositeGroups());
            doCalculateRule(cursor.getContext(), cursor.getResult(), expectedRuleBind);
            handleCombineExpectedRule(cursor, expectedRuleBind, expectedRuleBindCursor, cutMatchCount);
            cutMatchCount -= 1;
        }
        expectedRuleBind.getExpectRuleItem().setMatchCount(oldMatchCount);
    }

    /**
     * Runs the normal calculation with the normal promotion handlers, then rewrites `expected`:
     * every item's money is zeroed, each item that shows up in the result's composite groups is
     * marked selected and effective with its summed money, and the total amount is copied. Items
     * not applied keep their selected and effect flags; only their money is reset. The result is
     * returned for the rounding and effect steps.
     */
    private DiscountResult selectDefaultDiscountRules(DiscountContext context, ExpectedMatchingRule expected) {
        DiscountHandlerContext discountHandlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
        discountHandlerContext.initNormalPromotionHandlers(context);
        DiscountResult discountResult = DiscountService.getInstance().calculateWithRules(context, discountHandlerContext);
        DiscountService.getInstance().attachAfterCalculate(context, discountResult);
        List<ExpectedMatchingRuleItem> expectedMatchingRuleItems = expected.getExpectedRuleItems();
        for (int i = 0; i < expectedMatchingRuleItems.size(); i++) {
            expectedMatchingRuleItems.get(i).setDiscountMoney(BigDecimal.ZERO);
        }
        List<ExpectedMatchingRuleItem> resultExpectedRule = getResultRuleItems(discountResult, expected);
        for (int i = 0; i < resultExpectedRule.size(); i++) {
            ExpectedMatchingRuleItem expectedMatchingRuleItem = resultExpectedRule.get(i);
            expectedMatchingRuleItem.setSelected(true);
            expectedMatchingRuleItem.setEffect(true);
            expectedMatchingRuleItem.setDiscountMoney(getDefaultResultDiscountMoney(discountResult, expectedMatchingRuleItem));
        }
        expected.setTotalAmount(discountResult.getTotalAmount());
        return discountResult;
    }

    /**
     * Replays the last operated item. The operate marker is cleared first so it is consumed even
     * on an early return; nothing happens when it is missing, unselected or already effective.
     * Otherwise every selected item is deselected, then reselected and tried in list order against
     * one shared result: items before the last operated one must work both alone and together with
     * it, the last operated item goes through calLastOperate, and items after it need only apply.
     * An item that fails is left deselected.
     */
    private void setLastOperateDiscountRule(DiscountContext context) {
        ExpectedMatchingRuleItem lastOperateExpectedRuleItem = context.getExpectedRule().getOperateExpectedRuleItem();
        context.getExpectedRule().setOperateExpectedRuleItem(null);
        if (lastOperateExpectedRuleItem == null) {
            return;
        }
        if (!lastOperateExpectedRuleItem.getSelected()) {
            return;
        }
        if (lastOperateExpectedRuleItem.getEffect()) {
            // 生效意味着对于规则是有效执行
            return;
        }
        DiscountHandlerContext discountHandlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
        discountHandlerContext.initChoosePromotionHandlers(context, false);
        DiscountResult result = new DiscountResult(context, discountHandlerContext);
        List<ExpectedMatchingRuleItem> excludeExpectedMatchingRuleItems = initLastOperate(context.getExpectedRule().getExpectedRuleItems());
        // Position of the last operated item; if it is not in the list this is -1 and every
        // replayed item takes the plain path.
        int insertIndex = context.getExpectedRule().getExpectedRuleItems().indexOf(lastOperateExpectedRuleItem);
        for (int i = 0; i < context.getExpectedRule().getExpectedRuleItems().size(); i++) {
            ExpectedMatchingRuleItem expected = context.getExpectedRule().getExpectedRuleItems().get(i);
            // Replaying only the items that were selected, one at a time, means each attempt
            // happens with just it and the items already kept marked selected.
            if (excludeExpectedMatchingRuleItems.contains(expected)) {
                expected.setSelected(true);
                if (i < insertIndex) {
                    // 前一位置，带上最后操作视为连续优惠，且可以使用
                    List<BasketItem> basketItems = result.getDiscountBasketItems();
                    List<DiscountCompositeGroup> discountCompositeGroups = result.getDiscountCompositeGroups();
                    // The try runs on a deep copy so a failure can roll back to the saved basket
                    // and groups.
                    BasketCompositeGroup compositeGroup = BasketItemUtil.deepcopy(basketItems);
                    result.reset(compositeGroup.getBasketItems(), compositeGroup.getDiscountCompositeGroups());
                    if (!calBeforeLastOperate(context, result, lastOperateExpectedRuleItem, expected)) {
                        // 优惠不可以继续使用
                        result.reset(basketItems, discountCompositeGroups);
                        expected.setSelected(false);
                    } else {
                        // 判断是否可加到最后操作
                        discountHandlerContext.setDoCal(false);
                        // Check-only run with doCal off: the last operated item must still apply
                        // after this item; if not, this item is rolled back and dropped.
                        boolean doLastOperate = calculateItem(context, result, lastOperateExpectedRuleItem);
                        discountHandlerContext.setDoCal(true);
                        if (!doLastOperate) {
                            result.reset(basketItems, discountCompositeGroups);
                            expected.setSelected(false);
                        }
                    }
                } else if (i == insertIndex) {
                    // 视为最后操作中的第一个进行应用执行
                    calLastOperate(context, result, lastOperateExpectedRuleItem);
                } else {
                    // 已有使用正常基础进行应用，视为普通可用规则执行
                    if (!calculateItem(context, result, expected)) {
                        // 不可应用执行
                        expected.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Adds a ROUNDING item with uid 0 and the result's rounding money, selected and not operable,
     * only when the context shares rounding, a rounding type is set and the amount is not zero;
     * otherwise an existing ROUNDING item is only deselected, not removed.
     */
    private void setShareRounding(DiscountContext context, DiscountResult discountResult, ExpectedMatchingRule expected) {
        if (context.isShareRounding() && context.getRoundingType() != RoundingType.NONE && discountResult.getRounding().compareTo(BigDecimal.ZERO) != 0) {
            ExpectedMatchingRuleItem roundingExpectedMatchingRuleItem = expected.addIfNotMatch(DiscountModelType.ROUNDING, 0L);
            roundingExpectedMatchingRuleItem.setRuleName("抹零");
            roundingExpectedMatchingRuleItem.setSelected(true);
            roundingExpectedMatchingRuleItem.setOperable(false);
            roundingExpectedMatchingRuleItem.setDiscountMoney(discountResult.getRounding());
        } else {
            ExpectedMatchingRuleItem expectedMatchingRuleItem = expected.matchRuleItem(DiscountModelType.ROUNDING, 0L);
            if (expectedMatchingRuleItem != null) {
                expectedMatchingRuleItem.setSelected(false);
            }
        }
    }

    /**
     * True when every item in superiorItems appears among the items the result applied; an empty
     * list gives true. The map only ever holds TRUE, so it serves as a membership set keyed by the
     * items' equals and hashCode.
     */
    public boolean enableSupeDiscountRule(DiscountContext context, DiscountResult result, List<ExpectedMatchingRuleItem> superiorItems) {
        Map<ExpectedMatchingRuleItem, Boolean> effectItems = new HashMap<>();
        // 高级规则生效情况
        List<ExpectedMatchingRuleItem> resultExpectedRuleItems = getResultRuleItems(result, context.getExpectedRule());
        for (int j = 0; j < resultExpectedRuleItems.size(); j++) {
            effectItems.put(resultExpectedRuleItems.get(j), Boolean.TRUE);
        }

        for (ExpectedMatchingRuleItem item : superiorItems) {
            Boolean eff = effectItems.get(item);
            if (eff == null || !eff) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recalculates with point exchange taken into account, only when the
     * CUSTOMER_POINT_EXCHANGE_PRODUCT item with uid 0 exists and is selected, the context applies
     * point exchange money and the basket is not empty.
     */
    public void exchangeDiscountRules(DiscountContext context) {
        ExpectedMatchingRuleItem expectedMatchingRuleItem = context.getExpectedRule().matchRuleItem(DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT, 0L);
        if (expectedMatchingRuleItem == null) {
            return;
        }
        if (expectedMatchingRuleItem.getSelected() && context.isApplyPointExchangeMoney()) {
            //1、菜篮子判空
            if (context.getBasket().getBasketItems().isEmpty()) {
                return;
            }
            //2、计算操作前处理
            DiscountService.getInstance().attachBeforeCalculate(context);

            //3、构建ruleItem list，仅保留已选中的规则
            List<ExpectedMatchingRuleItem> localExpectRuleItems = context.getExpectedRule().getExpectedRuleItems();
            List<ExpectedMatchingRuleItem> createExpectedRuleItems = new ArrayList<>();
            for (ExpectedMatchingRuleItem expectedRuleItem : localExpectRuleItems) {
                if (expectedRuleItem.getSelected()) {
                    createExpectedRuleItems.add(expectedRuleItem);
                }
            }
            // The rule list is swapped for the selected items only during handler setup and
            // calculation, then the full list is put back so the money and flag updates below
            // reach every item.
            context.getExpectedRule().setExpectedRuleItems(createExpectedRuleItems);

            //4、构建遍历容器
            DiscountHandlerContext discountHandlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
            discountHandlerContext.initChoosePromotionHandlers(context, true);

            //5、执行计算
            DiscountResult discountResult = DiscountService.getInstance().calculateWithRules(context, discountHandlerContext);

            //6、计算操作后处理
            DiscountService.getInstance().attachAfterCalculate(context, discountResult);
            context.getExpectedRule().setExpectedRuleItems(localExpectRuleItems);

            // Same bookkeeping as selectDefaultDiscountRules: zero all money, then mark applied
            // items selected and effective with their money.
            List<ExpectedMatchingRuleItem> expectedMatchingRuleItems = context.getExpectedRule().getExpectedRuleItems();
            for (int j = 0; j < expectedMatchingRuleItems.size(); j++) {
                expectedMatchingRuleItems.get(j).setDiscountMoney(BigDecimal.ZERO);
            }
            List<ExpectedMatchingRuleItem> resultExpectedRule = getResultRuleItems(discountResult, context.getExpectedRule());
            for (int j = 0; j < resultExpectedRule.size(); j++) {
                ExpectedMatchingRuleItem item = resultExpectedRule.get(j);
                item.setSelected(true);
                item.setEffect(true);
                item.setDiscountMoney(getDefaultResultDiscountMoney(discountResult, item));
            }
            context.getExpectedRule().setTotalAmount(discountResult.getTotalAmount());
        }
    }

    //按已选优惠规则逐一组合计算，返回各组合的结算结果
    public List<CombineResult> getCombineExpectedRules(DiscountContext context) {
        // Returns no combinations for an empty basket, an empty rule list, or when no selected
        // item binds to a handler.
        if (context.getBasket().getBasketItems().size() == 0) {
            return new ArrayList<>();
        }
        List<ExpectedMatchingRuleItem> expectedMatchingRuleItems = context.getExpectedRule().getExpectedRuleItems();
        if (expectedMatchingRuleItems.size() <= 0) {
            return new ArrayList<>();
        }
        DiscountHandlerContext discountHandlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
        discountHandlerContext.initChoosePromotionHandlers(context, true);
        // The result starts uncalculated; each level of the tree applies its own rule to it on a
        // basket copy.
        DiscountResult discountResult = new DiscountResult(context, discountHandlerContext);
        List<ExpectedRuleBind> expectedRuleBinds = getSelectSortExpectItems(context, discountResult);
        if (expectedRuleBinds.size() <= 0) {
            return new ArrayList<>();
        }
        CombineExpectedRuleCursor cursor = new CombineExpectedRuleCursor(context, discountResult, expectedRuleBinds);
        loopCombineExpectedRule(cursor);
        return cursor.getCombineResults();
    }

    //返回当前可用的优惠规则
    public ExpectedMatchingRule getEnableDiscountRules(DiscountContext context) {
        // A new rule is filled rather than the context's own; on an empty basket it is returned
        // with no items.
        ExpectedMatchingRule expected = new ExpectedMatchingRule();
        if (context.getBasket().getBasketItems().isEmpty()) {
            return expected;
        }
        DiscountService.getInstance().attachBeforeCalculate(context);
        addAnyPossibleDiscountRules(context, expected);
        DiscountResult discountResult = selectDefaultDiscountRules(context, expected);
        setShareRounding(context, discountResult, expected);
        setEffectDiscountRules(context, expected, discountResult);
        return expected;
    }

    /**
     * Maps an applied composite group back to the rule item with the same model type and promotion
     * rule uid, or null when `expected` has none.
     */
    public ExpectedMatchingRuleItem getResultRuleItem(DiscountCompositeGroup discountCompositeGroup, ExpectedMatchingRule expected) {
        DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
        PromotionRule promotionRule = discountModel.getPromotionRuleConfiguration().getPromotionRule();
        return expected.matchRuleItem(discountModel.getDiscountModelType(), promotionRule.getUid());
    }

    /**
     * 获取成功应用的优惠
     */
    public List<ExpectedMatchingRuleItem> getResultRuleItems(DiscountResult discountResult, ExpectedMatchingRule expected) {
        // Collects in group order, skipping groups with no matching item and items already
        // collected, so each applied item appears once.
        List<ExpectedMatchingRuleItem> expectedMatchingRuleItems = new ArrayList<>();
        for (DiscountCompositeGroup discountCompositeGroup : discountResult.getDiscountCompositeGroups()) {
            ExpectedMatchingRuleItem expectedMatchingRuleItem = getResultRuleItem(discountCompositeGroup, expected);
            if (expectedMatchingRuleItem == null) {
                continue;
            }
            if (expectedMatchingRuleItems.contains(expectedMatchingRuleItem)) {
                continue;
            }
            expectedMatchingRuleItems.add(expectedMatchingRuleItem);
        }
        return expectedMatchingRuleItems;
    }

    //重新计算已选优惠，并设置各优惠规则的生效状态
    public void setEffectDiscountRules(DiscountContext context) {
        // Works on the context's own rule list: after replaying the last operated item, the
        // default calculation, rounding and effect flags are written into it.
        if (context.getBasket().getBasketItems().isEmpty()) {
            return;
        }
        DiscountService.getInstance().attachBeforeCalculate(context);
        setLastOperateDiscountRule(context);
        DiscountResult discountResult = selectDefaultDiscountRules(context, context.getExpectedRule());
        setShareRounding(context, discountResult, context.getExpectedRule());
        setEffectDiscountRules(context, context.getExpectedRule(), discountResult);
    }

    /**
     * Marks each item that the default result did not apply, except ROUNDING, with whether it
     * could join the applied set. The item is selected for one recalculation with the chosen
     * handlers; its effect is true only if the new result applies it and every item the default
     * applied. Example: default applies A and B; C is tried, and if the new result applies A and C
     * but not B, C's effect is false. The item's selected flag and the context's rule are
     * restored.
     */
    private void setEffectDiscountRules(DiscountContext context, ExpectedMatchingRule expected, DiscountResult defaultResult) {
        ExpectedMatchingRule tempExpectedMatchingRule = context.getExpectedRule();
        context.setExpectedRule(expected);
        List<ExpectedMatchingRuleItem> resultListExpectedMatchingRuleItems = getResultRuleItems(defaultResult, expected);
        for (int i = 0; i < expected.getExpectedRuleItems().size(); i++) {
            ExpectedMatchingRuleItem expectedMatchingRuleItem = expected.getExpectedRuleItems().get(i);
            if (!resultListExpectedMatchingRuleItems.contains(expectedMatchingRuleItem) && expectedMatchingRuleItem.getDiscountType() != DiscountModelType.ROUNDING) {
                boolean originSelected = expectedMatchingRuleItem.getSelected();
                expectedMatchingRuleItem.setSelected(true);

                DiscountHandlerContext discountHandlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
                discountHandlerContext.initChoosePromotionHandlers(context, true);
                //计算
                DiscountResult result = DiscountService.getInstance().calculateWithRules(context, discountHandlerContext);
                // The tried item joins the required list only for this check and is removed after,
                // so each item is judged against the default set alone.
                resultListExpectedMatchingRuleItems.add(expectedMatchingRuleItem);
                boolean enable = enableSupeDiscountRule(context, result, resultListExpectedMatchingRuleItems);
                expectedMatchingRuleItem.setEffect(enable);
                resultListExpectedMatchingRuleItems.remove(expectedMatchingRuleItem);
                expectedMatchingRuleItem.setSelected(originSelected);
            }
        }
        context.setExpectedRule(tempExpectedMatchingRule);
    }

    /**
     * Shared state of one combination walk: the context and result reused by every branch, the
     * binds in order, the index of the bind being decided, the items of the current branch, and
     * the finished results.
     */
    private class CombineExpectedRuleCursor {

        private DiscountContext context;
        private DiscountResult result;
        private int expectedRuleBindCursor = 0;
        private List<ExpectedRuleBind> expectedRuleBinds;
        /**
         * Replaced with a copy by each branch and restored afterwards, so branches do not add to
         * one another's lists.
         */
        private List<ExpectedMatchingRuleItem> combineRuleCursor = new ArrayList<>();
        private List<CombineResult> combineResults = new ArrayList<>();

        public CombineExpectedRuleCursor(DiscountContext context, DiscountResult result, List<ExpectedRuleBind> expectedRuleBinds) {
            this.context = context;
            this.result = result;
            this.expectedRuleBinds = expectedRuleBinds;
        }

        public List<CombineResult> getCombineResults() {
            return combineResults;
        }

        public List<ExpectedMatchingRuleItem> getCombineRuleCursor() {
            return combineRuleCursor;
        }

        public DiscountContext getContext() {
            return context;
        }

        public int getExpectedRuleBindCursor() {
            return expectedRuleBindCursor;
        }

        public List<ExpectedRuleBind> getExpectedRuleBinds() {
            return expectedRuleBinds;
        }

        public DiscountResult getResult() {
            return result;
        }

        public void setCombineResults(List<CombineResult> combineResults) {
            this.combineResults = combineResults;
        }

        public void setCombineRuleCursor(List<ExpectedMatchingRuleItem> combineRuleCursor) {
            this.combineRuleCursor = combineRuleCursor;
        }

        public void setContext(DiscountContext context) {
            this.context = context;
        }

        public void setExpectedRuleBindCursor(int expectedRuleBindCursor) {
            this.expectedRuleBindCursor = expectedRuleBindCursor;
        }

        public void setExpectedRuleBinds(List<ExpectedRuleBind> expectedRuleBinds) {
            this.expectedRuleBinds = expectedRuleBinds;
        }

        public void setResult(DiscountResult result) {
            this.result = result;
        }

    }

    /**
     * Ties a selected rule item to the rule that calculates it and, for promotion rules, the
     * promotion configuration to try; the promotion is null for single rules.
     */
    private class ExpectedRuleBind {

        private ExpectedMatchingRuleItem expectRuleItem;
        private DiscountRule discountRule;
        private PromotionRuleConfiguration promotion;

        public ExpectedRuleBind(ExpectedMatchingRuleItem expectRuleItem, DiscountRule discountRule, PromotionRuleConfiguration promotion) {
            super();
            this.expectRuleItem = expectRuleItem;
            this.discountRule = discountRule;
            this.promotion = promotion;
        }

        public DiscountRule getDiscountRule() {
            return discountRule;
        }

        public ExpectedMatchingRuleItem getExpectRuleItem() {
            return expectRuleItem;
        }

        public PromotionRuleConfiguration getPromotion() {
            return promotion;
        }

        public void setDiscountRule(DiscountRule discountRule) {
            this.discountRule = discountRule;
        }

        public void setExpectRuleItem(ExpectedMatchingRuleItem expectRuleItem) {
            this.expectRuleItem = expectRuleItem;
        }

        public void setPromotion(PromotionRuleConfiguration promotion) {
            this.promotion = promotion;
        }

    }

}
