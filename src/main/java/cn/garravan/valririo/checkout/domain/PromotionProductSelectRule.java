/*
 * Holds a selection rule as a row with its item rows. The item list has no setter and is filled
 * through its getter.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Row form of a promotion product selection rule as read from the database.
 */
public class PromotionProductSelectRule {
    private long uid;
    /**
     * Integer rather than boolean, so it can be null when the column is empty.
     */
    private Integer isIncludeAll;
    private boolean includeTagGroup;
    private boolean exceptTagGroup;
    /**
     * Starts empty and is returned live, so callers add items to this list directly.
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

    public boolean isExceptTagGroup() {
        return exceptTagGroup;
    }

    public boolean isIncludeTagGroup() {
        return includeTagGroup;
    }

    public void setExceptTagGroup(boolean exceptTagGroup) {
        this.exceptTagGroup = exceptTagGroup;
    }

    public void setIncludeTagGroup(boolean includeTagGroup) {
        this.includeTagGroup = includeTagGroup;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
