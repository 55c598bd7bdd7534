/*
 * Holds a product selection rule in lists: included and excepted products, categories, tags and
 * brands, plus flags. None of the eight lists has a setter, so each is filled through its getter
 * and returned live. Nothing here applies the rule to a product, so reading the lists is left to
 * other code.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Products a promotion applies to: all, or the included products, categories, tags and brands, less the excepted ones. history marks a rule without a row.
 */
public class PromotionProductSelectionRule {
    private long uid;
    /**
     * False by default, so a rule is treated as having a row unless it is set.
     */
    private boolean history;
    private boolean includeAll;
    private boolean includeTagGroup;
    private boolean exceptTagGroup;
    /**
     * Lists, not sets, so a uid added twice is kept twice.
     */
    private List<Long> includeProductUids = new ArrayList<Long>();
    private List<Long> exceptProductUids = new ArrayList<Long>();
    private List<Long> includeCategoryUids = new ArrayList<Long>();
    private List<Long> exceptCategoryUids = new ArrayList<Long>();
    private List<Long> includeTagUids = new ArrayList<Long>();
    private List<Long> exceptTagUids = new ArrayList<Long>();
    private List<Long> includeBrandUids = new ArrayList<Long>();
    private List<Long> exceptBrandUids = new ArrayList<Long>();

    public List<Long> getExceptBrandUids() {
        return exceptBrandUids;
    }

    public List<Long> getExceptCategoryUids() {
        return exceptCategoryUids;
    }

    public List<Long> getExceptProductUids() {
        return exceptProductUids;
    }

    public List<Long> getExceptTagUids() {
        return exceptTagUids;
    }

    public List<Long> getIncludeBrandUids() {
        return includeBrandUids;
    }

    public List<Long> getIncludeCategoryUids() {
        return includeCategoryUids;
    }

    public List<Long> getIncludeProductUids() {
        return includeProductUids;
    }

    public List<Long> getIncludeTagUids() {
        return includeTagUids;
    }

    /**
     * Primitive long, so an unset uid reads as zero.
     */
    public long getUid() {
        return uid;
    }

    public boolean isExceptTagGroup() {
        return exceptTagGroup;
    }

    public boolean isHistory() {
        return history;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }

    public boolean isIncludeTagGroup() {
        return includeTagGroup;
    }

    public void setExceptTagGroup(boolean exceptTagGroup) {
        this.exceptTagGroup = exceptTagGroup;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public void setIncludeTagGroup(boolean includeTagGroup) {
        this.includeTagGroup = includeTagGroup;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
