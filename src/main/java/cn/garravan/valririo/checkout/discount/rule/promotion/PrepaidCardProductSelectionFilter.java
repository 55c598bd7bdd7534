/*
 * Picks the basket items a prepaid card rule covers by checking each item against every rule item,
 * using the entity test of ShoppingCardProductSelectionFilter, so both card kinds read product,
 * brand, tag and category keys alike.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.domain.PrepaidCardProductSelectionRuleItem;
import cn.garravan.valririo.checkout.domain.PrepaidCardRule;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The basket items a prepaid card may pay for: all when its rule includes all, otherwise the
 * included products and categories; excepted ones never.
 */
public class PrepaidCardProductSelectionFilter {

    public static List<BasketItem> filter(List<BasketItem> basketItems, PrepaidCardRule rule) {
        List<BasketItem> result = new ArrayList<BasketItem>();
        boolean includeAll = rule.isIncludeAll();
        for (BasketItem item : basketItems) {
            boolean included = includeAll;
            boolean excluded = false;
            for (PrepaidCardProductSelectionRuleItem ruleItem : rule.getItems()) {
                if (!ShoppingCardProductSelectionFilter.matches(item, ruleItem.getEntityType(), ruleItem.getEntityKey())) {
                    continue;
                }
                // An include type of 1 includes; any other value excludes, and since exclusion is
                // checked only after the loop it wins over any inclusion whatever the order of the
                // rule items.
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
}
