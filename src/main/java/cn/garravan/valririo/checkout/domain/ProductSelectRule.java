/*
 * Holds a selection rule's uid, its useType, a nullable include-all flag and its promotion
 * selection items.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A product selection rule of the user (productselectionrule); useType says what it selects for.
 */
public class ProductSelectRule {
    private long uid;
    private int useType;
    /**
     * An Integer, so it reads null when unset rather than 0.
     */
    private Integer isIncludeAll;
    /**
     * No setter exists for the items, so callers add to the live list the getter returns.
     */
    private List<PromotionProductSelectionRuleItem> items = new ArrayList<PromotionProductSelectionRuleItem>();

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public List<PromotionProductSelectionRuleItem> getItems() {
        return items;
    }

    public long getUid() {
        return uid;
    }

    public int getUseType() {
        return useType;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }
}
