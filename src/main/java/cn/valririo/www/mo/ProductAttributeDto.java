/*
 * Carries a product attribute as an editable record. It holds the owner userId, its uid, the
 * group, name and value, a sort value and a package uid. It also holds selling rules: the default
 * flag, sell limit, fixed price and minimum sell quantity. No constructor is declared, so a new
 * instance starts with 0 in the int and long fields and null in the rest, until the setters fill
 * it.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ProductAttributeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userId;
    private long uid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    private String sortValue;
    /**
     * A Long, unlike the primitive packageUid in ProductAttribute, so it may be null. Passing a
     * null here into ProductAttribute.setPackageUid unboxes it and throws NullPointerException.
     */
    private Long packageUid;
    private int isDefault;
    /**
     * An Integer while the other selling rules are ints, so this one alone may be null and must be
     * checked before unboxing.
     */
    private Integer limitForSell;
    private int fixedPrice;
    private int minSellQuantity;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public Long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(Long packageUid) {
        this.packageUid = packageUid;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getLimitForSell() {
        return limitForSell;
    }

    public void setLimitForSell(Integer limitForSell) {
        this.limitForSell = limitForSell;
    }

    public int getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(int fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public int getMinSellQuantity() {
        return minSellQuantity;
    }

    public void setMinSellQuantity(int minSellQuantity) {
        this.minSellQuantity = minSellQuantity;
    }
}
