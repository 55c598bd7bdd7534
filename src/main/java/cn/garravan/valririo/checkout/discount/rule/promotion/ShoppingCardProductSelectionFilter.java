/*
 * Filters basket items by a shopping card's rule items, each naming an entity type and key; the
 * item-to-entity test matches is package-visible and also used by
 * PrepaidCardProductSelectionFilter, so a change to it alters both filters.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a shopping card's product selection rule: all products (includeAll) or the included
 * products and categories, less the excluded ones.
 */
public class ShoppingCardProductSelectionFilter {

    public static List<BasketItem> filter(List<BasketItem> basketItems, ShoppingCardProductSelectionRule rule) {
        List<BasketItem> result = new ArrayList<BasketItem>();
        for (BasketItem item : basketItems) {
            boolean included = rule.isIncludeAll();
            boolean excluded = false;
            for (ShoppingCardProductSelectionRuleItem ruleItem : rule.getItems()) {
                if (!matches(item, ruleItem.getEntityType(), ruleItem.getEntityKey())) {
                    continue;
                }
                // An item kept by includeAll or an include entry is still dropped by any entry
                // with another include type, whatever the order of the entries.
                if (ruleItem.getIncludeType() == 1) {
                    included = true;
                } else {
                    excluded = true;
                }
            }
            if (included && !excluded) {
                result.add(item);
            }
        }
        return result;
    }

    static boolean matches(BasketItem item, String entityType, long entityKey) {
        if ("product".equals(entityType)) {
            return item.getProductUid() == entityKey;
        }
        if ("productBrand".equals(entityType)) {
            return item.getProductBrandUid() == entityKey;
        }
        if ("productTag".equals(entityType)) {
            return item.getProductTagUids() != null && item.getProductTagUids().contains(entityKey);
        }
        // Any type other than product, productBrand or productTag, null included, is compared with
        // the category uid; a productTag entry matches only when the item's tag list is present
        // and holds the key.
        return item.getCategoryUid() == entityKey;
    }
}
