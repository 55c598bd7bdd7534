/*
 * Decides whether a product falls under a promotion. The include and except sets have no setters
 * and are filled through their getters. contains checks the except sets first, so an exclusion
 * beats includeAll and any include entry.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.HashSet;
import java.util.Set;

/**
 * The products and categories a promotion covers; all when includeAll.
 */
public class PromotionProductScope {
    private boolean includeAll;
    private Set<Long> includeProductUids = new HashSet<Long>();
    private Set<Long> includeCategoryUids = new HashSet<Long>();
    /**
     * Brand and tag sets play no part in contains, which reads product and category uids only.
     */
    private Set<Long> includeBrandUids = new HashSet<Long>();
    private Set<Long> includeTagUids = new HashSet<Long>();
    private Set<Long> exceptProductUids = new HashSet<Long>();
    private Set<Long> exceptCategoryUids = new HashSet<Long>();
    /**
     * Null when built with the no-argument constructor.
     */
    private PromotionRuleConfiguration promotion;

    public PromotionProductScope() {
    }

    public PromotionProductScope(PromotionRuleConfiguration promotion) {
        this.promotion = promotion;
    }

    /** Whether a product of the category falls in the scope. */
    public boolean contains(long productUid, long categoryUid) {
        // Example: product 5 in category 9 with includeAll true and 9 in exceptCategoryUids gives
        // false.
        if (exceptProductUids.contains(productUid) || exceptCategoryUids.contains(categoryUid)) {
            return false;
        }
        // Either inclusion is enough: product 5 in category 9 passes with 9 in includeCategoryUids
        // even when 5 is not listed.
        return includeAll || includeProductUids.contains(productUid) || includeCategoryUids.contains(categoryUid);
    }

    public Set<Long> getExceptCategoryUids() {
        return exceptCategoryUids;
    }

    public Set<Long> getExceptProductUids() {
        return exceptProductUids;
    }

    public Set<Long> getIncludeCategoryUids() {
        return includeCategoryUids;
    }

    public Set<Long> getIncludeProductUids() {
        return includeProductUids;
    }

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public Set<Long> getIncludeBrandUids() {
        return includeBrandUids;
    }

    public Set<Long> getIncludeTagUids() {
        return includeTagUids;
    }
}
