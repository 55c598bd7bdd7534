package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a promotion's product selection rule to basket items.
 */
public class PromotionProductSelectionFilter {

    /**
     * The items the rule selects, in their order: all when the rule includes all (or there is
     * no rule), otherwise those whose product, category, tag or brand is included; then those
     * excepted by product, category, tag or brand are left out. With a tag group every included
     * (excepted) tag must be on the item, otherwise any one.
     */
    public static List<BasketItem> filter(List<BasketItem> basketItems, PromotionProductSelectionRule rule, PromotionRuleConfiguration promotion) {
        List<BasketItem> result = new ArrayList<BasketItem>();
        for (BasketItem item : basketItems) {
            if (isSelected(item, rule)) {
                result.add(item);
            }
        }
        return result;
    }

    public static boolean isSelected(BasketItem item, PromotionProductSelectionRule rule) {
        if (rule == null) {
            return true;
        }
        if (rule.getExceptProductUids().contains(item.getProductUid())
                || rule.getExceptCategoryUids().contains(item.getCategoryUid())
                || rule.getExceptBrandUids().contains(item.getProductBrandUid())
                || matchTags(item.getProductTagUids(), rule.getExceptTagUids(), rule.isExceptTagGroup())) {
            return false;
        }
        if (rule.isIncludeAll()) {
            return true;
        }
        return rule.getIncludeProductUids().contains(item.getProductUid())
                || rule.getIncludeCategoryUids().contains(item.getCategoryUid())
                || rule.getIncludeBrandUids().contains(item.getProductBrandUid())
                || matchTags(item.getProductTagUids(), rule.getIncludeTagUids(), rule.isIncludeTagGroup());
    }

    private static boolean matchTags(List<Long> itemTags, List<Long> ruleTags, boolean all) {
        if (ruleTags.isEmpty() || itemTags == null || itemTags.isEmpty()) {
            return false;
        }
        if (all) {
            return itemTags.containsAll(ruleTags);
        }
        for (Long tag : ruleTags) {
            if (itemTags.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /** Adds what the rule selects to the scope; no rule or a rule including all makes it include all. */
    public static void buildProductScope(PromotionProductScope scope, PromotionProductSelectionRule rule) {
        if (rule == null || rule.isIncludeAll()) {
            scope.setIncludeAll(true);
        } else {
            scope.getIncludeProductUids().addAll(rule.getIncludeProductUids());
            scope.getIncludeCategoryUids().addAll(rule.getIncludeCategoryUids());
        }
        if (rule != null) {
            scope.getExceptProductUids().addAll(rule.getExceptProductUids());
            scope.getExceptCategoryUids().addAll(rule.getExceptCategoryUids());
        }
    }
}
