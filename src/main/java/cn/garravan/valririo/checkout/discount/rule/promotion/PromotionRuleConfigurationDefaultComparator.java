/*
 * Sorts promotions by their rule's sort value and falls back to each promotion's index in the list
 * given to the constructor, so the order among equal sort values comes from that list rather than
 * from the sort algorithm.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Comparator;

/**
 * Orders promotions by the sort value of their rule (smaller first, none last), keeping the
 * loaded order among equals.
 */
public class PromotionRuleConfigurationDefaultComparator<T extends PromotionRuleConfiguration> implements Comparator<T> {

    /**
     * Keyed by the promotions' own equals and hashCode; a promotion missing from the constructor
     * list has no index and counts as Integer.MAX_VALUE below, after every listed one.
     */
    private final Map<T, Integer> positions = new HashMap<T, Integer>();

    public PromotionRuleConfigurationDefaultComparator(DiscountContext context, List<T> promotions) {
        for (int i = 0; i < promotions.size(); i++) {
            positions.put(promotions.get(i), i);
        }
    }

    @Override
    public int compare(T o1, T o2) {
        Integer s1 = o1.getPromotionRule().getSortValue();
        Integer s2 = o2.getPromotionRule().getSortValue();
        // Example: sort values 2, none and 1 order as 1, 2, none; the index decides only when both
        // values are absent or equal.
        if (s1 != null || s2 != null) {
            if (s1 == null) {
                return 1;
            }
            if (s2 == null) {
                return -1;
            }
            int compare = s1.compareTo(s2);
            if (compare != 0) {
                return compare;
            }
        }
        Integer p1 = positions.get(o1);
        Integer p2 = positions.get(o2);
        return (p1 == null ? Integer.MAX_VALUE : p1) - (p2 == null ? Integer.MAX_VALUE : p2);
    }
}
