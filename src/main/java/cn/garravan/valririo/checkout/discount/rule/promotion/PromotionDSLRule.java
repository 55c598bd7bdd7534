/*
 * Runs the shared checkout pipeline for one kind of promotion discount. queryPromotions loads the
 * rule configurations named by the context's coupons, shopping cards and privilege cards, keeping
 * only those whose rule type maps to this subclass's DiscountModelType, and then adopts the
 * credential coupons and their expiry. filterPromotions narrows that list in place through a fixed
 * chain of exclusion checks, most of which record a PromotionReason on the handler context.
 * calculate works out how many uses remain, lets the subclass and ExpectedMatchingBasketFilter
 * pick basket items, and hands them to the result's pretreat calculator. Subclasses supply
 * loading, basket filtering, scope tests, stackable counts and composite groups.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountCredential;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.PromotionLimit;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.ShoppingCard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses fix one DiscountModelType, and that type decides which credentials feed the query and
 * which expected-rule items apply to their configurations.
 */
public abstract class PromotionDSLRule implements DiscountRule {


    /**
     * Builds the query passed to loadPromotions. A credential is added only when its rule type
     * maps to this subclass's model type, so each subclass loads only its own kind of rule.
     * Coupons add the coupon uid, shopping cards the card rule uid, and privilege card items their
     * target rule uid.
     */
    private PromotionQuery buildPromotionQuery(DiscountContext discountContext) {
        PromotionQuery promotionQuery = new PromotionQuery();
        promotionQuery.setUserId(discountContext.getUserId());
        promotionQuery.setDate(discountContext.getDiscountDate2());
        promotionQuery.setWithBase(true);
        DiscountCredential discountCredential = discountContext.getDiscountCredential();
        // Coupons get no null check here, unlike shopping card rules and privilege card item
        // rules, so each coupon must carry a PromotionCoupon that has a PromotionRule.
        for (Coupon coupon : discountCredential.getCoupons()) {
            PromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
            PromotionRule promotionRule = promotionCoupon.getPromotionRule();
            if (DiscountModelTypeUtil.getDiscountModelType(promotionRule.getType()) == getDiscountModelType()) {
                promotionQuery.getPromotionCouponUids().add(coupon.getPromotionCouponUid());
            }
        }
        for (ShoppingCard shoppingCard : discountCredential.getShoppingCards()) {
            ShoppingCardRule shoppingCardRule = shoppingCard.getShoppingCardRule();
            if (shoppingCardRule == null) {
                continue;
            }
            PromotionRule promotionRule = shoppingCardRule.getPromotionRule();
            // A rule uid of 0 means the card has no real rule, and such a card is skipped even
            // when its type would match.
            if (promotionRule.getUid() != 0
                    && DiscountModelTypeUtil.getDiscountModelType(promotionRule.getType()) == getDiscountModelType()) {
                promotionQuery.getShoppingCardRuleUids().add(shoppingCardRule.getUid());
            }
        }
        promotionQuery.setWithPassCard(discountContext.getApplyPassProduct());
        for (CustomerPrivilegeCard ccard : discountCredential.getCustomerPrivilegeCards()) {
            for (CustomerPrivilegeCardItem item : ccard.getItems()) {
                PromotionRule promotionRule = item.getPromotionRule();
                // The match is tested on the item's own rule, but the uid added is the item's
                // target rule uid.
                if (promotionRule != null && promotionRule.getUid() != 0
                        && DiscountModelTypeUtil.getDiscountModelType(promotionRule.getType()) == getDiscountModelType()) {
                    promotionQuery.getPrivilegeCardPromotionRuleUids().add(item.getTargetRuleUid());
                }
            }
        }
        return promotionQuery;
    }

    /**
     * Returns the earliest expiry among credential coupons whose uid equals the configuration's
     * coupon uid, or null when none match. For example, two matching coupons expiring on day 10
     * and day 5 give day 5.
     */
    private Date getCouponMinExpired(DiscountContext discountContext, PromotionRuleConfiguration promotionRuleConfiguration) {
        Date expired = null;
        for (Coupon coupon : discountContext.getDiscountCredential().getCoupons()) {
            if (coupon.getPromotionCouponUid() != promotionRuleConfiguration.getPromotionCoupon().getUid()) {
                continue;
            }
            // compareTo above 0 means the date held so far is later than this coupon's, so the
            // earlier coupon date replaces it.
            if (expired == null || expired.compareTo(coupon.getExpiredDate()) > 0) {
                expired = coupon.getExpiredDate();
            }
        }
        return expired;
    }

    /**
     * Swaps each loaded configuration's coupon for the credential's PromotionCoupon with the same
     * uid. It also sets the rule's end time to the earliest matching coupon expiry, so the later
     * date-time check drops rules whose coupons have expired. The list is changed in place.
     */
    private void initPromotionCoupon(DiscountContext discountContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        Map<Long, PromotionCoupon> promotionCoupons = new HashMap<>();
        for (Coupon coupon : discountContext.getDiscountCredential().getCoupons()) {
            PromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
            // The first credential coupon seen for each PromotionCoupon uid is kept; later coupons
            // with the same uid are ignored.
            if (promotionCoupons.containsKey(promotionCoupon.getUid())) {
                continue;
            }
            promotionCoupons.put(promotionCoupon.getUid(), promotionCoupon);
        }
        // With no coupons in the credential there is nothing to swap, and every configuration
        // keeps its own coupon and end date.
        if (promotionCoupons.isEmpty()) {
            return;
        }

        for (PromotionRuleConfiguration ruleConfiguration : ruleConfigurations) {
            long couponUid = ruleConfiguration.getPromotionCoupon().getUid();
            // A zero or negative uid means the configuration has no coupon, so it is left as
            // loaded.
            if (couponUid <= 0) {
                continue;
            }
            PromotionCoupon promotionCoupon = promotionCoupons.get(couponUid);
            if (promotionCoupon == null) {
                continue;
            }
            /**
             * 用凭证中的优惠券替换促销规则上的优惠券
             */
            ruleConfiguration.setPromotionCoupon(promotionCoupon);
            /**
             * 设置促销规则最小权益券到期日
             */
            Date expired = getCouponMinExpired(discountContext, ruleConfiguration);
            // A null expiry leaves the rule's own end date in place instead of clearing it.
            if (expired == null) {
                continue;
            }
            ruleConfiguration.getPromotionRule().setEndDateTime(expired);
        }
    }

    /**
     * Decides whether a configuration passes the customer-category limit. Rules with forCustomer 0
     * pass, and an empty map passes everything. A rule with no listed categories passes, and a
     * customer without a category fails. For example, a rule listing categories 3 and 7 passes a
     * customer in 7 and fails one whose category is null.
     */
    private boolean isEligibleForForCustomer(DiscountContext discountContext, PromotionRuleConfiguration promotionRuleConfiguration,
                                             Map<Long, List<Long>> joinedCustomers) {
        PromotionRule promotionRule = promotionRuleConfiguration.getPromotionRule();
        if (promotionRule.getForCustomer() == 0) {
            return true;
        }
        if (joinedCustomers.isEmpty()) {
            return true;
        }
        // Rule scope 1 compares the enterprise category, which matches the provider call that
        // filled the map in excludeInvalidPromotionRuleConfigurationsByCustomerValidation; any
        // other scope compares the customer category.
        if (discountContext.getRuleScope() == 1) {
            /**
             * 规则指定了企业分类时，顾客属于指定的分类范围内才返回true
             */
            List<Long> joinedCustomerCategories = joinedCustomers.get(promotionRule.getUid());
            if (joinedCustomerCategories == null || joinedCustomerCategories.isEmpty()) {
                return true;
            }
            Long customerCategoryUid = discountContext.getCustomer().getEnterpriseCategoryUid();
            if (customerCategoryUid == null) {
                /**
                 * 顾客没有分类
                 */
                return false;
            }
            return joinedCustomerCategories.contains(customerCategoryUid);
        } else {
            /**
             * 规则指定了顾客分类时，顾客属于指定的顾客分类范围内才返回true
             */
            List<Long> joinedCategories = joinedCustomers.get(promotionRule.getUid());
            if (joinedCategories == null || joinedCategories.isEmpty()) {
                return true;
            }
            Long customerCategoryUid = discountContext.getCustomer().getCustomerCategoryUid();
            if (customerCategoryUid == null) {
                /**
                 * 顾客没有分类
                 */
                return false;
            }
            return joinedCategories.contains(customerCategoryUid);
        }
    }

    /**
     * Applies one configuration to the current result. The checkCalculate hook runs first, then
     * the remaining use count, then the subclass basket filter and ExpectedMatchingBasketFilter.
     * It returns false without calling the pretreat calculator when any of these leaves nothing to
     * apply; otherwise the calculator's boolean is returned.
     */
    public boolean calculate(DiscountContext discountContext, DiscountResult discountResult, PromotionRuleConfiguration promotionRuleConfiguration, ExpectedMatchingRuleItem ruleItem) {
        if (checkCalculate(discountContext, discountResult, promotionRuleConfiguration, ruleItem) == false) {
            return false;
        }
        int result = getAvaliableTimes(discountContext, discountResult, promotionRuleConfiguration, ruleItem);
        // No uses left, or a negative count after limits and earlier uses, stops here without
        // recording a reason.
        if (result <= 0) {
            return false;
        }
        List<BasketItem> filterItems = filterBasketItems(discountContext, discountResult.getHandlerContext(), promotionRuleConfiguration, discountResult.getDiscountBasketItems(), ruleItem);
        List<BasketItem> matchedBasketItems = ExpectedMatchingBasketFilter.filter(new BasketFilterContext(discountContext, discountResult, filterItems, this, promotionRuleConfiguration, ruleItem));
        if (matchedBasketItems.size() <= 0) {
            // Only this failure records a reason: a configuration that is still usable but matches
            // no basket items is reported as Mutex.
            discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotionRuleConfiguration, PromotionReasonType.Mutex));
            return false;
        }
        // Passes false for forHandlePromotion when building the group for calculation.
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext, promotionRuleConfiguration, false);
        DiscountPretreatorContext pretreatorContext = new DiscountPretreatorContext(discountContext, discountResult, discountCompositeGroup, promotionRuleConfiguration, matchedBasketItems, ruleItem, result);
        // Whether the pretreat step really applies the promotion follows the handler context's
        // isDoCal flag.
        pretreatorContext.setDoPromotion(discountResult.getHandlerContext().isDoCal());
        return discountResult.getPretreatCalculator().invoke(pretreatorContext, this);
    }

    /**
     * Hook that always allows calculation here; an override can refuse a configuration before any
     * counting or basket filtering.
     */
    public boolean checkCalculate(DiscountContext context, DiscountResult result, PromotionRuleConfiguration promotionRuleConfiguration, ExpectedMatchingRuleItem ruleItem) {
        return true;
    }

    /**
     * Removes configurations that require a promotion coupon whose uid is not among the
     * credential's coupon uids. Combo groups that use a coupon combo price are kept whatever
     * coupons are present. No reason is recorded for these removals.
     */
    public void excludeInvalidPromotionRuleConfigurationsByCouponValidation(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        Collection<Long> couponUids = discountContext.getDiscountCredential().getCouponUids();
        // Walks backwards so that remove(i) only shifts elements already visited; every exclude
        // method here uses the same pattern.
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration ruleConfiguration = ruleConfigurations.get(i);
            if (!ruleConfiguration.isOpenPromotionCoupon()) {
                continue;
            }
            if (ruleConfiguration instanceof PromotionComboGroup && ((PromotionComboGroup) ruleConfiguration).isOpenCouponComboPrice()) {
                continue;
            }
            if (couponUids.contains(ruleConfiguration.getPromotionCoupon().getUid()) == false) {
                ruleConfigurations.remove(i);
            }
        }
    }

    /**
     * Collects every non-zero target rule uid from the customer's privilege card items and removes
     * privilege-card rules whose uid is not among them. Other rules are untouched, and no reason
     * is recorded.
     */
    public void excludeInvalidPromotionRuleConfigurationsByCustomerPrivilegeCardValidation(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        List<CustomerPrivilegeCard> privilegeCards = discountContext.getDiscountCredential().getCustomerPrivilegeCards();
        List<Long> privilegeCardPromotionRuleUids = new ArrayList<>();
        for (CustomerPrivilegeCard privilegeCard : privilegeCards) {
            for (CustomerPrivilegeCardItem item : privilegeCard.getItems()) {
                if (item.getTargetRuleUid() != 0) {
                    privilegeCardPromotionRuleUids.add(item.getTargetRuleUid());
                }
            }
        }
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration ruleConfiguration = ruleConfigurations.get(i);
            PromotionRule promotionRule = ruleConfiguration.getPromotionRule();
            if (!promotionRule.isPrivilegeCard()) {
                continue;
            }
            if (privilegeCardPromotionRuleUids.contains(promotionRule.getUid()) == false) {
                ruleConfigurations.remove(i);
            }
        }
    }

    /**
     * Runs in two passes. The first removes customer-only rules with a ForCustomer reason when no
     * customer is selected, and otherwise gathers their uids. The second fetches category lists
     * for those uids from the data provider and removes the rules isEligibleForForCustomer
     * rejects. When no rule is customer-only, the provider is never called.
     */
    public void excludeInvalidPromotionRuleConfigurationsByCustomerValidation(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        List<Long> forCustomerPromotionRuleUids = new ArrayList<>();
        // A customer counts as selected only when its uid is above 0.
        boolean isSelectedCustomer = context.getCustomer().getUid() > 0;
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration promotionRuleConfiguration = ruleConfigurations.get(i);
            PromotionRule promotionRule = promotionRuleConfiguration.getPromotionRule();
            if (promotionRule.getForCustomer() == 1) {
                if (isSelectedCustomer == false) {
                    handlerContext.addPromotionReason(new PromotionReason(promotionRuleConfiguration, PromotionReasonType.ForCustomer));
                    ruleConfigurations.remove(i);
                } else {
                    forCustomerPromotionRuleUids.add(promotionRule.getUid());
                }
            }
        }

        if (forCustomerPromotionRuleUids.isEmpty()) {
            return;
        }

        Map<Long, List<Long>> customers;
        // Scope 1 loads enterprise categories and any other scope loads customer categories,
        // matching the branch used in isEligibleForForCustomer.
        if (context.getRuleScope() == 1) {
            customers = DataProviderManager
                    .getDataProvider()
                    .getPromotionRuleEnterpriseCategories(context.getUserId(), forCustomerPromotionRuleUids);
        } else {
            customers = DataProviderManager
                    .getDataProvider()
                    .getPromotionRuleCustomerCategories(context.getUserId(), forCustomerPromotionRuleUids);
        }

        // Runs over every remaining configuration, but those with forCustomer 0 always pass
        // isEligibleForForCustomer.
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration ruleConfiguration = ruleConfigurations.get(i);
            if (isEligibleForForCustomer(context, ruleConfiguration, customers) == false) {
                handlerContext.addPromotionReason(new PromotionReason(ruleConfiguration, PromotionReasonType.ForCustomer));
                ruleConfigurations.remove(i);
            }
        }
    }

    /**
     * Drops a configuration with a DateTime reason when the discount date is after its end, before
     * its start, or outside the cron expression and exclusion times. A null start or end skips
     * that bound. The end may already be a coupon expiry set by initPromotionCoupon.
     */
    public void excludeInvalidPromotionRuleConfigurationsByDateTimeValidation(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration promotionRuleConfiguration = ruleConfigurations.get(i);
            PromotionRule promotionRule = promotionRuleConfiguration.getPromotionRule();
            // The end test is strict, so a discount date equal to the end time still goes on to
            // the cron check.
            if (promotionRule.getEndDateTime() != null && discountContext.getDiscountDate().compareTo(promotionRule.getEndDateTime()) > 0) {
                //过期不可用
                handlerContext.addPromotionReason(new PromotionReason(promotionRuleConfiguration, PromotionReasonType.DateTime));
                ruleConfigurations.remove(i);
            } else if (promotionRule.getStartDateTime() != null && discountContext.getDiscountDate().compareTo(promotionRule.getStartDateTime()) < 0) {
                //未到生效时间
                handlerContext.addPromotionReason(new PromotionReason(promotionRuleConfiguration, PromotionReasonType.DateTime));
                ruleConfigurations.remove(i);
            } else {
                //判断优惠是否在当前时间段可用
                boolean canUsed = PromotionUtils.canUseRuleAtTheTime(
                        discountContext.getDiscountDate(),
                        promotionRule.getCronExpression(),
                        promotionRule.getExcludeDateTime());
                if (!canUsed) {
                    handlerContext.addPromotionReason(new PromotionReason(promotionRuleConfiguration, PromotionReasonType.DateTime));
                    ruleConfigurations.remove(i);
                }
            }
        }
    }

    /**
     * A null or blank mode turns this check off. Otherwise a rule with an empty mode list accepts
     * any mode, and a rule with modes must list the context's mode. For example, modes ["A"] with
     * context mode "B" is removed with a Mode reason.
     */
    public void excludeInvalidPromotionRuleConfigurationsByModeValidation(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        String mode = context.getMode();
        if (mode == null || mode.trim().length() == 0) {
            return;
        }
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration ruleConfiguration = ruleConfigurations.get(i);
            PromotionRule promotionRule = ruleConfiguration.getPromotionRule();
            List<String> modes = promotionRule.getModes();
            if (modes.isEmpty() == false && modes.contains(mode) == false) {
                handlerContext.addPromotionReason(new PromotionReason(ruleConfiguration, PromotionReasonType.Mode));
                ruleConfigurations.remove(i);
            }
        }
    }

    /**
     * Rules with a non-zero new-customer limit are removed with a ForNewCustomer reason unless the
     * context's customer is new; rules with 0 are kept for everyone.
     */
    public void excludeInvalidPromotionRuleConfigurationsByNewCustomerValidation(DiscountContext context,
                                                                                 DiscountHandlerContext handlerContext,
                                                                                 List<PromotionRuleConfiguration> ruleConfigurations) {
        boolean isNewCustomer = context.getCustomer().isNewCustomer();
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration ruleConfiguration = ruleConfigurations.get(i);
            PromotionRule promotionRule = ruleConfiguration.getPromotionRule();
            if (promotionRule.getNewCustomerLimitable() == 0) {
                continue;
            }
            if (isNewCustomer == false) {
                handlerContext.addPromotionReason(new PromotionReason(ruleConfiguration, PromotionReasonType.ForNewCustomer));
                ruleConfigurations.remove(i);
            }
        }
    }

    /**
     * With no payments, rules that name payment methods are removed only when
     * DiscountSwitch.openPaymethodLimit is on for the user, and nothing else is checked. With
     * payments, every payment code must appear in the rule's comma-separated list. For example,
     * rule "1,3" keeps payments {3} and removes payments {1, 2}.
     */
    public void excludeInvalidPromotionRuleConfigurationsByPaymethodValidation(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        List<Paymethod> paymethods = context.getPaymethods();
        if (paymethods.size() == 0) {
            if (DiscountSwitch.openPaymethodLimit(context.getUserId())) {
                for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
                    PromotionRuleConfiguration promotionRuleConfiguration = ruleConfigurations.get(i);
                    String promotionRulePaymethods = promotionRuleConfiguration.getPromotionRule().getPaymethods();
                    if (promotionRulePaymethods != null && promotionRulePaymethods.length() != 0) {
                        handlerContext.addPromotionReason(new PromotionReason(promotionRuleConfiguration, PromotionReasonType.Paymethod));
                        ruleConfigurations.remove(i);
                    }
                }
            }
            return;
        }
        // Payment codes are collected once so each rule compares against the same list.
        List<Integer> paymethodCodes = new ArrayList<>();
        for (Paymethod paymethod : paymethods) {
            paymethodCodes.add(paymethod.getCode());
        }
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration promotionRuleConfiguration = ruleConfigurations.get(i);
            String promotionRulePaymethods = promotionRuleConfiguration.getPromotionRule().getPaymethods();
            // A rule with no payment list accepts any payment method.
            if (promotionRulePaymethods == null || promotionRulePaymethods.length() == 0) {
                continue;
            }
            List<Integer> promotionRulePaymethodCodes = new ArrayList<>();
            // The regex "[,]" splits on single commas, and Java drops trailing empty parts, so
            // "1,3," gives 1 and 3. A part that is not a plain integer, such as " 3", makes
            // parseInt throw NumberFormatException.
            for (String promotionRulePaymethod : promotionRulePaymethods.split("[,]")) {
                promotionRulePaymethodCodes.add(Integer.parseInt(promotionRulePaymethod));
            }
            // 每一种支付方式都必须在规则允许的支付方式内
            boolean allAllowed = true;
            for (Integer paymethodCode : paymethodCodes) {
                if (!promotionRulePaymethodCodes.contains(paymethodCode)) {
                    allAllowed = false;
                    break;
                }
            }
            if (allAllowed == false) {
                handlerContext.addPromotionReason(new PromotionReason(promotionRuleConfiguration, PromotionReasonType.Paymethod));
                ruleConfigurations.remove(i);
            }
        }
    }

    /**
     * A configuration survives only when its rule scope equals the context's scope exactly; any
     * other scope is removed with a PromotionScope reason.
     */
    public void excludeInvalidPromotionRuleConfigurationsByScopeValidation(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration promotionRuleConfiguration = ruleConfigurations.get(i);
            if (promotionRuleConfiguration.getPromotionRule().getRuleScope() != context.getRuleScope()) {
                handlerContext.addPromotionReason(new PromotionReason(promotionRuleConfiguration, PromotionReasonType.PromotionScope));
                ruleConfigurations.remove(i);
            }
        }
    }

    /**
     * Configurations without a shopping card rule (uid 0) are kept. The others stay only when the
     * credential applies shopping cards and lists that card rule uid. No reason is recorded.
     */
    public void excludeInvalidPromotionRuleConfigurationsByShoppingCardValidation(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        DiscountCredential discountCredential = discountContext.getDiscountCredential();
        Collection<Long> shoppingCardRuleUids = discountCredential.getShoppingCardRuleUids();
        boolean applyShoppingCard = discountCredential.isApplyShoppingCard();
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration ruleConfiguration = ruleConfigurations.get(i);
            long shoppingCardRuleUid = ruleConfiguration.getShoppingCardRule().getUid();
            if (shoppingCardRuleUid == 0) {
                continue;
            }
            if (!applyShoppingCard || shoppingCardRuleUids.contains(shoppingCardRuleUid) == false) {
                ruleConfigurations.remove(i);
            }
        }
    }

    /**
     * When the context carries expected-rule items, it drops configurations whose item for this
     * model type and rule uid exists but is not selected. Configurations with no item are kept,
     * and no reason is recorded.
     */
    public void excludeInvalidPromotionRuleConfigurationsBySkippingMatchingPromotionRuleUids(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        ExpectedMatchingRule expectedMatchingRule = context.getExpectedRule();
        if (expectedMatchingRule == null || expectedMatchingRule.getExpectedRuleItems().isEmpty()) {
            return;
        }
        for (int i = ruleConfigurations.size() - 1; i >= 0; i--) {
            PromotionRuleConfiguration ruleConfiguration = ruleConfigurations.get(i);
            ExpectedMatchingRuleItem ruleItem = expectedMatchingRule.matchRuleItem(getDiscountModelType(), ruleConfiguration.getPromotionRule().getUid());
            if (ruleItem == null || ruleItem.getSelected() == true) {
                continue;
            }
            ruleConfigurations.remove(i);
        }
    }

    /**
     * Order matters. Each check sees only the configurations that earlier checks kept, so the
     * customer check queries the data provider only for rules that passed the date, selection and
     * coupon checks. A configuration that fails several checks gets only the reason from the first
     * failing check that records one.
     */
    public void filterPromotions(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        excludeInvalidPromotionRuleConfigurationsByDateTimeValidation(context, handlerContext, ruleConfigurations);
        excludeInvalidPromotionRuleConfigurationsBySkippingMatchingPromotionRuleUids(context, handlerContext, ruleConfigurations);
        excludeInvalidPromotionRuleConfigurationsByCouponValidation(context, handlerContext, ruleConfigurations);
        excludeInvalidPromotionRuleConfigurationsByCustomerValidation(context, handlerContext, ruleConfigurations);
        excludeInvalidPromotionRuleConfigurationsByShoppingCardValidation(context, handlerContext, ruleConfigurations);
        excludeInvalidPromotionRuleConfigurationsByCustomerPrivilegeCardValidation(context, handlerContext, ruleConfigurations);
        excludeInvalidPromotionRuleConfigurationsByPaymethodValidation(context, handlerContext, ruleConfigurations);
        excludeInvalidPromotionRuleConfigurationsByModeValidation(context, handlerContext, ruleConfigurations);
        excludeInvalidPromotionRuleConfigurationsByNewCustomerValidation(context, handlerContext, ruleConfigurations);
        excludeInvalidPromotionRuleConfigurationsByScopeValidation(context, handlerContext, ruleConfigurations);
    }

    /**
     * Basket-dependent filtering is left wholly to subclasses and is not called from this class.
     */
    public abstract void filterPromotionsWithBasket(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations);

    /**
     * Starts from the subclass's stackable count and caps it by the customer's lifetime limit
     * minus past uses. For non-privilege-card rules it also caps by the day, week or month limit
     * minus uses in that period. Then it subtracts uses already counted in this result and caps by
     * the expected match count. Example: stackable 5, customer limit 3 with 1 used gives 2; weekly
     * limit 4 with 3 used gives 1; one use already in the result gives 0.
     */
    public int getAvaliableTimes(DiscountContext context, DiscountResult discountResult, PromotionRuleConfiguration promotionRuleConfiguration, ExpectedMatchingRuleItem ruleItem) {
        int times = getStackableTimes(context, discountResult, promotionRuleConfiguration, ruleItem);
        Integer customerLimitTimes = promotionRuleConfiguration.getPromotionRule().getCustomerLimitTimes();
        // A null or 0 customer limit means no lifetime cap. A rule with no PromotionLimit record
        // counts as 0 past uses.
        if (customerLimitTimes != null && customerLimitTimes != 0) {
            PromotionLimit promotionLimit = null;
            // The first limit record with this rule uid is used; any later ones are ignored.
            for (PromotionLimit limit : context.getPromotionLimits()) {
                if (limit.getPromotionRuleUid() == promotionRuleConfiguration.getPromotionRule().getUid()) {
                    promotionLimit = limit;
                    break;
                }
            }

            int customerTotalTimes = promotionLimit != null ? promotionLimit.getCustomerTotalTimes() : 0;
            times = Math.min(times, customerLimitTimes - customerTotalTimes);
        }

        Integer usageLimitType = promotionRuleConfiguration.getPromotionRule().getUsageLimitType();
        Integer usageLimitTimes = promotionRuleConfiguration.getPromotionRule().getUsageLimitTimes();
        // A privilege-card rule skips the period limit even when one is set.
        if (usageLimitType != null && usageLimitType.intValue() != 0 && usageLimitTimes != null
                && usageLimitTimes != 0 && !promotionRuleConfiguration.getPromotionRule().isPrivilegeCard()) {
            PromotionLimit promotionLimit = null;
            for (PromotionLimit limit : context.getPromotionLimits()) {
                if (limit.getPromotionRuleUid() == promotionRuleConfiguration.getPromotionRule().getUid()) {
                    promotionLimit = limit;
                    break;
                }
            }

            // 1: 按日, 2: 按周, 3: 按月
            int useTimes = 0;
            // A usage type other than 1, 2 or 3 leaves past uses at 0, so the cap is the full
            // usageLimitTimes.
            if (usageLimitType.intValue() == 1) {
                useTimes = promotionLimit != null ? promotionLimit.getDayTotalTimes() : 0;
            } else if (usageLimitType.intValue() == 2) {
                useTimes = promotionLimit != null ? promotionLimit.getWeekTotalTimes() : 0;
            } else if (usageLimitType.intValue() == 3) {
                useTimes = promotionLimit != null ? promotionLimit.getMonthTotalTimes() : 0;
            }
            times = Math.min(times, usageLimitTimes - useTimes);
        }
        // A null result skips the subtraction. A count already at exactly 0 also skips it, so this
        // step cannot push 0 below zero.
        if (discountResult != null && times != 0) {
            int countTimes = discountResult.getPromotionCount(promotionRuleConfiguration);
            times -= countTimes;
        }
        // The expected rule item's match count can only lower the count, never raise it.
        if (ruleItem != null && ruleItem.getMatchCount() != null) {
            times = Math.min(times, ruleItem.getMatchCount() != null ? ruleItem.getMatchCount() : 0);
        }
        return times;
    }

    /**
     * Loads through the subclass using the query built from the credentials, then updates the
     * loaded configurations in place with the credential coupons and their expiry. The same list
     * object is returned, so a later date-time check sees a coupon's expiry as the rule's end.
     */
    public List<PromotionRuleConfiguration> queryPromotions(DiscountContext discountContext, DiscountHandlerContext handlerContext) {
        List<? extends PromotionRuleConfiguration> promotionRuleConfigurations = loadPromotions(buildPromotionQuery(discountContext));
        initPromotionCoupon(discountContext, (List<PromotionRuleConfiguration>) promotionRuleConfigurations);
        return (List<PromotionRuleConfiguration>) promotionRuleConfigurations;
    }

    public abstract List<BasketItem> filterBasketItems(DiscountContext discountContext, DiscountHandlerContext handlerContext, PromotionRuleConfiguration promotionRuleConfiguration, List<BasketItem> allBasketItems, ExpectedMatchingRuleItem ruleItem);

    public abstract <T extends PromotionRuleConfiguration> List<T> loadPromotions(PromotionQuery promotionQuery);

    /**
     * Sorts the list in place; the comparator is also given the context and the list being sorted.
     */
    public void sortPromotions(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> ruleConfigurations) {
        Collections.sort(ruleConfigurations, new PromotionRuleConfigurationDefaultComparator(context, ruleConfigurations));
    }

    public abstract PromotionProductScope getProductScope(DiscountContext discountContext, PromotionRuleConfiguration promotionRuleConfiguration);

    /**
     * Base count that getAvaliableTimes then lowers with customer, period, already-used and
     * expected-match limits.
     */
    public abstract int getStackableTimes(DiscountContext context, DiscountResult discountResult, PromotionRuleConfiguration promotionRuleConfiguration, ExpectedMatchingRuleItem ruleItem);

    public abstract boolean isInScope(DiscountContext context, PromotionRuleConfiguration promotionRuleConfiguration, BasketItem basketItem);

    public abstract boolean tryDoPromotion(DiscountPretreatorContext pretreatorContext);

    /**
     * calculate calls this with forHandlePromotion set to false.
     */
    public abstract DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context, PromotionRuleConfiguration promotionRuleConfiguration, boolean forHandlePromotion);

    /**
     * Used by buildPromotionQuery to choose credentials and by the expected-rule lookup to find
     * this subclass's items.
     */
    @Override
    public abstract DiscountModelType getDiscountModelType();
}
