/*
 * Finds the scene marketing rules the basket meets. It loads the rules for the discount date and
 * user, drops those isAllowed rejects, and gathers the basket items each remaining rule covers.
 * For each rule it sums quantity when marketingType is 2 and item money for any other type. A rule
 * matches when it covers at least one item and the sum reaches requireValue. The singleton holds
 * no state, and each rule is judged on its own, so one item can count toward several rules.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils;
import cn.garravan.valririo.checkout.domain.SceneMarketingRule;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleContext;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleMatchResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.Paymethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the scene marketing rules the basket meets: valid now, allowed with the coupons,
 * promotions and payment methods used, and with enough amount (marketingType 1) or quantity (2)
 * of the products they cover.
 */
public class SceneMarketingCalculator {

    private static final SceneMarketingCalculator instance = new SceneMarketingCalculator();

    public static SceneMarketingCalculator getInstance() {
        return instance;
    }

    public SceneMarketingRuleMatchResult calculate(SceneMarketingRuleContext context) {
        SceneMarketingRuleMatchResult result = new SceneMarketingRuleMatchResult();
        List<SceneMarketingRule> rules = DataProviderManager.getDataProvider().getSceneMarketingRules(context.getDiscountDate(), context.getUserId());
        for (SceneMarketingRule rule : rules) {
            if (!isAllowed(context, rule)) {
                continue;
            }
            List<BasketItem> items = new ArrayList<BasketItem>();
            BigDecimal value = BigDecimal.ZERO;
            for (BasketItem item : context.getBasketItems()) {
                if (!covers(rule, item)) {
                    continue;
                }
                items.add(item);
                // With a required value of 100, covered items worth 60 and 50 sum to 110, so the
                // rule matches.
                value = value.add(rule.getMarketingType() == 2 ? item.getQuantity() : item.getTotalMoney(null, null, null));
            }
            if (!items.isEmpty() && value.compareTo(rule.getRequireValue()) >= 0) {
                result.getItems().add(new SceneMarketingRuleMatchResult.SceneMarketingRuleMatchResultItem(rule, items));
            }
        }
        return result;
    }

    private boolean isAllowed(SceneMarketingRuleContext context, SceneMarketingRule rule) {
        // A null discount date skips the time window check entirely.
        if (context.getDiscountDate() != null
                && !PromotionUtils.canUseRuleAtTheTime(context.getDiscountDate(), rule.getCronExpression(), rule.getExcludeDateTime())) {
            return false;
        }
        // Any used coupon code rules out a rule that does not allow coupons.
        if (rule.isCouponNotAllow() && !context.getUsedCouponCodes().isEmpty()) {
            return false;
        }
        // A single credential with a promotion rule open is enough to reject the rule.
        if (rule.isPromotionNotAllow()) {
            for (DiscountConfiguration credential : context.getCredentials()) {
                if (credential.getConfiguration().isOpenPromotionRule()) {
                    return false;
                }
            }
        }
        String codes = rule.getPayMethodCode();
        if (codes != null && codes.trim().length() > 0) {
            // Spaces are removed before splitting, so "1, 3" becomes "1" and "3". Every payment
            // method used must be in the list, so a payment with code 2 rejects the rule. A null
            // or blank list allows any payment method.
            List<String> allowed = Arrays.asList(codes.replace(" ", "").split(","));
            for (Paymethod paymethod : context.getPaymethods()) {
                if (!allowed.contains(String.valueOf(paymethod.getCode()))) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean covers(SceneMarketingRule rule, BasketItem item) {
        // Exclusions win over inclusions: a product in the include list whose category is excluded
        // is not covered.
        if (rule.getExceptProductUids().contains(item.getProductUid()) || rule.getExceptCategoryUids().contains(item.getCategoryUid())) {
            return false;
        }
        return rule.isIncludeAll() || rule.getIncludeProductUids().contains(item.getProductUid())
                || rule.getIncludeCategoryUids().contains(item.getCategoryUid());
    }
}
