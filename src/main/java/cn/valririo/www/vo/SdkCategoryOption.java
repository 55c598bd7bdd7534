/*
 * Wraps a category with per-category options: an e-shop display name, a discount, hide flags for
 * the client and the e-shop, an order, a parent option, and combo and AI markers. Equality and
 * hashing use categoryUid alone, not the wrapped SdkCategory. categoryUid and sdkCategory have
 * separate setters, and nothing here keeps them in step.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCategoryOption implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The wrapped category may be null. Its own name and showName are separate from the name and
     * showName fields below.
     */
    private SdkCategory sdkCategory;
    private long categoryUid;
    private String eShopDisplayName;
    /**
     * discount is a BigDecimal that reads null until set, and nothing here checks its range.
     */
    private BigDecimal discount;
    private boolean hideFromClient;
    private int categoryOrder;
    private boolean hideFromEShop;
    /**
     * parentCategoryOption, comboCategory and aiCategory have only getters. They read null or
     * false unless filled from outside these methods.
     */
    private SdkCategoryOption parentCategoryOption;
    private boolean comboCategory;
    private boolean aiCategory;
    private String showName;
    /**
     * name and showName are copies kept on the option. Setting them does not change the wrapped
     * SdkCategory, and the reverse holds too.
     */
    private String name;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getEShopDisplayName() {
        return eShopDisplayName;
    }

    public void setEShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public boolean getHideFromClient() {
        return hideFromClient;
    }

    public void setHideFromClient(boolean hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public boolean getHideFromEShop() {
        return hideFromEShop;
    }

    public void setHideFromEShop(boolean hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public SdkCategoryOption getParentCategoryOption() {
        return parentCategoryOption;
    }

    public boolean isComboCategory() {
        return comboCategory;
    }

    public boolean isAiCategory() {
        return aiCategory;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This is a second accessor pair for the same eShopDisplayName field as getEShopDisplayName
     * and setEShopDisplayName. A write through either pair is seen by both.
     */
    public String geteShopDisplayName() {
        return eShopDisplayName;
    }

    public void seteShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    /**
     * Two SdkCategoryOption objects are equal when their categoryUid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only categoryUid is compared, so two options wrapping different SdkCategory objects are
        // still equal if their categoryUid matches.
        return categoryUid == ((SdkCategoryOption) o).categoryUid;
    }

    @Override
    public int hashCode() {
        // The hash uses categoryUid only, matching equals. Calling setCategoryUid on an option
        // stored in a HashSet hides it from lookups.
        return Long.hashCode(categoryUid);
    }
}
